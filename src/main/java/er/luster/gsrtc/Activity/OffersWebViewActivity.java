/*
 * Shows the web page whose address arrives in the "URL" extra, in a WebView that runs JavaScript
 * and keeps every link inside itself. A progress bar follows page loading through both the chrome
 * client and the view client. Loading waits for a network check that onResult reruns, lifecycle
 * callbacks write the same check-id values as the other screens, and a banner ad loads in
 * onCreate.
 */
package er.luster.gsrtc.Activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import er.luster.gsrtc.R;
import er.luster.gsrtc.Utils.Utility;

import unnamed.AdManager;
import unnamed.CallbackHolder;
import unnamed.PreferenceStore;

public class OffersWebViewActivity extends AppCompatActivity implements CallbackHolder.BooleanCallback {
    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private PreferenceStore prefs;

    /**
     * Reads the extra and wires both clients before checkConnectionAndLoad, which needs url,
     * webView and progressBar already set.
     */
    private void setupWebView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Offer");
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to take effect; all three exist only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorGreen));
        }
        url = getIntent().getStringExtra("URL");
        webView = (WebView) findViewById(R.id.wvOffers);
        webView.setWebViewClient(new PageViewClient());
        this.webView.setWebChromeClient(new ProgressChromeClient());
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.progressBar = (ProgressBar) findViewById(R.id.differe_progressBar);
        this.prefs = new PreferenceStore(this);
        checkConnectionAndLoad();
    }

    private void checkConnectionAndLoad() {
        if (Utility.isNetworkAvailable(this)) {
            loadPage();
        } else {
            Utility.showDialog(this, new CallbackHolder(this), "No Internet Connection. \n Please Check Your Internet Connection.");
        }
    }

    /**
     * The bar is shown before loading starts; PageViewClient hides it when the page finishes.
     */
    private void loadPage() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView.loadUrl(url);
    }

    /**
     * True reruns the connectivity check; false leaves the page unloaded.
     */
    @Override
    public void onResult(Boolean isOK) {
        if (isOK) {
            checkConnectionAndLoad();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers_web);
        setupWebView();
        // load ad
        AdView adview = (AdView) findViewById(R.id.adView);
        AdManager adManager = new AdManager(this, adview);
        adManager.loadAd();
    }

    @Override
    protected void onDestroy() {
        this.prefs.putString(this.prefs.checkIdKey, "2");
        super.onDestroy();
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

    @Override
    protected void onPause() {
        super.onPause();
        this.prefs.putString(this.prefs.checkIdKey, "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.prefs.putString(this.prefs.checkIdKey, "1");
    }

    /**
     * Passes the page's loading progress, 0 to 100, straight to the bar.
     */
    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            OffersWebViewActivity.this.progressBar.setProgress(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
        }
    }

    class PageViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            OffersWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset to 0 at each page start so progress from the previous page does not carry
            // over.
            super.onPageStarted(view, url, favicon);
            OffersWebViewActivity.this.progressBar.setVisibility(View.VISIBLE);
            OffersWebViewActivity.this.progressBar.setProgress(0);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            OffersWebViewActivity.this.progressBar.setVisibility(View.GONE);
            OffersWebViewActivity.this.progressBar.setProgress(100);
        }
    }
}
