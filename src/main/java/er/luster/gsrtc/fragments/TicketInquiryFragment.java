/*
 * Looks up a ticket on a booking page by mobile number, email or OB reference, scrapes the
 * returned HTML and shows the result in a card. Touching an input field sets searchMode, which
 * queryTicket reads to pick, check and encode that field into a GET address built on ticketPage().
 * The asynchronous response handler parses the page with Jsoup, rebuilds the shared ticket object
 * and fills the card, or shows the page's error text instead. The SMS and print buttons reuse that
 * ticket's PNR and mobile number to open PrintActivity on a further page address.
 */
package er.luster.gsrtc.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import er.luster.gsrtc.Activity.PrintActivity;
import er.luster.gsrtc.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.TicketDetails;

public class TicketInquiryFragment extends Fragment implements View.OnClickListener {

    AppCompatEditText emailField, mobileField, obRefField;
    AppCompatButton submitButton;
    AppCompatTextView messageText, nameText, pnrText, fromText, toText, dateText, mobileText;
    CardView resultCard;
    private  AppCompatButton printButton, smsButton;
    /**
     * Replaced on each parsed result and read later by the SMS and print actions, so those act on
     * the most recently parsed ticket.
     */
    TicketDetails ticket = new TicketDetails();
    // 0 = mobile, 1 = email, 2 = OB reference
    int searchMode = 0;

    // The ticket page's address is the setting "gsrtc.ticket.url".
    static String ticketPage() {
        // The property is read on every call, so a changed value applies to the next request; the
        // trailing "?" lets callers append query parameters directly.
        return System.getProperty("gsrtc.ticket.url", "http://www.gsrtc.in/GSRTCOnline/managePrintTicket.do") + "?";
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input fails before the pattern runs; otherwise the whole string must match
        // the platform's email pattern, not just part of it.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are kept in fields because the click handlers and the asynchronous response
        // handler use them later.
        submitButton = (AppCompatButton) view.findViewById(R.id.btn_submit);
        smsButton = (AppCompatButton) view.findViewById(R.id.btn_sms);
        printButton= (AppCompatButton) view.findViewById(R.id.btn_print);

        messageText = (AppCompatTextView) view.findViewById(R.id.tv_message);
        nameText = (AppCompatTextView) view.findViewById(R.id.tv_value_name);
        pnrText= (AppCompatTextView) view.findViewById(R.id.tv_value_pnr);
        fromText= (AppCompatTextView) view.findViewById(R.id.tv_value_from);
        toText= (AppCompatTextView) view.findViewById(R.id.tv_value_to);
        dateText= (AppCompatTextView) view.findViewById(R.id.tv_value_date);
        mobileText= (AppCompatTextView) view.findViewById(R.id.tv_value_mobile);
        resultCard= (CardView) view.findViewById(R.id.card_view);
        emailField = (AppCompatEditText) view.findViewById(R.id.et_email);
        mobileField = (AppCompatEditText) view.findViewById(R.id.et_mobile);
        obRefField = (AppCompatEditText) view.findViewById(R.id.et_obref);

        // A TextView holds one editor-action listener, so the listeners set further down take the
        // place of these and hand the DONE action on to this class.
        obRefField.setOnEditorActionListener(new SubmitOnEnterListener());
        mobileField.setOnEditorActionListener(new SubmitOnEnterListener());
        emailField.setOnEditorActionListener(new SubmitOnEnterListener());

        submitButton.setOnClickListener(this);
        messageText.setOnClickListener(this);
        printButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);

