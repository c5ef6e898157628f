package lantevik.live.tv.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import c.c.b.b.f0;
import c.c.b.b.g0;
import c.c.b.b.h;
import c.c.b.b.j;
import c.c.b.b.o0.i;
import c.c.b.b.o0.s;
import c.c.b.b.q0.f_2;
import c.c.b.b.r0.l;
import c.c.b.b.s0.z;
import c.c.b.b.w;
import c.c.b.b.y;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.exoplayer2.ui.c_2;
import com.kauwa.tv.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.helper.AppHelper;
import lantevik.live.tv.network.HttpUtils;

public class Web_video_Activity extends AppCompatActivity implements y.b_2, View.OnClickListener, IUnityAdsListener {

    AppHelper apiHelper;
    f0 player;
    TextView titel, view;
    private NativeAdScrollView adScrollView;
    private Database favDB;
    int pos;
    private NativeAdsManager adsManager;
    private ImageView fullscreenImage, imgFav, img_banner;
    private String url;
    private c_2 playerView;
    private ProgressBar progressBar;
    private boolean fullscreen =false;

    //    ######################  Unity Ads  ######################
    private String gameId = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private String myPlacementId = "rewardedVideo";
    public void showRewardedVideo() {
        if (UnityAds.isReady(myPlacementId)) {
            UnityAds.show(this, myPlacementId);
        }
    }

    private void applyTheme(int themeResId) { setTheme(themeResId); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (AppConfig.isDarkTheme) {
            applyTheme(R.style.AppTheme2);
        } else {
            applyTheme(R.style.AppTheme);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_video);

//        #################  init ADs  #####################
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
        url = AppConfig.channels.get(pos).getStreamUrl();

        LinearLayout adView = findViewById(R.id.adView);
        apiHelper.showBannerAd(adView);

        adsManager = new NativeAdsManager(this, "YOUR_FB_PLACEMENT_ID", 1);
        adsManager.setListener(new NativeAdsManager.Listener() {

            @Override
            public void onAdsLoaded() {
                adScrollView = new NativeAdScrollView(Web_video_Activity.this, adsManager, NativeAdView.Type.HEIGHT_300);
                RelativeLayout adViewContainer = findViewById(R.id.hscrollContainer);
                adViewContainer.addView(adScrollView);
            }

            @Override
            public void onAdError(AdError error) {
            }
        });
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

        fullscreenImage = findViewById(R.id.imageView_full_video_play);
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progresbar_video_play);
        progressBar.setVisibility(View.VISIBLE);

        player = j.a(this, new c.c.b.b.q0.b_2());
        playerView.setPlayer(player);
        l dataSourceFactory = new l(this, z.A(this, getResources().getString(R.string.app_name)));
        String fileExtension = url;
        if (fileExtension.endsWith("_Other")) {
            fileExtension =fileExtension.replace("_Other", "");
        }
        c.c.b.b.o0.a_2 videoSource;
        if (fileExtension.endsWith("m3u8") || fileExtension.endsWith("M3U8")) {
            c.c.b.b.o0.w.j.b_2 factory = new c.c.b.b.o0.w.j.b_2(dataSourceFactory);
            c.c.b.b.o0.w.c_2 hlsExtractorFactory = new c.c.b.b.o0.w.c_2();
            factory.b(false);
            factory.c(hlsExtractorFactory);
            videoSource = factory.a(Uri.parse(fileExtension));
        } else {
            videoSource = new i.b_2(dataSourceFactory).a(Uri.parse(fileExtension));
        }

        player.B(videoSource);
        player.j0(true);
        player.f0(this);

        fullscreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullscreen) {
                    fullscreenImage.setImageDrawable(ContextCompat.getDrawable(Web_video_Activity.this, R.drawable.exo_controls_fullscreen_enter));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) ( 200 * getApplicationContext().getResources().getDisplayMetrics().density);
                    playerView.setLayoutParams(params);
                    fullscreen =false;
                } else {
                    fullscreenImage.setImageDrawable(ContextCompat.getDrawable(Web_video_Activity.this, R.drawable.exo_controls_fullscreen_exit));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    playerView.setLayoutParams(params);
                    fullscreen =true;
                }
            }
        });

        titel = findViewById(R.id.titel);
        view = findViewById(R.id.view);
        imgFav = findViewById(R.id.imageView_fav_home);

        imgFav.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View v) {
                if (favDB.toggleFavourite(AppConfig.channels.get(pos))) {
                    imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                    Toast.makeText(Web_video_Activity.this, getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();
                } else {
                    imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark2));
                    Toast.makeText(Web_video_Activity.this, getString(R.string.remove_from_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Go check and increase video view
        new AsyncTask<String, String, String>() {

            @SuppressLint("WrongThread")
            @Override
            protected String doInBackground(String... params) {
                HttpUtils.postRequest(AppConfig.baseUrl, apiHelper.getJsonData("tv", 0, "",
                        AppConfig.channels.get(pos).getId(), "", "" ,"" , "" , "" , "" ,
                        "" , "" , "" , "" , "" , "" , "" ,null));
                return null;
            }
        }.execute();

        titel.setText(AppConfig.channels.get(pos).getTitle());
        view.setText(apiHelper.formatViews(Double.parseDouble(AppConfig.channels.get(pos).getViews())) + " views");

        Boolean isFavourite = favDB.isFavourite(AppConfig.channels.get(pos).getId());
        favDB.addToHistory(AppConfig.channels.get(pos));

        if (isFavourite) {
            imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
        } else {
            imgFav.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark2));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) { }

    @Override
    public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) { }

    @Override
    public void onUnityAdsReady(String s) { }

    @Override
    public void onUnityAdsStart(String s) { }

    @Override
    public void d(boolean isLoading) { }

    @Override
    public void s(boolean playWhenReady, int playbackState) {
        // keep the screen on only while playing and neither idle (1) nor ended (4)
        if (playbackState != 1 && playbackState != 4 && playWhenReady) {
            playerView.setKeepScreenOn(true);
            progressBar.setVisibility(View.GONE);
        } else {
            playerView.setKeepScreenOn(false);
        }
    }

    @Override
    public void k() {

    }

    @Override
    public void v(g0 timeline, Object manifest, int reason) {

    }

    @Override
    public void C(s trackGroups, f_2 trackSelections) {

    }

    @Override
    public void c(w parameters) {

    }

    @Override
    public void L0(int mediaRepeat) {

    }

    @Override
    public void p(boolean shuffleModeEnabled) {

    }

    @Override
    public void e(int reason) {

    }

    @Override
    public void i(h error) {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        if(player != null){
            player.j0(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(player != null){
            player.j0(false);
            player.F();
            player.a();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.j0(false);
            player.F();
            player.a();
        }
        super.onDestroy();
    }
}
