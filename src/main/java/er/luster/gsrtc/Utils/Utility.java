/*
 * Static helpers for screens: a title-less warning dialog whose left button closes it and reports
 * back through a callback, a long snackbar on a given view, and a check for an active network
 * connection. The dialog and its callback sit in static fields that the click listener reads, so
 * the button always answers the most recently shown dialog.
 */
package er.luster.gsrtc.Utils;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import er.luster.gsrtc.R;
import unnamed.CallbackHolder;

public class Utility extends AppCompatActivity {

    public static Dialog dialog ;
    public static CallbackHolder callback;

    /**
     * Shows a title-less alert dialog; its left button cancels it and notifies the callback.
     */
    public static void showDialog(Context context, CallbackHolder callbackHolder, String msg){
        // Both are stored statically so the listener can reach them; a second call before the
        // first dialog closes replaces both.
        callback = callbackHolder;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_warning);
        TextView leftButton = (TextView)dialog.findViewById(R.id.left_button);
        TextView tvMessage = (TextView)dialog.findViewById(R.id.tv_alert_message);
        tvMessage.setText(msg);
        leftButton.setOnClickListener(new CancelClickListener());
        dialog.show();
        // Stretches the shown window to the full screen width, with its height wrapping the
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void showSnackbar(View view, String msg) {
        Snackbar snackbar = Snackbar
                .make(view,msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network; true while connected or still connecting.
        return  (networkInfo != null && networkInfo.isConnectedOrConnecting());
    }

    static class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dialog.cancel();
            // The callback always receives true, and only after the dialog has been cancelled.
            callback.dispatch(true);
        }
    }
}