        // Returning false leaves the touch unhandled, so the field still takes focus and opens the
        // keyboard while the mode is recorded.
        mobileField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Mode 0 is also the starting value, so a submit before any field is touched
                // searches by mobile number.
                searchMode = 0;
                return false;
            }
        });
        emailField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchMode = 1;
                return false;
            }
        });

        obRefField.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                searchMode = 2;
                return false;
            }
        });



        // The SEARCH action hides the keyboard and is consumed without submitting; any other
        // action goes to a fresh SubmitOnEnterListener, so DONE gives handled false and then
        // clicks the submit button.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
                    handled = true;
                }
                return handled || new SubmitOnEnterListener().onEditorAction(v, actionId, event);
            }
        });

        // Same handling as the email field, using the mobile field's window token to hide the
        // keyboard.
        mobileField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mobileField.getWindowToken(), 0);
                    handled = true;
                }
                return handled || new SubmitOnEnterListener().onEditorAction(v, actionId, event);
            }
        });

        // Same handling again, for the OB reference field.
        obRefField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(obRefField.getWindowToken(), 0);
                    handled = true;
                }
                return handled || new SubmitOnEnterListener().onEditorAction(v, actionId, event);
            }
        });
    }

    /**
     * Mobile number and PNR come from the last parsed ticket and are appended as read from the
     * page; PrintActivity receives the full address and a title through the "Url" and "Title"
     * extras.
     */
    void openSmsActivity(){
        String url = ticketPage() +
                "mobileNo="+ticket.getMobile()+
                "&pnrNo="+ticket.getPnrNo()+
                "&hiddenAction=SendSms";
        Intent intentActivity = new Intent(getActivity(),
                PrintActivity.class);
        intentActivity.putExtra("Url", url);
        intentActivity.putExtra("Title", "SMS");
        startActivity(intentActivity);
    }

    /**
     * An empty field, or for email a malformed one, shows a toast and returns before any dialog or
     * request appears; otherwise the page is fetched asynchronously and this method returns at
     * once.
     */
    void queryTicket() {
        String url = null;
        // Input is trimmed first, so a field holding only spaces counts as empty.
        if (searchMode == 0) {
            if (TextUtils.isEmpty(mobileField.getText().toString().trim())) {
                Toast.makeText(getContext(), "Enter mobile Number", Toast.LENGTH_LONG).show();
                return;
            } else {
                // Uri.encode percent-encodes the value so it cannot break the query string.
                url = ticketPage() +
                        "txtMobileNo=" + Uri.encode(mobileField.getText().toString().trim()) + "&hiddenAction=MOBILESUBMIT";
            }
        } else if (searchMode == 1) {
            if (TextUtils.isEmpty(emailField.getText().toString().trim())) {
                Toast.makeText(getContext(), "Enter email", Toast.LENGTH_LONG).show();
                return;
            }if(!isValidEmail(emailField.getText().toString().trim())){
                Toast.makeText(getContext(), "Enter Valid email", Toast.LENGTH_LONG).show();
                return;
            }else {
                url = ticketPage() +
                        "txtEmailId=" + Uri.encode(emailField.getText().toString().trim()) + "&hiddenAction=EMAILSUBMIT";
            }
        } else {
            // Mode 2 and any other value land in this OB reference branch.
            if (TextUtils.isEmpty(obRefField.getText().toString().trim())) {
                Toast.makeText(getContext(), "Enter OBef", Toast.LENGTH_LONG).show();
                return;
            } else {
                url = ticketPage() +
                        "txtObRef=" + Uri.encode(obRefField.getText().toString().trim()) + "&hiddenAction=OBREFSUBMIT";
            }
        }

        // Declared final so both response callbacks can dismiss it; each checks isShowing first.
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Doing something, please wait.");
        progressDialog.show();

        // Hiding the card first keeps the previous result from showing during the request or after
        // a failure.
        resultCard.setVisibility(View.GONE);

        AsyncHttpClient client = new AsyncHttpClient();
        // 60 * 1000 milliseconds gives a 60-second timeout, after which onFailure runs.
        client.setTimeout(60 * 1000);
        client.get(url , new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("responseString", "responseString " + responseString);
                // The raw response body replaces the message text while the result card stays
                // hidden.
                messageText.setText(responseString);
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();

                // Results are expected in the element with id "table5", with each result row
                // carrying the class bodytextWithThirdMainColor.
                Document doc = Jsoup.parse(responseString);
                Element table = doc.getElementById("table5");
                if (table != null) {
                    // A fresh object keeps any value from an earlier search from surviving when
                    // the new page lacks a cell.
                    ticket = new TicketDetails();
                    Element element;
                    Elements elements = table.getElementsByClass("bodytextWithThirdMainColor");
                    // A table with at most one child node counts as holding no result, and the
                    // page's error text is shown instead.
                    if(table.childNodeSize() > 1){
                        // With several matching rows each row overwrites the ticket's fields, so
                        // the last row's values are the ones shown.
                        for (Element row : elements) {
                            Elements cols = row.select("td");

                            // Cells map by position: 0 serial number, 1 PNR, 2 journey date, 3
                            // start, 4 end, 5 amount, 6 a link whose onClick is only logged, 7 a
                            // link holding the mobile number; later cells are ignored.
                            for(int idx = 0; idx < cols.size(); idx++){
                                element=cols.get(idx);
                                Log.e("responseString", idx+"responseString " + table.childNodeSize());
                                switch (idx){
                                    case 0:
                                        ticket.setSerialNumber(element.text());
                                                               break;
                                    case 1:
                                        ticket.setPnrNo(element.text());
                                        break;
                                    case 2:
                                        ticket.setJourneyDate(element.text());
                                        break;
                                    case 3:
                                        ticket.setStartPlace(element.text());
                                        break;
                                    case 4:
                                        ticket.setEndPlace(element.text());
                                        break;
                                    case 5:
                                        ticket.setAmount(element.text());
                                        break;
                                    case 6:
                                        element = element.select("a").get(0);
                                        String text = element.attr("onClick");
                                        Log.e("responseString", idx + "responseString " + text);
                                        break;
                                    case 7:
                                        // the mobile number is the first quoted argument of the link's onClick handler
                                        element = element.select("a").get(0);
                                        text = element.attr("onClick");
                                        // For an onClick value of show('9876543210,42') the text
                                        // between the first and last single quote is
                                        // 9876543210,42, and the split keeps 9876543210.
                                        String mobileNumber = text.substring(text.indexOf("\'")+1, text.lastIndexOf("\'"));
                                        mobileNumber = mobileNumber.split(",")[0];
                                        ticket.setMobile(mobileNumber);
                                        Log.e("responseString", idx + "responseString " + element.attr("onClick"));
                                        break;

                                }
                            }
                        }

                        // The card is filled once all rows are read, with nameText showing the
                        // serial number from cell 0.
                        nameText.setText(ticket.getSerialNumber());
                        pnrText.setText(ticket.getPnrNo());
                        fromText.setText(ticket.getStartPlace());
                        toText.setText(ticket.getEndPlace());
                        dateText.setText(ticket.getJourneyDate());
                        mobileText.setText(ticket.getMobile());
                        // Clearing the message removes any error left from an earlier search
                        // before the card appears.
                        messageText.setText("");
                        resultCard.setVisibility(View.VISIBLE);
                    }else {
                        // Elements.text() joins the text of every span with class error, separated
                        // by spaces, and is empty when there are none.
                        Elements elements1 = doc.select("span.error");
                        Log.e("responseString", "responseString " + elements1.text());
                        messageText.setText(elements1.text());
                    }
                }else {
                    // A page without the results table is handled the same way, by showing its
                    // error spans.
                    Elements elements1 = doc.select("span.error");
                    Log.e("responseString", "responseString " + elements1.text());
                    messageText.setText(elements1.text());
                }
            }
        });
    }

    /**
     * The print page is addressed by the last parsed ticket's PNR alone and opened in
     * PrintActivity with the title Print.
     */
    void openPrintActivity(){
        String url = ticketPage() +
                "pnrNo="+ ticket.getPnrNo()+
                "&hiddenAction=PrintTicket";
        Intent intentActivity = new Intent(getActivity(),
                PrintActivity.class);
        intentActivity.putExtra("Url", url);
        intentActivity.putExtra("Title", "Print");
        startActivity(intentActivity);
    }

    /**
     * Turns the keyboard's DONE action into a click on the submit button, so onClick routes it to
     * queryTicket; other actions return false and go on to the default handling.
     */
    class SubmitOnEnterListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitButton.performClick();
                return true;
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Routes the four views registered in onViewCreated by id; a tap on the message text is
        // accepted and does nothing.
        switch (v.getId()){
            case R.id.btn_submit:
                queryTicket();
                break;

            case R.id.btn_sms:
                openSmsActivity();
                break;

            case R.id.btn_print:
                openPrintActivity();
                break;

            case R.id.tv_message:
                break;
        }
    }
}
