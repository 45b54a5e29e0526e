/*
 * Lets the user pick a city: a grid of top routes shows while the search box is empty, and a list
 * of matching routes from the server shows while text is typed. On start, when the network is up,
 * a device registration post returns both the top routes and an api key. The key is stored and
 * sent with each later routes search. Each query change posts a search whose handler ignores
 * replies for a query that is no longer shown, and a failed search sends the user to the
 * maintenance screen. Lifecycle callbacks write "1", "0" or "2" under the shared check-id
 * preference for resume, pause and destroy.
 */
package er.luster.gsrtc.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import er.luster.gsrtc.R;
import er.luster.gsrtc.Model.CityModel;
import er.luster.gsrtc.Model.StaticCityModel;
import er.luster.gsrtc.Utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.ApiKeys;
import unnamed.AdManager;
import unnamed.CallbackHolder;
import unnamed.CityListAdapter;
import unnamed.CityRepository;
import unnamed.DeviceInfo;
import unnamed.PreferenceStore;
import unnamed.StaticCityAdapter;

public class CitySearchingActivity extends ParentAdActivity implements CallbackHolder.BooleanCallback {
    TextView heading;
    PreferenceStore prefs;
    SearchView searchView;
    private RecyclerView topRoutesRecyclerView, routesRecyclerView;
    /**
     * Current search results, replaced by each accepted response and emptied on every query
     * change; starting as an empty list gives the clear in onQueryTextChange something to act on
     * before any response arrives.
     */
    private ArrayList<CityModel> routes = new ArrayList<>();
    /**
     * Null until the first non-empty search result; every later non-empty result builds a new
     * adapter instead of updating this one.
     */
    private CityListAdapter routesAdapter;
    /**
     * Starts as the repository's list and is replaced by the list from the registration reply.
     */
    private ArrayList<StaticCityModel> topRoutes;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    CityRepository cityRepository;

    /**
     * Only whether the token is set is logged, never its value; the "" + token concatenation turns
     * a null token into the text "null".
     */
    private void searchRoutes(String token, RequestParams params) {
        Log.d("Token", TextUtils.isEmpty(token) ? "empty" : "set");
        Log.e("param", params.toString());
        ApiClient.postWithToken("/routes", params, new RoutesHandler(), "" + token);
    }

    /**
     * Replaces the close button's own listener with ClearClickListener, so clearing goes through
     * this class, and setIconified(false) keeps the field expanded instead of collapsed to an
     * icon.
     */
    private void setupSearchView() {
        ImageView clearButton;
        clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
        searchView.setQueryHint("Search city...");
        searchView.setIconified(false);
        searchView.setFocusable(false);
        clearButton.setOnClickListener(new ClearClickListener());
        searchView.setOnQueryTextListener(new SearchTextListener());
    }

    /**
     * Without network, passes this activity in a CallbackHolder to the no-connection dialog;
     * onResult reruns this check when it gets true.
     */
    private void loadInitialData() {
        if (Utility.isNetworkAvailable(this)) {
            // Registration runs whenever the network is available, whether or not an auth key is
            // already stored.
            registerDevice();
        } else {
            Utility.showDialog(this, new CallbackHolder(this), "No Internet Connection. \n Please Check Your Internet Connection.");
        }
    }

    /**
     * Sends the device id, device type "2" and the seed set by SplashScreenActivity;
     * TopRoutesHandler takes the reply, fills the top-routes grid and stores the api key that
     * searchRoutes later sends.
     */
    private void registerDevice() {
        RequestParams params = new RequestParams();
        params.put(ApiKeys.deviceIdKey, DeviceInfo.getAndroidId(CitySearchingActivity.this));
        params.put(ApiKeys.deviceTypeKey, "2");
        params.put(ApiKeys.seedKey, "" + SplashScreenActivity.seedKey);
        params.put(ApiKeys.apiKey, "YOUR_API_KEY");
        ApiClient.post("/register", params, new TopRoutesHandler());
    }


