/*
 * Shows a maintenance screen with a banner ad. Its single button closes the activity through
 * BackClickListener, which returns to the screen below in the back stack.
 */
package er.luster.gsrtc.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import er.luster.gsrtc.R;

import unnamed.AdManager;

public class ServerUndermaintenanceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance);
        findViewById(R.id.maintenance_button).setOnClickListener(new BackClickListener());
        // The ad loads after the button is wired, into the adView from the maintenance layout.
        new AdManager(this, (AdView) findViewById(R.id.adView)).loadAd();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ServerUndermaintenanceActivity.this.finish();
        }
    }
}
