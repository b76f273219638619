/*
 * Lets the user choose a start and end point inside a stored video and saves that range for later
 * use, with interstitial and banner ads loaded around it. onCreate reads the video URI from shared
 * preferences, binds the views and video listeners, and runs a consent check before any ads load.
 * Once the video is prepared, the custom seek bar spans its whole duration, and each handle move
 * updates the time labels, the time model and iLeft/iRight. Tapping the play area starts a preview
 * from the left handle. StateObserver polls the playback position and stops the preview at the
 * right handle. The convert button writes the URI and range to preferences, finishes, and opens
 * the main activity.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall.cutvdo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.VALTAVO_Constant;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.VALTAVO_MainActivity;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.VALTAVO_SelectGalVideoActivity;
import com.valtavo.marathifullscreenvideoringtoneforincomingcall.R;

/**
 * Acts as the video view's error, completion, prepared and touch listener, as the click listener
 * for the play area and convert button, and as the seek bar's change listener.
 */
public class VALTAVO_CutVideoActivity extends Activity implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, View.OnTouchListener, View.OnClickListener, VALTAVO_CustomeSeekBar.SeekBarChangeListener {

    InterstitialAd interstitialAd;
    InterstitialAd interstitialAd1;
    InterstitialAd interstitialAd2;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    AdView adView;
    RelativeLayout layTop;

    private TextView mRightPointer;
    private TextView mLeftPoiter;
    private ImageView mButtonPlay;

