/*
 * Hosts a single AboutUsFragment and hands it the "Url" extra from the launching intent as its
 * "Url" argument. The "Title" extra is used both as the action bar title and as the fragment's
 * tag. The layout must be set before the toolbar and the frame are looked up, and the print menu
 * is added to the action bar.
 */
package er.luster.gsrtc.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import er.luster.gsrtc.R;

public class PrintActivity extends AppCompatActivity {
    private void showFragment(Fragment fragment, String title) {
        // Replace swaps out whatever fragment sits in print_frame, so a second call leaves only
        // the newest one.
        getSupportFragmentManager().beginTransaction().replace(R.id.print_frame, fragment, title).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print);
        String url = getIntent().getStringExtra("Url");
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setHomeButtonEnabled(true);
        // The Url extra is passed through unchanged; if the intent lacks it, null is stored under
        // the argument key.
        Bundle bundle = new Bundle();
        Fragment fragment = new AboutUsFragment();
        bundle.putString("Url", url);
        fragment.setArguments(bundle);
        getSupportActionBar().setTitle(getIntent().getStringExtra("Title"));
        showFragment(fragment, getIntent().getStringExtra("Title"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_print, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Tapping the action bar's home (up) button acts like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
