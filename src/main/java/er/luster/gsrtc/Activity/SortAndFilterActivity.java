package er.luster.gsrtc.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.PreferenceStore;

/**
 * Dialog-style sort and filter screen; each choice is written to preferences at once and the
 * caller gets result 100 with a "Reset" flag.
 */
public class SortAndFilterActivity extends AppCompatActivity implements View.OnClickListener {
    PreferenceStore filterPrefs;
    TextView closeButton;
    TextView filterOptionOneView;
    TextView filterOptionTwoView;
    TextView sortAscView;
    TextView resetButton;
    TextView filterOptionThreeView;
    TextView sortDescView;
    TextView filterOptionFourView;

    private void initViews() {
        this.filterPrefs = new PreferenceStore(this);
        this.sortAscView = (TextView) findViewById(2131231005);
        this.sortAscView.setOnClickListener(this);
        this.sortDescView = (TextView) findViewById(2131231016);
        this.sortDescView.setOnClickListener(this);
        this.filterOptionOneView = (TextView) findViewById(2131230996);
        this.filterOptionOneView.setOnClickListener(this);
        this.filterOptionTwoView = (TextView) findViewById(2131230998);
        this.filterOptionTwoView.setOnClickListener(this);
        this.filterOptionFourView = (TextView) findViewById(2131231021);
        this.filterOptionFourView.setOnClickListener(this);
        this.filterOptionThreeView = (TextView) findViewById(2131231013);
        this.filterOptionThreeView.setOnClickListener(this);
        this.closeButton = (TextView) findViewById(2131230982);
        this.closeButton.setOnClickListener(this);
        this.resetButton = (TextView) findViewById(2131231008);
        this.resetButton.setOnClickListener(this);
        refreshFilterColors();
    }

    private void refreshFilterColors() {
        // timeKey true marks the descending option (2131231016) as selected and false the
        // ascending one; each of the two colour pairs means selected or unselected.
        if (this.filterPrefs.getBoolean(this.filterPrefs.timeKey, false)) {
            this.sortDescView.setTextColor(getResources().getColor(2131034235));
            this.sortDescView.setBackgroundColor(getResources().getColor(2131034159));
            this.sortAscView.setTextColor(getResources().getColor(2131034143));
            this.sortAscView.setBackground(getResources().getDrawable(2131165279));
        } else {
            this.sortAscView.setTextColor(getResources().getColor(2131034235));
            this.sortAscView.setBackgroundColor(getResources().getColor(2131034159));
            this.sortDescView.setTextColor(getResources().getColor(2131034143));
            this.sortDescView.setBackground(getResources().getDrawable(2131165279));
        }
        // For the four type filters the colours are the other way round: a true flag gets the
        // drawable background, a false flag the plain colour.
        if (this.filterPrefs.getBoolean(this.filterPrefs.expressType, false)) {
            this.filterOptionOneView.setTextColor(getResources().getColor(2131034143));
            this.filterOptionOneView.setBackground(getResources().getDrawable(2131165279));
        } else {
            this.filterOptionOneView.setTextColor(getResources().getColor(2131034235));
            this.filterOptionOneView.setBackgroundColor(getResources().getColor(2131034159));
        }

        if (this.filterPrefs.getBoolean(this.filterPrefs.gurjarNagriType, false)) {
            this.filterOptionTwoView.setTextColor(getResources().getColor(2131034143));
            this.filterOptionTwoView.setBackground(getResources().getDrawable(2131165279));
        } else {
            this.filterOptionTwoView.setTextColor(getResources().getColor(2131034235));
            this.filterOptionTwoView.setBackgroundColor(getResources().getColor(2131034159));
        }
        if (this.filterPrefs.getBoolean(this.filterPrefs.sleeperType, false)) {
            this.filterOptionThreeView.setTextColor(getResources().getColor(2131034143));
            this.filterOptionThreeView.setBackground(getResources().getDrawable(2131165279));
        } else {
            this.filterOptionThreeView.setTextColor(getResources().getColor(2131034235));
            this.filterOptionThreeView.setBackgroundColor(getResources().getColor(2131034159));
        }

        if (this.filterPrefs.getBoolean(this.filterPrefs.volvoType, false)) {
            this.filterOptionFourView.setTextColor(getResources().getColor(2131034143));
            this.filterOptionFourView.setBackground(getResources().getDrawable(2131165279));
        } else {
            this.filterOptionFourView.setTextColor(getResources().getColor(2131034235));
            this.filterOptionFourView.setBackgroundColor(getResources().getColor(2131034159));
        }
    }

