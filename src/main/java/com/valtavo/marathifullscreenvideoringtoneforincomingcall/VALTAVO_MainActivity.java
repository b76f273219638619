/*
 * Main screen of the app. On create it launches system permission screens and runs an ad consent
 * check, then loads three interstitials and a banner and wires up the controls. The toggle writes
 * the "inCall" flag into the NAME_SHAREDPRE file, the same file and key the phone-state receiver
 * reads on ringing. The video button hands off to one of two video-selection activities. The image
 * button stores a background under URI_BACKGROUND in the default preference file, which is a
 * different file from NAME_SHAREDPRE. When interstitials 1 or 2 are loaded they are shown first,
 * and the real action runs in their onAdClosed callback.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class VALTAVO_MainActivity extends AppCompatActivity {
    /**
     * Passed as a whole to hasPermissions and requestPermissions. If the system does not report
     * any one entry as granted, the request is made again on each onCreate.
     */
    String[] PERMISSIONS = {
            "android.permission.CALL_PHONE",
            "android.permission.RECEIVE_BOOT_COMPLETED",
            "android.permission.DISABLE_KEYGUARD",
            "android.permission.SYSTEM_ALERT_WINDOW",
            "android.permission.MODIFY_AUDIO_SETTINGS",
            "android.permission.STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.INTERNET",
            "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACTION_MANAGE_OVERLAY_PERMISSION",
            "android.permission.READ_PHONE_STATE",
            "android.permission.VIBRATE",
            "android.permission.READ_CONTACTS",
            "android.permission.CALL_PRIVILEGED",
            "android.permission.RAISED_THREAD_PRIORITY",
            "android.permission.CHANGE_CONFIGURATION"
    };

    /**
     * interstitialAd1 gates the toggle and interstitialAd2 gates the video button. All three use
     * the same ad unit id and are created in goToMain.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;

    AdView adView;

    ImageView selec_image, select;

    private SharedPreferences sharedPreferences;
    private ToggleButton enable_video;
    private SharedPreferences.Editor editor;
    /**
     * Request code for the image pick. onActivityResult acts only on this code, so the result of
     * the overlay screen (code 0) is ignored.
     */
    public static final int REQUEST_GALLERY = 9;
    /**
     * Static. It is set in onCreate from URI_VIDEO in NAME_SHAREDPRE and falls back to the bundled
     * video URI when no value is saved.
     */
    public static String uri;
    private ConsentSDK consentSDK;

    class Defult implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            PreferenceManager.getDefaultSharedPreferences(VALTAVO_MainActivity.this).edit().putString(VALTAVO_Constant.URI_BACKGROUND, "drawable://" + R.drawable.default_background).apply();
            PreferenceManager
                    .getDefaultSharedPreferences(VALTAVO_MainActivity.this)
                    .edit().commit();
        }
    }

    /**
     * Opens the image picker. The chosen image comes back in onActivityResult under
     * REQUEST_GALLERY.
     */
    class OpenGAl implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    /**
     * Starts the gallery video chooser and finishes this activity, so it is not left on the back
     * stack beneath the chooser.
     */
    class OpenGAlVid implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(VALTAVO_MainActivity.this, VALTAVO_SelectGalVideoActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Same hand-off as OpenGAlVid, but to the built-in full-screen video list.
     */
    class DefultVId implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent intent = new Intent(VALTAVO_MainActivity.this, VALTAVO_SelectVideoActivity.class);
            startActivity(intent);
            finish();

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valtavo_activity_main);


        // Applied after setContentView; the flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs before consent and ad loading. It can start several settings screens in one pass,
        // and they stack above this activity.
        initpemission();

        initConsentSDK(VALTAVO_MainActivity.this);

        // Consent is asked only when it was never recorded, a network is up and the library places
        // the user in the EEA; otherwise ads load at once. On the consent path goToMain waits for
        // the callback. That callback also records isDone, so the dialog is skipped on later
        // launches.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(VALTAVO_MainActivity.this))
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsent) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        else
            goToMain();


        sharedPreferences = getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, Context.MODE_PRIVATE);

        // When URI_VIDEO is absent, the bundled raw video URI is used.
        uri = sharedPreferences.getString(VALTAVO_Constant.URI_VIDEO, VALTAVO_Constant.URI_VIDEO_DEF(this));

        editor = sharedPreferences.edit();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        enable_video = (ToggleButton) findViewById(R.id.btn_video_call);

        LinearLayout more = (LinearLayout) findViewById(R.id.more);

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup(v);
            }
        });


        // The toggle is restored from "inCall" before its listener is attached below, so this
        // setChecked neither writes the flag nor shows an ad.
        if (sharedPreferences.getBoolean("inCall", false))
            enable_video.setChecked(true);
        else
            enable_video.setChecked(false);

        // Integer math makes this true only for widths of 1080 and 1081 px: 1081*592/1080 = 592,
        // but 1082*592/1080 = 593. The toggle width is widthPixels*68/720, e.g. 102 px at 1080 and
        // 68 px at 720. Only the right margin differs between the branches: 100 vs 80 px.
        if (getResources().getDisplayMetrics().widthPixels * 592 / 1080 == 592) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 68 / 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = 100;
            enable_video.setLayoutParams(params);

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 68 / 720, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = 80;
            enable_video.setLayoutParams(params);
        }

        enable_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {


                // With a loaded interstitial, the write waits for onAdClosed, so "inCall" keeps
                // its old value while the ad is on screen. isChecked is final so the callback sees
                // the value from this change. Without an ad the flag is committed at once.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            if (isChecked) {

                                editor.putBoolean("inCall", true);

                            } else {

                                editor.putBoolean("inCall", false);

                            }

                            editor.commit();

                        }


                    });
                    interstitialAd1.show();

                } else {
                    if (isChecked) {

                        editor.putBoolean("inCall", true);

                    } else {

                        editor.putBoolean("inCall", false);

                    }

                    editor.commit();
                }

            }
        });


        select = (ImageView) findViewById(R.id.select);

        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same gating as the toggle: with a loaded interstitialAd2 the chooser dialog
                // opens only after the ad closes. Either way, positive leads to the gallery and
                // negative to the built-in videos.
                if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
                    interstitialAd2.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(VALTAVO_MainActivity.this);
                            builder.setMessage("Select Video");


                            builder.setPositiveButton("Gallary", new OpenGAlVid());

                            builder.setNegativeButton("Full Screen Videos", new DefultVId());

                            AlertDialog alert = builder.create();
                            alert.setCancelable(true);
                            alert.show();

                            // The message view can be found only after show(), so the text size is
                            // set afterwards.
                            TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                            messageView.setTextSize(20);
                        }


                    });

                    interstitialAd2.show();
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(VALTAVO_MainActivity.this);
                    builder.setMessage("Select Video");


                    builder.setPositiveButton("Gallary", new OpenGAlVid());

                    builder.setNegativeButton("Full Screen Videos", new DefultVId());

                    AlertDialog alert = builder.create();
                    alert.setCancelable(true);
                    alert.show();

                    TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                    messageView.setTextSize(20);
                }

            }

        });

        selec_image = (ImageView) findViewById(R.id.selec_image);

        selec_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Positive picks a gallery image and negative restores the default background.
                // This dialog is not gated by an ad.
                AlertDialog.Builder builder = new AlertDialog.Builder(VALTAVO_MainActivity.this);
                builder.setMessage("Select Video");

                builder.setPositiveButton("Gallary", new OpenGAl());

                builder.setNegativeButton("Defult", new Defult());


                AlertDialog alert = builder.create();
                alert.setCancelable(true);
                alert.show();

                TextView messageView = (TextView) alert.findViewById(android.R.id.message);
                messageView.setTextSize(20);

            }

        });

        // Both image buttons share one LayoutParams. At 1080 or 1081 px width they get 592x144 px.
        // Otherwise the width is widthPixels*592/1080 and the height scales 144 against 1920:
        // 720x1440 gives 394x103 ((1440-60)*144/1920), and 720x1280 falls to the last branch and
        // gives 394x96.
        if (getResources().getDisplayMetrics().widthPixels * 592 / 1080 == 592) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 592 / 1080, 144);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            selec_image.setLayoutParams(params);
            select.setLayoutParams(params);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 592 / 1080, (getResources().getDisplayMetrics().heightPixels - 60) * 144 / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            selec_image.setLayoutParams(params);
            select.setLayoutParams(params);


        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 592 / 1080, (getResources().getDisplayMetrics().heightPixels) * 144 / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            selec_image.setLayoutParams(params);
            select.setLayoutParams(params);

        }
        // Sends a broadcast with action "sure.unstoppable.service" at the end of every onCreate;
        // onDestroy sends the same one.
        sendBroadcast(new Intent("sure.unstoppable.service"));


    }


    /**
     * The method reference gives the popup the same menu and handler as the action bar, so each
     * item behaves the same from either.
     */
    public void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.overflow_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(this::onOptionsItemSelected);
        popup.show();
    }


    /**
     * Each check launches a screen or request without waiting for its result. On a fresh install,
     * write settings, overlay, the runtime permission dialog and notification access can all start
     * in one pass. The write-settings and overlay checks apply only from API 23.
     */
    public void initpemission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }

        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Request code 0 is not handled in onActivityResult; the grant is checked again on
                // the next onCreate.
                startActivityForResult(myIntent, 0);
            }

            if (!hasPermissions(this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
            }

        }

        // The secure setting holds all enabled listener components as one string, null when none
        // is set. A substring match on the package name counts as enabled.
        String enabledListeners = Settings.Secure.getString(this.getContentResolver(), "enabled_notification_listeners");
        if (enabledListeners == null || !enabledListeners.contains(getApplicationContext().getPackageName())) {
            // notification listener is not enabled, open its settings
            startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sends the same broadcast as the end of onCreate when this activity is destroyed.
        sendBroadcast(new Intent("sure.unstoppable.service"));
    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.overflow_menu, menu);
        return true;
    }

    /**
     * Returns true without checking anything below API 21, or when context or permissions is null.
     * Otherwise it returns false at the first permission not granted. An empty array leaves the
     * loop idle and yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Handles both the action bar menu and the popup from showPopup. Each known item starts a
     * screen and reports the event handled; other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share using"));
                return true;

            case R.id.about:
                // This local uri shadows the static field of the same name, but only inside this
                // case.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(goToMarket);
                return true;

            case R.id.privacy_policy:
                Intent privacy = new Intent(VALTAVO_MainActivity.this, VALTAVO_PrivacyPolicy.class);
                startActivity(privacy);
                return true;
            case R.id.help:
                // Opens whatever URL the more_app string resource holds, in a viewer the system
                // chooses.
                Intent in = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                                getResources()
                                        .getString(R.string.more_app)
                        )
                );
                startActivity(in);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful image pick is handled. Cancelled picks and other request codes leave
        // the stored background unchanged.
        if (resultCode == Activity.RESULT_OK) {


            if (requestCode == REQUEST_GALLERY) {


                Uri selectedImage = data.getData();
                // Reads the file path from the MediaStore DATA column. The path, not the content
                // URI, is stored under URI_BACKGROUND in the default preference file.
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                PreferenceManager.getDefaultSharedPreferences(this).edit().putString(VALTAVO_Constant.URI_BACKGROUND, picturePath).apply();
                PreferenceManager
                        .getDefaultSharedPreferences(this)
                        .edit().commit();


            }
        }

    }

    /**
     * Each loader creates a fresh InterstitialAd with the shared unit id and loads it with an ad
     * request built by ConsentSDK.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(VALTAVO_MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }


    private void loadInterstitial1() {

        interstitialAd1 = new InterstitialAd(VALTAVO_MainActivity.this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));

    }


    private void loadInterstitial2() {

        interstitialAd2 = new InterstitialAd(VALTAVO_MainActivity.this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Builds the consent helper from the privacy link and publisher id string resources. It must
     * exist before checkConsent is called in onCreate.
     */
    private void initConsentSDK(Context context) {

        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    /**
     * Loads every ad once per onCreate, reached either directly or from the consent callback.
     */
    private void goToMain() {

        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();

    }

    /**
     * Records in "consentpreff" that consent was handled. isConsentDone reads the same key and
     * defaults to false on first launch.
     */
    void setPref() {
        SharedPreferences.Editor prefs = getSharedPreferences(
                "consentpreff", MODE_PRIVATE).edit();
        prefs.putBoolean("isDone", true);
        prefs.apply();
    }

    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences(
                "consentpreff", MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);
    }

    /**
     * Returns false when there is no active network, or when the active one is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Looks up the AdView in the layout, so setContentView must already have run. It has, because
     * goToMain is reached only after it in onCreate.
     */
    private void loadBanner() {

        adView = (AdView) findViewById(R.id.adView);

        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
