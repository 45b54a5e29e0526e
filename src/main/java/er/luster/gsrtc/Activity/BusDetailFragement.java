/*
 * Shows the details of one bus trip passed in the arguments: a BusModel under "BusDetailArray" and
 * its detail link under "URL". The header and the via-route list come straight from that model and
 * from static trip fields in BusListingActivity. The link is then posted to the "/detail" endpoint
 * with the stored auth key. DetailResponseHandler fills in duration, fare, arrival, distance and
 * seats from the first object of the response's "detail" array and swaps the loading layout for
 * the details. An offline device gets a retry dialog answered through onResult, any request
 * failure opens the maintenance screen, and the book button opens BookingActivity.
 */
package er.luster.gsrtc.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import er.luster.gsrtc.Model.BusModel;
import er.luster.gsrtc.R;
import er.luster.gsrtc.Utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.CallbackHolder;
import unnamed.PreferenceStore;
import unnamed.ViaRouteAdapter;

public class BusDetailFragement extends Fragment implements CallbackHolder.BooleanCallback {
    private View rootView;

    private TextView fareText, busTypeText, startText, destinationText, distanceText, arrivalText, departureText, durationText, seatsText, routeText;
    private Button bookButton;
    String detailUrl;
    /**
     * Holds the single bus from the arguments; later code reads only index 0.
     */
    private ArrayList<BusModel> buses;
    private LinearLayout loadingLayout, detailLayout;
    LinearLayoutManager layoutManager;

    ViaRouteAdapter viaAdapter;
    RecyclerView viaList;
    private PreferenceStore bookingHelper;

    private void fetchDetails(String authKey, RequestParams params) {
        // Logs only whether a key exists, not the key itself.
        Log.d("Token", authKey == null || authKey.isEmpty() ? "absent" : "present");
        Log.e("param", params.toString());

        ApiClient.postWithToken("/detail", params, new DetailResponseHandler(), "" + authKey);
    }

    private void loadDetails() {
        if (Utility.isNetworkAvailable(getActivity())) {
            RequestParams parameters = new RequestParams();
            parameters.put("link", detailUrl);
            // An unset auth key is sent as empty text.
            fetchDetails(bookingHelper.getString(bookingHelper.authKey, ""), parameters);
        } else {
            Utility.showDialog(getActivity(), new CallbackHolder(this), "No Internet Connection. \n Please Check Your Internet Connection.");
        }
    }

    private String formatTime(String time) {
        try {
            // Converts 24-hour text to 12-hour text with a marker: "14:05" gives "02:05 PM" in an
            // English locale. parse reads from the start and may ignore trailing text, so
            // "14:05:00" also works. Unparseable input yields an empty string.
            return new SimpleDateFormat("hh:mm a").format(new SimpleDateFormat("HH:mm").parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    private void initViews() {
        bookingHelper = new PreferenceStore(getContext());
        buses = new ArrayList<>();

        Bundle arguments = getArguments();
        if (arguments != null) {
            detailUrl = arguments.getString("URL");
            // buses.get(0) below needs this entry, so the fragment must be created with its
            // arguments.
            buses.add((BusModel) arguments.getSerializable("BusDetailArray"));
        }

        TextView time = (TextView) rootView.findViewById(R.id.timeText);
        TextView path = (TextView) rootView.findViewById(R.id.path_details);
        path.setText(BusListingActivity.sourceCode + "-" + BusListingActivity.destinationCode);
        // Joins day, suffix, month name, year and the first three letters of dayOfWeek, which must
        // therefore be at least three characters long; the whole text is parsed as HTML before
        // display.
        time.setText(Html.fromHtml(BusListingActivity.day + SearchTab.getDaySuffix(BusListingActivity.day) + " " + BusListingActivity.monthNames[BusListingActivity.month] + " " + BusListingActivity.year + ", " + BusListingActivity.dayOfWeek.substring(0, 3)));

        loadingLayout = (LinearLayout) rootView.findViewById(R.id.loading);
        detailLayout = (LinearLayout) rootView.findViewById(R.id.detail_container);

        durationText = (TextView) rootView.findViewById(R.id.durationText);
        arrivalText = (TextView) rootView.findViewById(R.id.arrivalText);
        departureText = (TextView) rootView.findViewById(R.id.departureText);
        fareText = (TextView) rootView.findViewById(R.id.fareText);
        busTypeText = (TextView) rootView.findViewById(R.id.busTypeText);
        startText = (TextView) rootView.findViewById(R.id.startPoint);
        destinationText = (TextView) rootView.findViewById(R.id.endPoint);
        distanceText = (TextView) rootView.findViewById(R.id.distanceText);
        seatsText = (TextView) rootView.findViewById(R.id.seatsText);
        routeText = (TextView) rootView.findViewById(R.id.viaRouteText);
        viaList = (RecyclerView) rootView.findViewById(R.id.via_list);
        bookButton = (Button) rootView.findViewById(R.id.bookButton);

        viaList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        viaList.setLayoutManager(layoutManager);
        // The via stops come from the passed model, so the list shows before the request returns.
        viaAdapter = new ViaRouteAdapter(getContext(), buses.get(0).getViaRoute());
        viaList.setAdapter(viaAdapter);

        bookButton.setOnClickListener(new DetailClickListener());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.content_details, null);
        initViews();

        // Runs after initViews because the response handler writes to the views found there.
        loadDetails();

        return rootView;
    }

    @Override
    public void onResult(Boolean isOkButtonPressed) {
        // OK on the offline dialog retries; any other answer leaves the loading layout showing.
        if(isOkButtonPressed){
            loadDetails();
        }
    }

    class DetailClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            startActivity(new Intent(getContext(), BookingActivity.class));
        }
    }

    class DetailResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.e("JSON O/P ERROR Str ", "" + responseString);
            Log.e("JSON O/P ERROR ", "" + throwable);
            // The response can arrive after the fragment is detached, when there is no context to
            // start an activity from.
            if (!isAdded()) {
                return;
            }

            Intent intent = new Intent(getContext(), ServerUndermaintenanceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With NEW_TASK, CLEAR_TASK empties the current task, so the maintenance screen
            // replaces every open screen; all three flags end up set.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            // Routes JSON error bodies to the string overload so both kinds of failure share one
            // redirect.
            onFailure(statusCode, headers, "" + errorResponse, throwable);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.e("JSON O/P DATA", "" + response);

            // The details are shown before parsing, so a malformed response leaves them partly
            // filled rather than hidden.
            loadingLayout.setVisibility(View.GONE);
            bookButton.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.VISIBLE);

            try {
                // Re-parses the first array item as its own object; a missing array or item throws
                // JSONException, which is caught below.
                JSONObject jsonObject = new JSONObject(response.getJSONArray("detail").get(0).toString());
                // Start, destination, bus type and departure come from the passed model; the other
                // fields come from the response.
                startText.setText(buses.get(0).getStartPoint().trim().toUpperCase());
                destinationText.setText(buses.get(0).getDestination());
                busTypeText.setText(buses.get(0).getBusTypeName());
                durationText.setText(jsonObject.getString("Hour"));
                fareText.setText(jsonObject.getString("AdultFare"));
                arrivalText.setText(formatTime(jsonObject.getString("ArrivalTime")));
                departureText.setText(formatTime(buses.get(0).getDepTime()));
                distanceText.setText(jsonObject.getString("Kilometer"));
                seatsText.setText(jsonObject.getString("SeatAvailable"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