    private void resetFilters() {
        // Reset turns every flag on, which selects the descending sort and puts all four type
        // filters in their true state.
        this.filterPrefs.putBoolean(this.filterPrefs.timeKey, true);
        this.filterPrefs.putBoolean(this.filterPrefs.gurjarNagriType, true);
        this.filterPrefs.putBoolean(this.filterPrefs.expressType, true);
        this.filterPrefs.putBoolean(this.filterPrefs.volvoType, true);
        this.filterPrefs.putBoolean(this.filterPrefs.sleeperType, true);
        refreshFilterColors();
        Intent intent = new Intent();
        intent.putExtra("Reset", true);
        // Reset and close both return code 100; the caller tells them apart only by the "Reset"
        // extra.
        setResult(100, intent);
        finish();
    }

    private void closeWithoutChanges() {
        Intent intent = new Intent();
        intent.putExtra("Reset", false);
        setResult(100, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        closeWithoutChanges();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog does not dismiss it, so every exit goes through a path that
        // sets a result.
        setFinishOnTouchOutside(false);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int height = dm.heightPixels;
        int width = dm.widthPixels;
        setContentView(2131361878);
        LinearLayout sortLayout = (LinearLayout) findViewById(2131230850);
        ViewGroup.LayoutParams params = sortLayout.getLayoutParams();
        // The content width is the screen width less 100 pixels, e.g. 1080 gives 980.
        params.width = width - 100;
        sortLayout.setLayoutParams(params);
        initViews();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case 2131230982:
                closeWithoutChanges();
                return;
            case 2131230996:
                if (this.filterPrefs.getBoolean(this.filterPrefs.expressType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.expressType, false);
                    this.filterOptionOneView.setTextColor(getResources().getColor(2131034235));
                    this.filterOptionOneView.setBackgroundColor(getResources().getColor(2131034159));
                    return;
                }
                this.filterPrefs.putBoolean(this.filterPrefs.expressType, true);
                this.filterOptionOneView.setBackground(getResources().getDrawable(2131165279));
                this.filterOptionOneView.setTextColor(getResources().getColor(2131034143));
                return;
            case 2131230998:
                if (this.filterPrefs.getBoolean(this.filterPrefs.gurjarNagriType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.gurjarNagriType, false);
                    this.filterOptionTwoView.setTextColor(getResources().getColor(2131034235));
                    this.filterOptionTwoView.setBackgroundColor(getResources().getColor(2131034159));
                    return;
                }
                this.filterPrefs.putBoolean(this.filterPrefs.gurjarNagriType, true);
                this.filterOptionTwoView.setBackground(getResources().getDrawable(2131165279));
                this.filterOptionTwoView.setTextColor(getResources().getColor(2131034143));
                return;
            case 2131231005:
                // Tapping ascending only acts when descending was on; tapping it again changes
                // nothing, so exactly one sort stays selected.
                if (this.filterPrefs.getBoolean(this.filterPrefs.timeKey, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.timeKey, false);
                    this.sortAscView.setTextColor(getResources().getColor(2131034235));
                    this.sortAscView.setBackgroundColor(getResources().getColor(2131034159));
                    this.sortDescView.setTextColor(getResources().getColor(2131034143));
                    this.sortDescView.setBackground(getResources().getDrawable(2131165279));
                    return;
                }
                return;
            case 2131231008:
                resetFilters();
                return;
            case 2131231013:
                if (this.filterPrefs.getBoolean(this.filterPrefs.sleeperType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.sleeperType, false);
                    this.filterOptionThreeView.setTextColor(getResources().getColor(2131034235));
                    this.filterOptionThreeView.setBackgroundColor(getResources().getColor(2131034159));
                    return;
                }
                this.filterPrefs.putBoolean(this.filterPrefs.sleeperType, true);
                this.filterOptionThreeView.setBackground(getResources().getDrawable(2131165279));
                this.filterOptionThreeView.setTextColor(getResources().getColor(2131034143));
                return;
            case 2131231016:
                // Tapping descending only switches when ascending was on, mirroring the ascending
                // case.
                if (!this.filterPrefs.getBoolean(this.filterPrefs.timeKey, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.timeKey, true);
                    this.sortDescView.setTextColor(getResources().getColor(2131034235));
                    this.sortDescView.setBackgroundColor(getResources().getColor(2131034159));
                    this.sortAscView.setTextColor(getResources().getColor(2131034143));
                    this.sortAscView.setBackground(getResources().getDrawable(2131165279));
                    return;
                }
                return;
            case 2131231021:
                if (this.filterPrefs.getBoolean(this.filterPrefs.volvoType, false)) {
                    this.filterPrefs.putBoolean(this.filterPrefs.volvoType, false);
                    this.filterOptionFourView.setTextColor(getResources().getColor(2131034235));
                    this.filterOptionFourView.setBackgroundColor(getResources().getColor(2131034159));
                    return;
                }
                this.filterPrefs.putBoolean(this.filterPrefs.volvoType, true);
                this.filterOptionFourView.setBackground(getResources().getDrawable(2131165279));
                this.filterOptionFourView.setTextColor(getResources().getColor(2131034143));
                return;
            default:
                return;
        }
    }
}
