/*
 * Holds shared preference and intent keys, a mutable static flag, and the URI of the bundled
 * default video. MainActivity uses that URI as the fallback when nothing has been saved under
 * URI_VIDEO.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.Context;

public class VALTAVO_Constant {
    public static boolean isVdoCut = false;
    public static final String NAME_SHAREDPRE = "NAME_SHAREDPRE";
    public static final String URI_VIDEO = "URI_VIDEO";
    public static final String LEFT_DRUCATION = "LEFT_DRUCATION";
    public static final String RIGHT_DRUCATION = "RIGHT_DRUCATION";
    public static final String CHECK_VIDEO_CALL = "CHECK_VIDEO_CALL";
    public static final String URI_VIDEO_SELECT = "URI_VIDEO_SELECT";
    public static final String CHECK_FULLSCREEN = "CHECK_FULLSCREEN";
    public static final String CHECK_DRUCATION = "CHECK_DRUCATION";
    public static final String NUMBER_PHONE = "NUMBER_PHONE";
    public static final String PATH = "PATH";
    public static final String URI_BACKGROUND = "URI_BACKGROUND";

    public static String URI_VIDEO_DEF(Context mContext){
        return "android.resource://" + mContext.getPackageName() + "/" + R.raw.v1;
    }

}
