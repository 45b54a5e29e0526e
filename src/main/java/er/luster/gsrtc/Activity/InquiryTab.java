/*
 * Loads contact entries from the server and shows them in an expandable list where opening a group
 * closes the one opened before. The request is posted with the stored auth key once the view is
 * created, or again after the no-connection dialog's callback reports true. Replies that arrive
 * after the fragment has left its activity are ignored, and a failed request opens the maintenance
 * screen in a new task.
 */
package er.luster.gsrtc.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import er.luster.gsrtc.R;
import er.luster.gsrtc.Model.InquiryModel;
import er.luster.gsrtc.Utils.Utility;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.CallbackHolder;
import unnamed.InquiryExpandableAdapter;
import unnamed.PreferenceStore;

public class InquiryTab extends Fragment implements CallbackHolder.BooleanCallback {

    String  contactUrl = "http://api.routes-app.example/v1/contact";
    PreferenceStore prefs;
    private View rootView;
    private ExpandableListView contactList;
    private ArrayList<InquiryModel> contacts;
    private ProgressBar progressBar;

    /**
     * No request is made without network; onResult reruns this check on true.
     */
    private void checkConnectionAndLoad() {
        if (Utility.isNetworkAvailable(getContext())) {
            loadContacts();
        } else {
            Utility.showDialog(getContext(), new CallbackHolder(this), "No Internet Connection. \n Please Check Your Internet Connection.");
        }
    }

    /**
     * Posts an empty parameter set, so only the token identifies the caller; when no key is stored
     * the default sent here is a single space.
     */
    private void loadContacts() {
        RequestParams params = new RequestParams();
        Log.e("param", params.toString());
        ApiClient.postWithToken("/contact", params, new ContactHandler(), "" + this.prefs.getString(this.prefs.authKey, " "));
    }

    /**
     * Must run after rootView is inflated, since the list is looked up in it, and the preference
     * store must exist before loadContacts reads the key.
     */
    private void setupViews() {
        this.prefs = new PreferenceStore(getActivity());
        this.progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        contactList = (ExpandableListView) rootView.findViewById(R.id.exp_list);
        contactList.setOnGroupExpandListener(new GroupExpandListener());
        checkConnectionAndLoad();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container's layout parameters are applied to the root
        // view.
        rootView = inflater.inflate(R.layout.activity_contact_us_new, null);
        setupViews();
        return rootView;
    }

    @Override
    public void onResult(Boolean isOK) {
        if (isOK) {
            checkConnectionAndLoad();
        }
    }

    /**
     * Example: expanding group 2 and then group 5 collapses 2 and records 5; expanding the
     * recorded group again calls no collapse.
     */
    class GroupExpandListener implements ExpandableListView.OnGroupExpandListener {
        /**
         * -1 means no group has been expanded yet.
         */
        int selectedGroup = -1;

        @Override
        public void onGroupExpand(int i) {
            if (i != selectedGroup) {
                contactList.collapseGroup(selectedGroup);
            }
            selectedGroup = i;
        }
    }

    class ContactHandler extends JsonHttpResponseHandler {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            Log.e("JSON O/P DATA", "" + response);
            // isAdded guards against a reply that arrives after the fragment left its activity,
            // when getActivity would return null.
            if (!isAdded()) {
                return;
            }
            try {
                // A reply without a "Contact" array throws JSONException and leaves the list as it
                // was.
                contacts = new ArrayList<>(Arrays.asList(new Gson().fromJson(response.getJSONArray("Contact").toString(), InquiryModel[].class)));
                InquiryTab.this.contactList.setAdapter(new InquiryExpandableAdapter(InquiryTab.this.getActivity(), InquiryTab.this.contacts));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            Log.e("Failure", responseString);
            if (!isAdded()) {
                return;
            }
            Intent intent = new Intent(getActivity(), ServerUndermaintenanceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        /**
         * Forwards JSON error replies to the string overload, so both failure paths share its
         * attach check and redirect.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            onFailure(statusCode, headers, "" + errorResponse, throwable);
        }
    }
}
