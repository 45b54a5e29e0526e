/*
 * Holds the trip search form: origin and destination cities picked in CitySearchingActivity, a
 * travel date from a dialog, and links to recent searches and the policy page. onCreateView
 * inflates the layout, and initViews binds every control to onClick and fills the date fields with
 * today. City picks come back through onActivityResult under request codes 100 and 200, and the
 * swap button exchanges the two sides. Submitting checks the cities, stores the search as a
 * RecentSearchModel that replaces older rows for the same route, and opens BusListingActivity with
 * the cities and date as extras.
 */
package er.luster.gsrtc.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orm.SugarRecord;

import er.luster.gsrtc.Model.RecentSearchModel;
import er.luster.gsrtc.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import unnamed.PreferenceStore;

public class SearchTab extends Fragment implements View.OnClickListener {
    Button searchButton;
    /**
     * Display date built from the two labels at submit time, for example "5th Mar" followed by the
     * year and weekday.
     */
    String dateWithDay;
    /**
     * Day/month/year with a one-based month: day 5 with month index 2 gives "5/3/" followed by the
     * year.
     */
    String dateWithoutDay;
    private DatePickerDialog datePickerDialog;
    String destinationCode;
    String destinationId;
    TextView destinationLabel;
    String destinationName;
    TextView dayLabel;
    String dayOfWeek;
    /**
     * Selected date parts. monthOfYear is zero-based, as in Calendar and DatePicker; it indexes
     * monthNames and is stored and sent without adding one.
     */
    private int dayOfMonth;
    private int monthOfYear;
    private int year;
    FloatingActionButton swapButton;
    TextView monthYearLabel;
    /**
     * Indexed by the zero-based month, so it needs exactly twelve entries.
     */
    String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
    TextView privacyPolicyLink;
    PreferenceStore recentStore;
    TextView recentSearchesLink;
    private View rootView;
    String sourceCode;
    String sourceId;
    TextView sourceLabel;
    String sourceName;


