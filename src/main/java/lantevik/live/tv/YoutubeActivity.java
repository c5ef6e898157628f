/*
 * Plays the YouTube channel at the intent's "pos" index in AppConfig.channelList, the shared list
 * filled by the screen that launched it. onCreate sets up a full-screen window, starts player
 * initialization, shows the title and formatted view count, records the channel in history and
 * reports the view to the server on a background thread. When initialization succeeds, the
 * callback passes the channel's stream URL to the player. The bookmark button toggles the
 * channel's favourite state in the local Database.
 */
package lantevik.live.tv;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.kauwa.tv.R;

import lantevik.live.tv.network.HttpUtils;

public class YoutubeActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    YouTubePlayerView playerView;
    int position;
    TextView titleView, viewsView;
    private ImageView favButton;
    lantevik.live.tv.utils.AppHelper adsHelper;
    private lantevik.live.tv.database.Database favouriteStore;

    /**
     * Called before super.onCreate so the chosen theme is in place when the window is set up.
     */
    private void setAppTheme(int nightMode) {
        setTheme(nightMode);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        Log.d("Youtube", "Done");
        // Reads the same position as onCreate, so channelList must not change between launch and
        // initialization.
        player.a(lantevik.live.tv.config.AppConfig.channelList.get(position).getStreamUrl());
        player.a0();
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        Log.d("Youtube", "Failed");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (lantevik.live.tv.config.AppConfig.isDarkMode)
            setAppTheme(R.style.AppTheme4);
        else
            setAppTheme(R.style.AppTheme3);
        // Window features must be requested before content is set, so this and the fullscreen flag
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube);
        favouriteStore = new lantevik.live.tv.database.Database(this);
        adsHelper = new lantevik.live.tv.utils.AppHelper(this);
        // Defaults to index 0 when no "pos" extra is given.
        position = getIntent().getIntExtra("pos", 0);
        playerView =  findViewById(R.id.youtubePlay);
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        LinearLayout adView = findViewById(R.id.adView);
        adsHelper.showBannerAd(adView);
        titleView = findViewById(R.id.titel);
        viewsView = findViewById(R.id.view);
        favButton = findViewById(R.id.imageView_fav_home);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleFavourite's result picks the feedback: true shows ic_bookmark and the
                // added message, and false shows ic_bookmark2 and the removed message.
                if (favouriteStore.toggleFavourite(lantevik.live.tv.config.AppConfig.channelList.get(position))) {
                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
                    Toast.makeText(YoutubeActivity.this, getString(R.string.add_to_fav), Toast.LENGTH_SHORT).show();
                } else {
                    favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark2));
                    Toast.makeText(YoutubeActivity.this, getString(R.string.remove_from_fav), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sends the "tv" request with the channel's id off the main thread; the reply is
        // discarded.
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... strings) {
                HttpUtils.postRequest(lantevik.live.tv.config.AppConfig.serverUrl, adsHelper.getAPIRequest("tv", 0, "", lantevik.live.tv.config.AppConfig.channelList.get(position).getId(), "", "", "", "", "", "", "", "", "", "", "", "", "", null));
                return null;
            }
        }.execute();
        titleView.setText(lantevik.live.tv.config.AppConfig.channelList.get(position).getTitle());
        // The channel's views string must parse as a number, or Double.parseDouble throws here.
        viewsView.setText(adsHelper.formatViews(Double.parseDouble(lantevik.live.tv.config.AppConfig.channelList.get(position).getViews())) + " views");
        Boolean isFavourite = favouriteStore.isFavourite(lantevik.live.tv.config.AppConfig.channelList.get(position).getId());
        // Every open adds the channel to history.
        favouriteStore.addToHistory(lantevik.live.tv.config.AppConfig.channelList.get(position));
        // The initial icon reflects the stored favourite state, using the same drawables as the
        // toggle.
        if (isFavourite) {
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark));
        } else {
            favButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_bookmark2));
        }
    }
}
