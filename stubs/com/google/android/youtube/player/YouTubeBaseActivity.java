// Stand-in for the YouTube Android Player API, which is not served here: nothing streams; the
// stand-in player only keeps the video id it is given and whether it was told to play.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
