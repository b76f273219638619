/*
 * Reads the "inCall" flag from the NAME_SHAREDPRE file, where the main screen's toggle writes it.
 * The saved ringer mode is kept in a separate "MyPrefs" file under "ringerMode", so it lasts from
 * the ringing broadcast until the later idle or off-hook one. The video screen is
 * VALTAVO_VideoService, started as an activity and later reached through its static act field to
 * finish it.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

/**
 * Handles phone state broadcasts. On ringing with "inCall" on, it keeps the ringer mode, sets
 * vibrate and opens the video screen. On idle or off-hook it finishes that screen and restores the
 * kept ringer mode.
 */
public class VALTAVO_PhoneCallBroadcastReceiver extends BroadcastReceiver {


    public static String phoneNumber;
    /**
     * Reset to false on every broadcast and set true only on ringing with "inCall" on.
     */
    public static boolean shouldAnswerCallViaNotification;
    public static String recent_call_no;


    static int width;
    static int height;

    Context mContext;

    SharedPreferences pref;

    SharedPreferences share;
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    SharedPreferences sharedpreferences;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The preference handles are fetched again on each onReceive, so the instance fields carry
        // nothing from one broadcast to the next.
        mContext = context;

        pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        editor = pref.edit();

        sharedpreferences = context.getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE);

        shouldAnswerCallViaNotification = false;


        // Phone state broadcasts carry EXTRA_STATE; an intent with no extras or no state is
        // ignored.
        if (intent.getExtras() != null) {

            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (state != null) {

                // The three states are checked with separate ifs; a state string matches at most
                // one of them.
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                    if (sharedpreferences.getBoolean("inCall", false)) {

                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                        // The previous mode is committed before switching to vibrate, so the idle
                        // or off-hook branch can put it back.
                        editor.putInt("ringerMode", audio.getRingerMode()).commit();
                        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        shouldAnswerCallViaNotification = true;

                        // Starts 1.5 s later without blocking the main thread. NEW_TASK is needed
                        // to start an activity from a receiver context. The phone state extras are
                        // copied onto the new intent.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent it = new Intent(context,
                                        VALTAVO_VideoService.class);
                                it.putExtras(intent);
                                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(it);
                            }
                        }, 1500L);


                    }
                }
                if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

                    // If finish throws a RuntimeException, for example when act is unset, the
                    // catch swallows it and the ringer lines after it in this block do not run.
                    try {
                        VALTAVO_VideoService.act.finish();

                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // With no saved mode, the default is the current mode, so nothing changes;
                        // this happens for a call that rang with "inCall" off. Removing the key
                        // stops a later idle or off-hook broadcast from applying an old value
                        // again.
                        audio.setRingerMode(pref.getInt("ringerMode", audio.getRingerMode()));
                        editor.remove("ringerMode").commit();

                    } catch (RuntimeException e) {
                    }
                }

                // Same finish-and-restore as idle, so answering the call ends the video screen and
                // brings back the saved ringer mode.
                if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    try {
                        VALTAVO_VideoService.act.finish();

                        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audio.setRingerMode(pref.getInt("ringerMode", audio.getRingerMode()));
                        editor.remove("ringerMode").commit();

                    } catch (RuntimeException e) {
                    }
                }
            }

        }
    }

}
