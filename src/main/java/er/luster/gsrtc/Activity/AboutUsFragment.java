/*
 * Shows a web page whose address comes from the "Url" argument in a WebView, with a progress bar
 * that tracks page loads. Before loading, it checks the network; if the device is offline, it
 * shows a dialog whose OK answer comes back through onResult and retries the check. It also loads
 * a banner ad, adds a print action, and exposes handleBackPress so the host can step back through
 * the page history.
 */
package er.luster.gsrtc.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import er.luster.gsrtc.R;
import er.luster.gsrtc.Utils.Utility;

import unnamed.AdManager;
import unnamed.CallbackHolder;

public class AboutUsFragment extends Fragment implements CallbackHolder.BooleanCallback {
    private View rootView;
    private String url;

    private ProgressBar progressBar;
    private WebView webView;

    private void initViews() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key gives an empty address; with no arguments at all, url stays unset.
            url = arguments.getString("Url", "");
        }

        webView = (WebView) rootView.findViewById(R.id.content_webView);
        webView.setWebViewClient(new PageViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        progressBar = (ProgressBar) rootView.findViewById(R.id.content_progressbar);

        // Needs webView and progressBar to be found first, since loadPage uses both.
        loadIfConnected();

        new AdManager(getActivity(), (AdView) rootView.findViewById(R.id.adView)).loadAd();

        // Needed so that this fragment's onOptionsItemSelected receives the print item.
        setHasOptionsMenu(true);
    }

    private void loadIfConnected() {
        if (Utility.isNetworkAvailable(getContext())) {
            loadPage();
        } else {
            // Passing this makes the dialog answer arrive in onResult, which can repeat this check
            // until a connection appears or the user declines.
            Utility.showDialog(getContext(), new CallbackHolder(this), "No Internet Connection. \n Please Check Your Internet Connection.");
        }
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    private void printPage() {
        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) getActivity()
                .getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = "Print";
        // No default attributes are given, so the print dialog starts with its own page size and
        // options.
        printManager.print(jobName, printAdapter, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the container's layout params are not applied to the
        // root view.
        rootView = inflater.inflate(R.layout.fragment_content, null);
        initViews();

        return rootView;
    }

    @Override
    public void onResult(Boolean isOkButtonPressed) {
        if(isOkButtonPressed){
            loadIfConnected();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_print) {
            printPage();
        }
        // The super result is returned even after printing, so the item is not reported as
        // consumed here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true when it stepped back in the WebView history; false tells the caller to run the
     * normal back action.
     */
    public boolean handleBackPress() {

        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    /**
     * Shows the bar at 0 when a page starts and hides it at 100 when the page finishes.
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

        /**
         * Every link opens in this same WebView; returning true tells WebView the load was handled
         * here.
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
            // Progress arrives in the range 0 to 100.
            progressBar.setProgress(newProgress);
        }
    }
}