    private ImageView mThumbnail;
    private LinearLayout mViewPlay;
    private VALTAVO_CustomeSeekBar mSeekBar;
    private ImageView mButtonConvert;
    private MediaStore.Video mVideoItem;
    private VideoView mVideoView;
    /**
     * Handle positions in milliseconds that the convert button saves; they stay 0 until
     * SeekBarValueChanged first reports.
     */
    private int iLeft=0 ;
    private int iRight=0 ;
    /**
     * Mirrors the selected range; replaced in onCreate by a retained non-configuration instance
     * when one exists.
     */
    private VALTAVO_TimeModel mCALTECTimeModel = new VALTAVO_TimeModel();
    private ProgressDialog mProgressDialog;
    private PowerManager mPowerManager;
    private PowerManager.WakeLock mWakeLock;
    private StateObserver mStateObserver = new StateObserver();
    /**
     * True while a preview started from the play area is running; cleared by a touch, by
     * completion, by a second tap, and by the observer when it pauses at the right handle.
     */
    private Boolean playPush = false;
    private String uri = "";
    private ConsentSDK consentSDK;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.valtavo_activity_cut_video);
        findViewById();

        initConsentSDK(this);


        // The consent dialog is shown only when no consent is stored, a network is connected and
        // the user is in the EEA; in every other case the ads load at once.
        if (!isConsentDone() && isNetworkAvailable()) {
            if (ConsentSDK.isUserLocationWithinEea(this)) {
                consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                    @Override
                    public void onResult(boolean userPrefersAdFree) {
                        // Records consent so later launches skip the dialog; the ads load only
                        // after the user answers.
                        setPref();
                        ConsentSDK.Builder.dialog.dismiss();
                        goToMain();
                    }
                });

            } else {
                goToMain();
            }
        } else {

            goToMain();
        }

        // The editor kept here is reused by the convert click; the URI must be read before
        // initVideoView, which plays from it.
        sharedPreferences=getSharedPreferences(VALTAVO_Constant.NAME_SHAREDPRE,MODE_PRIVATE);
        editor=sharedPreferences.edit();
        uri = sharedPreferences.getString(VALTAVO_Constant.URI_VIDEO_SELECT, VALTAVO_Constant.URI_VIDEO_DEF(this));

        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A dim-screen wake lock acquired in onResume and released in onPause, so each acquire is
        // matched by a release.
        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mButtonConvert.setOnClickListener(this);
        // The cast assumes any retained object is a VALTAVO_TimeModel.
        Object lastValue = getLastNonConfigurationInstance();
        if (lastValue != null) {
            mCALTECTimeModel = (VALTAVO_TimeModel) lastValue;
        }
        initVideoView();
        setLayout();
    }

    private void findViewById() {
        layTop = (RelativeLayout) findViewById(R.id.layTop);
        mLeftPoiter = (TextView) findViewById(R.id.tv_left_pointer);
        mRightPointer = (TextView) findViewById(R.id.tv_right_pointer);
        mButtonPlay = (ImageView) findViewById(R.id.btn_play);
        mThumbnail = (ImageView) findViewById(R.id.iv_thumbnail);
        mSeekBar = (VALTAVO_CustomeSeekBar) findViewById(R.id.view_seekbar);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mViewPlay = (LinearLayout) findViewById(R.id.view_play);
        mButtonConvert = (ImageView) findViewById(R.id.btn_convert);
        ((ImageView) findViewById(R.id.gal)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery icon returns to the main activity with the task cleared, and this
                // screen finishes.
                Intent i = new Intent(VALTAVO_CutVideoActivity.this,VALTAVO_MainActivity.class);
                i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });

    }




    private void initVideoView() {
        mVideoView.setVideoPath(this.uri);
        try {
            // Asks for a position 200 ms in; any exception is printed and otherwise ignored.
            mVideoView.seekTo(200);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mButtonConvert.setOnClickListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnTouchListener(this);
        mVideoView.setOnPreparedListener(this);
    }

    private void performVideoViewClick() {
        // A tap during playback pauses it, unblocks the slice handles and removes the moving
        // progress thumb.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mSeekBar.setSliceBlocked(false);
            mSeekBar.removeVideoStatusThumb();
            return;
        }
        // Playback starts at the left handle.
        mVideoView.seekTo(mSeekBar.getLeftProgress());
        mVideoView.start();
        // Draws the progress thumb at the start point, then begins polling so the preview stops at
        // the right handle.
        mSeekBar.videoPlayingProgress(mSeekBar.getLeftProgress());
        mStateObserver.startVideoProgressObserving();
    }



    protected void onResume() {
        super.onResume();
        mWakeLock.acquire();
    }


    protected void onPause() {
        this.mWakeLock.release();
        super.onPause();
    }


    public void onCompletion(MediaPlayer mp) {
        // Resets the play button and flag so the next tap on the play area starts a new preview.
        mVideoView.pause();
        mButtonPlay.setBackgroundResource(R.drawable.play_video_unpress);
        mButtonPlay.setVisibility(View.VISIBLE);
        this.playPush = false;
    }


    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so VideoView does not go on to call
        // onCompletion.
        Toast.makeText(this, "Video Player Not Supporting", Toast.LENGTH_SHORT).show();
        return true;
    }


    public void onPrepared(MediaPlayer mp) {
        // The listener is attached only after preparation, so no range is reported before the
        // duration is known. The range opens as the whole clip: a 30,000 ms video gets handles at
        // 0 and 30000, with no minimum gap.
        mSeekBar.setSeekBarChangeListener(this);
        mSeekBar.setMaxValue(mp.getDuration());
        mSeekBar.setLeftProgress(0);
        mSeekBar.setRightProgress(mp.getDuration());
        mSeekBar.setProgressMinDiff(0);
        mViewPlay.setOnClickListener(this);
        // Loads a cover image for the thumbnail from the same URI.
        VALTAVO_ImageLoadClass.loadCover(this.uri, mThumbnail, this);

    }


    /**
     * Any touch on the video pauses a running preview; returning true consumes the event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (this.playPush) {
            mVideoView.pause();
            this.playPush = false;
        }
        return true;
    }


    public void SeekBarValueChanged(int iLeft, int iRight) {
        // While the seek bar reports thumb 1 as selected, the shown frame follows the left handle.
        if (mSeekBar.getSelectedThumb() == 1) {
            mVideoView.seekTo(mSeekBar.getLeftProgress());
        }
        // Labels show hours, minutes and seconds: 75,500 ms becomes 00:01:15.
        mLeftPoiter.setText(VALTAVO_TimeUtills.toFormattedTime(iLeft));
        mCALTECTimeModel.setStart(iLeft);
        mRightPointer.setText(VALTAVO_TimeUtills.toFormattedTime(iRight));
        mCALTECTimeModel.setStop(iRight);

        this.iLeft=iLeft;
        this.iRight=iRight;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_convert:

                // Sets a static flag, then saves the flag, URI and both positions in ms. commit
                // writes synchronously, so the values are stored before the activity finishes.
                VALTAVO_Constant.isVdoCut=true;
                editor.putBoolean(VALTAVO_Constant.CHECK_DRUCATION, true);
                editor.putString(VALTAVO_Constant.URI_VIDEO, uri);
                editor.putInt(VALTAVO_Constant.LEFT_DRUCATION, iLeft);
                editor.putInt(VALTAVO_Constant.RIGHT_DRUCATION, iRight);
                editor.commit();
                VALTAVO_ServiceUtills.callToast(this,"Change Video Success!");
                // The activity finishes before any ad is shown. The main activity opens when the
                // ad closes or, with no loaded ad, at once.
                finish();
                if (interstitialAd1 != null && interstitialAd1.isLoaded())
                {
                    interstitialAd1.setAdListener(new com.google.android.gms.ads.AdListener()
                    {

                        public void onAdClosed()
                        {
                            Intent ingallery=new Intent( VALTAVO_CutVideoActivity.this, VALTAVO_MainActivity.class );
                            startActivity( ingallery );

                        }
                    });

                    interstitialAd1.show();
                }
                else
                {
                    Intent ingallery=new Intent( VALTAVO_CutVideoActivity.this, VALTAVO_MainActivity.class );
                    startActivity( ingallery);

                }

                break;
            case R.id.view_play:
                // Toggles the flag and hides the thumbnail and play button when starting.
                // performVideoViewClick then acts on the player's actual playing state, not on the
                // flag.
                if (this.playPush) {
                    mButtonPlay.setVisibility(View.VISIBLE);
                    this.playPush = false;
                } else {
                    mThumbnail.setVisibility(View.GONE);
                    mButtonPlay.setVisibility(View.GONE);
                    this.playPush = true;
                }
                performVideoViewClick();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns to the gallery selection screen with the task cleared, after
        // interstitialAd2 closes if it is loaded.
        if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
            interstitialAd2.setAdListener(new AdListener() {
                public void onAdClosed() {
                    Intent i = new Intent(VALTAVO_CutVideoActivity.this, VALTAVO_SelectGalVideoActivity.class);
                    i.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                }
            });

            interstitialAd2.show();

        } else {
            Intent i = new Intent(VALTAVO_CutVideoActivity.this, VALTAVO_SelectGalVideoActivity.class);
            i.setFlags(  Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();

        }
    }



    public void setLayout()
    {
        // Sizes scale from a 1080x1920 reference. On a 720x1280 screen the top bar is 720x106, the
        // play button 136x136 and the convert button 285x87 after integer division.
        LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 159 / 1920);
        layTop.setLayoutParams(lay);
        lay = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 204 / 1080, getResources().getDisplayMetrics().heightPixels * 204 / 1920);
        lay.gravity = Gravity.CENTER;
        this.mButtonPlay.setLayoutParams(lay);



        RelativeLayout.LayoutParams  relativeParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 428) / 1080 , (getResources().getDisplayMetrics().heightPixels * 131) / 1920) ;
        relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mButtonConvert.setLayoutParams(relativeParams);


    }


    /**
     * Runs on the looper of the thread that constructs the activity, so it may touch the views
     * directly.
     */
    private class StateObserver extends Handler {
        /**
         * Stops a second message from being queued while one is pending.
         */
        private boolean alreadyStarted = false;

        class ProgressRunnable implements Runnable {
            public void run() {
                StateObserver.this.startVideoProgressObserving();
            }
        }

        private Runnable observerWork = new ProgressRunnable();

        private void startVideoProgressObserving() {
            if (!this.alreadyStarted) {
                this.alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        public void handleMessage(Message msg) {
            // Cleared first so the delayed runnable can send the next message.
            this.alreadyStarted = false;
            mSeekBar.videoPlayingProgress(mVideoView.getCurrentPosition());
            // Polling ends once playback has stopped or has passed the right handle; the player is
            // paused only if it is still running.
            if (!mVideoView.isPlaying() || mVideoView.getCurrentPosition() > mSeekBar.getRightProgress()) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    VALTAVO_CutVideoActivity.this.playPush = false;
                }
                mSeekBar.setSliceBlocked(false);
                mSeekBar.removeVideoStatusThumb();
                return;
            }
            // Checks again every 50 ms through the runnable, which goes back through
            // startVideoProgressObserving.
            postDelayed(this.observerWork, 50);
        }
    }

    /**
     * Each loader builds its request through ConsentSDK; interstitialAd1 is shown after convert
     * and interstitialAd2 on back.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
    }


    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Builds the consent helper from the privacy link and publisher id string resources.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag default: ""
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();


    }

    /**
     * Loads the three interstitials and the banner; it does not navigate.
     */
    private void goToMain() {

        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    void setPref() {
        // Consent is kept in its own preferences file under the key isDone, apart from the app's
        // main preferences.
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable(){

        ConnectivityManager connectivityManager
                = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadBanner() {

        // The banner view comes from the layout, and its request is built through ConsentSDK like
        // the interstitials.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }
}
