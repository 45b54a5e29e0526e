/*
 * Lists saved route searches from the Sugar ORM table, reversed from listAll order and capped at
 * 20, or shows an empty-state text when there are none. onCreate sets the layout, builds the list
 * and loads a banner ad. The lifecycle callbacks then write "1", "0" or "2" under the store's
 * checkIdKey on resume, pause and destroy.
 */
package er.luster.gsrtc.Activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.orm.SugarRecord;

import er.luster.gsrtc.Model.RecentSearchModel;
import er.luster.gsrtc.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdManager;
import unnamed.PreferenceStore;
import unnamed.RecentSearchAdapter;

public class RecentSearchActivity extends ParentAdActivity {
    private LinearLayoutManager layoutManager;
    private ArrayList<RecentSearchModel> recentSearches;
    private RecyclerView recyclerView;
    private TextView emptyView;

    int loadedCount = 0;
    PreferenceStore searchStore;

    /**
     * searchStore is created here, so onCreate must run this before any lifecycle callback writes
     * to it.
     */
    private void loadRecentSearches() {
        this.searchStore = new PreferenceStore(this);
        setTitle("Recent Searches");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        this.recyclerView = (RecyclerView) findViewById(R.id.recent_list);
        this.emptyView = (TextView) findViewById(R.id.recent_empty);
        // Without rows the count check leaves recentSearches null, and the next test treats that
        // the same as an empty list.
        if (SugarRecord.count(RecentSearchModel.class) > 0) {
            this.recentSearches = (ArrayList) SugarRecord.listAll(RecentSearchModel.class);
        }
        if (this.recentSearches == null || this.recentSearches.size() <= 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            return;
        }
        this.recyclerView.setVisibility(View.VISIBLE);
        this.layoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setHasFixedSize(true);
        // The list is reversed in place before trimming, so the cap keeps the end of the listAll
        // order: with 25 rows, the 20 shown are the last 20 returned, the very last one first.
        Collections.reverse(this.recentSearches);
        if (this.recentSearches.size() > 20) {
            ArrayList<RecentSearchModel> newestSearches = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                newestSearches.add(this.recentSearches.get(i));
            }
            this.recyclerView.setAdapter(new RecentSearchAdapter(this, this, newestSearches));
            return;
        }
        this.recyclerView.setAdapter(new RecentSearchAdapter(this, this, this.recentSearches));
    }

    /**
     * Answers true to ParentAdActivity's shouldShowAd check for this screen.
     */
    @Override
    public boolean shouldShowAd() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving slides the screen out to the right, the reverse of the slide the search tab uses
        // to open it.
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_search);
        loadRecentSearches();
        new AdManager(this, (AdView) findViewById(R.id.adView)).loadAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // onBackPressed runs for every menu item before the home check, so any item leaves the
        // screen with the slide animation.
        onBackPressed();
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        this.searchStore.putString(this.searchStore.checkIdKey, "2");
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.searchStore.putString(this.searchStore.checkIdKey, "1");
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.searchStore.putString(this.searchStore.checkIdKey, "0");
    }
}
