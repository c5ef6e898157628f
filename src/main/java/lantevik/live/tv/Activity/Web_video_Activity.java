/*
 * Plays the channel picked by the "pos" intent extra from AppConfig.channelList in an ExoPlayer
 * view. The view can switch between a 200dp inline player and a landscape immersive fullscreen.
 * onCreate sets the theme and window flags before super.onCreate, starts the Unity rewarded ad,
 * the banner and the Facebook native ads, then builds an HLS or progressive media source from the
 * stream URL and starts playback. After that it fills in the title, view count and favourite icon,
 * adds the channel to history and posts a "tv" request with the channel id on a background task.
 * Player state callbacks control the keep-screen-on flag and the loading spinner, and the pause,
 * back and destroy hooks stop the player.
 */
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

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.DefaultHlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.google.android.exoplayer2.ui.PlayerView;
import com.kauwa.tv.R;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.network.HttpUtils;

public class Web_video_Activity extends AppCompatActivity implements Player.Listener, View.OnClickListener, IUnityAdsListener {

    /**
     * Used here to show the banner ad, build the server request body and format the view count.
     */
    AppHelper apiHelper;
    SimpleExoPlayer player;
    TextView titel, view;
    private NativeAdScrollView adScrollView;
    private Database favDB;
    /**
     * Index into AppConfig.channelList, read once from the intent extra "pos" and defaulting to 0
     * when the extra is absent. Every channel lookup in this activity goes through it, so an index
     * outside the list throws at the first lookup in onCreate.
     */
    int pos;
    private NativeAdsManager adsManager;
    private ImageView fullscreenImage, imgFav, img_banner;
    /**
     * Raw stream URL of the selected channel. It may end in "_Other", which is stripped before the
     * media source is chosen.
     */
    private String url;
    private PlayerView playerView;
    private ProgressBar progressBar;
    /**
     * false means the inline 200dp player and true means landscape immersive. Only the fullscreen
     * button's click handler flips it, and each branch of that handler reads it to decide which
     * way to switch.
     */
    private boolean fullscreen =false;

    //    ######################  Unity Ads  ######################
    private String gameId = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private String myPlacementId = "rewardedVideo";
    /**
     * Shows the placement only if Unity Ads already reports it ready. It is called right after
     * initialize in onCreate, so when the ad has not finished loading by then, the call returns
     * without showing anything.
     */
    public void showRewardedVideo() {
        if (UnityAds.isReady(myPlacementId)) {
            UnityAds.show(this, myPlacementId);
        }
    }

    private void applyTheme(int themeResId) { setTheme(themeResId); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The theme must be applied before super.onCreate and setContentView so the inflated
        // layout resolves the light or dark theme's attributes.
        if (AppConfig.isDarkMode) {
            applyTheme(R.style.AppTheme2);
        } else {
            applyTheme(R.style.AppTheme);
        }

        // Window features have to be requested before any content is added; calling
        // requestWindowFeature after setContentView throws an AndroidRuntimeException.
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
        // The stream URL is read before the player is built, and the endsWith checks below need it
        // to be non-null.
        url = AppConfig.channelList.get(pos).getStreamUrl();

        LinearLayout adView = findViewById(R.id.adView);
        apiHelper.showBannerAd(adView);

        // Asks for a single native ad. The scroll view is created and added to hscrollContainer
        // only once ads load; load errors are ignored, so on failure the container stays empty.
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
        // MediaCacheFlag.ALL asks the SDK to pre-cache all of the ad's media before reporting it
        // loaded.
        adsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);

        fullscreenImage = findViewById(R.id.imageView_full_video_play);
        playerView = findViewById(R.id.player_view);
        progressBar = findViewById(R.id.progresbar_video_play);
        // The spinner stays visible until onPlayerStateChanged sees active playback or
        // onPlayerError fires.
        progressBar.setVisibility(View.VISIBLE);

