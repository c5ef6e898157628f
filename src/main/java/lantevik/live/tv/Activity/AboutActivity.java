/*
 * Shows an about screen whose company, email, website and contact texts come from static AppConfig
 * fields. The theme is chosen from AppConfig.isDarkMode before super.onCreate, so it is already
 * set when the layout inflates. The toolbar's navigation button closes the screen.
 */
package lantevik.live.tv.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.kauwa.tv.R;

public class AboutActivity extends AppCompatActivity {

    Toolbar toolbar;
    TextView contactText;
    TextView emailText;
    TextView websiteText;
    TextView companyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (lantevik.live.tv.config.AppConfig.isDarkMode)
            setTheme(R.style.AppTheme2);
        else
            setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Relies on the toolbar having just been installed as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends this screen rather than navigating up, returning to whatever launched it.
                finish();
            }
        });

        companyText = findViewById(R.id.company);
        emailText = findViewById(R.id.email);
        websiteText = findViewById(R.id.website);
        contactText = findViewById(R.id.contact);

        companyText.setText(lantevik.live.tv.config.AppConfig.company);
        emailText.setText(lantevik.live.tv.config.AppConfig.email);
        websiteText.setText(lantevik.live.tv.config.AppConfig.website);
        contactText.setText(lantevik.live.tv.config.AppConfig.contact);
    }
}
