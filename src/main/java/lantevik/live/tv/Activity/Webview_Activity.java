/*
 * Opens the selected channel's stream URL as a web page in a JavaScript-enabled WebView instead of
 * a native player. onCreate follows the same order as the video screen: theme and window flags
 * before super.onCreate, the Unity rewarded ad through a registered listener, banner and Facebook
 * native ads, then title, view count, favourite icon, a history entry and a background "tv" POST.
 * loadWebPage loads the page only when a network is connected or connecting. VideoChromeClient
 * handles HTML5 fullscreen by laying the page's custom view over the whole window and restoring
 * the saved UI flags and orientation on exit. PageClient copies the page title into the activity
 * title when a load finishes.
 */
package lantevik.live.tv.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.kauwa.tv.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.network.HttpUtils;

public class Webview_Activity extends AppCompatActivity implements View.OnClickListener, IUnityAdsListener {

    TextView titel, view;
    AppHelper apiHelper;
    private NativeAdScrollView adScrollView;
    private Database favDB;
    private NativeAdsManager adsManager;
    int pos;
    WebView webView;
    private ImageView imgFav, img_banner;
    private String url;

    //    ######################  Unity Ads  ######################
    private class AdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String s) {
        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        }
    }

    private String gameId = "YOUR_UNITY_GAME_ID";
    /**
     * testMode true makes Unity Ads serve test ads for this screen.
     */
    private Boolean testMode = true;
    private String myPlacementId = "rewardedVideo";
    private final AdsListener adsListener = new AdsListener();

    /**
     * A null active network counts as offline, and "connected or connecting" counts as online.
     * When offline, the WebView is hidden and nothing is loaded, with no message or retry. When
     * online, the black background is set first so the area behind the page is black while it
     * loads.
     */
    private void loadWebPage() {
        NetworkInfo networkInfo = ((ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            webView.setVisibility(View.GONE);
        } else {
            webView.setBackgroundColor(Color.BLACK);
            webView.loadUrl(url);
        }
    }

    public void showRewardedVideo() {
        if (UnityAds.isReady(myPlacementId)) {
            UnityAds.show(this, myPlacementId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isDarkMode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

//        #################  init ADs  #####################
        UnityAds.addListener(adsListener);
        UnityAds.initialize(this, gameId, testMode);
        showRewardedVideo();

        img_banner = findViewById(R.id.img_banner);
        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.example.streamapp")));
            }

        });
        favDB = new Database(this);
        apiHelper = new AppHelper(this);
        Intent intent = getIntent();
        pos = intent.getIntExtra("pos", 0);
        // The URL is loaded exactly as stored; unlike the video screen, no "_Other" suffix is
        // removed here.
        url = AppConfig.channelList.get(pos).getStreamUrl();

        LinearLayout adView = findViewById(R.id.adView);
        apiHelper.showBannerAd(adView);

        adsManager = new NativeAdsManager(this, "YOUR_FB_PLACEMENT_ID", 1);
        adsManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                adScrollView = new NativeAdScrollView(Webview_Activity.this, adsManager, NativeAdView.Type.HEIGHT_300);
                RelativeLayout adViewContainer = findViewById(R.id.hscrollContainer);
                adViewContainer.addView(adScrollView);
            }

            @Override
            public void onAdError(AdError error) {
            }
        });
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

        webView = findViewById(R.id.player_view);
        // The chrome client is what lets HTML5 video go fullscreen through onShowCustomView.
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to a browser.
        webView.setWebChromeClient(new VideoChromeClient());
        webView.setWebViewClient(new PageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Runs after both clients and JavaScript are configured, so the first load already uses
        // them.
        loadWebPage();

        titel = findViewById(R.id.titel);
        view = findViewById(R.id.view);
        imgFav = findViewById(R.id.imageView_fav_home);

        imgFav.setOnClickListener(new View.OnClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onClick(View v) {
                // The return value of toggleFavourite picks the icon and toast, using the same
                // icon pair as the initial state set at the end of onCreate.
                if (favDB.toggleFavourite(AppConfig.channelList.get(pos))) {
                    imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                    Toast.makeText(Webview_Activity.this, getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();
                } else {
                    imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark2));
                    Toast.makeText(Webview_Activity.this, getString(R.string.remove_from_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Go check and increase video view
        new AsyncTask<String, String, String>() {

            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(String... params) {
                // Runs off the main thread and discards the response; the displayed count does not
                // come from this request.
                HttpUtils.postRequest(AppConfig.serverUrl, apiHelper.getAPIRequest("tv", 0, "",
                        AppConfig.channelList.get(pos).getId(), "", "" ,"" , "" , "" , "" ,
                        "" , "" , "" , "" , "" , "" , "" ,null));
                return null;
            }
        }.execute();

        titel.setText(AppConfig.channelList.get(pos).getTitle());
        // Parses the stored view count as a double, so "1500" becomes 1500.0. A non-numeric string
        // throws NumberFormatException in onCreate.
        view.setText(apiHelper.formatViews(Double.parseDouble(AppConfig.channelList.get(pos).getViews())) + " views");

        // Read before the history write; it only sets the starting icon.
        Boolean isFavourite = favDB.isFavourite(AppConfig.channelList.get(pos).getId());
        favDB.addToHistory(AppConfig.channelList.get(pos));

        if (isFavourite) {
            imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
        } else {
            imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark2));
        }
    }

    @Override
    public void onUnityAdsReady(String s) {
        
    }

    @Override
    public void onUnityAdsStart(String s) {
        
    }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
        
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
        
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        UnityAds.removeListener(adsListener);
        super.onDestroy();
    }

    /**
     * Holds the state shared between onShowCustomView and onHideCustomView: the fullscreen view,
     * its callback, and the UI flags and orientation to restore. A non-null customView means
     * fullscreen is active.
     */
    private class VideoChromeClient extends WebChromeClient {
        private WebChromeClient.CustomViewCallback customViewCallback;
        private int originalOrientation;
        private int originalUiVisibility;
        private View customView;

        VideoChromeClient() {
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A second show request while one is already active hides the current view and
            // returns, so the new view is not displayed.
            if (customView != null) {
                onHideCustomView();
                return;
            }
            customView = view;
            // UI flags and orientation are saved before anything changes so onHideCustomView can
            // put back exactly what was there.
            originalUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            originalOrientation = getRequestedOrientation();
            customViewCallback = callback;
            ((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The layout flags draw content behind the bars while the others hide them. Plain
            // IMMERSIVE lets a swipe bring the bars back, and they stay until the flags are set
            // again.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns null when no fullscreen view is active. Otherwise it decodes
            // R.drawable.video_poster again on every call.
            if (customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.video_poster);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(customView);
            customView = null;
            getWindow().getDecorView().setSystemUiVisibility(originalUiVisibility);
            setRequestedOrientation(originalOrientation);
            // Notifying the callback tells WebView the fullscreen view is gone so the video can
            // return to the page.
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }

    class PageClient extends WebViewClient {
        PageClient() {
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            // When a page finishes loading, its title becomes the activity title.
            setTitle(webView.getTitle());
            super.onPageFinished(webView, str);
        }
    }

}
