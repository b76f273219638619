/*
 * Shows the privacy policy page in a WebView with JavaScript on, loading the URL from the
 * privacy_policy_link string resource, with a back image sized to the screen. The back image and
 * the system back key both go through onBackPressed, which restarts the main activity. The toolbar
 * home item only finishes this one.
 */
package com.valtavo.marathifullscreenvideoringtoneforincomingcall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class VALTAVO_PrivacyPolicy extends AppCompatActivity {

    ImageView btnback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView, so the window starts without the status
        // bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valtavo_activity_privacy_policy);

        btnback = (ImageView) findViewById(R.id.btnbackpress1);

        // In integer math this is true only for widths 1080 to 1090 px (1091*100/1080 = 101), and
        // that case uses a fixed 100 px height. Otherwise width and height scale from 1080x1920:
        // 720x1280 gives 66x66 px.
        if (getResources().getDisplayMetrics().widthPixels * 100 / 1080 == 100) {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 100 / 1080, 100);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = 15;
            btnback.setLayoutParams(params);
        } else {

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 100 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = 15;
            btnback.setLayoutParams(params);
        }

        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        WebView wv = (WebView) findViewById(R.id.wv_privacy_policy);
        wv.getSettings().setJavaScriptEnabled(true);

        String pdfURL = getResources().getString(R.string.privacy_policy_link);
        wv.loadUrl(pdfURL);

        // Set after loadUrl, yet the client still handles every later link the page follows.
        wv.setWebViewClient(new WebViewController());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Starts VALTAVO_MainActivity instead of just popping back, so its onCreate runs again,
     * including the permission prompts and ad loads.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(VALTAVO_PrivacyPolicy.this, VALTAVO_MainActivity.class);
        // CLEAR_TOP removes any activities above an existing main instance in the task. Finishing
        // this one afterwards keeps it from staying behind.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();

    }

    public class WebViewController extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // keep navigation inside this WebView
            view.loadUrl(url);
            // Returning true marks the URL as handled here, and the loadUrl above does the
            // navigation.
            return true;
        }
    }

}
