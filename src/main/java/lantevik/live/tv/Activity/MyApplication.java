/*
 * Performs process-wide setup before any activity runs: multidex installation, database table
 * creation, a StrictMode VM policy, notification SDK setup, Firebase Analytics and the Mobile Ads
 * SDK.
 */
package lantevik.live.tv.Activity;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kauwa.tv.R;
import com.onesignal.s1;

import lantevik.live.tv.database.Database;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here makes secondary dex classes available before onCreate or any other
        // component runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Database db = new Database(getApplicationContext());
        // The helper's onCreate runs directly on a writable database, so the schema code executes
        // at every app start, not only on first creation.
        db.onCreate(db.getWritableDatabase());
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        s1.q oneSignalBuilder = s1.p1(getApplicationContext());
        oneSignalBuilder.a(s1.c0.Notification);
        oneSignalBuilder.c(true);
        oneSignalBuilder.b();
        FirebaseAnalytics.getInstance(getApplicationContext());
        MobileAds.initialize(getApplicationContext(), getApplicationContext().getString(R.string.admob_app_id));

    }
}