    /**
     * Copies the picked date into the fields, then rebuilds dateWithoutDay, the weekday name and
     * both labels the same way initViews does.
     */
    class DateSetListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            SearchTab.this.year = year;
            SearchTab.this.monthOfYear = month;
            SearchTab.this.dayOfMonth = day;
            SearchTab.this.dateWithoutDay = SearchTab.this.dayOfMonth + "/" + (SearchTab.this.monthOfYear + 1) + "/" + SearchTab.this.year;
            Date date = null;
            try {
                // The picked parts are parsed back into a Date only to get the weekday name; if
                // parsing fails, the stack trace is printed and date stays null.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(SearchTab.this.year + "-" + (SearchTab.this.monthOfYear + 1) + "-" + SearchTab.this.dayOfMonth);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SearchTab.this.dayOfWeek = (String) DateFormat.format("EEEE", date);
            // Html.fromHtml turns the suffix's sup tags into a superscript span, so the label
            // reads 5th with a raised th.
            SearchTab.this.dayLabel.setText(Html.fromHtml(SearchTab.this.dayOfMonth + SearchTab.getDaySuffix(SearchTab.this.dayOfMonth)));
            SearchTab.this.monthYearLabel.setText(SearchTab.this.monthNames[SearchTab.this.monthOfYear] + " " + SearchTab.this.year + ", " + SearchTab.this.dayOfWeek);
        }
    }

    private void initViews() {
        // Runs from onCreateView after rootView is inflated, so every lookup searches the fresh
        // view tree.
        this.recentStore = new PreferenceStore(getContext());
        this.sourceLabel = (TextView) this.rootView.findViewById(R.id.from_label);
        this.sourceLabel.setOnClickListener(this);
        this.destinationLabel = (TextView) this.rootView.findViewById(R.id.to_label);
        this.destinationLabel.setOnClickListener(this);
        this.dateRow = (LinearLayout) this.rootView.findViewById(R.id.date_row);
        this.dateRow.setOnClickListener(this);
        this.searchButton = (Button) this.rootView.findViewById(R.id.search_button);
        this.searchButton.setOnClickListener(this);
        this.recentSearchesLink = (TextView) this.rootView.findViewById(R.id.recent_link);
        this.recentSearchesLink.setOnClickListener(this);
        this.privacyPolicyLink = (TextView) this.rootView.findViewById(R.id.disclaimer_link);
        this.privacyPolicyLink.setOnClickListener(this);
        this.dayLabel = (TextView) this.rootView.findViewById(R.id.day_label);
        this.monthYearLabel = (TextView) this.rootView.findViewById(R.id.month_year_label);
        this.swapButton = (FloatingActionButton) this.rootView.findViewById(R.id.swap_button);
        this.swapButton.setOnClickListener(this);
        // MONTH is zero-based; the form starts on today's date.
        Calendar c = Calendar.getInstance();
        this.dayOfWeek = new SimpleDateFormat("EEEE").format(new Date());
        this.year = c.get(Calendar.YEAR);
        this.monthOfYear = c.get(Calendar.MONTH);
        this.dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
        this.dateWithoutDay = this.dayOfMonth + "/" + (this.monthOfYear + 1) + "/" + this.year;
        this.dayLabel.setText(Html.fromHtml(this.dayOfMonth + getDaySuffix(this.dayOfMonth)));
        this.monthYearLabel.setText(this.monthNames[this.monthOfYear] + " " + this.year + ", " + this.dayOfWeek);
        // The dialog is built after the date fields are set, because its constructor takes those
        // values as its starting date.
        setupDatePicker();
    }

    private void setupDatePicker() {
        // The theme comes from NavigationActivity's static themeResId.
        this.datePickerDialog = new DatePickerDialog(getContext(), NavigationActivity.themeResId, new DateSetListener(), this.year, this.monthOfYear, this.dayOfMonth);
        // Past days cannot be picked; the minimum is one second before the moment the dialog is
        // built.
        this.datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
    }

    private void submitSearch() {
        // Reads the label text rather than the fields. Once fromHtml has run the markup is gone,
        // so "5th" and "Mar <year>, <weekday>" join as "5th Mar <year>, <weekday>".
        this.dateWithDay = this.dayLabel.getText().toString().trim() + " " + this.monthYearLabel.getText().toString().trim();
        ArrayList<RecentSearchModel> savedSearches = null;
        // Both cities must be chosen and differ before anything is saved; each failure only shows
        // a long toast.
        if (TextUtils.isEmpty(this.sourceId)) {
            Toast.makeText(getContext(), "Please select from city", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(this.destinationId)) {
            Toast.makeText(getContext(), "Please select to city", Toast.LENGTH_LONG).show();
        } else if (this.sourceId.equals(this.destinationId)) {
            Toast.makeText(getContext(), "Source and Destination city can\u2019t be the same", Toast.LENGTH_LONG).show();
        } else {
            RecentSearchModel recentSearchModel = new RecentSearchModel();
            recentSearchModel.setRouteCodeFrom(this.sourceCode);
            recentSearchModel.setRouteCodeTo(this.destinationCode);
            recentSearchModel.setRouteIdFrom(this.sourceId);
            recentSearchModel.setRouteIdTo(this.destinationId);
            recentSearchModel.setRouteNameFrom(this.sourceName);
            recentSearchModel.setRouteNameTo(this.destinationName);
            recentSearchModel.setDateWithDay(this.dateWithDay);
            recentSearchModel.setDay("" + this.dayOfMonth);
            recentSearchModel.setMonth("" + this.monthOfYear);
            recentSearchModel.setYear("" + this.year);
            recentSearchModel.setDayOftheWeek(this.dayOfWeek);
            recentSearchModel.setDateWithOutDay(this.dateWithoutDay);
            // The stored list is read before the new model is saved, so the loop below never
            // deletes the new row.
            if (SugarRecord.count(RecentSearchModel.class) > 0) {
                savedSearches = (ArrayList) SugarRecord.listAll(RecentSearchModel.class);
            }
            // Drop stored searches for the same route so the new one replaces them
            if (savedSearches != null && savedSearches.size() > 0) {
                for (int i = 0; i < savedSearches.size(); i++) {
                    // Matches on route codes only, so an earlier search for the same pair on
                    // another date is also replaced. Every matching row is deleted, not just the
                    // first.
                    if (recentSearchModel.getRouteCodeFrom().equals(savedSearches.get(i).getRouteCodeFrom()) && recentSearchModel.getRouteCodeTo().equals(savedSearches.get(i).getRouteCodeTo())) {
                        SugarRecord.findById(RecentSearchModel.class, savedSearches.get(i).getId()).delete();
                    }
                }
            }
            // Saving after the deletes leaves one row for this route-code pair.
            recentSearchModel.save();
            Intent intent = new Intent(getActivity(), BusListingActivity.class);
            intent.putExtra("Source", this.sourceId);
            intent.putExtra("Destination", this.destinationId);
            intent.putExtra("SourceCode", this.sourceCode);
            intent.putExtra("DestinationCode", this.destinationCode);
            // Day, Year and Month go as ints, with Month still zero-based; the two date strings
            // and the weekday go as text.
            intent.putExtra("Day", this.dayOfMonth);
            intent.putExtra("Year", this.year);
            intent.putExtra("Month", this.monthOfYear);
            intent.putExtra("DateWithDay", this.dateWithDay);
            intent.putExtra("DayOfTheWeek", this.dayOfWeek);
            intent.putExtra("DateWithOutDay", this.dateWithoutDay);
            startActivity(intent);
        }
    }

    /**
     * Returns an HTML superscript ordinal suffix. 11, 12 and 13 always get th, and other numbers
     * follow their last digit: 1 and 21 get st, 22 gets nd, 23 gets rd and 24 gets th.
     */
    public static String getDaySuffix(int n) {
        if (n < 11 || n > 13) {
            switch (n % 10) {
                case 1:
                    return "<sup>st</sup>";
                case 2:
                    return "<sup>nd</sup>";
                case 3:
                    return "<sup>rd</sup>";
                default:
                    return "<sup>th</sup>";
            }
        }
        return "<sup>th</sup>";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_search, container, false);
        initViews();
        return this.rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 100 is handled; any other code, or a result without a City extra,
        // leaves the chosen cities as they were.
        if (resultCode == 100) {
            // Request code 100 comes from tapping the origin label and fills the source fields;
            // 200 comes from the destination label.
            if (requestCode == 100) {
                if (data.hasExtra("City")) {
                    this.sourceId = data.getStringExtra("RouteId");
                    this.sourceLabel.setText(data.getStringExtra("City"));
                    this.sourceName = data.getStringExtra("City");
                    this.sourceCode = data.getStringExtra("RouteCode");
                }
            } else if (requestCode == 200 && data.hasExtra("City")) {
                this.destinationId = data.getStringExtra("RouteId");
                this.destinationLabel.setText(data.getStringExtra("City"));
                this.destinationName = data.getStringExtra("City");
                this.destinationCode = data.getStringExtra("RouteCode");
            }
        }
    }

    Intent citySearchIntent;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                submitSearch();
                return;
            case R.id.date_row:
                this.datePickerDialog.show();
                return;
            case R.id.swap_button:
                // Swapping needs both cities; a missing one gives the same toast as submit does.
                if (TextUtils.isEmpty(this.sourceId)) {
                    Toast.makeText(getContext(), "Please select from city", Toast.LENGTH_LONG).show();
                    return;
                } else if (TextUtils.isEmpty(this.destinationId)) {
                    Toast.makeText(getContext(), "Please select to city", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    this.swapButton.animate().rotationBy(360.0f).start();
                    // Ids and codes are swapped through temporaries. Names are taken from the
                    // label texts, which the result handler sets to the same City values.
                    String tmpSrcId = this.sourceId;
                    String tempDestId = this.destinationId;
                    String tempSrcCode = this.sourceCode;
                    String tempDestCode = this.destinationCode;
                    this.sourceId = tempDestId;
                    this.destinationId = tmpSrcId;
                    this.sourceCode = tempDestCode;
                    this.destinationCode = tempSrcCode;
                    String sourcePlaceText = this.sourceLabel.getText().toString();
                    this.sourceName = this.destinationLabel.getText().toString();
                    this.destinationName = sourcePlaceText;
                    this.sourceLabel.setText(this.sourceName);
                    this.destinationLabel.setText(sourcePlaceText);
                    return;
                }
            // The policy page opens with the default transition, while recent searches slide in
            // from the right.
            case R.id.disclaimer_link:
                startActivity(new Intent(getActivity(), PrivacyPolicyActivity.class));
                return;
            case R.id.recent_link:
                startActivity(new Intent(getActivity(), RecentSearchActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                return;
            case R.id.from_label:
                // Both labels open the same city search screen; only the request code tells
                // onActivityResult which side to fill.
                citySearchIntent = new Intent(getActivity(), CitySearchingActivity.class);
                startActivityForResult(citySearchIntent, 100);
                return;
            case R.id.to_label:
                citySearchIntent = new Intent(getActivity(), CitySearchingActivity.class);
                startActivityForResult(citySearchIntent, 200);
                return;
            default:
                return;
        }
    }

    /**
     * Bound in initViews; tapping this row opens the date dialog.
     */
    LinearLayout dateRow;
}
