/*
 * Helpers bound to one Context: building the form body that every API call posts, network and
 * screen queries, banner and interstitial ads gated on AppConfig.adsDisabled, dialogs, view-count
 * and image-URL formatting, and login toggling. Ad state lives in the instance. The two-argument
 * constructor starts loading an interstitial, and showInterAd later shows it if ready before
 * calling back the listener.
 */
package lantevik.live.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kauwa.tv.R;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import lantevik.live.tv.Login.LoginActivity;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.listeners.InterAdListener;
import okhttp3.FormBody;
import okhttp3.RequestBody;

public class AppHelper {

    private final Context context;
    private InterAdListener interAdListener;
    private InterstitialAd interstitialAd;

    public AppHelper(Context context) {
        this.context = context;
    }

    public AppHelper(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
        // The ad starts loading here, so it may be ready by the first showInterAd call; with ads
        // disabled it stays null and clicks go straight through.
        if (!AppConfig.adsDisabled) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(AppConfig.interstitialAdId);
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /** The API request; s3, s4, s6-s9, s14, s15 and extra are not sent. */
    public RequestBody getAPIRequest(String method, int page, String searchText, String channelId, String s3, String s4, String categoryId,
                                     String s6, String s7, String s8, String s9, String email, String password, String name,
                                     String phone, String s14, String s15, String extra) {
        // Only these nine fields are sent, as a URL-encoded form; for example, SearchActivity
        // sends method_name "search", page "0" and its query in search_text.
        return new FormBody.Builder()
                .add("method_name", method)
                .add("page", String.valueOf(page))
                .add("search_text", searchText)
                .add("channel_id", channelId)
                .add("cat_id", categoryId)
                .add("email", email)
                .add("password", password)
                .add("name", name)
                .add("phone", phone)
                .build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return info != null && info.isConnected();
    }

    public void setupWindow(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void showBannerAd(LinearLayout layout) {
        if (!AppConfig.adsDisabled) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(AppConfig.bannerAdId);
            layout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    /** The interstitial gate: shows a loaded ad first, and always goes on to the click. */
    public void showInterAd(final int pos, final String type) {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // The listener is set on each call, so it carries this click's position and type.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The click goes on only after the user closes the ad.
                    interAdListener.onClick(pos, type);
                }
            });
            interstitialAd.show();
        } else {
            // With no ad ready, or with ads disabled, the click proceeds at once.
            interAdListener.onClick(pos, type);
        }
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showInvalidUserDialog() {
        // The dialog is not cancelable, and OK finishes the calling screen; context must be an
        // Activity or the cast throws.
        new AlertDialog.Builder(context).setTitle(R.string.error_unauth_access).setMessage(R.string.invalid_user)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> ((Activity) context).finish()).show();
    }

    public String formatViews(double views) {
        // For example, 950 gives "950", 1500 gives "1.5K" and 2500000 gives "2.5M"; values just
        // under a million, such as 999999, round to "1000.0K".
        if (views < 1000) return String.valueOf((long) views);
        if (views < 1000000) return String.format(Locale.US, "%.1fK", views / 1000);
        return String.format(Locale.US, "%.1fM", views / 1000000);
    }

    public int getColumnWidth(int columns, int spacing) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Screen width, less a gap on each side of every column, is split evenly: 1080 px, 3
        // columns and 10 px spacing give (1080 - 40) / 3 = 346.
        return (width - (columns + 1) * spacing) / columns;
    }

    public String getImageUrl(String image) {
        // Keeps serverUrl up to and including its last slash and adds images/, so a serverUrl
        // ending in /api with "a.png" gives the same base ending in /images/a.png.
        return AppConfig.serverUrl.substring(0, AppConfig.serverUrl.lastIndexOf('/') + 1) + "images/" + image;
    }

    public Bitmap loadBitmap(String url) {
        try {
            // Picasso's get() loads synchronously and throws on the main thread, so call this from
            // a background thread; any failure returns null.
            return Picasso.get().load(url).get();
        } catch (Exception e) {
            return null;
        }
    }

    public Drawable createBackground(int colour, int colour2) {
        return new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{colour, colour2});
    }

    /** Opens the login screen, or logs out when logged in. */
    public void clickLogin() {
        if (AppConfig.isLoggedIn) {
            // Logout clears the in-memory flag and user and the saved flag, then recreates the
            // screen so it redraws in the logged-out state.
            AppConfig.isLoggedIn = false;
            AppConfig.loginUser = null;
            new CacheHelper(context).setLoggedIn(false);
            Toast.makeText(context, R.string.logout, Toast.LENGTH_SHORT).show();
            ((Activity) context).recreate();
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("from", "app");
            context.startActivity(intent);
        }
    }
}
