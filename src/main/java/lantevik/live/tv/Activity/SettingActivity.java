/*
 * Settings screen with a dark-mode switch and a link to AboutActivity. Toggling the switch writes
 * the shared AppConfig flag and recreates the activity, and leaving it starts MainActivity again.
 */
package lantevik.live.tv.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.kauwa.tv.R;

import lantevik.live.tv.config.AppConfig;

/** Dark mode and About; MainActivity finished itself to open this, so back returns to it. */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(AppConfig.isDarkMode ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow goes through onBackPressed, so it also reopens MainActivity.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        SwitchCompat darkSwitch = findViewById(R.id.switch_dark_mode);
        darkSwitch.setChecked(AppConfig.isDarkMode);
        darkSwitch.setOnCheckedChangeListener((button, checked) -> {
            AppConfig.isDarkMode = checked;
            // Recreating reruns onCreate, which reads isDarkMode before inflating, so the new
            // theme appears at once.
            recreate();
        });
        findViewById(R.id.text_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before finish, so a screen remains on the stack when this one
        // closes.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