        // The player is attached to the view before a source is prepared, so the view's controls
        // and surface are bound from the first frame.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();
        playerView.setPlayer(player);
        // Every HTTP request for the stream goes through this factory, with a user agent built
        // from the app name string.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getResources().getString(R.string.app_name)));
        String streamUrl = url;
        if (streamUrl.endsWith("_Other")) {
            streamUrl =streamUrl.substring(0, streamUrl.length() - "_Other".length());
        }
        BaseMediaSource videoSource;
        // Only an exact "m3u8" or "M3U8" ending selects HLS. Mixed case such as "M3u8", or any
        // query string after the extension, falls through to the progressive source.
        if (streamUrl.endsWith("m3u8") || streamUrl.endsWith("M3U8")) {
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
            DefaultHlsExtractorFactory hlsExtractorFactory = new DefaultHlsExtractorFactory();
            // With chunkless preparation off, the player downloads media segments to learn the
            // track formats instead of relying only on playlist attributes.
            factory.setAllowChunklessPreparation(false);
            factory.setExtractorFactory(hlsExtractorFactory);
            videoSource = factory.createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl)));
        } else {
            videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(streamUrl)));
        }

        player.prepare(videoSource);
        // With playWhenReady set, playback starts as soon as enough is buffered, with no user
        // action needed.
        player.setPlayWhenReady(true);
        player.addListener(this);

        fullscreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving fullscreen restores the enter icon, the visible system UI, the action
                // bar and a free orientation. The height goes back to 200dp converted to pixels,
                // so density 2.0 gives 400 px and density 3.0 gives 600 px.
                if (fullscreen) {
                    fullscreenImage.setImageDrawable(ContextCompat.getDrawable(Web_video_Activity.this, R.drawable.exo_controls_fullscreen_enter));
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().show();
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    // The cast assumes the player view's parent is a RelativeLayout; any other
                    // parent makes both branches throw a ClassCastException.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerView.getLayoutParams();
                    params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = (int) ( 200 * getApplicationContext().getResources().getDisplayMetrics().density);
                    playerView.setLayoutParams(params);
                    fullscreen =false;
                } else {
                    fullscreenImage.setImageDrawable(ContextCompat.getDrawable(Web_video_Activity.this, R.drawable.exo_controls_fullscreen_exit));
                    // IMMERSIVE_STICKY keeps the status and navigation bars hidden. A swipe shows
                    // them only briefly before they hide again.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().hide();
                    }
                    // SENSOR_LANDSCAPE allows either landscape direction, chosen by the device
                    // sensor.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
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
                // The icon follows toggleFavourite's return value: true shows ic_bookmark with the
                // "added" toast, and false shows ic_bookmark2 with the "removed" toast. The
                // startup code below uses the same icon pair.
                if (favDB.toggleFavourite(AppConfig.channelList.get(pos))) {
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
                // The POST runs off the main thread and its response is dropped. The view count
                // shown below comes from the locally loaded channel, not from this request.
                HttpUtils.postRequest(AppConfig.serverUrl, apiHelper.getAPIRequest("tv", 0, "",
                        AppConfig.channelList.get(pos).getId(), "", "" ,"" , "" , "" , "" ,
                        "" , "" , "" , "" , "" , "" , "" ,null));
                return null;
            }
        }.execute();

        titel.setText(AppConfig.channelList.get(pos).getTitle());
        // The stored view count string is parsed as a double, so "1500" becomes 1500.0 before
        // formatting. A non-numeric value throws NumberFormatException inside onCreate.
        view.setText(apiHelper.formatViews(Double.parseDouble(AppConfig.channelList.get(pos).getViews())) + " views");

        // Favourite state is read before the history write and only sets the initial icon; later
        // changes come from the click handler above.
        Boolean isFavourite = favDB.isFavourite(AppConfig.channelList.get(pos).getId());
        favDB.addToHistory(AppConfig.channelList.get(pos));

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
    public void onLoadingChanged(boolean isLoading) { }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // keep the screen on only while playing and neither idle nor ended
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED && playWhenReady) {
            playerView.setKeepScreenOn(true);
            // The spinner is hidden in STATE_BUFFERING as well, because only IDLE and ENDED are
            // excluded. The else branch never shows it again, so it stays hidden through later
            // rebuffering or pauses.
            progressBar.setVisibility(View.GONE);
        } else {
            playerView.setKeepScreenOn(false);
        }
    }

    public void onSeekProcessed() {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {

    }

    @Override
    public void onRepeatModeChanged(int mediaRepeat) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // On a playback error only the spinner is hidden; no message is shown and playback is not
        // retried.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        if(player != null){
            // Pausing keeps the player and its buffer. Without an onResume override, playback
            // stays paused on return until the user presses play in the player controls.
            player.setPlayWhenReady(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(player != null){
            // Back stops and releases the player before the activity finishes, so audio ends at
            // once instead of waiting for onDestroy.
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip onBackPressed, such as the system finishing the activity.
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
            player.release();
        }
        super.onDestroy();
    }
}
