/*
 * Robolectric tests of the app's side screens and global flags. The drawer leads to settings,
 * whose dark mode switch sets AppConfig.isDarkMode and changes the theme of screens created
 * afterwards. The pro dialog and AppConfig.isPurchased decide whether the toolbar shows its pro
 * item. List screens each hold a banner ad, and a tap on a home row opens a player. Static
 * AppConfig state carries between activities, so several checks read it directly.
 */
package lantevik.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.kauwa.tv.R;

import lantevik.live.tv.Activity.AboutActivity;
import lantevik.live.tv.Activity.All_Activity;
import lantevik.live.tv.Activity.CategoryActivity;
import lantevik.live.tv.Activity.Favourite_Activity;
import lantevik.live.tv.Activity.MainActivity;
import lantevik.live.tv.Activity.Most_Activity;
import lantevik.live.tv.Activity.SettingActivity;
import lantevik.live.tv.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SettingsProAdsTest extends AppTest {

    @Test
    public void settingsSwitchesDarkModeAndAboutShowsContacts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_set, 0);
        // Choosing settings in the drawer starts SettingActivity and finishes the home screen.
        assertTrue(main.isFinishing());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.text_about).performClick();
        // Taken before the switch, since getNextStartedActivity hands out started intents one at a
        // time; About is created only after dark mode is on.
        Intent toAbout = shadowOf(settings).getNextStartedActivity();
        settings.findViewById(R.id.switch_dark_mode).performClick();
        assertTrue(AppConfig.isDarkMode);

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, toAbout).setup().get();
        // Screens created after the switch use AppTheme2, including a fresh MainActivity, so the
        // flag takes effect when an activity is created.
        assertEquals(R.style.AppTheme2, about.getThemeResId());
        assertEquals(R.style.AppTheme2, Robolectric.buildActivity(MainActivity.class).setup().get().getThemeResId());
        int[] ids = {R.id.company, R.id.email, R.id.website, R.id.contact};
        String[] values = {AppConfig.company, AppConfig.email, AppConfig.website, AppConfig.contact};
        // Each contact field shows the matching AppConfig value, ids and values paired by index.
        for (int i = 0; i < ids.length; i++) assertEquals(values[i], ((TextView) about.findViewById(ids[i])).getText().toString());
    }

    @Test
    public void goProAsksBillingAndTheAppStaysUnpaid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // Runs posted work so the toolbar menu is built before its item is used.
        shadowOf(Looper.getMainLooper()).idle();
        toolbar.getMenu().performIdentifierAction(R.id.action_pro, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_view_go_pro).performClick();
        // No purchase completes here, so the app stays unpaid and the pro item remains.
        assertFalse(AppConfig.isPurchased);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_pro));

        AppConfig.isPurchased = true;
        // With the flag set, rebuilding the menu drops the pro item, so the flag is read each time
        // the menu is built.
        main.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(toolbar.getMenu().findItem(R.id.action_pro));
    }

    @Test
    public void bannerContainersTakeTheAdAndATapReachesThePlayer() throws Exception {
        for (Class<? extends Activity> screen : java.util.List.of(Favourite_Activity.class, CategoryActivity.class,
                All_Activity.class, Most_Activity.class, MainActivity.class)) {
            LinearLayout container = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.adView);
            // The screen's class name is the failure message, naming which screen lacks the ad.
            assertTrue(screen.getSimpleName(), container.getChildAt(0) instanceof AdView);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latest = main.findViewById(R.id.tv_lat);
        // Home rows fill only after the server answers, hence the wait.
        waitFor(() -> latest.getChildCount() > 0);
        latest.getChildAt(0).findViewById(R.id.clek).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        // The tap passes the row's index and puts the latest list into AppConfig.channelList, the
        // list players index with "pos".
        assertEquals(0, player.getIntExtra("pos", -1));
        assertEquals(AppConfig.arrayListLatest.get(0).getTitle(), AppConfig.channelList.get(0).getTitle());
    }

    @Test
    public void noUpdateIsOfferedAndHomeGoesOn() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and resuming runs the home screen's resume work a second time; it must still
        // show its rows and stay open.
        home.pause().resume();
        View rows = home.get().findViewById(R.id.view_home);
        waitFor(() -> rows.getVisibility() == View.VISIBLE);
        assertFalse(home.get().isFinishing());
    }
}
