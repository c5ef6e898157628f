// Stand-in for the YouTube Android Player API, which is not served here: nothing streams; the
// stand-in player only keeps the video id it is given and whether it was told to play.
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Loads the video with this id. */
    void a(String videoId);

    /** Plays. */
    void a0();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
