/*
 * Runs Robolectric tests against the stub server that AppTest starts. Each test launches the app,
 * opens BusListingActivity with the extras the search form would send, and checks
 * SharedBuses.busList, the shared list the adapter shows. The tests cover paging across three
 * requests, moving between days, empty and failing answers, the sort and filter switches and their
 * effect on the list, and the path from a tapped trip to its detail page and the booking web view.
 * Every click and every delivered result is followed by idling the main looper, so queued work has
 * run before the asserts.
 */
package er.luster.gsrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import er.luster.gsrtc.Activity.*;
import er.luster.gsrtc.Model.BusModel;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PreferenceStore;
import unnamed.SharedBuses;

/** The bus list (paging, days, sort and filter), the trip pages and the booking pages. */
@RunWith(RobolectricTestRunner.class)
public class BusListTest extends AppTest {

    /** Opens the bus list from home with the extras SearchTab.submitSearch sends for today. */
    private static BusListingActivity open(NavigationActivity home, String from, String to, String fromCode, String toCode) {
        // Month is the zero-based Calendar value, e.g. March is 2, passed on as it is.
        Calendar c = Calendar.getInstance();
        int d = c.get(Calendar.DAY_OF_MONTH);
        // DateWithDay is the day number followed by the "MMM yyyy, EEEE" pattern; DateWithOutDay
        // uses the d/M/yyyy form from date(0).
        home.startActivity(new Intent(home, BusListingActivity.class)
                .putExtra("Source", from).putExtra("Destination", to)
                .putExtra("SourceCode", fromCode).putExtra("DestinationCode", toCode)
                .putExtra("Day", d).putExtra("Month", c.get(Calendar.MONTH)).putExtra("Year", c.get(Calendar.YEAR))
                .putExtra("DateWithDay", d + " " + new SimpleDateFormat("MMM yyyy, EEEE").format(c.getTime()))
                .putExtra("DayOfTheWeek", new SimpleDateFormat("EEEE").format(c.getTime()))
                .putExtra("DateWithOutDay", date(0)));
        // follow takes the intent started most recently, so this must be the last activity home
        // started.
        return follow(home, BusListingActivity.class);
    }

