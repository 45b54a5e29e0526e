/*
 * Lets the user swipe between detail pages for every bus in the shared list, each page a
 * BusDetailFragement built from one BusModel and its detail link. It opens at the "Position"
 * extra, loads a banner ad, and requests an interstitial after every fifth page selection.
 * Lifecycle changes are written to the checkIdKey preference: "1" on resume, "0" on pause and "2"
 * on destroy.
 */
package er.luster.gsrtc.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import er.luster.gsrtc.Model.BusModel;
import er.luster.gsrtc.R;

import java.util.ArrayList;

import unnamed.AdManager;
import unnamed.PreferenceStore;
import unnamed.SharedBuses;

public class BusListViewPagerActivity extends ParentAdActivity {

    private ViewPager viewPager;
    private BusPagerAdapter pagerAdapter;
    private int currentPosition;

    public ArrayList<BusModel> buses;
    private PreferenceStore preferences;
    private ProgressDialog progressDialog;

    /**
     * Counts page selections since the activity was created.
     */
    int pageChangeCount = 0;

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The default page is index 1 when no position is passed.
        currentPosition = getIntent().getIntExtra("Position", 1);

        buses = new ArrayList<>();
        // Copies the shared list, so later changes to it do not change the page count.
        buses.addAll(SharedBuses.busList);
        // A trailing null entry is dropped so that no page is built for it.
        if (buses.get(buses.size() - 1) == null) {
            buses.remove(buses.size() - 1);
        }
        preferences = new PreferenceStore(this);
        progressDialog = new ProgressDialog(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pagerAdapter = new BusPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Set before the listener is attached, so this initial jump is not counted toward the
        // interstitial.
        viewPager.setCurrentItem(currentPosition);
        // Keeps up to seven pages on each side alive; each page's fragment sends its own detail
        // request when its view is created.
        viewPager.setOffscreenPageLimit(7);
        setTitle(BusListingActivity.sourceCode + " - " + BusListingActivity.destinationCode);

        setupPageListener();
    }

    private void setupPageListener() {
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public boolean shouldShowAd() {
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Reports up navigation as handled without finishing; the home item finishes in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        initViews();
        new AdManager(this, (AdView) findViewById(R.id.adView)).loadAd();
    }

    @Override
    protected void onDestroy() {
        // Marks the screen as destroyed, overwriting the 0 that onPause has already written.
        preferences.putString(preferences.checkIdKey, "2");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        preferences.putString(preferences.checkIdKey, "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        preferences.putString(preferences.checkIdKey, "1");
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Tracks the page now visible.
            currentPosition = position;

            // Runs on every fifth page change
            pageChangeCount++;
            if (pageChangeCount % 5 == 0) {
                loadInterstitialAd();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Builds a new detail fragment for each index, carrying that bus and its link;
     * FragmentStatePagerAdapter saves the state of pages it removes.
     */
    public class BusPagerAdapter extends FragmentStatePagerAdapter {
        SparseArray<Fragment> fragments = new SparseArray<Fragment>();

        public BusPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {

            String link = buses.get(i).getDetaillink();

            Bundle bundle = new Bundle();
            bundle.putSerializable("BusDetailArray", buses.get(i));
            bundle.putString("URL", link);

            Fragment fragment = new BusDetailFragement();
            fragment.setArguments(bundle);
            // Tracks live fragments by position; destroyItem removes each one again.
            fragments.put(i, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int index, Object object) {
            fragments.remove(index);
            super.destroyItem(container, index, object);
        }

        @Override
        public int getCount() {
            // One page for each bus in the copied list.
            return buses.size();
        }
    }
}
