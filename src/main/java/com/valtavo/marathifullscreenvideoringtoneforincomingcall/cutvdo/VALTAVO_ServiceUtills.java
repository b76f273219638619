/*
 * Static helpers for checking whether a service is running, for error-level logging under a fixed
 * tag, and for short toasts.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

public class VALTAVO_ServiceUtills {

    /**
     * True when a running service has the same class name. The list is not capped.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        Iterator<ActivityManager.RunningServiceInfo> iterator = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE).iterator();
        while (iterator.hasNext()) {
            // Compares fully qualified class names, so two services with the same simple name in
            // different packages do not match.
            if (serviceClass.getName().equals(iterator.next().service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    public static void callLog(String s)
    {
        Log.e("BINH",s);
    }

    public static void callLog(int x)
    {
        Log.e("BINH",""+x);
    }
    public static void callToast(Context context,int x)
    {
        // The int is shown as its decimal text, not looked up as a string resource.
        Toast toast = Toast.makeText(context, ""+x, Toast.LENGTH_SHORT);
        toast.show();
    }
    public static void callToast(Context context,String s)
    {
        Toast toast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        toast.show();
    }
}
