package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.IOException;
import java.util.ArrayList;

public class VALTAVO_SelectVideoActivity extends Activity implements AdapterView.OnItemClickListener {

    private VALTAVO_VideoListAdapter adapter;
    private GridView gv_listvideo;
    private TextView tv_empty;
    /**
     * Static, so it outlives this instance; onItemClick sets it to the tapped entry of theamlist.
     */
    public static String uri = "";
    /**
     * Grid position of the last tap; VALTAVO_TheamShowActivity reads it as the index into its own
     * R.array.numbers list.
     */
    public static int selected;
    AdView adView;
    ImageLoader imgLoader;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;

    private PopupWindow mPopupWindow;
    ImageView btnPlayVideo, btnOkay;
    LinearLayout layPopup;
    RelativeLayout laytop;
    ImageView gal;
    /**
     * One display URI per asset file, in the order getAssets().list returns them; grid positions
     * index straight into this list.
     */
    ArrayList<String> theamlist = new ArrayList<>();
    /**
     * Raw asset names, rewritten in place in onCreate to paths under "video/".
     */
    private String[] theamdata;
    private ConsentSDK consentSDK;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.valtavo_activity_select_video);
        initConsentSDK(VALTAVO_SelectVideoActivity.this);
        // The consent form appears only when no answer is stored, a network is up and the user is
        // inside the EEA. In every other case the banner loads at once. In the consent branch the
        // banner waits for the callback, which also records the answer so the form is not asked
        // for again.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    // Closes the consent dialog, which is held statically on ConsentSDK.Builder,
                    // before the banner is requested.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

        // The loader must exist before the adapter below is given it.
        initImageLoader();
        sharedPreferences = getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE,
                Context.MODE_PRIVATE);
        // The editor is kept as a field because onItemClick writes the chosen URI through it.
        editor = sharedPreferences.edit();

        // Binds the grid, empty text and gal button; it must run before the visibility switch
        // below touches those views.
        findViewById();

        try {
            theamdata = getAssets().list("video");
        } catch (IOException e) {
            e.printStackTrace();

        }

        for (int i = 0; i < theamdata.length; i++) {
            theamdata[i] = "video/" + theamdata[i];
            theamlist.add("assets://" + theamdata[i]);
        }

        // laytop must be found here, because setLayout at the end of onCreate resizes it.
        laytop = findViewById(R.id.laytop);


        // With no bundled videos, the grid is hidden and the empty text is shown.
        if (theamlist.size() == 0) {
            gv_listvideo.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            gv_listvideo.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            adapter = new VALTAVO_VideoListAdapter(VALTAVO_SelectVideoActivity.this, theamlist, imgLoader);
            gv_listvideo.setAdapter(adapter);
        }

        // The listener is attached whether or not the grid was hidden above.
        gv_listvideo.setOnItemClickListener(this);
        setLayout();

    }

    /**
     * Binds the views used by onCreate and wires gal to leave for the main screen the same way
     * onBackPressed does.
     */
    private void findViewById() {

        gv_listvideo = (GridView) findViewById(R.id.gv_listvideo);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        gal = (ImageView) findViewById(R.id.gal);

        gal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VALTAVO_SelectVideoActivity.this, VALTAVO_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });


    }

    /**
     * The position serves both as the index into theamlist and, through selected, as the index the
     * show screen uses. commit() writes synchronously, so the stored URI is saved before the popup
     * can start the next screen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        uri = theamlist.get(position);
        editor.putString(VALTAVO_Constant.URI_VIDEO_SELECT, uri);
        editor.commit();
        selected = position;
        openpopup(view);
    }


    /**
     * Builds a Dialog on the same popup layout and sizes its panel and play button against a
     * 1080x1920 design grid, then shows it.
     */
    public void openDialog() {


        final Dialog dialog = new Dialog(VALTAVO_SelectVideoActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        // This sets the background of the activity's own window, not the dialog's.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.valtavo_popup_choose_play);
        layPopup = (LinearLayout) dialog.findViewById(R.id.rootPopup);
        btnPlayVideo = (ImageView) dialog.findViewById(R.id.btnPlayVideo);
        btnOkay = (ImageView) dialog.findViewById(R.id.btnOkay);

        // On a 1080 px wide screen the scaled width is exactly 850 (1080*850/1080), so the height
        // is a fixed 297 px. Otherwise both sides scale; for example, 720x1280 takes the last
        // branch and gives 566x198.
        if (getResources().getDisplayMetrics().widthPixels * 850 / 1080 == 850) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels * 850 / 1080, 297);
            layPopup.setLayoutParams(params);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels * 850 / 1080,
                    getResources().getDisplayMetrics().heightPixels * 297 / 1920);
            layPopup.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels * 850 / 1080,
                    getResources().getDisplayMetrics().heightPixels * 297 / 1920);
            layPopup.setLayoutParams(params);
        }

        // Same test for the play button: 1080 px wide gives 314x85, and 720x1280 gives 209x56
        // through the integer division.
        if (getResources().getDisplayMetrics().widthPixels * 314 / 1080 == 314) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels * 314 / 1080, 85);
            btnPlayVideo.setLayoutParams(params);
        } else if (getResources().getDisplayMetrics().heightPixels > 1280) {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels * 314 / 1080,
                    getResources().getDisplayMetrics().heightPixels * 85 / 1920);
            btnPlayVideo.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels * 314 / 1080,
                    getResources().getDisplayMetrics().heightPixels * 85 / 1920);
            btnPlayVideo.setLayoutParams(params);
        }

        dialog.show();
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }


    /**
     * Inflates the popup layout into a full-screen PopupWindow and sizes its panel and two buttons
     * from the screen size. It then shows it centred in the window of the tapped cell.
     */
    public void openpopup(View view) {
        LayoutInflater inflater = (LayoutInflater) VALTAVO_SelectVideoActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.valtavo_popup_choose_play, null);

        // The field is read at click time, so a tap anywhere on the root dismisses whichever popup
        // mPopupWindow holds then.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                mPopupWindow.dismiss();
            }
        });

        // Each tap builds a new popup and replaces the field, so onBackPressed only sees the
        // newest one.
        mPopupWindow = new PopupWindow(layout, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21, so older devices skip the shadow.
            mPopupWindow.setElevation(5.0f);
        }
        layPopup = (LinearLayout) layout.findViewById(R.id.rootPopup);
        btnPlayVideo = (ImageView) layout.findViewById(R.id.btnPlayVideo);
        btnOkay = (ImageView) layout.findViewById(R.id.btnOkay);

        // Panel size on a 1920-high design grid: 765x370 at 1080x1920, and 510x246 at 720x1280.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                VALTAVO_SelectVideoActivity.this.getResources().getDisplayMetrics().widthPixels * 765 / 1080,
                VALTAVO_SelectVideoActivity.this.getResources().getDisplayMetrics().heightPixels * 370 / 1920);
        layPopup.setLayoutParams(params);

        // Both buttons get 312x104 at 1080x1920, and 208x69 at 720x1280.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                VALTAVO_SelectVideoActivity.this.getResources().getDisplayMetrics().widthPixels * 312 / 1080,
                VALTAVO_SelectVideoActivity.this.getResources().getDisplayMetrics().heightPixels * 104 / 1920);
        btnPlayVideo.setLayoutParams(params1);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                VALTAVO_SelectVideoActivity.this.getResources().getDisplayMetrics().widthPixels * 312 / 1080,
                VALTAVO_SelectVideoActivity.this.getResources().getDisplayMetrics().heightPixels * 104 / 1920);
        btnOkay.setLayoutParams(params2);

        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                mPopupWindow.dismiss();
                // The next screen picks its video from selected, which onItemClick set before this
                // popup opened; finishing here removes the picker from the stack.
                VALTAVO_SelectVideoActivity.this.startActivity(new Intent(VALTAVO_SelectVideoActivity.this, VALTAVO_TheamShowActivity.class));
                VALTAVO_SelectVideoActivity.this.finish();
            }
        });

        // The tapped view only supplies the window token; with Gravity.CENTER and zero offsets the
        // popup is centred on the screen.
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    /**
     * Gives laytop the full screen width and 168/1920 of the height, for example 168 px at 1920
     * high and 112 px at 1280 high.
     */
    public void setLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                getResources().getDisplayMetrics().heightPixels * 168 / 1920);
        laytop.setLayoutParams(params);
    }


    /**
     * Configures the Universal Image Loader singleton passed to the adapter. Images are cached in
     * memory and on disk, decoded as RGB_565 (2 bytes per pixel) and faded in over 400 ms. The
     * memory cache is weak-reference.
     */
    private void initImageLoader() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(400)).build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(options);

        ImageLoaderConfiguration config = builder.build();
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    /**
     * Dismisses any open popup first, so it is not left showing over a window that is about to
     * finish.
     */
    @Override
    public void onBackPressed() {
        if (mPopupWindow != null) mPopupWindow.dismiss();
        Intent intent = new Intent(VALTAVO_SelectVideoActivity.this, VALTAVO_MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Must run before the consent check in onCreate, which calls checkConsent on this instance.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    /**
     * Reached either right away or after the consent callback; here it only loads the banner.
     */
    private void goToMain() {

        loadBanner();
    }

    /**
     * Uses a separate "consentpreff" file, not the main preferences; VALTAVO_TheamShowActivity
     * reads the same file, so one answer covers both screens.
     */
    void setPref() {
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    /**
     * Defaults to false, so a fresh install is asked for consent when the other conditions hold.
     */
    boolean isConsentDone() {
        SharedPreferences sharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);

        return sharedPreferences.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * The request is built by ConsentSDK, and the AdView is looked up each time this runs.
     */
    private void loadBanner() {
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }


}
