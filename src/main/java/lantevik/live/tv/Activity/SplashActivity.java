/*
 * Sets the theme, loads the saved login state into AppConfig, then starts MainActivity and closes.
 */
package lantevik.live.tv.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.kauwa.tv.R;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.utils.CacheHelper;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppConfig.isDarkMode ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // This runs before MainActivity starts, so the login flag is already set when it opens.
        AppConfig.isLoggedIn = new CacheHelper(this).isLoggedIn();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
