/*
 * Keeps the remember-me flag, the saved email and password, and a logged-in flag in the private
 * "login" shared preferences. Every setter writes with apply(), so reads through the same
 * preferences see a change at once while the disk write happens later.
 */
package lantevik.live.tv.utils;

import android.content.Context;
import android.content.SharedPreferences;

import lantevik.live.tv.Login.LoginUser;

/** Remember-me and logged-in state. */
public class CacheHelper {

    private final SharedPreferences prefs;

    public CacheHelper(Context context) {
        prefs = context.getSharedPreferences("login", Context.MODE_PRIVATE);
    }

    public boolean isRememberMe() {
        return prefs.getBoolean("remember", false);
    }

    public String getEmail() {
        // An empty string, not null, comes back when nothing has been saved, so callers can put it
        // straight into a text field.
        return prefs.getString("email", "");
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public boolean isLoggedIn() {
        return prefs.getBoolean("logged_in", false);
    }

    /**
     * The email is taken from the user object but the password from the argument. The logged-in
     * flag is left as it is and is set only through setLoggedIn.
     */
    public void setLoginDetails(LoginUser user, boolean remember, String password) {
        prefs.edit().putString("email", user.getEmail()).putString("password", password).putBoolean("remember", remember).apply();
    }

    public void setRememberMe(boolean remember) {
        prefs.edit().putBoolean("remember", remember).apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("logged_in", loggedIn).apply();
    }
}
