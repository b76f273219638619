/*
 * Builds the ringing-call screen from stored choices and loops the chosen video on it. The
 * background comes from the default preferences, the caller's name from a contact lookup on the
 * intent's number, and the video path and trim range from the app's named preferences. Playback
 * starts only once the player reports it is prepared. With trimming on, playback first seeks to
 * left and then starts rangeObserver, which polls every 50 ms. Completion restarts from left or
 * from 0, and onDestroy stops the polling. The answer button hands every notification the listener
 * service has collected to performNotificationOperation.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo.VALTAVO_BioModel;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo.VALTAVO_ContactClass;

/**
 * Call screen opened by VALTAVO_PhoneCallBroadcastReceiver while a call rings. Over the chosen
 * background it loops the chosen video full screen, only its trimmed range when CHECK_DRUCATION is
 * set, and shows the caller. act is the screen showing, which the receiver finishes when the call
 * ends or is answered.
 */
public class VALTAVO_VideoService extends Activity {

    /**
     * Set by each onCreate, so it holds the newest instance; onDestroy does not clear it.
     */
    public static Activity act;

    VALTAVO_VideoViewClass vview;
    private final Handler handler = new Handler();
    /**
     * Trim bounds in milliseconds, both 0 when unset. onCreate fills them before the prepared
     * listener or rangeObserver can read them.
     */
    private int left, right;

    /**
     * While a trimmed range plays, jumps back to its start once the position passes its end.
     */
    private final Runnable rangeObserver = new Runnable() {
        @Override
        public void run() {
            // Example: left 2000, right 5000; at a position of 5100 the check holds and playback
            // jumps back to 2000.
            if (vview.getCurrentPosition() >= right) {
                vview.seekTo(left);
            }
            // Reschedules itself, so once posted it runs every 50 ms until onDestroy removes it.
            // It is only posted when trimming is on.
            handler.postDelayed(this, 50);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        // Lets the screen show over the keyguard, wake the display and stay on for as long as the
        // call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.valtavo_video_service);

        // A drawable:// id stored by the "Defult" choice, or the file path of a picked image.
        String background = PreferenceManager.getDefaultSharedPreferences(this)
                .getString(VALTAVO_Constant.URI_BACKGROUND, "drawable://" + R.drawable.default_background);
        ImageView iv_background = (ImageView) findViewById(R.id.iv_background);
        // The eleven-character prefix marks a resource id; the rest of the string must parse as an
        // int, or parseInt throws NumberFormatException.
        if (background.startsWith("drawable://")) {
            iv_background.setImageResource(Integer.parseInt(background.substring("drawable://".length())));
        } else {
            // decodeFile returns null for a missing or undecodable file, which leaves the view
            // without an image.
            iv_background.setImageBitmap(BitmapFactory.decodeFile(background));
        }

        // This is the number the receiver put in the intent. It is also the text shown when no
        // contact name is found.
        String number = getIntent().getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        // When the lookup gives no name, tv_name falls back to the raw number, so both text views
        // can show the same string.
        VALTAVO_BioModel caller = new VALTAVO_ContactClass(this).getRowContact(number);
        ((TextView) findViewById(R.id.tv_name)).setText(caller.getName() != null ? caller.getName() : number);
        ((TextView) findViewById(R.id.tv_number)).setText(number);

        // This is the named preferences file, separate from the default preferences that hold the
        // background.
        SharedPreferences sharedPreferences = getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE);
        // Declared final so the prepared and completion listeners below can capture it.
        final boolean trimmed = sharedPreferences.getBoolean(VALTAVO_Constant.CHECK_DRUCATION, false);
        left = sharedPreferences.getInt(VALTAVO_Constant.LEFT_DRUCATION, 0);
        right = sharedPreferences.getInt(VALTAVO_Constant.RIGHT_DRUCATION, 0);

        vview = (VALTAVO_VideoViewClass) findViewById(R.id.vview);
        // Falls back to URI_VIDEO_DEF when no video has been stored.
        vview.setVideoPath(sharedPreferences.getString(VALTAVO_Constant.URI_VIDEO, VALTAVO_Constant.URI_VIDEO_DEF(this)));
        vview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Seeking before start makes playback begin at left. The observer is posted only
                // now, because the position means nothing before preparation.
                if (trimmed) {
                    vview.seekTo(left);
                    handler.post(rangeObserver);
                }
                vview.start();
            }
        });
        vview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarts from left when the video ends inside a trimmed range, or from 0
                // otherwise, so playback loops either way.
                vview.seekTo(trimmed ? left : 0);
                vview.start();
            }
        });

        findViewById(R.id.btn_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VALTAVO_SP_NotificationRemove.performNotificationOperation(VALTAVO_SP_NotificationRemove.getAllNotifications());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removing the observer first stops it from polling a view that is being torn down.
        handler.removeCallbacks(rangeObserver);
        super.onDestroy();
    }
}
