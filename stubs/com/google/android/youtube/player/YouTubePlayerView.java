// Stand-in for the YouTube Android Player API, which is not served here: nothing streams; the
// stand-in player only keeps the video id it is given and whether it was told to play.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Shows the given video id as text; initialize() succeeds at once with a stand-in player. */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private final TextView label;
    private Player player;

    public YouTubePlayerView(Context context) { this(context, null); }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        label = new TextView(context);
        addView(label);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        player = new Player();
        listener.onInitializationSuccess(this, player, false);
    }

    /** The stand-in player handed out by initialize(), or null before it. */
    public Player player() { return player; }

    public final class Player implements YouTubePlayer {
        private String videoId;
        private boolean playing;

        @Override
        public void a(String videoId) {
            this.videoId = videoId;
            playing = false;
            label.setText(videoId);
        }

        @Override
        public void a0() { playing = true; }

        public String videoId() { return videoId; }

        public boolean isPlaying() { return playing; }
    }
}
