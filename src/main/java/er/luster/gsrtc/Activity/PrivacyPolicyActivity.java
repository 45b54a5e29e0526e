package er.luster.gsrtc.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import unnamed.AdManager;

/**
 * Full-screen WebView for a fixed page, with a progress bar that follows loading and back
 * navigation inside the page history.
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private String url;
    private WebView webView;

    class PolicyWebViewClient extends WebViewClient {
        private PolicyWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            PrivacyPolicyActivity.this.progressBar.setVisibility(8);
            PrivacyPolicyActivity.this.progressBar.setProgress(100);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            PrivacyPolicyActivity.this.progressBar.setVisibility(0);
            PrivacyPolicyActivity.this.progressBar.setProgress(0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            PrivacyPolicyActivity.this.progressBar.setVisibility(0);
            view.loadUrl(url);
            return true;
        }
    }

    class PolicyWebChromeClient extends WebChromeClient {
        private PolicyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            PrivacyPolicyActivity.this.progressBar.setProgress(newProgress);
        }
    }

    private void initWebView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The address is fixed here, so the page shown never depends on the launching intent.
        this.url = "https://disclaimer.example/gsrtc-disclaimer";
        this.webView = (WebView) findViewById(2131231035);
        this.webView.setWebViewClient(new PolicyWebViewClient());
        this.webView.setWebChromeClient(new PolicyWebChromeClient());
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // The progress bar must be found before loadPage, which makes it visible straight away.
        this.progressBar = (ProgressBar) findViewById(2131230888);
        loadPage();
    }

    private void loadPage() {
        this.progressBar.setVisibility(0);
        this.webView.loadUrl(this.url);
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361819);
        initWebView();
        new AdManager(this, (AdView) findViewById(2131230748)).loadAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 16908332) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
