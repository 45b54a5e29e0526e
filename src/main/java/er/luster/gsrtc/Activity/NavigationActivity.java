/*
 * Main screen with a navigation drawer. The home CategoryFragment is committed at start under the
 * app-name tag, and drawer items swap the content frame, open the store listing or share the app
 * link. Fragments shown through showFragment are tagged with their toolbar title, and
 * onBackPressed finds fragments by those tags so they can consume a back press before the exit
 * dialog appears. Lifecycle callbacks write "1", "0" and "2" under the shared check-id preference,
 * and a banner ad loads in onCreate.
 */
package er.luster.gsrtc.Activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import er.luster.gsrtc.R;

import java.util.Timer;

import unnamed.AdManager;
import unnamed.PreferenceStore;

public class NavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    Timer timer;
    Fragment currentFragment;
    FragmentManager fragmentManager;
    FrameLayout contentFrame;
    NavigationView navigationView;
    Toolbar toolbar;
    /**
     * Static, so every instance shares it and other classes can read it without a reference to
     * this activity.
     */
    public static int themeResId;
    private AboutUsFragment aboutFragment;
    private PreferenceStore prefs;

    /**
     * The tag is also the toolbar title, and onBackPressed looks fragments up by it: the home
     * fragment must use the app name. replace removes whatever the frame held, and no back-stack
     * entry is added.
     */
    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment, tag).commit();
        toolbar.setTitle(tag);
    }


    /**
     * Every branch ends by closing the drawer and returning true, which marks the tapped item as
     * selected. Web-page items reuse AboutUsFragment with a "Url" argument; rate and share leave
     * the current fragment in place.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        this.currentFragment = null;
        this.fragmentManager = getSupportFragmentManager();
        Bundle b = new Bundle();
        Fragment fragment;
        if (id == R.id.menu_exchange) {
            fragment = new CategoryFragment();
            showFragment(fragment,getString(R.string.app_name));
        } else if (id == R.id.menu_faq) {
            fragment = new AboutUsFragment();
            b.putString("Url", "https://docs.routes-app.example/faq");
            fragment.setArguments(b);
            showFragment(fragment,"FAQ");
        } else if (id == R.id.menu_rate_us) {
            // A market: URI needs an app that can handle it; without one the store's web page opens.
            Intent marketLinkIntent = new Intent(Intent.ACTION_VIEW);
            marketLinkIntent.setData(Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
            try {
                startActivity(marketLinkIntent);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        } else if (id == R.id.menu_share) {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            String shareText = getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, shareText);
            // createChooser shows the app picker every time instead of using a remembered default.
            share = Intent.createChooser(share, "Share via");
            startActivity(share);
        } else if (id == R.id.menu_about) {
            // Kept in a field, unlike the other AboutUsFragment instances created here.
            aboutFragment = new AboutUsFragment();
            b.putString("Url", "http://api.routes-app.example/aboutus.php");
            aboutFragment.setArguments(b);
            fragment=aboutFragment;
            showFragment(fragment,"About Us");
        } else if (id == R.id.menu_privacy_policy) {
            fragment = new AboutUsFragment();
            b.putString("Url", "https://docs.routes-app.example/privacy");
            fragment.setArguments(b);
            showFragment(fragment,"Privacy");
        } else if (id == R.id.menu_terms) {
            fragment = new AboutUsFragment();
            b.putString("Url", "https://docs.routes-app.example/terms");
            fragment.setArguments(b);
            showFragment(fragment,"Terms And Conditions");
        }
        else if (id == R.id.menu_write) {
            fragment = new WriteUsFragment();
            showFragment(fragment,"Feedback");
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Not cancelable, so a back press or an outside tap does not close it; Yes finishes this
     * activity and No only dismisses the dialog.
     */
    public void showExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Are you sure want to exit ?");
        dialogBuilder.setTitle("Exit Application");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            //define the listener
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // positive button logic

                finish();
            }
        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
            //define the listener
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.show();
    }
    /**
     * Order: an open drawer closes first; then a showing home fragment may consume the press
     * through handleBackPress, otherwise a fragment tagged "Offers List" may. Anything not
     * consumed opens the exit dialog. Example: on the FAQ page the home tag finds nothing and FAQ
     * is not "Offers List", so back goes straight to the dialog.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            // The cast relies on the app-name tag always holding a CategoryFragment, as both
            // onCreate and the menu_exchange branch commit one.
            CategoryFragment homeFragment = (CategoryFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.app_name));
            AboutUsFragment offerWebViewFragment = (AboutUsFragment) getSupportFragmentManager().findFragmentByTag("Offers List");
            if (homeFragment == null || !homeFragment.isAdded()) {
                if (offerWebViewFragment != null && offerWebViewFragment.isAdded()) {
                    if (offerWebViewFragment.handleBackPress()) {
                        return;
                    }
                }
                showExitDialog();
            } else {
                if (!homeFragment.handleBackPress()) {
                    showExitDialog();
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // This check is strictly greater than LOLLIPOP, unlike the >= LOLLIPOP used by the
        // status-bar code elsewhere.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and below nothing here assigns the field, so it keeps its prior value, 0
            // at first.
            themeResId = R.style.AppTheme_NoActionBarOverdraw;
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState sets the icon to
        // match whether the drawer is open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        this.prefs = new PreferenceStore(this);
        // onResume runs after onCreate and writes the same "1" again.
        this.prefs.putString(this.prefs.checkIdKey, "1");
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        currentFragment = new CategoryFragment();
        fragmentManager = getSupportFragmentManager();
        // Tagged with the app name so onBackPressed can find the home fragment.
        fragmentManager.beginTransaction().replace(R.id.content_frame, currentFragment, getString(R.string.app_name)).commit();
        timer = new Timer();
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Marks the first drawer item as checked at start.
        this.navigationView.getMenu().getItem(0).setChecked(true);
        AdView adview = (AdView) findViewById(R.id.adView);
        AdManager adManager = new AdManager(this, adview);
        adManager.loadAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        prefs.putString(prefs.checkIdKey, "2");
        // Cancelling ends the timer's background thread along with the activity.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action.
        if (item.getItemId() == R.id.action_settings) {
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
}
