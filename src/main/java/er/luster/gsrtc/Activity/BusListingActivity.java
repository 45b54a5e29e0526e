/*
 * Lists bus trips between a source and a destination for one travel date, fetched from the /trip
 * endpoint five at a time. The date comes from the launching intent, or is today. The previous and
 * next arrows change it through changeDate, and the picker through DateSetListener; both reset the
 * lists and dataLoaded, then call fetchTripsIfOnline. fetchTrips builds the paged request and
 * requestTrips sends it. TripResponseHandler builds the adapter for the first page, or appends the
 * later pages that LoadMoreListener asks for. The day, month, year, route codes and weekday are
 * static, so every instance of this activity shares them.
 */
package er.luster.gsrtc.Activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import er.luster.gsrtc.Model.BusModel;
import er.luster.gsrtc.R;
import er.luster.gsrtc.Utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdManager;
import unnamed.ApiClient;
import unnamed.CallbackHolder;
import unnamed.LoadMoreCallback;
import unnamed.PreferenceStore;
import unnamed.SharedBuses;

public class BusListingActivity extends ParentAdActivity implements View.OnClickListener, CallbackHolder.BooleanCallback {
    private TextView dateView;
    private TextView backView;
    private LinearLayout resultsLayout;
    private LinearLayout noBusLayout;
    private FloatingActionButton filterButton;
    private DatePickerDialog datePickerDialog;
    private ProgressDialog progressDialog;
    private RecyclerView busList;
    /**
     * allBuses holds only the page just received, while displayedBuses is the list the adapter
     * shows and grows as pages are appended.
     */
    private ArrayList<BusModel> allBuses;
    private ArrayList<BusModel> displayedBuses;
    private SharedBuses busAdapter;
    private LinearLayoutManager layoutManager;
    private PreferenceStore prefs;
    /**
     * The TotalCount from the last successful response; onLoadMore stops once the shown list
     * reaches it.
     */
    private int totalCount = 0;
    /**
     * Set by onLoadMore; it makes fetchTrips take the paged branch with a non-zero offset.
     */
    private boolean loadingMore = false;
    /**
     * Stays false until a response arrives without the error flag; while false, requestTrips shows
     * the blocking loading dialog.
     */
    private boolean dataLoaded = false;

    /**
     * Becomes true on the first successful response and is what shouldShowAd returns.
     */
    boolean responded = false;

    /**
     * today and searchDate use the unpadded form day/(month+1)/year, so they can be compared as
     * strings; day 3 with month index 0 gives "3/1/" followed by the year.
     */
    String today;
    String dateWithDay;
    String searchDate;
    /**
     * month is the 0-based Calendar index throughout this class.
     */
    static int day;
    static int month;
    static int year;
    static String sourceCode;
    static String destinationCode;
    static String dayOfWeek;
    Dialog loadingDialog;

    /**
     * Indexed by the 0-based month, so index 0 is "Jan" and index 6 is "July".
     */
    static String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "July", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * The responseState.error_code of the latest successful response.
     */
    int errorCode;
    ImageView nextDayButton;
    ImageView previousDayButton;

