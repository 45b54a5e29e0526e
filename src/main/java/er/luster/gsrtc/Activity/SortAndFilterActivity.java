/*
 * Shows a sort and filter panel whose choices live as booleans in PreferenceStore and are written
 * the moment each option is tapped. One flag, timeKey, picks between an earliest-first and a
 * latest-first sort, and four type flags toggle on their own. refreshFilterColors draws every
 * option from the stored flags when the panel opens and on reset, while each tap redraws only the
 * options it changes. Every exit through close, reset or back sets result code 100 with a boolean
 * "Reset" extra, which is true only from the reset button.
 */
package er.luster.gsrtc.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import er.luster.gsrtc.R;

import unnamed.PreferenceStore;

public class SortAndFilterActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Every flag is read with false as the default, so a flag that was never written is drawn and
     * toggled as false.
     */
    PreferenceStore filterPrefs;
    TextView closeButton;
    TextView expressFilterView;
    TextView gurjarNagriFilterView;
    TextView sortLatestView;
    TextView resetButton;
    TextView sleeperFilterView;
    TextView sortEarliestView;
    TextView volvoFilterView;

    private void initViews() {
        // The store must exist before the views are bound, since initViews ends by drawing every
        // option from it.
        this.filterPrefs = new PreferenceStore(this);
        this.sortLatestView = (TextView) findViewById(R.id.sort_latest);
        this.sortLatestView.setOnClickListener(this);
        this.sortEarliestView = (TextView) findViewById(R.id.sort_earliest);
        this.sortEarliestView.setOnClickListener(this);
        this.expressFilterView = (TextView) findViewById(R.id.filter_express);
        this.expressFilterView.setOnClickListener(this);
        this.gurjarNagriFilterView = (TextView) findViewById(R.id.filter_gurjar_nagri);
        this.gurjarNagriFilterView.setOnClickListener(this);
        this.volvoFilterView = (TextView) findViewById(R.id.filter_volvo);
        this.volvoFilterView.setOnClickListener(this);
        this.sleeperFilterView = (TextView) findViewById(R.id.filter_sleeper);
        this.sleeperFilterView.setOnClickListener(this);
        this.closeButton = (TextView) findViewById(R.id.close_view);
        this.closeButton.setOnClickListener(this);
        this.resetButton = (TextView) findViewById(R.id.reset_view);
        this.resetButton.setOnClickListener(this);
        // Colours are applied only after every view is found, because refreshFilterColors touches
        // all six options.
        refreshFilterColors();
    }

    /**
     * Sets both the text colour and the background for each option, so it can run at any time
     * without leaving stale colours behind.
     */
    private void refreshFilterColors() {
        // timeKey true marks the earliest-first option as selected and false the
        // latest-first one; each of the two colour pairs means selected or unselected.
        if (this.filterPrefs.getBoolean(this.filterPrefs.timeKey, false)) {
            this.sortEarliestView.setTextColor(getResources().getColor(R.color.colorWhite));
            this.sortEarliestView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            this.sortLatestView.setTextColor(getResources().getColor(R.color.colorDarkText));
            this.sortLatestView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
        } else {
            this.sortLatestView.setTextColor(getResources().getColor(R.color.colorWhite));
            this.sortLatestView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
            this.sortEarliestView.setTextColor(getResources().getColor(R.color.colorDarkText));
            this.sortEarliestView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
        }
        // For each type flag, true draws dark text on the option_unchosen drawable and false draws
        // white on green. This is the reverse of how a true timeKey shows the earliest-first
        // option.
        if (this.filterPrefs.getBoolean(this.filterPrefs.expressType, false)) {
            this.expressFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
            this.expressFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
        } else {
            this.expressFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
            this.expressFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        }

        if (this.filterPrefs.getBoolean(this.filterPrefs.gurjarNagriType, false)) {
            this.gurjarNagriFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
            this.gurjarNagriFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
        } else {
            this.gurjarNagriFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
            this.gurjarNagriFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        }
        if (this.filterPrefs.getBoolean(this.filterPrefs.sleeperType, false)) {
            this.sleeperFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
            this.sleeperFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
        } else {
            this.sleeperFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
            this.sleeperFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        }

        if (this.filterPrefs.getBoolean(this.filterPrefs.volvoType, false)) {
            this.volvoFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
            this.volvoFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
        } else {
            this.volvoFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
            this.volvoFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
        }
    }

    private void resetFilters() {
        // Reset turns every flag on, which selects the earliest-first sort and puts all four type
        // filters in their true state.
        this.filterPrefs.putBoolean(this.filterPrefs.timeKey, true);
        this.filterPrefs.putBoolean(this.filterPrefs.gurjarNagriType, true);
        this.filterPrefs.putBoolean(this.filterPrefs.expressType, true);
        this.filterPrefs.putBoolean(this.filterPrefs.volvoType, true);
        this.filterPrefs.putBoolean(this.filterPrefs.sleeperType, true);
        // Redraws from the new flags, then reports Reset true to the caller with result code 100.
        refreshFilterColors();
        // A fresh, empty Intent carries only the Reset flag back.
        Intent intent = new Intent();
        intent.putExtra("Reset", true);
        setResult(100, intent);
        finish();
    }

    /**
     * Reports Reset false, but flags already toggled by taps stay written, so closing does not
     * undo them.
     */
    private void closeWithoutChanges() {
        Intent intent = new Intent();
        intent.putExtra("Reset", false);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // closeWithoutChanges already finishes, so back ends the same way as the close button.
        closeWithoutChanges();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not dismiss the panel, so closing goes through close,
        // reset or back, and each of these sets a result.
        setFinishOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The panel is sized from the screen width in pixels: a display 1080 pixels wide gives a
        // box 980 pixels wide.
        int width = dm.widthPixels;
        setContentView(R.layout.activity_sort_filter);
        LinearLayout sortLayout = (LinearLayout) findViewById(R.id.sort_filter_box);
        // Layout params can be read only after setContentView has inflated sort_filter_box.
        ViewGroup.LayoutParams params = sortLayout.getLayoutParams();
        // The 100 is subtracted in raw pixels, not density units, so the margin looks narrower on
        // denser screens.
        params.width = width - 100;
        sortLayout.setLayoutParams(params);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Close reports Reset false and changes no flag.
            case R.id.close_view:
                closeWithoutChanges();
                return;
            case R.id.filter_express:
                // Each type option flips its flag: true becomes false and is drawn white on green,
                // and false becomes true and is drawn dark on option_unchosen, matching
                // refreshFilterColors.
                if (this.filterPrefs.getBoolean(this.filterPrefs.expressType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.expressType, false);
                    this.expressFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
                    this.expressFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    return;
                }
                // Writing true here and false above makes each tap a plain toggle of the stored
                // value.
                this.filterPrefs.putBoolean(this.filterPrefs.expressType, true);
                this.expressFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
                this.expressFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
                return;
            case R.id.filter_gurjar_nagri:
                // The same flip as the express option, applied to its own flag.
                if (this.filterPrefs.getBoolean(this.filterPrefs.gurjarNagriType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.gurjarNagriType, false);
                    this.gurjarNagriFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
                    this.gurjarNagriFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    return;
                }
                this.filterPrefs.putBoolean(this.filterPrefs.gurjarNagriType, true);
                this.gurjarNagriFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
                this.gurjarNagriFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
                return;
            case R.id.sort_latest:
                // Tapping latest-first only acts when earliest-first was on; tapping it again changes
                // nothing, so exactly one sort stays selected.
                if (this.filterPrefs.getBoolean(this.filterPrefs.timeKey, false)) {
                    // Latest-first turns green and earliest-first goes back to option_unchosen,
                    // the same pair refreshFilterColors draws for a false timeKey.
                    this.filterPrefs.putBoolean(this.filterPrefs.timeKey, false);
                    this.sortLatestView.setTextColor(getResources().getColor(R.color.colorWhite));
                    this.sortLatestView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    this.sortEarliestView.setTextColor(getResources().getColor(R.color.colorDarkText));
                    this.sortEarliestView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
                    return;
                }
                // Latest-first was already selected, so nothing is written or redrawn.
                return;
            case R.id.reset_view:
                // Reset finishes the activity, so no later tap is handled.
                resetFilters();
                return;
            case R.id.filter_sleeper:
                // The same flip, applied to the sleeper flag.
                if (this.filterPrefs.getBoolean(this.filterPrefs.sleeperType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.sleeperType, false);
                    this.sleeperFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
                    this.sleeperFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    return;
                }
                this.filterPrefs.putBoolean(this.filterPrefs.sleeperType, true);
                this.sleeperFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
                this.sleeperFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
                return;
            case R.id.sort_earliest:
                // Tapping earliest-first only switches when latest-first was on, mirroring the
                // latest-first case.
                if (!this.filterPrefs.getBoolean(this.filterPrefs.timeKey, false)) {
                    // Sets timeKey to true and draws the pair the same way refreshFilterColors
                    // does for true.
                    this.filterPrefs.putBoolean(this.filterPrefs.timeKey, true);
                    this.sortEarliestView.setTextColor(getResources().getColor(R.color.colorWhite));
                    this.sortEarliestView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    this.sortLatestView.setTextColor(getResources().getColor(R.color.colorDarkText));
                    this.sortLatestView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
                    return;
                }
                // Earliest-first was already selected, so nothing changes.
                return;
            case R.id.filter_volvo:
                // The same flip, applied to the volvo flag; after any toggle the stored flag and
                // the drawn colour stay in step without a full redraw.
                if (this.filterPrefs.getBoolean(this.filterPrefs.volvoType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.volvoType, false);
                    this.volvoFilterView.setTextColor(getResources().getColor(R.color.colorWhite));
                    this.volvoFilterView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                    return;
                }
                this.filterPrefs.putBoolean(this.filterPrefs.volvoType, true);
                this.volvoFilterView.setBackground(getResources().getDrawable(R.drawable.option_unchosen));
                this.volvoFilterView.setTextColor(getResources().getColor(R.color.colorDarkText));
                return;
            default:
                return;
        }
    }
}