    /**
     * Only true retries; false leaves the screen without server data and without a new check.
     */
    @Override
    public void onResult(Boolean isOk) {
        if (isOk) {
            loadInitialData();
        }
    }

    /**
     * Returning true makes ParentAdActivity show its interstitial as soon as it loads, as long as
     * this screen is in the foreground.
     */
    @Override
    public boolean shouldShowAd() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Window window = getWindow();
        // setStatusBarColor exists only from API 21, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.colorGreen));
        }
        setTitle("");
        prefs = new PreferenceStore(this);
        this.searchView = (SearchView) findViewById(R.id.searchViewCategory);
        this.heading = (TextView) findViewById(R.id.search_heading);
        this.routesRecyclerView = (RecyclerView) findViewById(R.id.rvRoutes);
        this.topRoutesRecyclerView = (RecyclerView) findViewById(R.id.rvTopRoutes);
        cityRepository = new CityRepository();
        // The grid first shows the repository's list; TopRoutesHandler swaps in the server's list
        // once registration replies.
        topRoutes = cityRepository.getTopRoutes();
        this.gridLayoutManager = new GridLayoutManager(this, 2);

        topRoutesRecyclerView.setHasFixedSize(true);
        topRoutesRecyclerView.setLayoutManager(gridLayoutManager);
        topRoutesRecyclerView.setAdapter(new StaticCityAdapter(this, this, topRoutes));

        this.linearLayoutManager = new LinearLayoutManager(this);
        routesRecyclerView.setLayoutManager(linearLayoutManager);
        routesRecyclerView.setHasFixedSize(true);
        // The views and layout managers must be assigned before these calls, because the listeners
        // and response handlers they start use those fields.
        setupSearchView();
        loadInitialData();
        // load ad
        AdView adview = (AdView) findViewById(R.id.adView);
        AdManager adManager = new AdManager(this, adview);
        adManager.loadAd();
    }

    /**
     * Writes "2" before super; together with "0" in onPause and "1" in onResume, the stored value
     * follows this screen's lifecycle.
     */
    @Override
    protected void onDestroy() {
        prefs.putString(prefs.checkIdKey, "2");
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow closes this screen; any other item goes to the default handling.
     */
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
        prefs.putString(prefs.checkIdKey, "0");
    }

    @Override
    protected void onResume() {
        super.onResume();
        prefs.putString(prefs.checkIdKey, "1");
    }

    class SearchTextListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String s) {
            Log.d("S value", " " + s);
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Trimmed emptiness picks which list is visible, but only a zero-length string skips
            // the request below: a query of two spaces shows the top grid and still posts "  " as
            // the keyword.
            if (TextUtils.isEmpty(s.trim())) {
                CitySearchingActivity.this.heading.setText("TOP SEARCH");
                CitySearchingActivity.this.topRoutesRecyclerView.setVisibility(View.VISIBLE);
                CitySearchingActivity.this.routesRecyclerView.setVisibility(View.GONE);
            } else {
                CitySearchingActivity.this.heading.setText("SELECT A CITY");
                CitySearchingActivity.this.topRoutesRecyclerView.setVisibility(View.GONE);
                CitySearchingActivity.this.routesRecyclerView.setVisibility(View.VISIBLE);
            }
            // Old results are dropped on every change, even when no request follows.
            if (CitySearchingActivity.this.routes != null) {
                CitySearchingActivity.this.routes.clear();
            }
            if (s.length() <= 0) {
                return false;
            }
            Log.d("S value", " " + s);
            RequestParams params = new RequestParams();
            params.put("keyword", s);
            // Each change sends its own request. Responses can arrive out of order, so one whose
            // keyword is no longer the query is dropped.
            CitySearchingActivity.this.searchRoutes(CitySearchingActivity.this.prefs.getString(CitySearchingActivity.this.prefs.authKey, ""), params);
            return false;
        }
    }

    /**
     * Empties the results adapter, then sets an empty query; that text change reaches
     * onQueryTextChange, which brings back the top grid, and the field stays open afterwards.
     */
    class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (CitySearchingActivity.this.routesAdapter != null) {
                CitySearchingActivity.this.routesAdapter.clearItems();
            }
            CitySearchingActivity.this.searchView.setQuery("", true);
            CitySearchingActivity.this.searchView.setIconified(false);
        }
    }

    /**
     * One instance per search request, so each reply can be compared with the query that was
     * showing when it was sent.
     */
    class RoutesHandler extends JsonHttpResponseHandler {
        /**
         * Read when searchRoutes constructs the handler, right after the text change that started
         * the request.
         */
        private final String keyword = searchView.getQuery().toString();

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.e("JSON O/P DATA", "" + response);
            // Example: if "ahm" and then "ahme" are sent and the "ahm" reply comes back last, its
            // keyword no longer equals the query and the reply is ignored.
            if (!keyword.equals(searchView.getQuery().toString())) {
                return;
            }
            try {
                // A reply without a "routes" array throws JSONException here and leaves the
                // previous results in place.
                routes = CityModel.fromJson(response.getJSONArray("routes"));
                // A null or empty result clears the existing adapter's items; before any adapter
                // exists, the NullPointerException is caught and nothing is shown.
                if (routes == null || routes.size() <= 0) {
                    try {
                        routesAdapter.clearItems();
                        return;
                    } catch (NullPointerException er) {
                        er.printStackTrace();
                        return;
                    }
                }
                // Each non-empty result gets a fresh adapter over the new list.
                routesAdapter = new CityListAdapter(CitySearchingActivity.this, CitySearchingActivity.this, CitySearchingActivity.this.routes);
                CitySearchingActivity.this.routesRecyclerView.setAdapter(CitySearchingActivity.this.routesAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A failed search replaces the whole task with the maintenance screen; NEW_TASK with
         * CLEAR_TASK empties the back stack, so back cannot return here.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.e("JSON O/P ERROR Str ", "" + responseString);
            Log.e("JSON O/P ERROR ", "" + throwable);
            Intent intent = new Intent(CitySearchingActivity.this, ServerUndermaintenanceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        /**
         * JSON error replies are forwarded to the string overload; a null errorResponse becomes
         * the text "null".
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            onFailure(statusCode, headers, "" + errorResponse, throwable);
        }
    }

    /**
     * Handles the registration reply, which carries both the "TopRoutes" array and the "api_key"
     * that later searches send.
     */
    class TopRoutesHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.e("JSON O/P", "" + (response == null ? null : response.optJSONArray("TopRoutes")));
            try {
                // Gson maps the array text directly into StaticCityModel objects; if "TopRoutes"
                // is missing, JSONException is thrown before anything changes.
                StaticCityModel[] model = new Gson().fromJson(response.getJSONArray("TopRoutes").toString(), StaticCityModel[].class);
                topRoutes.clear();
                // The old list is emptied, and a new list with a new adapter replaces it.
                CitySearchingActivity.this.topRoutes = new ArrayList<>(Arrays.asList(model));
                CitySearchingActivity.this.topRoutesRecyclerView.setAdapter(new StaticCityAdapter(CitySearchingActivity.this, CitySearchingActivity.this, CitySearchingActivity.this.topRoutes));
                // The key is stored after the grid is updated, so a reply with routes but no
                // "api_key" refreshes the grid, throws JSONException here and stores no key.
                CitySearchingActivity.this.prefs.putString(CitySearchingActivity.this.prefs.authKey, response.getString("api_key"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * A registration failure is only logged: the grid keeps the repository's list and no key
         * is stored.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.e("JSON O/P ERROR Str ", "" + responseString);
            Log.e("JSON O/P ERROR ", "" + throwable);
        }
    }
}
