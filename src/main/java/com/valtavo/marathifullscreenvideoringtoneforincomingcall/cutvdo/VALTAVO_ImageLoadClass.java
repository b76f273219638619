/*
 * Displays a cover image for a URI in an ImageView through Universal Image Loader, using one
 * lazily built set of options that caches in memory and on disk and falls back to a placeholder
 * drawable on failure.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import android.content.Context;
import android.widget.ImageView;

import com.valtavo.marathifullscreenvideoringtoneforincomingcall.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class VALTAVO_ImageLoadClass {
    private static DisplayImageOptions uilDefaultOption;

    public static DisplayImageOptions buildUILDefaultOption() {
        if (uilDefaultOption == null) {
            uilDefaultOption = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.bgr_holder).build();
        }
        return uilDefaultOption;
    }

    public static void loadCover(String url, ImageView iv, Context context) {

        // Initializes the global loader on every call; the library keeps its first configuration
        // and ignores later init calls.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));

        // Concatenating with "" turns a null url into the text "null".
        ImageLoader.getInstance().displayImage("" + url, iv, buildUILDefaultOption());

    }
}
