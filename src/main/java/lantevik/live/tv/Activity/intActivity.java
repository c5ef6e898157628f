/*
 * Shows an intro screen in the configured light or dark theme whose button opens SplashActivity.
 */
package lantevik.live.tv.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.kauwa.tv.R;

import lantevik.live.tv.config.AppConfig;

public class intActivity extends AppCompatActivity {
    Button startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (AppConfig.isDarkMode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_int);
        startButton = findViewById(R.id.btn);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(intActivity.this, SplashActivity.class);
                startActivity(intent);
                // finish removes this screen from the back stack, so pressing Back on the splash
                // does not return here.
                finish();
            }
        });
    }
}