    /** Waits for a new list answer (a new adapter) with no page still loading. */
    private static RecyclerView.Adapter<?> loaded(BusListingActivity list, RecyclerView.Adapter<?> old) throws Exception {
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.bus_list);
        // Each list answer installs a new adapter, so the check against old waits for a fresh
        // answer. Waiting until busList holds no null rules out a loading row, so the size and
        // contents are final.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter() != old && !SharedBuses.busList.contains(null));
        return rv.getAdapter();
    }

    /**
     * Reads busList as it is now, so the result includes any filter or sort already applied.
     */
    private static List<String> shown(Function<BusModel, String> field) {
        return SharedBuses.busList.stream().map(field).collect(Collectors.toList());
    }

    private static String date(int addDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, addDays);
        // The pattern has no zero padding, e.g. day 5 of month 3 gives "5/3/" followed by the
        // year.
        return new SimpleDateFormat("d/M/yyyy").format(c.getTime());
    }

    private static void click(View view) {
        // performClick returns true only when a click listener is set, so this assert also checks
        // that the view has a listener.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Landscape: the first page does not reach the list end, so paging waits for a scroll. */
    @Test
    @Config(qualifiers = "land")
    public void listPagesToTheEndAndChangesDays() throws Exception {
        BusListingActivity list = open(startApp(), "1", "2", "AHD", "BRC");
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.bus_list);
        RecyclerView.Adapter<?> first = loaded(list, null);
        // Five rows and no loading row match the page limit of 5 sent in the /trip form.
        assertEquals(5, first.getItemCount());
        assertEquals("5", server.lastForms.get("/trip").get("limit"));
        // The snackbar shows the full total of 12 although only the first page is loaded.
        assertEquals("Total Bus Found : 12", text(list.getWindow().getDecorView(), R.id.snackbar_text));
        View previous = list.findViewById(R.id.previous_date);
        // Previous-day is hidden on today, so the list never asks for a past date.
        assertEquals(View.GONE, previous.getVisibility());

        // Reaching the list end loads the next pages, until all 12 follow one another.
        waitFor(() -> {
            // Each poll scrolls far down to bring the list end into view and start the next page.
            // With pages of 5 the offsets are 0, 5 and 10, and the third page brings the last 2
            // trips, for 12 in all.
            rv.scrollBy(0, 10000);
            return SharedBuses.busList.size() == 12 && !SharedBuses.busList.contains(null);
        });
        // Offset 10 shows that the last request was the third page.
        assertEquals("10", server.lastForms.get("/trip").get("offset"));
        // Twelve distinct trip codes show that no page was appended twice.
        assertEquals(12, new HashSet<>(shown(BusModel::getTripCode)).size());
        // Matching the sorted set checks that departure times are distinct and ascend across page
        // boundaries.
        assertEquals(new ArrayList<>(new TreeSet<>(shown(BusModel::getDepTime))), shown(BusModel::getDepTime));

        click(list.findViewById(R.id.next_date));
        RecyclerView.Adapter<?> tomorrow = loaded(list, first);
        assertEquals(date(1), server.lastForms.get("/trip").get("date"));
        // A new day restarts paging at offset 0 and sends the new date.
        assertEquals("0", server.lastForms.get("/trip").get("offset"));
        assertEquals(View.VISIBLE, previous.getVisibility());

        // Going back to today hides previous-day again.
        click(previous);
        loaded(list, tomorrow);
        assertEquals(date(0), server.lastForms.get("/trip").get("date"));
        assertEquals(View.GONE, previous.getVisibility());
    }

    @Test
    public void emptyRouteShowsNoBusAndFailureOpensMaintenance() throws Exception {
        NavigationActivity home = startApp();
        // This route has no trips, so the no-bus layout replaces the results, the filter button is
        // hidden and no maintenance screen opens.
        BusListingActivity empty = open(home, "4", "6", "RJT", "BVN");
        waitFor(() -> empty.findViewById(R.id.no_bus_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.results_layout).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.filter_button).getVisibility());
        assertEquals(null, shadowOf(empty).getNextStartedActivity());

        // SURAT - RAJKOT has no bus on Tuesdays and Thursdays; the day after one brings the filter back.
        BusListingActivity weekly = open(home, "3", "4", "STT", "RJT");
        // Waits for the progress dialog of each load to close before checking visibility.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Steps forward one day at a time and stops at the first day with no trips.
        while (weekly.findViewById(R.id.no_bus_layout).getVisibility() != View.VISIBLE) {
            click(weekly.findViewById(R.id.next_date));
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        // One more day forward brings trips back.
        click(weekly.findViewById(R.id.next_date));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, weekly.findViewById(R.id.results_layout).getVisibility());
        assertEquals(View.VISIBLE, weekly.findViewById(R.id.filter_button).getVisibility());

        PreferenceStore prefs = new PreferenceStore(home);
        // An auth key the stub rejects makes /trip fail, which sends the list to
        // ServerUndermaintenanceActivity.
        prefs.putString(prefs.authKey, "not-issued");
        BusListingActivity failing = open(home, "1", "2", "AHD", "BRC");
        waitFor(() -> shadowOf(failing).peekNextStartedActivity() != null);
        assertEquals(ServerUndermaintenanceActivity.class.getName(),
                shadowOf(failing).getNextStartedActivity().getComponent().getClassName());
        // With no trip loaded, the filter screen's answers change nothing and do not crash.
        finish(sortAndFilter(failing), failing, R.id.close_view, false);
        // Both close and reset run with no trip loaded; the test fails if either throws.
        finish(sortAndFilter(failing), failing, R.id.reset_view, true);
    }

    /** Opens sort and filter from the list's button, as the list starts it for result. */
    private static SortAndFilterActivity sortAndFilter(BusListingActivity list) {
        click(list.findViewById(R.id.filter_button));
        // peek leaves the intent queued so follow can still take it; 100 is the request code the
        // sort and filter screen's result comes back with.
        assertEquals(100, shadowOf(list).peekNextStartedActivityForResult().requestCode);
        return follow(list, SortAndFilterActivity.class);
    }

    /** Closes sort and filter by a button and hands its result to the list as the platform would. */
    private static void finish(SortAndFilterActivity screen, BusListingActivity list, int button, boolean reset) {
        click(screen.findViewById(button));
        assertTrue(screen.isFinishing());
        assertEquals(100, shadowOf(screen).getResultCode());
        // The default given to getBooleanExtra is the opposite of the expected value, so a missing
        // "Reset" extra fails the assert.
        assertEquals(reset, shadowOf(screen).getResultIntent().getBooleanExtra("Reset", !reset));
        // Delivers the screen's result to the list's onActivityResult with request code 100, as
        // the platform does after finish.
        shadowOf(list).receiveResult(new Intent(list, SortAndFilterActivity.class), 100, shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sortAndFilterRules() throws Exception {
        BusListingActivity list = open(startApp(), "1", "2", "AHD", "BRC");
        RecyclerView.Adapter<?> adapter = loaded(list, null);
        PreferenceStore p = new PreferenceStore(list);
        // The four bus types, then the sort: latest first clears timeKey.
        String[] flags = {p.expressType, p.gurjarNagriType, p.sleeperType, p.volvoType, p.timeKey};
        // options[i] and flags[i] belong together: each option toggles its flag. Index 4 is the
        // sort, where latest clears timeKey and earliest sets it.
        int[] options = {R.id.filter_express, R.id.filter_gurjar_nagri, R.id.filter_sleeper, R.id.filter_volvo, R.id.sort_latest};

        SortAndFilterActivity screen = sortAndFilter(list);
        // The two sort options start in different colours, which shows that one of them is marked
        // as chosen.
        assertNotEquals(((TextView) screen.findViewById(R.id.sort_earliest)).getCurrentTextColor(),
                ((TextView) screen.findViewById(options[4])).getCurrentTextColor());
        // For each option, the first click turns its flag off and changes its colour, and the
        // second click turns the flag back on and restores the colour, so all five flags end up
        // on. The getBoolean defaults are the opposite of the expected value, so a missing key
        // fails the assert.
        for (int i = 0; i < 5; i++) {
            TextView option = (TextView) screen.findViewById(options[i]);
            int look = option.getCurrentTextColor();
            click(option);
            assertFalse(p.getBoolean(flags[i], true));
            assertNotEquals(look, option.getCurrentTextColor());
            // Indexes 0 to 3 click the same type again; index 4 clicks sort_earliest to undo
            // latest.
            click(screen.findViewById(i < 4 ? options[i] : R.id.sort_earliest));
            assertTrue(p.getBoolean(flags[i], false));
            assertEquals(look, option.getCurrentTextColor());
        }

        // Back on the list: the type filter keeps only the chosen types, the other sort reverses.
        List<String> before = shown(BusModel::getTripCode);
        List<String> types = shown(BusModel::getBusTypeName);
        click(screen.findViewById(options[0]));
        click(screen.findViewById(options[2]));
        // Switches off EXPRESS and SLEEPER and chooses latest-first before closing.
        click(screen.findViewById(options[4]));
        finish(screen, list, R.id.close_view, false);
        // Waits because the filter's results reach the list later on the main thread.
        waitFor(() -> !shown(BusModel::getBusTypeName).contains("EXPRESS"));
        List<String> expected = new ArrayList<>();
        // The expected list is the earlier order reversed, without EXPRESS and SLEEPER trips. For
        // example, T1 EXPRESS, T2 VOLVO, T3 SLEEPER and T4 VOLVO give T4, T2.
        for (int i = before.size() - 1; i >= 0; i--) {
            if (!types.get(i).matches("EXPRESS|SLEEPER")) expected.add(before.get(i));
        }
        assertEquals(expected, shown(BusModel::getTripCode));

        // Reset turns all on and shows all types again.
        finish(sortAndFilter(list), list, R.id.reset_view, true);
        // Reset turns on all five flags, timeKey included, which means earliest first.
        for (String flag : flags) assertTrue(flag, p.getBoolean(flag, false));
        // Only membership is checked, not order, after the reset.
        assertTrue(shown(BusModel::getTripCode).containsAll(before));

        // A new day after the other sort reloads, its page reversed, without a crash.
        screen = sortAndFilter(list);
        click(screen.findViewById(options[4]));
        finish(screen, list, R.id.close_view, false);
        click(list.findViewById(R.id.next_date));
        loaded(list, adapter);
        List<String> page = shown(BusModel::getDepTime).subList(0, 5);
        // After choosing latest-first, the next day's first page of five must show departure times
        // in strictly descending order.
        assertEquals(new ArrayList<>(new TreeSet<>(page).descendingSet()), page);
    }

    @Test
    public void tappedBusOpensItsPageAndBooking() throws Exception {
        NavigationActivity home = startApp();
        BusListingActivity list = open(home, "1", "2", "AHD", "BRC");
        loaded(list, null);
        // With the stub's trips sorted by departure, the first three links are T106, T102 and
        // T104.
        assertEquals(Arrays.asList("T106", "T102", "T104"), shown(BusModel::getDetaillink).subList(0, 3));
        click(((RecyclerView) list.findViewById(R.id.bus_list)).findViewHolderForAdapterPosition(1).itemView);
        // Tapping row 1 sends Position 1, so the pager opens on that trip.
        assertEquals(1, shadowOf(list).peekNextStartedActivity().getIntExtra("Position", -1));
        BusListViewPagerActivity pager = follow(list, BusListViewPagerActivity.class);
        // The title is the origin and destination codes joined by " - ".
        assertEquals("AHD - BRC", pager.getTitle().toString());
        ViewPager viewPager = (ViewPager) pager.findViewById(R.id.viewPager);
        assertEquals(1, viewPager.getCurrentItem());

        // The page of T102 (06:00 EXPRESS) shows its /detail answer and its via stops.
        View page = page(pager, "T102");
        // Joins six fields with spaces so that one assert checks them all against T102's /detail
        // answer.
        assertEquals("EXPRESS 2:30 120 08:30 AM 112 31", text(page, R.id.busTypeText) + " " + text(page, R.id.durationText)
                + " " + text(page, R.id.fareText) + " " + text(page, R.id.arrivalText) + " "
                + text(page, R.id.distanceText) + " " + text(page, R.id.seatsText));
        RecyclerView via = (RecyclerView) page.findViewById(R.id.via_list);
        assertEquals(2, via.getAdapter().getItemCount());
        assertEquals("NADIAD", text(via.findViewHolderForAdapterPosition(0).itemView, R.id.via_name));
        assertEquals("ANAND", text(via.findViewHolderForAdapterPosition(1).itemView, R.id.via_name));

        // Moving to page 2 makes T104's detail load.
        viewPager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("140", text(page(pager, "T104"), R.id.fareText));

        click(page.findViewById(R.id.bookButton));
        BookingActivity booking = follow(pager, BookingActivity.class);
        String weburl = "https://booking.routes-app.example/search.do"; // the Weburl of /register
        // The booking page loads the address stored from /register.
        WebView web = (WebView) booking.findViewById(R.id.content_webView);
        assertEquals(weburl, shadowOf(web).getLastLoadedUrl());
        // A link tapped in the page loads inside it; back then goes back in the page first.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, weburl + "?step=seats");
        assertEquals(weburl + "?step=seats", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        // With page history, back goes back inside the page and the activity stays open; with
        // none, back finishes it.
        booking.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(booking.isFinishing());
        shadowOf(web).setCanGoBack(false);
        booking.onBackPressed();
        assertTrue(booking.isFinishing());

        // The Booking tab is among the child fragments of home's first fragment and loads the same
        // address.
        Fragment tab = home.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BookingTab).findFirst().get();
        WebView tabWeb = (WebView) tab.getView().findViewById(R.id.content_webView);
        assertEquals(weburl, shadowOf(tabWeb).getLastLoadedUrl());
        // On the Booking tab, back goes back inside its page first.
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(tabWeb).setCanGoBack(true);
        home.onBackPressed();
        assertEquals(1, shadowOf(tabWeb).getGoBackInvocations());

        // With no stored address, booking falls back to the secure default.
        PreferenceStore prefs = new PreferenceStore(home);
        // With an empty stored address, booking loads its built-in default, which the assert
        // checks starts with https.
        prefs.putString(prefs.bookingUrlKey, "");
        click(page.findViewById(R.id.bookButton));
        web = (WebView) follow(pager, BookingActivity.class).findViewById(R.id.content_webView);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://"));
    }

    /** The pager's page for the trip with the given link, once its /detail answer is shown. */
    private static View page(BusListViewPagerActivity pager, String link) throws Exception {
        // Picks the pager fragment whose "URL" argument equals the trip link, then waits until its
        // fare text is filled, which means its /detail answer is shown.
        Fragment page = pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> link.equals(f.getArguments().getString("URL"))).findFirst().get();
        waitFor(() -> !text(page.getView(), R.id.fareText).isEmpty());
        return page.getView();
    }
}
