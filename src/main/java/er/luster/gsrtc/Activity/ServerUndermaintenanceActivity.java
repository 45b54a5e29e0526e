package er.luster.gsrtc.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdView;

import unnamed.AdManager;

/**
 * Shows a maintenance notice with one button that just closes this screen.
 */
public class ServerUndermaintenanceActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131361877);
        findViewById(2131230764).setOnClickListener(new BackClickListener());
        new AdManager(this, (AdView) findViewById(2131230748)).loadAd();
    }

    class BackClickListener implements View.OnClickListener {
        BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            ServerUndermaintenanceActivity.this.finish();
        }
    }
}
