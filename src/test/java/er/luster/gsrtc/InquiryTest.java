/*
 * Exercises ticket lookup on the third tab and depot contacts on the fourth against AppTest's stub
 * server. Its lastForms map records the last form posted to each path. ask touches a field before
 * typing, because the touch selects the search mode, then submits and drains the main looper.
 * askAndWait also polls until the dialog shown by that submit is no longer showing. Results are
 * read from the card's text views, the PrintActivity that gets started, toasts, and ShadowLog
 * messages by tag.
 */
package er.luster.gsrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import er.luster.gsrtc.Activity.NavigationActivity;
import er.luster.gsrtc.Activity.PrintActivity;
import er.luster.gsrtc.Activity.ServerUndermaintenanceActivity;

import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceStore;

/**
 * Ticket inquiry (Ticket tab, PrintActivity) and depot contacts (Inquiry tab) against the stub
 * server's tickets.json and contact.json.
 */
@RunWith(RobolectricTestRunner.class)
public class InquiryTest extends AppTest {

    /**
     * Starts the app, selects the tab at index and idles so its fragment is attached before the
     * caller looks up views.
     */
    private static NavigationActivity openTab(int index) throws Exception {
        NavigationActivity home = startApp();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Looks the view up from its root, so the View overload does the reading.
     */
    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id).getRootView(), id);
    }

    /** Touches the field (which picks the search mode), types the value and taps Submit. */
    private static void ask(Activity home, int field, String value) throws Exception {
        TextView view = (TextView) home.findViewById(field);
        // A single ACTION_DOWN at (1,1), with down time equal to event time, is enough to fire the
        // field's touch handling.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.setText(value);
        // Clears recorded dialogs so that, after the submit, getLatestDialog refers only to a
        // dialog this submit showed.
        ShadowDialog.reset();
        home.findViewById(R.id.btn_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void askAndWait(Activity home, int field, String value) throws Exception {
        ask(home, field, value);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }

    private static void assertCard(Activity home, String no, String pnr, String from, String to, String date, String mobile) {
        assertEquals(View.VISIBLE, home.findViewById(R.id.card_view).getVisibility());
        // Joining the six fields with "|" checks them in one assertion, so a failure shows every
        // value side by side.
        assertEquals(no + "|" + pnr + "|" + from + "|" + to + "|" + date + "|" + mobile,
                text(home, R.id.tv_value_name) + "|" + text(home, R.id.tv_value_pnr) + "|" + text(home, R.id.tv_value_from)
                        + "|" + text(home, R.id.tv_value_to) + "|" + text(home, R.id.tv_value_date) + "|" + text(home, R.id.tv_value_mobile));
    }

    /** Taps SMS or Print and checks the PrintActivity it opens and the page its web view loads. */
    private static PrintActivity openPage(Activity home, int button, String title, String query) {
        home.findViewById(button).performClick();
        // peek leaves the intent queued, so follow can still use it to build the activity.
        Intent next = shadowOf(home).peekNextStartedActivity();
        // Both pages use the stub's managePrintTicket.do on the loopback address and differ only
        // in the query.
        String url = "http://127.0.0.1:" + server.port() + "/managePrintTicket.do?" + query;
        assertEquals(title, next.getStringExtra("Title"));
        assertEquals(url, next.getStringExtra("Url"));
        PrintActivity page = follow(home, PrintActivity.class);
        assertEquals(title, page.getSupportActionBar().getTitle());
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.content_webView)).getLastLoadedUrl());
        return page;
    }

    @Test
    public void ticketByMobileFillsCardAndOpensSmsAndPrintPages() throws Exception {
        NavigationActivity home = openTab(2);
        assertEquals("Ticket Inquiry", home.getTitle());

        askAndWait(home, R.id.et_mobile, "9876500001");
        // MOBILESUBMIT shows that touching the mobile field chose the mobile mode.
        assertEquals("MOBILESUBMIT", server.lastForms.get("/managePrintTicket.do").get("hiddenAction"));
        assertCard(home, "1", "P1001", "AHMEDABAD", "VADODARA", "12/03/2027", "9876500001");
        // A successful lookup leaves the message empty.
        assertEquals("", text(home, R.id.tv_message));

        openPage(home, R.id.btn_sms, "SMS", "mobileNo=9876500001&pnrNo=P1001&hiddenAction=SendSms");
        PrintActivity print = openPage(home, R.id.btn_print, "Print", "pnrNo=P1001&hiddenAction=PrintTicket");
        assertNotNull(shadowOf(print).getOptionsMenu().findItem(R.id.action_print));
        ShadowLog.clear();
        shadowOf(print).clickMenuItem(R.id.action_print);
        // No print service under Robolectric: PrintManager.print notes that where a device starts the job.
        assertEquals("Feature android.software.print not available", lastLog("PrintManager"));

        // An unknown number shows a message and hides the card.
        askAndWait(home, R.id.et_mobile, "9000000000");
        assertEquals("No ticket found.", text(home, R.id.tv_message));
        assertEquals(View.GONE, home.findViewById(R.id.card_view).getVisibility());
    }

    @Test
    public void searchModesCheckTheirFieldAndFindByEmailAndObRef() throws Exception {
        NavigationActivity home = openTab(2);
        // A string snapshot, which String.valueOf renders as "null" if nothing was posted yet, is
        // compared after the bad inputs.
        String before = String.valueOf(server.lastForms.get("/managePrintTicket.do"));
        // Each row gives the field id as text, the value typed and the expected toast. A lone
        // space counts as an empty mobile number, and "ravi@example" fails the email format check.
        String[][] toasts = {
                {"" + R.id.et_mobile, " ", "Enter mobile Number"},
                {"" + R.id.et_email, "", "Enter email"},
                {"" + R.id.et_email, "ravi@example", "Enter Valid email"},
                {"" + R.id.et_obref, "", "Enter OBef"}};
        for (String[] check : toasts) {
            ask(home, Integer.parseInt(check[0]), check[1]);
            assertEquals(check[2], ShadowToast.getTextOfLatestToast());
        }
        // An unchanged last form shows that none of the four invalid submits reached the server.
        assertEquals("no page asked", before, String.valueOf(server.lastForms.get("/managePrintTicket.do")));

        askAndWait(home, R.id.et_email, "ravi@example.com");
        assertCard(home, "2", "P1002", "SURAT", "RAJKOT", "14/03/2027", "9876500002");
        askAndWait(home, R.id.et_obref, "OB1003");
        assertCard(home, "3", "P1003", "VADODARA", "AHMEDABAD", "20/03/2027", "9876500003");
    }

    @Test
    public void inquiryTabListsDivisionsOneOpenAtATimeAndRefusalOpensMaintenance() throws Exception {
        final NavigationActivity home = openTab(3);
        assertEquals("Contact Bus Depot", home.getTitle());
        final ExpandableListView list = (ExpandableListView) home.findViewById(R.id.exp_list);
        // Contacts load off the main thread, so the test waits for the adapter to have rows.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        ListAdapter rows = list.getAdapter();
        StringBuilder divisions = new StringBuilder();
        // With every group collapsed, each flat position is one division.
        for (int i = 0; i < rows.getCount(); i++) {
            divisions.append(text(rows.getView(i, null, list), R.id.division_name)).append(" ");
        }
        assertEquals("AHMEDABAD VADODARA SURAT ", divisions.toString());

        list.performItemClick(null, 0, 0);
        assertTrue(list.isGroupExpanded(0));
        // 3 divisions plus AHMEDABAD's 3 depots gives 6 rows. Row 0 is the group and row 2 is its
        // second depot.
        assertEquals(3 + 3, rows.getCount());
        View depot = rows.getView(2, null, list);
        assertEquals("NARODA|079-20000201|079-20000202|90000 00201", text(depot, R.id.depot_name) + "|"
                + text(depot, R.id.depot_control_point) + "|" + text(depot, R.id.depot_contact) + "|" + text(depot, R.id.depot_manager));

        // Rows 1 to 3 are AHMEDABAD's depots, so flat row 4 is group 1. Expanding it collapses
        // group 0, leaving 3 groups plus 2 VADODARA depots. Row 2 is then VADODARA's first depot.
        list.performItemClick(null, 4, 1); // VADODARA, below the three open depots
        assertTrue(list.isGroupExpanded(1));
        assertFalse(list.isGroupExpanded(0));
        assertEquals(3 + 2, rows.getCount());
        assertEquals("VADODARA CENTRAL", text(rows.getView(2, null, list), R.id.depot_name));

        // A token the server never issued. The user leaves before the refusal comes (a half-sent
        // request holds the stub meanwhile): the tab, gone, ignores it.
        PreferenceStore prefs = new PreferenceStore(home);
        // Stores a token the server will refuse for the next contacts request.
        prefs.putString(prefs.authKey, "not-issued");
        // Removed so the wait below can tell when a new contacts request reaches the stub.
        server.lastForms.remove("/contact");
        try (Socket stall = new Socket(InetAddress.getLoopbackAddress(), server.port())) {
            stall.getOutputStream().write('G');
            // The pause lets the stub take the stalled connection before navigation starts new
            // requests. Closing the socket at the end of the try releases it.
            Thread.sleep(100);
            select(home, R.id.menu_exchange);
            select(home, R.id.menu_faq);
        }
        waitFor(() -> server.lastForms.containsKey("/contact"));
        // The pause lets the refusal arrive, and the idle delivers anything posted to the main
        // thread. No started activity shows the refusal was ignored.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).peekNextStartedActivity());

        // The tab, loaded again, is refused (401, JSON body) and opens maintenance.
        ShadowLog.clear();
        // Recreating the activity loads the tab again with the same refused token.
        home.recreate();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        assertEquals(ServerUndermaintenanceActivity.class.getName(), shadowOf(home).peekNextStartedActivity().getComponent().getClassName());
        // The server's JSON error body is expected as the latest message logged under the Failure
        // tag.
        assertEquals("{\"error\":\"Missing or unknown token in the Authorization header\"}", lastLog("Failure"));
        follow(home, ServerUndermaintenanceActivity.class);
    }

    private static void select(NavigationActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String lastLog(String tag) {
        // Keeps the message of the last entry for the tag; null when none was logged.
        String message = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            message = item.msg;
        }
        return message;
    }
}
