/*
 * Shows a fixed web page in a WebView with a progress bar and a banner ad. onCreate sets the
 * layout, then initWebView wires the two client classes and starts the load. From then on the page
 * callbacks drive the shared progressBar: shown when a page starts, filled from the chrome
 * client's progress, and hidden when loading finishes. Back steps through the WebView's history
 * before it leaves the activity.
 */
package er.luster.gsrtc.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import er.luster.gsrtc.R;

import unnamed.AdManager;

public class PrivacyPolicyActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private String url;
    private WebView webView;

    class PolicyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            PrivacyPolicyActivity.this.progressBar.setVisibility(View.GONE);
            PrivacyPolicyActivity.this.progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            PrivacyPolicyActivity.this.progressBar.setVisibility(View.VISIBLE);
            PrivacyPolicyActivity.this.progressBar.setProgress(0);
        }

        /**
         * Loading the link in the same view and returning true keeps every followed link inside
         * this WebView, and the bar is shown again for it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PrivacyPolicyActivity.this.progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
    }

    class PolicyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress values from 0 to 100 update the bar without changing whether it is visible.
            PrivacyPolicyActivity.this.progressBar.setProgress(newProgress);
        }
    }

    private void initWebView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.url = "https://disclaimer.example/gsrtc-disclaimer";
        this.webView = (WebView) findViewById(R.id.disclaimer_webview);
        this.webView.setWebViewClient(new PolicyWebViewClient());
        this.webView.setWebChromeClient(new PolicyWebChromeClient());
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The progress bar must be found before loadPage, because loadPage and every page callback
        // use it.
        this.progressBar = (ProgressBar) findViewById(R.id.disclaimer_progress);
        loadPage();
    }

    private void loadPage() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView.loadUrl(this.url);
    }

    @Override
    public void onBackPressed() {
        // After following two links, back returns through both pages, and only a third press
        // closes the activity.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        initWebView();
        new AdManager(this, (AdView) findViewById(R.id.adView)).loadAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button closes the activity at once and skips the WebView history.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
