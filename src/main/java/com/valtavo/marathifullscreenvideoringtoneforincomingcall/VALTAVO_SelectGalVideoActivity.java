/*
 * Lists every video in the external MediaStore in a grid. Tapping one stores its path in shared
 * preferences under VALTAVO_Constant.URI_VIDEO_SELECT and opens a popup that either plays the file
 * in another app or moves on to VALTAVO_CutVideoActivity. onCreate also runs the ad consent step.
 * If consent was already recorded, the device is offline, or the user is outside the EEA, goToMain
 * loads the ads at once. Otherwise it loads them only after the consent callback records consent.
 * Popup, dialog and header sizes are scaled from a 1080×1920 reference to the actual display size
 * in pixels.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo.VALTAVO_CutVideoActivity;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class VALTAVO_SelectGalVideoActivity extends Activity implements OnItemClickListener {

    private GridView gv_listvideo;
    private VALTAVO_VideoGalListAdapter adapter;
    private ArrayList<VALTAVO_VideoModel> arrVideo;
    private TextView tv_empty;
    ImageView gal;

    private String[] theamdata;
    ArrayList<String> theamlist = new ArrayList<>();


    private PopupWindow mPopupWindow;
    ImageView btnPlayVideo, btnOkay;
    LinearLayout layPopup;
    /**
     * Path of the last tapped video, and empty until the first tap. Both popup buttons and both
     * dialog buttons read it.
     */
    private String uri = "";
    RelativeLayout laytop;
    ImageLoader imgLoader;

    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private ConsentSDK consentSDK;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which comes a few lines below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.valtavo_activity_select_gal_video);

        initConsentSDK(this);

        // Short-circuit order: once consent is recorded, neither the network nor the EEA location
        // is checked. The location lookup runs only when consent is missing and a network is up.
        if (isConsentDone() || !isNetworkAvailable() || !ConsentSDK.isUserLocationWithinEea(this)) {
            goToMain();
        } else {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // Records consent as done whatever the callback reports, so later launches
                    // take the first branch and skip the consent dialog.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        }


        // The loader must be initialised before the adapter below receives it.
        initImageLoader();

        // The editor must exist before onItemClick writes the chosen path.
        sharedPreferences = getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE, MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Fills the grid's backing list. The empty check and onItemClick both index into this same
        // list.
        arrVideo = getData();

        // Calls the private no-argument helper, not Activity.findViewById. It binds the grid and
        // the empty label, which the branch below needs.
        findViewById();

        laytop = (RelativeLayout) findViewById(R.id.laytop);

        // With no videos the grid gets no adapter. The click listener is still attached, but no
        // item exists to tap.
        if (arrVideo.size() == 0) {
            gv_listvideo.setVisibility(View.GONE);
            tv_empty.setVisibility(View.VISIBLE);
        } else {
            gv_listvideo.setVisibility(View.VISIBLE);
            tv_empty.setVisibility(View.GONE);
            adapter = new VALTAVO_VideoGalListAdapter(VALTAVO_SelectGalVideoActivity.this, arrVideo, imgLoader);
            gv_listvideo.setAdapter(adapter);
        }

        gv_listvideo.setOnItemClickListener(this);
        setLayout();
    }

    /**
     * Queries every column with no filter or sort order, so the list follows the provider's
     * default order. A null cursor yields an empty list.
     */
    public ArrayList<VALTAVO_VideoModel> getData() {

        ArrayList<VALTAVO_VideoModel> arrVideo = new ArrayList<VALTAVO_VideoModel>();
        Cursor cursor = VALTAVO_SelectGalVideoActivity.this.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Arguments are path, title, duration and display name, in the order
                // VALTAVO_VideoModel takes them.
                VALTAVO_VideoModel objVideoBean = new VALTAVO_VideoModel(cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DATA)), cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.TITLE)), cursor.getLong(cursor
                        .getColumnIndex(MediaStore.Video.Media.DURATION)), cursor.getString(cursor
                        .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                arrVideo.add(objVideoBean);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arrVideo;

    }

    private void findViewById() {
        gv_listvideo = (GridView) findViewById(R.id.gv_listvideo);
        tv_empty = (TextView) findViewById(R.id.tv_empty);

        gal = (ImageView) findViewById(R.id.gal);

        gal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves for the main screen and ends this activity, as Back does.
                Intent intent = new Intent(VALTAVO_SelectGalVideoActivity.this, VALTAVO_MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View popup, int position, long id) {

        // position indexes arrVideo, the same list the adapter was built from.
        uri = arrVideo.get(position).getPath();
        editor.putString(VALTAVO_Constant.URI_VIDEO_SELECT, uri);
        // commit writes synchronously, so the path is stored before the popup offers the next
        // step.
        editor.commit();
        openpopup(popup);
    }

    /**
     * Dialog-button handler that opens VALTAVO_CutVideoActivity and ends this screen, like btnOkay
     * does.
     */
    class CutVideoClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(VALTAVO_SelectGalVideoActivity.this, VALTAVO_CutVideoActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Dialog variant of the chooser with its own sizes. For example, on a 720-pixel-wide screen
     * the root is 720*850/1080 = 566 px wide, since integer division truncates.
     */
    public void openDialog() {
        final Dialog dialog = new Dialog(VALTAVO_SelectGalVideoActivity.this);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // This changes this activity's window background, not the dialog's. The dialog's
        // background was set on the line above.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.valtavo_popup_choose_play);

        layPopup = (LinearLayout) dialog.findViewById(R.id.rootPopup);
        btnPlayVideo = (ImageView) dialog.findViewById(R.id.btnPlayVideo);
        btnOkay = (ImageView) dialog.findViewById(R.id.btnOkay);

        LinearLayout.LayoutParams layoutParamspopup = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 850 / 1080, getResources().getDisplayMetrics().heightPixels * 342 / 1920);
        layPopup.setLayoutParams(layoutParamspopup);


        LinearLayout.LayoutParams layoutParamsbtnPlayVideo = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 292 / 1080, getResources().getDisplayMetrics().heightPixels * 85 / 1920);
        btnPlayVideo.setLayoutParams(layoutParamsbtnPlayVideo);

        LinearLayout.LayoutParams layoutParamsbtnOkay = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 292 / 1080, getResources().getDisplayMetrics().heightPixels * 85 / 1920);
        btnOkay.setLayoutParams(layoutParamsbtnOkay);


        dialog.show();
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // setDataAndType replaces the data given to the constructor and passes the raw
                // path string as the URI.
                intent.setDataAndType(Uri.parse(uri), "video/mp4");
                dialog.dismiss();
                startActivity(intent);
            }
        });
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VALTAVO_SelectGalVideoActivity.this, VALTAVO_CutVideoActivity.class));
                dialog.dismiss();

                finish();
            }
        });

    }

    /**
     * Builds a full-screen chooser popup each time an item is tapped. The tapped grid cell is used
     * only as the anchor whose window the popup attaches to.
     */
    public void openpopup(View popup) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.valtavo_popup_choose_video, null);

        // Tapping anywhere on the popup outside the two buttons closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the screen, so the dismiss
        // listener above catches any outside tap.
        mPopupWindow = new PopupWindow(
                popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(5.0f);
        }

        layPopup = (LinearLayout) popupView.findViewById(R.id.rootPopup);
        btnPlayVideo = (ImageView) popupView.findViewById(R.id.btnPlayVideo);
        btnOkay = (ImageView) popupView.findViewById(R.id.btnOkay);

        // On a 1080×1920 display this is exactly 765×370 px. On 720×1280 it is 510×246 px after
        // truncation.
        LinearLayout.LayoutParams layoutParamspopup = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 765 / 1080, getResources().getDisplayMetrics().heightPixels * 370 / 1920);
        layPopup.setLayoutParams(layoutParamspopup);


        LinearLayout.LayoutParams layoutParamsbtnPlayVideo = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 312 / 1080, getResources().getDisplayMetrics().heightPixels * 104 / 1920);
        btnPlayVideo.setLayoutParams(layoutParamsbtnPlayVideo);

        LinearLayout.LayoutParams layoutParamsbtnOkay = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 312 / 1080, getResources().getDisplayMetrics().heightPixels * 104 / 1920);
        btnOkay.setLayoutParams(layoutParamsbtnOkay);


        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The data from this constructor is replaced on the next line by the FileProvider
                // URI.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                // A player can open the path only as a content URI that this app lets it read.
                intent.setDataAndType(FileProvider.getUriForFile(VALTAVO_SelectGalVideoActivity.this,
                        getPackageName() + ".fileprovider", new File(uri)), "video/mp4");
                // Without this flag the receiving player could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mPopupWindow.dismiss();
                startActivity(intent);
            }
        });
        btnOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VALTAVO_SelectGalVideoActivity.this, VALTAVO_CutVideoActivity.class));
                // Starts the next screen, then closes the popup and ends this activity, so Back
                // from the cut screen does not return here.
                mPopupWindow.dismiss();

                finish();
            }
        });

        mPopupWindow.showAtLocation(popup, Gravity.CENTER, 0, 0);
    }

    /**
     * Sizes the header to full width and 168/1920 of the screen height, for example 1280*168/1920
     * = 112 px. laytop must already be bound, as onCreate does just before.
     */
    public void setLayout() {

        LinearLayout.LayoutParams layoutParamslaytop =
                new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080,
                        getResources().getDisplayMetrics().heightPixels * 168 / 1920);
        laytop.setLayoutParams(layoutParamslaytop);

    }

    /**
     * Cards are cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for
     * ARGB_8888. Images fade in over 400 ms.
     */
    private void initImageLoader() {
        DisplayImageOptions imgoption = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
        ImageLoaderConfiguration loaderconfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(imgoption).build();

        imgLoader = ImageLoader.getInstance();
        imgLoader.init(loaderconfig);
    }

    /**
     * Back does not return to the previous screen. It restarts VALTAVO_MainActivity in a cleared
     * task.
     */
    @Override
    public void onBackPressed() {
        // The popup is dismissed before this activity finishes, so its window is not left attached
        // to a finished activity.
        if (mPopupWindow != null) mPopupWindow.dismiss();
        Intent intent = new Intent(VALTAVO_SelectGalVideoActivity.this, VALTAVO_MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Each loader builds its request through ConsentSDK.getAdRequest, so the request follows the
     * user's stored consent choice.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd1.loadAd(adRequest);
    }
    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd2.loadAd(adRequest);
    }
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")// Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link))// Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id))// Add your admob publisher id
                .build();
    }

    /**
     * Loads ads only and does no navigation. It runs either straight from onCreate or later from
     * the consent callback.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    /**
     * Writes the flag that isConsentDone reads. apply saves it asynchronously.
     */
    void setPref() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences prefs = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return prefs.getBoolean("isDone", false);
    }
    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Needs the adView from the layout set in onCreate, which is in place on both the immediate
     * path and the callback path.
     */
    private void loadBanner()
    {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }
}
