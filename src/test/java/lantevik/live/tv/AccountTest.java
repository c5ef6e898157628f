/*
 * Drives the login and register screens under Robolectric against the local API server set up in
 * AppTest. Helpers fill the fields, click the buttons and read field errors. The tests check
 * validation messages through EditText.getError, server refusals through toasts or field errors,
 * AppConfig.isLoggedIn, and the intents each screen starts. Network replies arrive on other
 * threads, so each check that depends on one goes through waitFor.
 */
package lantevik.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.kauwa.tv.R;

import lantevik.live.tv.Activity.MainActivity;
import lantevik.live.tv.Login.LoginActivity;
import lantevik.live.tv.Login.RegisterActivity;
import lantevik.live.tv.config.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    @Test
    public void drawerLoginLogsInThenDrawerLogoutLogsOut() throws Exception {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        NavigationView nav = home.get().findViewById(R.id.nav_view);
        // With nobody logged in, this drawer item opens the login screen. After a login the same
        // item logs out.
        nav.getMenu().performIdentifierAction(R.id.nav_login, 0);
        Intent toLogin = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is paused and stopped as if the login screen covered it, so the later
        // restart and resume follow the real lifecycle order.
        home.pause().stop();
        LoginActivity login = login(open(toLogin), "demo@example.com", "demo123");
        // Login runs in the background and the screen finishes only after the server accepts the
        // credentials.
        waitFor(login::isFinishing);
        assertTrue(AppConfig.isLoggedIn);
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        // The home screen below the login screen comes back (clear top, single top).
        home.newIntent(back).restart().resume();
        // After login the drawer item is retitled, and tapping it now logs out at once without
        // starting any screen.
        assertEquals("Logout", nav.getMenu().findItem(R.id.nav_login).getTitle().toString());
        nav.getMenu().performIdentifierAction(R.id.nav_login, 0);
        assertFalse(AppConfig.isLoggedIn);
        assertNull(shadowOf(home.get()).getNextStartedActivity());
    }

    @Test
    public void loginChecksFieldsAndShowsServerRefusal() throws Exception {
        // A single click flags both fields: an empty email, and a password that ends with a space.
        LoginActivity login = login(open(null), "", "pw ");
        assertEquals(login.getString(R.string.cannot_empty), error(login, R.id.et_login_email));
        assertEquals(login.getString(R.string.pass_end_space), error(login, R.id.et_login_password));

        // An email with no @ is rejected while the valid password gets no error, so field checks
        // are independent.
        login = login(open(null), "demo.example.com", "demo123");
        assertEquals(login.getString(R.string.error_invalid_email), error(login, R.id.et_login_email));
        assertNull(error(login, R.id.et_login_password));

        // A wrong password shows the server's refusal as a toast, and the screen stays open with
        // nobody logged in.
        LoginActivity refused = login(open(null), "demo@example.com", "wrong");
        waitFor(() -> "Email or password is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.isLoggedIn);
        assertFalse(refused.isFinishing());
    }

    @Test
    public void rememberMeFillsTheNextVisitAndSkipGoesHome() throws Exception {
        LoginActivity login = open(null);
        // Clicking the checkbox view before logging in turns remember-me on, so the next login
        // screen comes up with both fields and cb_rememberme filled in.
        login.findViewById(R.id.checkbox).performClick();
        waitFor(login(login, "test@example.com", "test123")::isFinishing);

        LoginActivity next = open(null);
        assertEquals("test@example.com", text(next, R.id.et_login_email));
        assertEquals("test123", text(next, R.id.et_login_password));
        assertTrue(((CheckBox) next.findViewById(R.id.cb_rememberme)).isChecked());

        // The box starts checked from the saved state, so this click turns it off. The next visit
        // then has an empty email field.
        next.findViewById(R.id.checkbox).performClick();
        waitFor(login(next, "test@example.com", "test123")::isFinishing);
        assertEquals("", text(open(null), R.id.et_login_email));

        // The skip button still starts the home screen even on a screen that has already finished
        // logging in.
        next.findViewById(R.id.button_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRegistersAndReturnsToLogin() throws Exception {
        LoginActivity login = open(null);
        login.findViewById(R.id.tv_login_signup).performClick();
        // The register screen is built from the intent the sign-up link started.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        register(reg, "New User", "new@example.com", "new123", "new123", "5550102");
        waitFor(reg::isFinishing);
        Intent back = shadowOf(reg).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // A successful registration returns to the login screen, and the new account can log in
        // straight away.
        waitFor(login(open(back), "new@example.com", "new123")::isFinishing);
        assertTrue(AppConfig.isLoggedIn);
    }

    @Test
    public void registerChecksEachFieldInOrderAndShowsTakenEmail() throws Exception {
        // Each row gives the field id, the expected error string, then name, email, password,
        // confirmation and phone. Each row breaks one rule while every field before it is valid,
        // so the error landing on that field shows the checks run in order. For example, an email
        // of " " counts as empty, and "p " is rejected for its trailing space.
        Object[][] cases = {
                {R.id.et_regis_name, R.string.enter_name, "", "a@b.c", "p", "p", "1"},
                {R.id.et_regis_email, R.string.enter_email, "N", " ", "p", "p", "1"},
                {R.id.et_regis_email, R.string.error_invalid_email, "N", "ab.c", "p", "p", "1"},
                {R.id.et_regis_password, R.string.enter_password, "N", "a@b.c", "", "p", "1"},
                {R.id.et_regis_password, R.string.pass_end_space, "N", "a@b.c", "p ", "p ", "1"},
                {R.id.et_regis_cpassword, R.string.enter_cpassword, "N", "a@b.c", "p", "", "1"},
                {R.id.et_regis_cpassword, R.string.pass_nomatch, "N", "a@b.c", "p", "q", "1"},
                {R.id.et_regis_phone, R.string.enter_phone, "N", "a@b.c", "p", "p", " "}};
        for (Object[] c : cases) {
            // A fresh screen for each case keeps errors from earlier cases out of the check.
            RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
            register(reg, (String) c[2], (String) c[3], (String) c[4], (String) c[5], (String) c[6]);
            assertEquals(reg.getString((int) c[1]), error(reg, (int) c[0]));
        }
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Every field is valid but the email is taken, so the server's refusal appears as an error
        // on the email field and the screen stays open.
        register(reg, "Demo", "demo@example.com", "x1", "x1", "1");
        waitFor(() -> error(reg, R.id.et_regis_email) != null);
        assertEquals("Email address already used", error(reg, R.id.et_regis_email));
        assertFalse(reg.isFinishing());
    }

    private static LoginActivity open(Intent intent) {
        // Without a given intent, the screen is opened with a "from" extra of "app".
        return Robolectric.buildActivity(LoginActivity.class, intent != null ? intent : new Intent().putExtra("from", "app")).setup().get();
    }

    /**
     * Returns the same activity, so calls can be chained or used as method references such as
     * login(...)::isFinishing.
     */
    private static LoginActivity login(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_login_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    private static void register(RegisterActivity reg, String... values) {
        // Values map to fields by position, so callers must pass all five in this order.
        int[] ids = {R.id.et_regis_name, R.id.et_regis_email, R.id.et_regis_password, R.id.et_regis_cpassword, R.id.et_regis_phone};
        for (int i = 0; i < ids.length; i++) ((EditText) reg.findViewById(ids[i])).setText(values[i]);
        reg.findViewById(R.id.register).performClick();
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when no error is set, so assertNull can check that a field passed.
     */
    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }
}
