/*
 * Embeds the booking page in a tab. It picks the stored booking address or a fixed default and
 * loads it into a WebView with scripts and images enabled. A progress bar mirrors load progress.
 * Loading starts as soon as the view is created, with no network check first.
 */
package er.luster.gsrtc.Activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import er.luster.gsrtc.R;

import unnamed.PreferenceStore;

public class BookingTab extends Fragment {
    private WebView webView;

    private View rootView;

    private String url;
    private PreferenceStore bookingHelper;

    private ProgressBar progressBar;

    private void initViews() {
        bookingHelper = new PreferenceStore(getContext());
        // A blank or missing stored address uses the default.
        if (bookingHelper.getString(bookingHelper.bookingUrlKey, "").isEmpty()) {
            url = "https://m.gsrtc.in/gsrtcandroid/search.do";
        } else {
            url = bookingHelper.getString(bookingHelper.bookingUrlKey, "");
        }
        webView = (WebView) rootView.findViewById(R.id.content_webView);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = (ProgressBar) rootView.findViewById(R.id.content_progressbar);
        // Called only after both views are looked up, because loadPage uses them.
        loadPage();
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent is null, so the container's layout params are not applied.
        rootView = inflater.inflate(R.layout.fragment_booking, null);
        initViews();

        return rootView;
    }

    /**
     * Start shows the bar at 0 and finish hides it at 100; ProgressChromeClient fills in the
     * values between.
     */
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

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            progressBar.setVisibility(View.VISIBLE);
            // Links open here rather than in another app; returning true marks the load as
            // handled.
            view.loadUrl(url);
            return true;
        }
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    }
}
