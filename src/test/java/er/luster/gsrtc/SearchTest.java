/*
 * Drives the home search form of NavigationActivity under Robolectric, one user action at a time,
 * and checks what each action leaves behind: the form's labels, the Intent it starts, the
 * RecentSearchModel rows in the Sugar database, and the lists in CitySearchingActivity and
 * RecentSearchActivity. A city is chosen in one of two ways. pickInCitySearch runs the real city
 * search and feeds its result back to the form. pick skips the city search and answers the form's
 * request with result code 100 and City, RouteId and RouteCode extras. click and tap idle the main
 * looper after each action, so posted work has run before anything is read.
 */
package er.luster.gsrtc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.orm.SugarRecord;

import er.luster.gsrtc.Activity.BusListingActivity;
import er.luster.gsrtc.Activity.CitySearchingActivity;
import er.luster.gsrtc.Activity.NavigationActivity;
import er.luster.gsrtc.Activity.RecentSearchActivity;
import er.luster.gsrtc.Model.RecentSearchModel;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The search form, the city search, and the recent searches re-run from the form. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTest {
    /**
     * Short aliases for the home form's view ids; click and text look each one up on the activity
     * passed to them.
     */
    static final int FROM = R.id.from_label, TO = R.id.to_label, SWAP = R.id.swap_button, SEARCH = R.id.search_button,
            DATE = R.id.date_row, DAY = R.id.day_label, MONTH_YEAR = R.id.month_year_label, RECENT = R.id.recent_link;

    @Test
    public void citiesPickedInCitySearchAreSavedAndOpenTheBusList() throws Exception {
        NavigationActivity home = startApp();
        // "bh" must match exactly two cities, and position -1 clears the query and taps the grid's
        // first cell, AHMEDABAD, so the label shows AHMEDABAD rather than a match.
        pickInCitySearch(home, FROM, "bh", "BHAVNAGAR BHUJ", -1);
        assertEquals("AHMEDABAD", text(home, FROM));
        // "bhu" leaves only BHUJ, and position 0 taps it in the results list.
        pickInCitySearch(home, TO, "bhu", "BHUJ", 0);
        assertEquals("BHUJ", text(home, TO));

        // After the swap, FROM is BHUJ and TO is AHMEDABAD.
        click(home, SWAP);
        assertEquals("BHUJ AHMEDABAD", text(home, FROM) + " " + text(home, TO));
        Intent sent = search(home);
        assertEquals(BusListingActivity.class.getName(), sent.getComponent().getClassName());
        Calendar now = Calendar.getInstance();
        int day = now.get(Calendar.DAY_OF_MONTH), month = now.get(Calendar.MONTH), year = now.get(Calendar.YEAR);
        // Route ids and codes move with the names on a swap: BHUJ is id 10 and code BHJ, AHMEDABAD
        // is 1 and AHD, as pickInCitySearch asserts.
        assertEquals("10 1 BHJ AHD", sent.getStringExtra("Source") + " " + sent.getStringExtra("Destination") + " "
                + sent.getStringExtra("SourceCode") + " " + sent.getStringExtra("DestinationCode"));
        // No date was picked, so the search uses today, and Month is Calendar's zero-based month.
        assertEquals(day + " " + month + " " + year, sent.getIntExtra("Day", 0) + " " + sent.getIntExtra("Month", -1) + " " + sent.getIntExtra("Year", 0));
        // The text date adds one to the month; for example, 5 March gives Month 2 but "5/3/yyyy".
        assertEquals(day + "/" + (month + 1) + "/" + year, sent.getStringExtra("DateWithOutDay"));
        // %tA formats the full weekday name in the default locale.
        assertEquals(String.format("%tA", now), sent.getStringExtra("DayOfTheWeek"));
        assertEquals(text(home, DAY) + " " + text(home, MONTH_YEAR), sent.getStringExtra("DateWithDay"));
        List<RecentSearchModel> rows = SugarRecord.listAll(RecentSearchModel.class);
        assertEquals(1, rows.size());
        assertEquals("BHUJ AHMEDABAD", rows.get(0).getRouteNameFrom() + " " + rows.get(0).getRouteNameTo());

        // The same route searched again still opens the bus list but adds no second row.
        assertEquals(BusListingActivity.class.getName(), search(home).getComponent().getClassName());
        assertEquals(1, SugarRecord.count(RecentSearchModel.class));
    }

    @Test
    public void formRefusesMissingOrSameCitiesAndPastDays() throws Exception {
        NavigationActivity home = startApp();
        // search returns null when the form starts no activity, and the refusal shows only as a
        // toast.
        assertNull(search(home));
        assertEquals("Please select from city", ShadowToast.getTextOfLatestToast());
        pick(home, FROM, "SURAT", "3", "STT");
        assertNull(search(home));
        assertEquals("Please select to city", ShadowToast.getTextOfLatestToast());
        pick(home, TO, "SURAT", "3", "STT");
        assertNull(search(home));
        assertEquals("Source and Destination city can\u2019t be the same", ShadowToast.getTextOfLatestToast());
        // Refused searches save no recent search.
        assertEquals(0, SugarRecord.count(RecentSearchModel.class));

        click(home, DATE);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Today at midnight, the earliest value the picker's minimum date is allowed to have.
        today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        long min = picker.getDatePicker().getMinDate();
        // The minimum must fall between midnight and now, so days before today can't be picked.
        assertTrue("min date " + min, min >= today.getTimeInMillis() && min <= System.currentTimeMillis());
        // The month argument is zero-based: 6 is July, so this picks 22 July 2099.
        picker.updateDate(2099, 6, 22);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date listener rewrite the day and month labels before they are read.
        shadowOf(getMainLooper()).idle();
        // The day label carries an ordinal suffix, and the month label adds the year and the
        // weekday of the picked date.
        assertEquals("22nd", text(home, DAY));
        assertEquals("July 2099, Wednesday", text(home, MONTH_YEAR));
        // A different TO city lets the search pass the same-city check, since FROM and TO were
        // both SURAT.
        pick(home, TO, "RAJKOT", "4", "RJT");
        Intent sent = search(home);
        // The date extras follow the picked day, not today: Month 6, then "22/7/2099" in the text
        // form.
        assertEquals("22 6 2099 22/7/2099 22nd July 2099, Wednesday", sent.getIntExtra("Day", 0) + " " + sent.getIntExtra("Month", 0) + " "
                + sent.getIntExtra("Year", 0) + " " + sent.getStringExtra("DateWithOutDay") + " " + sent.getStringExtra("DateWithDay"));
    }

    @Test
    public void recentSearchesListNewestFirstAndReRunOne() throws Exception {
        NavigationActivity home = startApp();
        click(home, RECENT);
        RecentSearchActivity recent = follow(home, RecentSearchActivity.class);
        // With no rows saved yet, the empty-state view is shown.
        assertEquals(View.VISIBLE, recent.findViewById(R.id.recent_empty).getVisibility());

        // Three searches are saved in this order: AHD to BRC, AHD to STT, RJT to JAM.
        pick(home, FROM, "AHMEDABAD", "1", "AHD");
        pick(home, TO, "VADODARA", "2", "BRC");
        search(home);
        pick(home, TO, "SURAT", "3", "STT");
        search(home);
        pick(home, FROM, "RAJKOT", "4", "RJT");
        pick(home, TO, "JAMNAGAR", "7", "JAM");
        // The last search's extras are kept to compare with the re-run from the list.
        Bundle sent = search(home).getExtras();
        click(home, RECENT);
        recent = follow(home, RecentSearchActivity.class);
        RecyclerView list = (RecyclerView) recent.findViewById(R.id.recent_list);
        // Pairs of from and to names, newest search first.
        assertEquals("RAJKOT JAMNAGAR AHMEDABAD SURAT AHMEDABAD VADODARA", names(list, R.id.recent_from, R.id.recent_to));
        // Row 0 is the latest search, RAJKOT to JAMNAGAR.
        tap(list, 0);
        Intent rerun = shadowOf(recent).getNextStartedActivity();
        assertEquals(BusListingActivity.class.getName(), rerun.getComponent().getClassName());
        // The ten extras are Source, Destination, both codes, Day, Month, Year and the three date
        // texts, and the re-run must give each the same value.
        assertEquals(10, sent.size());
        for (String key : sent.keySet()) {
            assertEquals(key, sent.get(key), rerun.getExtras().get(key));
        }

        // C1 to C22 are saved directly, so 25 rows exist in all.
        for (int i = 1; i <= 22; i++) {
            RecentSearchModel row = new RecentSearchModel();
            row.setRouteNameFrom("C" + i);
            row.save();
        }
        // C23 is saved and then deleted, so it must not appear in the list.
        RecentSearchModel deleted = new RecentSearchModel();
        deleted.setRouteNameFrom("C23");
        deleted.save();
        assertTrue(deleted.delete());
        click(home, RECENT);
        list = (RecyclerView) follow(home, RecentSearchActivity.class).findViewById(R.id.recent_list);
        // Only 20 of the 25 saved rows are listed.
        assertEquals(20, list.getAdapter().getItemCount());
        // The newest row still in the table, C22, heads the list.
        assertEquals("C22", ((TextView) list.getChildAt(0).findViewById(R.id.recent_from)).getText().toString());
    }

    /** Opens the city search from a form label, tries a keyword, then taps a city (of the grid if -1). */
    private static void pickInCitySearch(NavigationActivity home, int label, String keyword, String found, int position) throws Exception {
        click(home, label);
        // Peeking, unlike getNextStartedActivity, leaves the intent queued; the copy kept here is
        // the request answered with receiveResult below.
        Intent request = shadowOf(home).peekNextStartedActivity();
        CitySearchingActivity city = follow(home, CitySearchingActivity.class);
        RecyclerView grid = (RecyclerView) city.findViewById(R.id.rvTopRoutes);
        RecyclerView routes = (RecyclerView) city.findViewById(R.id.rvRoutes);
        // Before any query, the grid lists these eight cities in this order.
        assertEquals("AHMEDABAD VADODARA SURAT RAJKOT GANDHINAGAR BHAVNAGAR JAMNAGAR JUNAGADH", names(grid, R.id.city_name));
        SearchView query = (SearchView) city.findViewById(R.id.searchViewCategory);
        // Passing false only changes the text and does not submit the query.
        query.setQuery(keyword, false);
        // The results list fills asynchronously, so this waits until it has bound rows.
        waitFor(() -> routes.getAdapter() != null && routes.getChildCount() > 0);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(found, names(routes, R.id.city_name));
        // A negative position first checks that clearing the query shows the grid again and hides
        // the results.
        if (position < 0) {
            query.setQuery("", false);
            shadowOf(getMainLooper()).idle();
            assertEquals(View.VISIBLE, grid.getVisibility());
            assertEquals(View.GONE, routes.getVisibility());
        }
        // Math.max turns -1 into 0, so -1 taps the grid's first cell.
        tap(position < 0 ? grid : routes, Math.max(position, 0));
        assertTrue(city.isFinishing());
        // The city search closes itself with result code 100, the code pick also uses.
        assertEquals(100, shadowOf(city).getResultCode());
        Intent result = shadowOf(city).getResultIntent();
        String picked = result.getStringExtra("City");
        // The callers only ever pick BHUJ or AHMEDABAD, so any other city gets AHMEDABAD's id and
        // code here.
        assertEquals(picked.equals("BHUJ") ? "10 BHJ" : "1 AHD", result.getStringExtra("RouteId") + " " + result.getStringExtra("RouteCode"));
        // The result is handed back under the form's own request so the form can fill the label it
        // opened the search for.
        shadowOf(home).receiveResult(request, 100, result);
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a form label and hands the city back as the city search does. */
    private static void pick(NavigationActivity home, int label, String name, String id, String code) {
        click(home, label);
        // Taking the city-search intent off the queue means the next search call reads only the
        // bus-list intent.
        Intent request = shadowOf(home).getNextStartedActivity();
        shadowOf(home).receiveResult(request, 100, new Intent().putExtra("City", name).putExtra("RouteId", id).putExtra("RouteCode", code));
        shadowOf(getMainLooper()).idle();
    }

    private static Intent search(NavigationActivity home) {
        click(home, SEARCH);
        // Null when the click started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the main-looper tasks the click posted, so labels, toasts and started activities
        // are in place.
        shadowOf(getMainLooper()).idle();
    }

    private static void tap(RecyclerView list, int position) {
        // The row must be laid out, or findViewHolderForAdapterPosition gives null.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the given views in each row the list's adapter binds, in order. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static String names(RecyclerView list, int... ids) {
        RecyclerView.Adapter adapter = list.getAdapter();
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is bound into a fresh holder, so rows that are not laid out are read too.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            for (int id : ids) {
                // All texts are joined with single spaces, row by row and in the given id order
                // within a row.
                names.append(names.length() > 0 ? " " : "").append(((TextView) row.itemView.findViewById(id)).getText());
            }
        }
        return names.toString();
    }
}
