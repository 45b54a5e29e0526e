/*
 * Shows the booking page full screen in a WebView, titled with the chosen source and destination
 * codes. The address is the booking address kept in preferences, or a fixed default when none is
 * stored. Each page load drives a progress bar. Back presses step through the page history before
 * leaving, and a banner ad loads after the views are set up.
 */
package er.luster.gsrtc.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import er.luster.gsrtc.R;

import unnamed.AdManager;
import unnamed.PreferenceStore;

public class BookingActivity extends ParentAdActivity {
    private String url;

    private ProgressBar progressBar;
    private WebView webView;

    private PreferenceStore bookingHelper;

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads static fields set by BusListingActivity, so they must be filled before this screen
        // opens.
        setTitle(BusListingActivity.sourceCode + " - " + BusListingActivity.destinationCode);

        bookingHelper = new PreferenceStore(this);
        // A missing or blank stored address falls back to the default.
        if (bookingHelper.getString(bookingHelper.bookingUrlKey, "").isEmpty()) {
            url = "https://m.gsrtc.in/gsrtcandroid/search.do";
        } else {
            url = bookingHelper.getString(bookingHelper.bookingUrlKey, "");
        }

        webView = (WebView) findViewById(R.id.content_webView);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.content_progressbar);
        // progressBar must be found before this call, since loadPage shows it.
        loadPage();
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public boolean shouldShowAd() {
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reports up navigation as handled without finishing; the home item is closed in
        // onOptionsItemSelected instead.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Steps back one page while history exists; only at the first page does back leave the
        // activity.
        if(webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.fragment_content);
        initViews();

        new AdManager(this, (AdView) findViewById(R.id.adView)).loadAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class PageViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
        }

        /**
         * Keeps every link inside this WebView and shows the bar while it loads.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Pushes load progress, from 0 to 100, into the bar between the start and finish
            // callbacks.
            progressBar.setProgress(newProgress);
        }
    }
}
