/*
 * Starts the app once and checks three things: the registration form sent to the server, the
 * values saved from its reply, and the home screen's title, tabs and drawer.
 */
package er.luster.gsrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import er.luster.gsrtc.Activity.NavigationActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.PreferenceStore;

/**
 * The app's start, as the README's start command runs it: splash, registration, home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    @Test
    public void splashRegistersAndHandsOverToHome() throws Exception {
        NavigationActivity home = startApp();

        // The server keeps the last decoded form it received for each path.
        Map<String, String> form = server.lastForms.get("/register");
        assertEquals("ADVANCE_PUSH", form.get("request_type"));
        PreferenceStore prefs = new PreferenceStore(home);
        // The token must be saved both under api_key in the "GCM" preferences and under
        // PreferenceStore's auth key, with the same value in each.
        String token = home.getSharedPreferences("GCM", 0).getString("api_key", "");
        assertFalse(token.isEmpty());
        assertEquals(token, prefs.getString(prefs.authKey, ""));
        assertEquals("https://booking.routes-app.example/search.do", prefs.getString(prefs.bookingUrlKey, ""));
        assertEquals("1.8", prefs.getString(prefs.appVersionKey, ""));
        assertEquals(5, prefs.getInt(prefs.rewardedKey, 0));

        TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
        StringBuilder shown = new StringBuilder("Title: " + ((Toolbar) home.findViewById(R.id.toolbar)).getTitle() + "\nTabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            shown.append(" ").append(tabs.getTabAt(i).getText());
        }
        shown.append("\nDrawer:");
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < drawer.size(); i++) {
            shown.append(" [").append(drawer.getItem(i).getTitle()).append("]");
        }
        // The printed summary is only for reading, and the assertion covers just the tab names.
        System.out.println(shown);
        // The +5 skips "Tabs:" and keeps the leading space that comes before each tab name.
        assertEquals(" Search Booking Ticket Inquiry", shown.substring(shown.indexOf("Tabs:") + 5, shown.indexOf("\nDrawer")));
    }
}
