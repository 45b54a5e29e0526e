/*
 * Drives the home activity under Robolectric through the drawer menu, the no-connection dialog and
 * its retry, and the disclaimer, offers and maintenance screens. Each test starts from AppTest's
 * startApp. The helpers fire a drawer item and drain the main looper, read back the fragment in
 * the content frame, and stand in for the drawer's animation frames. Checks read Robolectric
 * shadows, such as the last URL a web view loaded, the queue of started intents and the latest
 * dialog, so each assertion depends on what the steps before it left in that state.
 */
package er.luster.gsrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import java.time.Duration;

import er.luster.gsrtc.Activity.AboutUsFragment;
import er.luster.gsrtc.Activity.NavigationActivity;
import er.luster.gsrtc.Activity.OffersWebViewActivity;
import er.luster.gsrtc.Activity.PrivacyPolicyActivity;
import er.luster.gsrtc.Activity.ServerUndermaintenanceActivity;
import er.luster.gsrtc.Activity.WriteUsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home screen's drawer and what it opens (pages, market, share, the feedback form), the
 * no-connection dialog with retry, and the disclaimer, offers and maintenance screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest extends AppTest {

    /**
     * Fires the item as a tap would, then idles the main looper so the fragment transaction or
     * posted work it queues runs before the caller asserts. Without the idle, shown() could still
     * return the previous fragment.
     */
    private static void select(NavigationActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null when nothing has been added to the content frame.
     */
    private static Fragment shown(NavigationActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the drawer's slide to its end: Robolectric draws no frames, so computeScroll stands for one. */
    private static void settle(DrawerLayout drawer) {
        // The paused clock is moved a second on so the drag helper's time-based settle is
        // complete; computeScroll then applies the final offset, and the last idle runs the
        // callbacks that offset posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndFeedbackSendsAMail() throws Exception {
        NavigationActivity home = startApp();
        // pages and urls are parallel arrays: item i is expected to show an AboutUsFragment whose
        // web view loaded urls[i].
        int[] pages = {R.id.menu_faq, R.id.menu_about, R.id.menu_privacy_policy, R.id.menu_terms};
        String[] urls = {"https://docs.routes-app.example/faq", "http://api.routes-app.example/aboutus.php",
                "https://docs.routes-app.example/privacy", "https://docs.routes-app.example/terms"};
        for (int i = 0; i < pages.length; i++) {
            select(home, pages[i]);
            AboutUsFragment page = (AboutUsFragment) shown(home);
            assertEquals(urls[i], shadowOf((WebView) page.getView().findViewById(R.id.content_webView)).getLastLoadedUrl());
        }
        select(home, R.id.menu_rate_us);
        // getNextStartedActivity pops the intent, so the second rate-us check below sees only the
        // later start.
        assertEquals("market://details?id=er.luster.gsrtc", shadowOf(home).getNextStartedActivity().getDataString());
        // With no app for market links, the store's web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=er.luster.gsrtc"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers a browser for the web intent only, so the market intent still resolves to
        // nothing.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves throws, which sends
        // the rate-us handler to its web fallback. It is turned off again so the share and mail
        // starts below are not checked.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        select(home, R.id.menu_rate_us);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertEquals(web.getDataString(), shadowOf(home).getNextStartedActivity().getDataString());
        select(home, R.id.menu_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real share intent in EXTRA_INTENT; startsWith lets the app add
        // text after the string resource.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(home.getString(R.string.share_text)));

        select(home, R.id.menu_write);
        View form = ((WriteUsFragment) shown(home)).getView();
        EditText name = (EditText) form.findViewById(R.id.nameInput);
        EditText comment = (EditText) form.findViewById(R.id.commentInput);
        // Both fields are empty here, so both get an error.
        form.findViewById(R.id.submitButton).performClick();
        assertNotNull(name.getError());
        assertNotNull(comment.getError());
        name.setText("Asha");
        // Errors are cleared by hand so the next submit shows only what it sets: name is now
        // filled and stays clear, comment is still empty and gets its error again, and no mail
        // starts.
        name.setError(null);
        comment.setError(null);
        form.findViewById(R.id.submitButton).performClick();
        assertNull(name.getError());
        assertNotNull(comment.getError());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The comment holds &, # and %, which would cut the mailto query or start a fragment
        // unless they are encoded. The null-fragment check and the decode below prove they were.
        comment.setText("Clear timings & fares #1 100%");
        ((RadioButton) form.findViewById(R.id.goodRadio)).setChecked(true);
        form.findViewById(R.id.submitButton).performClick();
        // The mail intent is also wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String body = mail.getData().toString();
        assertTrue(body, body.startsWith("mailto:") && mail.getData().getFragment() == null);
        // indexOf plus 6 skips the six characters of "&body=". Because the whole decoded tail must
        // match, body also has to be the last parameter.
        assertEquals("App:GSRTC\nName :- Asha\nRating :- Good\nComment :- Clear timings & fares #1 100%\n",
                Uri.decode(body.substring(body.indexOf("&body=") + 6)));

        // Home again from the drawer: its tabs are built anew and the search form shows.
        select(home, R.id.menu_exchange);
        // Returning home from the drawer must bring the search form back.
        assertTrue(home.findViewById(SearchTest.FROM).isShown());

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        // The first back press closes the open drawer and shows no dialog.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowDialog.getLatestDialog());
        // The second back press, with the drawer shut, shows an AlertDialog.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noConnectionDialogRetriesUntilTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network set before launch, the app starts offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        NavigationActivity home = startApp();
        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No tabs are built while offline.
        assertEquals(0, tabs.getTabCount());

        // Retry while still offline closes this dialog and shows a new instance, hence the
        // identity check.
        dialog.findViewById(R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        assertEquals(0, tabs.getTabCount());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        again.findViewById(R.id.left_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isShowing());
        // Once the network is back, retry builds all four tabs; index 3 is Inquiry.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Inquiry", tabs.getTabAt(3).getText());
    }

    @Test
    public void disclaimerOffersAndMaintenanceScreens() throws Exception {
        NavigationActivity home = startApp();
        home.findViewById(R.id.disclaimer_link).performClick();
        PrivacyPolicyActivity disclaimer = follow(home, PrivacyPolicyActivity.class);
        WebView page = (WebView) disclaimer.findViewById(R.id.disclaimer_webview);
        assertEquals("https://disclaimer.example/gsrtc-disclaimer", shadowOf(page).getLastLoadedUrl());
        // Two history entries make canGoBack true, so the first back press calls goBack once and
        // the activity stays. goBack moves the shadow's index to the first entry, so the second
        // press finds no history and finishes.
        shadowOf(page).pushEntryToHistory("https://disclaimer.example/gsrtc-disclaimer");
        shadowOf(page).pushEntryToHistory("https://disclaimer.example/more");
        disclaimer.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(disclaimer.isFinishing());
        disclaimer.onBackPressed();
        assertTrue(disclaimer.isFinishing());

        // The page to load is passed under the extra key "URL".
        Intent offer = new Intent(home, OffersWebViewActivity.class).putExtra("URL", "https://offers.example/monsoon");
        OffersWebViewActivity offers = Robolectric.buildActivity(OffersWebViewActivity.class, offer).setup().get();
        assertEquals("https://offers.example/monsoon",
                shadowOf((WebView) offers.findViewById(R.id.wvOffers)).getLastLoadedUrl());

        ServerUndermaintenanceActivity maintenance =
                Robolectric.buildActivity(ServerUndermaintenanceActivity.class).setup().get();
        maintenance.findViewById(R.id.maintenance_button).performClick();
        assertTrue(maintenance.isFinishing());
    }
}
