/*
 * Plays a bundled raw video full screen in a loop as a preview of the call screen, with a bottom
 * bar that saves that video as the chosen one. onCreate runs the same consent gate as the picker,
 * loads three interstitials and a banner, and opens notification-listener settings if this package
 * is not enabled. It takes the video index from VALTAVO_SelectVideoActivity.selected. onResume
 * builds the resource path from that index and starts playback. The bottom bar writes that path to
 * preferences, after an interstitial when one is loaded, and then returns to the picker.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class VALTAVO_TheamShowActivity extends Activity {
    ImageView back;
    TextView tv;
    ImageButton answer, reject;
    RelativeLayout theme;
    AdView adView;
    DisplayMetrics displayMetrics;
    int screen_width, screen_height;
    /**
     * Raw resource names from R.array.numbers; pos indexes into this array.
     */
    String[] vid;
    VALTAVO_VideoViewClass vview;
    SharedPreferences.Editor editor;
    InterstitialAd interstitialAd;
    InterstitialAd interstitialAd1;
    InterstitialAd interstitialAd2;

    private ConsentSDK consentSDK;

    SharedPreferences pref;

    int pos = 0;
    /**
     * Set in onResume and read by the bottom-bar listener, so the saved value is the path last
     * handed to the player.
     */
    String path;

    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valtavo_theamshow);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen on while the preview plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        sharedPreferences = getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE,
                Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();


        displayMetrics = this.getResources().getDisplayMetrics();
        screen_width = displayMetrics.widthPixels;
        screen_height = displayMetrics.heightPixels;

        initConsentSDK(VALTAVO_TheamShowActivity.this);

        // Same gate as the picker: ads load at once unless the consent form is shown, in which
        // case they wait for its callback.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else goToMain();


        // Ask for notification access if this app is not an enabled listener yet
        String notificationListeners = Settings.Secure.getString(getContentResolver(),
                "enabled_notification_listeners");
        // The setting lists the enabled listener components; a substring test on the package name
        // matches any of this app's listeners, and null means none are enabled. Settings open
        // again on every onCreate until access is granted.
        if (notificationListeners == null || !notificationListeners.contains(getApplicationContext().getPackageName())) {
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        }


        // A static read; it is 0 if the picker never set it in this process.
        pos = VALTAVO_SelectVideoActivity.selected;
        theme = (RelativeLayout) findViewById(R.id.theme_btn);
        tv = (TextView) findViewById(R.id.tv);

        vid = this.getResources().getStringArray(R.array.numbers);

        vview = findViewById(R.id.vview);
        RelativeLayout.LayoutParams layoutparm;
        // The bar spans the full width and 162/1920 of the height, for example 162 px at 1920 high
        // and 108 px at 1280 high, pinned to the bottom centre.
        layoutparm = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080
                , getResources().getDisplayMetrics().heightPixels * 162 / 1920);
        layoutparm.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutparm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        theme.setLayoutParams(layoutparm);
        back = (ImageView) findViewById(R.id.back);

        // Restarting on completion makes the preview loop with no end.
        vview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                vview.requestFocus();
                vview.start();
            }
        });

        theme.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // When an interstitial is ready, the release is acted on only after the ad closes.
                // Otherwise the touch is handled at once.
                if (event.getAction() == MotionEvent.ACTION_UP && interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    // The save waits for onAdClosed, so closing the ad both stores the path and
                    // leaves. The grey press colour set on ACTION_DOWN stays until then.
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // CHECK_DRUCATION is cleared alongside every write of URI_VIDEO, in
                            // both branches.
                            editor.putBoolean(VALTAVO_Constant.CHECK_DRUCATION, false);
                            editor.putString(VALTAVO_Constant.URI_VIDEO, path);
                            editor.commit();

                            onBackPressed();

                            tv.setTextColor(Color.parseColor("#ffffff"));
                        }
                    });
                    interstitialAd1.show();

                } else {

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            tv.setTextColor(Color.parseColor("#b3b3b3"));
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            editor.putBoolean(VALTAVO_Constant.CHECK_DRUCATION, false);
                            editor.putString(VALTAVO_Constant.URI_VIDEO, path);
                            editor.commit();

                            onBackPressed();

                            tv.setTextColor(Color.parseColor("#ffffff"));
                            break;
                        }
                    }

                }


                // Returning true claims the whole gesture, so both DOWN and UP reach this
                // listener.
                return true;
            }

        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        setlayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        path = "android.resource://" + getPackageName() + "/raw/" + vid[pos];

        vview.setVideoPath(path);
        vview.requestFocus();
        vview.start();
    }

    public void setlayout() {


    }

    /**
     * Shared by the back arrow, the bottom bar and system back; it reopens the picker with
     * CLEAR_TOP and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(VALTAVO_TheamShowActivity.this, VALTAVO_SelectVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Each of the three loaders creates its own interstitial on the same unit id; interstitialAd1
     * is the one the bottom bar shows.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(VALTAVO_TheamShowActivity.this));
    }

    private void loadInterstitial1() {

        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(VALTAVO_TheamShowActivity.this));
    }

    private void loadInterstitial2() {

        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(VALTAVO_TheamShowActivity.this));
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    /**
     * Called at once or after consent; the touch listener checks interstitialAd1 for null, since
     * it is only created here.
     */
    private void goToMain() {

        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    /**
     * Writes to the "consentpreff" file that the picker also reads.
     */
    void setPref() {
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);

        return sharedPreferences.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(VALTAVO_TheamShowActivity.this));
    }
}
