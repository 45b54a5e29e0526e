/*
 * Collects a name, a comment and a rating and hands them to a mail app as feedback. onCreateView
 * inflates the layout, and bindViews wires the submit button to onClick, which runs sendFeedback.
 * sendFeedback calls validateInput and builds the email only when both text fields are non-empty.
 * validateInput also fills the name, comment and rating fields that the email body then reads, so
 * it must run before the body is built.
 */
package er.luster.gsrtc.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import er.luster.gsrtc.R;

/**
 * A simple {@link Fragment} subclass.
 */
public class WriteUsFragment extends Fragment implements View.OnClickListener {

    private RadioGroup ratingGroup;
    private EditText nameInput, commentInput;
    private TextView submitButton;

    private View rootView;

    private String name, comment, rating;

    /**
     * The body has four lines: the app line, then the trimmed name, the rating word and the
     * trimmed comment, each after its own label.
     */
    private void sendFeedback() {

        if (validateInput()) {

            String emailText = "App:GSRTC\n";
            emailText += "Name :- " + name + "\n";
            emailText += "Rating :- " + rating + "\n";
            emailText += "Comment :- " + comment + "\n";

            // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            // The body is URL-encoded, so special characters in the user text can't split the URI.
            emailIntent.setData(Uri.parse("mailto:feedback@app.example ?subject=" + "Feedback" + "&body=" + Uri.encode(emailText)));

            startActivity(Intent.createChooser(emailIntent, "Send Report"));
        }
    }

    /**
     * Checks both fields without stopping at the first failure, so an empty name and an empty
     * comment show their errors together; input is trimmed first, so spaces alone count as empty.
     */
    private Boolean validateInput() {

        Boolean isOk = true;

        name = nameInput.getText().toString().trim();
        comment = commentInput.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {

            nameInput.setError("This field is required.");
            isOk = false;
        }

        if (TextUtils.isEmpty(comment)) {

            commentInput.setError("This field is required.");
            isOk = false;
        }

        // Any other checked id, including no selection (-1), gives "Poor".
        rating = (ratingGroup.getCheckedRadioButtonId() == R.id.excellentRadio ? "Excellent"
                : (ratingGroup.getCheckedRadioButtonId() == R.id.goodRadio ? "Good" : "Poor"));

        return isOk;
    }

    /**
     * rootView must already be inflated, which onCreateView does just before calling this.
     */
    private void bindViews() {

        ratingGroup = (RadioGroup) rootView.findViewById(R.id.ratingGroup);
        nameInput = (EditText) rootView.findViewById(R.id.nameInput);
        commentInput = (EditText) rootView.findViewById(R.id.commentInput);
        submitButton = (TextView) rootView.findViewById(R.id.submitButton);

        submitButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_write_us, container, false);

        bindViews();

        return rootView;
    }

    @Override
    public void onClick(View view) {

        // Only the submit button is registered with this listener; any other id falls through and
        // does nothing.
        switch (view.getId()) {

            case R.id.submitButton:
                sendFeedback();
                break;
        }
    }
}