    /**
     * Calendar.add rolls over month and year ends, so the last day of month index 11 plus one
     * gives day 1 of month index 0 in the next year.
     */
    private Date addOneDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, 1);
        date = c.getTime();
        return date;
    }

    private void requestTrips(String requesttoken, RequestParams param) {

        // Only the first load for a date blocks the screen; load-more pages show the placeholder
        // row instead.
        if (!dataLoaded) {
            showLoadingDialog();
        }

        Log.d("Token", requesttoken);

        // Each request gets a new TripResponseHandler, and the token is passed along with the
        // parameters.
        ApiClient.postWithToken("/trip", param, new TripResponseHandler(), "" + requesttoken);

    }

    private Date subtractOneDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DATE, -1);
        date = c.getTime();
        return date;
    }

    // Action 1 moves back one day and is refused when the search date is already today.
    private boolean isDateChanged(int action) {
        // If today and the search date parse to the same day, or parsing throws, control falls
        // through to hide the previous arrow and return false. Any other action moves forward, so
        // it shows the arrow again.
        if (action == 1) {
            Calendar ca = Calendar.getInstance();
            System.out.println("Current time => " + ca.getTime());

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String formattedDate = sdf.format(ca.getTime());

            // Rebuilt from the static fields, so the check uses the day currently shown rather
            // than an older string.
            searchDate = day + "/" + (month + 1) + "/" + year;

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
            Date date1 = null;
            Date date2 = null;
            try {
                date1 = sdf1.parse(formattedDate);
                date2 = sdf1.parse(searchDate);

                if (!date1.equals(date2)) {
                    System.out.println("date2 not equal date1");

                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            previousDayButton.setVisibility(View.GONE);
            return false;
        } else {
            previousDayButton.setVisibility(View.VISIBLE);

            return true;
        }
    }

    private void changeDate(int action) {
        // Besides gating the move, isDateChanged also updates the previous arrow's visibility.
        if (isDateChanged(action)) {
            Date mainDate = null;
            try {
                // month + 1 because Calendar months start at 0, while the pattern expects 1 to 12.
                mainDate =
                                new SimpleDateFormat("yyyy-MM-dd").parse(year + "-" + (month + 1) + "-" + day);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (action == 1) {
                mainDate = subtractOneDay(mainDate);
            } else {
                mainDate = addOneDay(mainDate);
            }

            // The new date is read back through Calendar, so crossing a month or year updates all
            // three fields. For example, day 1 of month index 2 minus one day gives the last day
            // of month index 1.
            Calendar c = new GregorianCalendar();
            c.setTime(mainDate);
            day = c.get(Calendar.DAY_OF_MONTH);
            month = c.get(Calendar.MONTH);
            year = c.get(Calendar.YEAR);

            searchDate = day + "/" + (month + 1) + "/" + year;
            // Landing on today hides the arrow, so the search can't be stepped back before today.
            if (today.equals(searchDate)) {
                previousDayButton.setVisibility(View.GONE);
            }

            dayOfWeek = (String) DateFormat.format("EEEE", mainDate);
            dateView.setText(Html.fromHtml(day + SearchTab.getDaySuffix(day) + " " + monthNames[month] + " " + year + ", "+dayOfWeek));
            dateWithDay = dateView.getText().toString();
            // Clearing both lists and the load-more callback makes the next success take the
            // first-page branch and build a new adapter.
            allBuses = null;
            displayedBuses = null;
            if (busAdapter != null) {
                busAdapter.setLoadMoreCallback(null);
                busAdapter.notifyDataSetChanged();
            }
            dataLoaded = false;
            fetchTripsIfOnline();
        }
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);

        // The time sort and the four bus-type flags are set to true every time this screen is
        // created.
        prefs = new PreferenceStore(this);
        prefs.putBoolean(prefs.timeKey, true);
        prefs.putBoolean(prefs.gurjarNagriType, true);
        prefs.putBoolean(prefs.expressType, true);
        prefs.putBoolean(prefs.volvoType, true);
        prefs.putBoolean(prefs.sleeperType, true);

        noBusLayout = (LinearLayout) findViewById(R.id.no_bus_layout);
        resultsLayout = (LinearLayout) findViewById(R.id.results_layout);
        dateView = (TextView) findViewById(R.id.date_view);
        dateView.setOnClickListener(this);

        backView = (TextView) findViewById(R.id.back_view);
        backView.setOnClickListener(this);


        previousDayButton = (ImageView) findViewById(R.id.previous_date);
        previousDayButton.setOnClickListener(this);
        nextDayButton = (ImageView) findViewById(R.id.next_date);
        nextDayButton.setOnClickListener(this);

        filterButton = (FloatingActionButton) findViewById(R.id.filter_button);
        filterButton.setOnClickListener(this);

        busList = (RecyclerView) findViewById(R.id.bus_list);
        busList.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        busList.setLayoutManager(layoutManager);

        Calendar c = Calendar.getInstance();

        // Today's weekday, replaced by the intent's value when the date extras are present.
        dayOfWeek = new SimpleDateFormat("EEEE").format(new Date());

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Built in the same unpadded form as searchDate, so the string comparisons in changeDate
        // and below hold.
        today = day + "/" + (month + 1) + "/" + year;

        // Without these extras, the date stays today, searchDate stays null, and the route codes
        // keep whatever static values they already hold.
        if (getIntent().hasExtra("DateWithDay")) {
            dateWithDay = getIntent().getStringExtra("DateWithDay");
            day = getIntent().getIntExtra("Day", 0);
            month = getIntent().getIntExtra("Month", 0);
            year = getIntent().getIntExtra("Year", 0);
            searchDate = getIntent().getStringExtra("DateWithOutDay");
            dayOfWeek = getIntent().getStringExtra("DayOfTheWeek");
            dateView.setText(Html.fromHtml(day + SearchTab.getDaySuffix(day) + " " + monthNames[month] + " " + year + ", "+dayOfWeek));
            sourceCode = getIntent().getStringExtra("SourceCode");
            destinationCode = getIntent().getStringExtra("DestinationCode");
        }
        setTitle(sourceCode + " - " + destinationCode);

        if (today.equals(searchDate)) {
            previousDayButton.setVisibility(View.GONE);
        }

        // The first fetch starts here, before onCreate builds the date picker.
        fetchTripsIfOnline();
    }

    /**
     * With time sorting on, the new page is sorted by departure time. Otherwise the new page is
     * reversed.
     */
    private void sortBuses() {
        // allBuses holds only the page just received, so each page is ordered on its own; pages
        // already shown keep their arrival order.
        if (prefs.getBoolean(prefs.timeKey, false)) {
            Collections.sort(allBuses, BusModel.BusModelComparators.depTimeComparator);
            if (busAdapter != null) {
                busAdapter.notifyDataSetChanged();
            }
        } else {
            Collections.reverse(allBuses);
        }
    }

    private void applyFilter() {
        // Nothing can be sorted or filtered before the first page has built the adapter.
        if (displayedBuses == null || busAdapter == null) {
            return;
        }
        // Works in place on displayedBuses, which is the adapter's own list, then runs the
        // adapter's filter with "EXPRESS"; SharedBuses decides what that keeps.
        if (prefs.getBoolean(prefs.timeKey, false)) {
            Collections.sort(displayedBuses, BusModel.BusModelComparators.depTimeComparator);
            busAdapter.notifyDataSetChanged();
            if (busAdapter != null) {
                busAdapter.getFilter().filter("EXPRESS");
            }

        } else {
            Collections.reverse(displayedBuses);
            busAdapter.notifyDataSetChanged();

            if (busAdapter != null) {
                busAdapter.getFilter().filter("EXPRESS");
            }
        }
    }

    private void initDatePicker() {
        // The picker opens on the current static date and uses NavigationActivity's theme.
        datePickerDialog = new DatePickerDialog(this, NavigationActivity.themeResId, new DateSetListener(), year, month, day);
        // One second before now, so today stays selectable and earlier days do not.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int yearSet, int monthOfYear, int dayOfMonth) {
            // The picker's month is 0-based like Calendar's, so it indexes monthNames directly.
            year = yearSet;
            month = monthOfYear;
            day = dayOfMonth;

            searchDate = day + "/" + (month + 1) + "/" + year;
            Date date = null;
            try {
                date =
                        new SimpleDateFormat("yyyy-MM-dd").parse(year + "-"
                                + (month + 1) + "-" + day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            dayOfWeek = (String) DateFormat.format("EEEE", date);
            dateView.setText(Html.fromHtml(day + SearchTab.getDaySuffix(day) + " " + monthNames[month] + " " + year + ", " + dayOfWeek));
            dateWithDay = dateView.getText().toString();
            // The same reset as in changeDate: the next success builds a fresh adapter for the new
            // date.
            allBuses = null;
            displayedBuses = null;
            if (busAdapter != null) {
                busAdapter.setLoadMoreCallback(null);
                busAdapter.notifyDataSetChanged();
            }
            dataLoaded = false;
            fetchTripsIfOnline();

        }
    }

    private void fetchTripsIfOnline() {
        // Without network, a dialog is shown, and its callback reaches onResult.
        if (Utility.isNetworkAvailable(this)) {
            fetchTrips();
        } else {
            Utility.showDialog(this, new CallbackHolder(this), "No Internet Connection. \n Please Check Your Internet Connection.");
        }
    }

    // While loading more, the offset skips the trips already shown (minus the loading placeholder).
    private void fetchTrips() {


        Log.e("JSON I/P PARAM","--"+searchDate);
        // The paged branch runs only after onLoadMore has set loadingMore and a list exists;
        // otherwise the first page of the date is asked for at offset 0.
        if (loadingMore && displayedBuses != null && displayedBuses.size() > 0) {
            RequestParams params = new RequestParams();
            // The request sends the Source and Destination extras, while the title uses SourceCode
            // and DestinationCode.
            params.put("source",getIntent().getStringExtra("Source"));
            params.put("destination",getIntent().getStringExtra("Destination"));
            params.put("date", searchDate);
            params.put("limit",5);
            // With 5 trips shown plus the placeholder, the size is 6, so the offset is 5.
            params.put("offset",""+(displayedBuses.size() - 1));

            requestTrips(prefs.getString(prefs.authKey, ""), params);


        } else {
            RequestParams param = new RequestParams();
            param.put("source",getIntent().getStringExtra("Source"));
            param.put("destination",getIntent().getStringExtra("Destination"));
            param.put("date", searchDate);
            param.put("limit",5);
            param.put("offset",0);

            requestTrips(prefs.getString(prefs.authKey, ""), param);
        }
    }

    private void setLoadMoreListener() {
        // Dereferences busAdapter, so it may only run after the adapter is created.
        busAdapter.setLoadMoreCallback(new LoadMoreListener());
    }

    class LoadMoreListener implements LoadMoreCallback {

        @Override
        public void onLoadMore() {
            Log.e("hint", "Load More");
            // With TotalCount 12 and 10 entries shown, loading continues; once the size reaches
            // 12, it returns without a request.
            if (totalCount <= displayedBuses.size()) {
                return;
            }
            if (Utility.isNetworkAvailable(BusListingActivity.this)) {
                loadingMore = true;
                // A null entry acts as the loading row at the end of the list
                displayedBuses.add(null);
                // Notifies the insertion at the last index so the adapter draws the loading row.
                busAdapter.notifyItemInserted(displayedBuses.size() - 1);
                fetchTrips();
            } else {
                Utility.showDialog(BusListingActivity.this, new CallbackHolder(BusListingActivity.this), "No Internet Connection. \n Please Check Your Internet Connection.");
            }
        }
    }

    private void removeLoadingItem() {
        try {
            if (displayedBuses != null && displayedBuses.size() > 0) {

                // Removes whatever entry is last; during a load-more, that is the null
                // placeholder.
                displayedBuses.remove(displayedBuses.size() - 1);

                // After removal, the size equals the removed index: a size of 6 drops to 5, and
                // index 5 is notified.
                busAdapter.notifyItemRemoved(displayedBuses.size());
                busAdapter.notifyDataSetChanged();
                busAdapter.hideLoading();
            }
        } catch (Exception e) {
            // Failures here are printed and ignored, so onSuccess still processes the response.
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(Boolean result) {
        // A true result from the dialog callback tries the fetch again.
        if (result) {
            fetchTripsIfOnline();
        }
    }

    @Override
    public boolean shouldShowAd() {
        // Returns false until a trip request has succeeded.
        return responded;
    }

    class TripResponseHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Logs the raw body, dismisses the loading dialog and replaces the task with the
            // maintenance screen.
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.e("JSON O/P ERROR Str ", ""+responseString);
            Log.e("JSON O/P ERROR ", ""+throwable);
            loadingDialog.dismiss();

            Intent mainIntent = new Intent(BusListingActivity.this,ServerUndermaintenanceActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // NEW_TASK together with CLEAR_TASK clears the current task, so Back does not return
            // to this listing.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BusListingActivity.this.startActivity(mainIntent);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // A failure with a JSON body takes the same route to the maintenance screen.
            super.onFailure(statusCode, headers, throwable, errorResponse);
            loadingDialog.dismiss();

            Intent mainIntent = new Intent(BusListingActivity.this,ServerUndermaintenanceActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            BusListingActivity.this.startActivity(mainIntent);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            super.onSuccess(statusCode, headers, response);
            // Recorded before the interstitial call, so shouldShowAd already returns true.
            responded = true;
            showInterstitialAd();

            Log.e("JSON O/P DATA", ""+response);
            dataLoaded = true;
            try {
                // With the error flag set, dataLoaded stays false, so the next request for this
                // date shows the loading dialog again.
                if (response.getJSONObject("responseState").getBoolean("error")) {
                    dataLoaded = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The placeholder goes before the new page is appended, so the next offset counts only
            // real trips.
            removeLoadingItem();
            loadingDialog.dismiss();
            try {
                errorCode = response.getJSONObject("responseState").getInt("error_code");
                // Code 200 shows the trips, code 201 shows the no-bus layout, and any other code
                // opens the maintenance screen.
                if(errorCode == 200){
                    resultsLayout.setVisibility(View.VISIBLE);
                    filterButton.setVisibility(View.VISIBLE);
                    noBusLayout.setVisibility(View.GONE);
                    String jsonArray = response.getJSONArray("trip").toString();
                    // TotalCount bounds how far onLoadMore keeps paging.
                    totalCount = response.getJSONObject("responseState").getInt("TotalCount");
                    BusModel[] busModels = new Gson().fromJson(jsonArray, BusModel[].class);
                    allBuses = new ArrayList<>(Arrays.asList(busModels));
                    sortBuses();

                    // An existing list keeps its reference and the new page follows the trips
                    // already shown. The adapter holds that same list.
                    if (displayedBuses != null && displayedBuses.size() > 0 && busAdapter != null) {
                        displayedBuses.addAll(allBuses);
                        busAdapter.notifyDataSetChanged();
                    } else {
                        Utility.showSnackbar(findViewById(R.id.results_layout), "Total Bus Found : " + totalCount);
                        // On the first page, the adapter gets this same list reference, so later
                        // addAll calls and in-place sorts reach it.
                        displayedBuses = allBuses;
                        busAdapter = new SharedBuses(BusListingActivity.this, BusListingActivity.this, displayedBuses, busList);
                        busList.setAdapter(busAdapter);
                        // Only called here, after the adapter exists, because setLoadMoreListener
                        // dereferences it.
                        setLoadMoreListener();
                    }


                }else if(errorCode == 201){
                    resultsLayout.setVisibility(View.GONE);
                    filterButton.setVisibility(View.GONE);
                    noBusLayout.setVisibility(View.VISIBLE);
                }else{

                    Intent mainIntent = new Intent(BusListingActivity.this,ServerUndermaintenanceActivity.class);
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    BusListingActivity.this.startActivity(mainIntent);
                }
            } catch (JSONException e) {
                // A missing key stops processing here; the dialog is already dismissed, and the
                // layouts stay as they were.
                e.printStackTrace();
            }

        }
    }

    /**
     * Not cancelable. Only the response or its failure dismisses it.
     */
    public void showLoadingDialog() {
        // A new dialog is created on each call, and loadingDialog keeps only the latest, which the
        // response handler dismisses.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(R.layout.loadbusmodel);
        TextView datePickerLabel = (TextView) loadingDialog.findViewById(R.id.date_picker_label);
        TextView tripPath = (TextView) loadingDialog.findViewById(R.id.trip_path);
        tripPath.setText(sourceCode+"-"+destinationCode);
        // The weekday is cut to its first three characters, so "Monday" shows as "Mon".
        datePickerLabel.setText(Html.fromHtml(day + SearchTab.getDaySuffix(day) + " " + monthNames[month] + " " + year + ", "+dayOfWeek.substring(0,3)));

        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when the filter button opens SortAndFilterActivity.
        if (requestCode == 100 && data != null) {
            // A Reset result clears the adapter's filters; any other result re-sorts and
            // re-filters the shown list.
            if (data.getBooleanExtra("Reset", false)) {
                if (busAdapter != null) {
                    busAdapter.clearFilters();
                }
            } else {
                applyFilter();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.date_view:
                datePickerDialog.show();
                break;

            case  R.id.back_view:
                onBackPressed();
                break;

            case R.id.previous_date:
                // 1 steps back a day and 2 steps forward, as changeDate and isDateChanged expect.
                changeDate(1);
                break;
            case R.id.next_date:
                changeDate(2);
                break;

            case R.id.filter_button:
                startActivityForResult(new Intent(this, SortAndFilterActivity.class), 100);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_list_history);
        // initViews must run first, because the picker is built from the day, month and year it
        // sets.
        initViews();
        initDatePicker();
        new AdManager(this,(AdView)findViewById(R.id.ad_view)).loadAd();
    }

    @Override
    protected void onDestroy() {
        // checkIdKey is written "1" on resume, "0" on pause and "2" on destroy, so it tracks this
        // screen's lifecycle state in preferences.
        prefs.putString(prefs.checkIdKey, "2");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        prefs.putString(prefs.checkIdKey, "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs.putString(prefs.checkIdKey, "1");
    }
}
