/*
 * Robolectric tests for the three channel players, run against the local API server. Each test
 * fetches the first page of the "all" list and copies it into the shared static
 * AppConfig.channelList. It then starts a player activity with a "pos" extra and checks what the
 * activity shows, what it wrote to the local Database and the view count the server now reports.
 * View counts are read by fetching the page again, so checks poll with waitFor until the
 * background requests land. play also drives the main looper's fake clock so the media player's
 * timed work can run.
 */
package lantevik.live.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.kauwa.tv.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import lantevik.live.tv.Activity.Web_video_Activity;
import lantevik.live.tv.Activity.Webview_Activity;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.network.HttpUtils;
import lantevik.live.tv.utils.AppHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The three players, opened as a list opens them: AppConfig.channelList filled and the "pos" extra. */
public class PlayerTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A separate Database on the same application context; the activities store favourites and
     * history, and this instance reads them back.
     */
    private final Database db = new Database(app);

    /** The first page of "all" from the server, as the lists hold it. */
    private ArrayList<Channel> page() throws Exception {
        // Builds the same "all" request the app sends for page 1 and reads the channel array the
        // server wraps under "lantevik"; every call goes back to the server, so view counts are
        // current.
        JSONArray a = new JSONObject(HttpUtils.postRequest(server.url(), new AppHelper(app).getAPIRequest("all", 1,
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null))).getJSONArray("lantevik");
        ArrayList<Channel> list = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            // views arrives as a string and stays one here; views() parses it when a number is
            // needed.
            list.add(new Channel(c.getString("id"), c.getString("title"), c.getString("image"), c.getString("url"), c.getString("type"), c.getString("views")));
        }
        return list;
    }

    private <T extends Activity> ActivityController<T> open(Class<T> player, ArrayList<Channel> list, int pos) {
        // channelList is static and read by the activities, so it is cleared first; otherwise
        // entries from an earlier opening would stay in front and "pos" would index them.
        AppConfig.channelList.clear();
        AppConfig.channelList.addAll(list);
        // setup() takes the activity through create, start and resume, so whatever the player
        // starts on opening is already under way when this returns.
        return Robolectric.buildActivity(player, new Intent(app, player).putExtra("pos", pos)).setup();
    }

    private <T extends Activity> T open(Class<T> player, int pos) throws Exception {
        return open(player, page(), pos).get();
    }

    private int views(int pos) {
        // Refetches the page on each poll; any failure, including a position past the page's end,
        // gives -1, which matches no expected count, so waitFor keeps polling instead of throwing
        // at once.
        try { return Integer.parseInt(page().get(pos).getViews()); } catch (Exception e) { return -1; }
    }

    /** Like waitFor, but the fake clock runs too: the player's thread works on timed messages. */
    private static void play(BooleanSupplier done) throws Exception {
        // Up to 1500 rounds: each sleeps 5 ms of real time so the player's own threads and HTTP
        // reads can progress, then advances the main looper 20 ms of fake time and runs what falls
        // due, giving at least 7.5 s real and 30 s fake time before the timeout.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a condition first met on the last round still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    private static int icon(Activity a, int id) {
        // The resource id Robolectric records for the drawable the ImageView shows, so icons are
        // compared by id rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Title, formatted views, the view counted on the server, history, favourite added by a click. */
    private void checkChannel(Activity a, int pos, String title, int views) throws Exception {
        String id = AppConfig.channelList.get(pos).getId();
        assertEquals(title, ((TextView) a.findViewById(R.id.titel)).getText().toString());
        // The shown count is the list's value, not the server's count after this opening is
        // counted.
        assertEquals(views + " views", ((TextView) a.findViewById(R.id.view)).getText().toString());
        // Opening adds one view on the server in the background, e.g. City News goes from 340 to
        // 341, hence the wait.
        waitFor(() -> views(pos) == views + 1);
        // The opened channel must be first in the recent history.
        assertEquals(id, db.getRecentChannels("10").get(0).getId());
        // ic_bookmark2 marks a channel that is not yet a favourite and ic_bookmark one that is;
        // favouriteStartsSetAndTogglesBothWays covers the opposite click.
        assertEquals(R.drawable.ic_bookmark2, icon(a, R.id.imageView_fav_home));
        a.findViewById(R.id.imageView_fav_home).performClick();
        assertEquals(R.drawable.ic_bookmark, icon(a, R.id.imageView_fav_home));
        assertEquals(a.getString(R.string.add_to_fav), ShadowToast.getTextOfLatestToast());
        assertTrue(db.isFavourite(id));
    }

    @Test
    public void streamPlaysFullscreenAndReleases() throws Exception {
        // Position 1 is a plain stream whose URL ends in .wav, which the local server answers with
        // a one-second tone.
        ActivityController<Web_video_Activity> c = open(Web_video_Activity.class, page(), 1);
        Web_video_Activity a = c.get();
        Player p = ((PlayerView) a.findViewById(R.id.player_view)).getPlayer();
        assertEquals(server.base() + "/media/citynews.wav", p.getCurrentMediaItem().localConfiguration.uri.toString());
        // Waits through buffering to STATE_READY; once playback can start the progress bar must be
        // gone.
        play(() -> p.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, a.findViewById(R.id.progresbar_video_play).getVisibility());
        checkChannel(a, 1, "City News", 340);

        View full = a.findViewById(R.id.imageView_full_video_play);
        // First click enters full screen: the player view fills its parent and the button shows
        // the exit icon.
        full.performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.player_view).getLayoutParams().height);
        assertEquals(com.google.android.exoplayer2.ui.R.drawable.exo_controls_fullscreen_exit, icon(a, full.getId()));
        full.performClick();
        // Second click restores a fixed 200 dp height in pixels, truncated to int, e.g. 200 at
        // density 1.0 or 300 at 1.5, and the enter icon.
        assertEquals((int) (200 * a.getResources().getDisplayMetrics().density), a.findViewById(R.id.player_view).getLayoutParams().height);
        assertEquals(com.google.android.exoplayer2.ui.R.drawable.exo_controls_fullscreen_enter, icon(a, full.getId()));

        // Back must finish the activity and leave the player idle, so playback was stopped on the
        // way out.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Player.STATE_IDLE, p.getPlaybackState());
        // Completes the lifecycle so the activity is torn down before the next test.
        c.pause().stop().destroy();
    }

    @Test
    public void webChannelLoads() throws Exception {
        Webview_Activity a = open(Webview_Activity.class, 2);
        WebView web = a.findViewById(R.id.player_view);
        // Robolectric's WebView shadow records the URL instead of fetching it, so this checks the
        // address, not the page.
        assertEquals(server.base() + "/page/newsportal.html", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        checkChannel(a, 2, "News Portal", 55);

        // The client the activity installed; calling it directly plays the part of the page.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowCustomView(new View(a), () -> {});  // a video on the page goes fullscreen
        assertEquals(160, chrome.getDefaultVideoPoster().getWidth());  // the app's poster
        // Called after the show, as a page does when its video leaves full screen.
        chrome.onHideCustomView();
    }

    @Test
    public void youtubeChannelPlays() throws Exception {
        YoutubeActivity a = open(YoutubeActivity.class, 0);
        YouTubePlayerView.Player p = ((YouTubePlayerView) a.findViewById(R.id.youtubePlay)).player();
        // The video id the activity passed to the player for channel 0; playback started without
        // any tap.
        assertEquals("dQw4w9WgXcQ", p.videoId());
        assertTrue(p.isPlaying());
        checkChannel(a, 0, "World News Live", 120);
    }

    @Test
    public void hlsForM3u8ProgressiveOtherwiseAfterTrailingOther() throws Exception {
        // One list serves all three openings, so the change to entry 0 further down reaches only
        // the third.
        ArrayList<Channel> list = page();
        // the server's playlist loads, its segment 404s: an error, which also takes the progress bar off
        Web_video_Activity hls = open(Web_video_Activity.class, list, 3).get();
        Player p = ((PlayerView) hls.findViewById(R.id.player_view)).getPlayer();
        // Right after opening, before anything has loaded, the progress bar is showing.
        assertEquals(View.VISIBLE, hls.findViewById(R.id.progresbar_video_play).getVisibility());
        play(() -> p.getPlayerError() != null);
        // An HlsManifest means the .m3u8 URL went to the HLS source and its playlist was parsed
        // before the segment failed.
        assertTrue(p.getCurrentManifest() instanceof HlsManifest);
        assertEquals(View.GONE, hls.findViewById(R.id.progresbar_video_play).getVisibility());

        // Entry 8 carries a trailing "_Other" marker in its URL, which the player must strip
        // before loading.
        assertEquals(server.base() + "/media/clip.wav_Other", list.get(8).getStreamUrl());
        Player p2 = ((PlayerView) open(Web_video_Activity.class, list, 8).get().findViewById(R.id.player_view)).getPlayer();
        // The marker is gone from the loaded URI, leaving a plain .wav.
        assertEquals(server.base() + "/media/clip.wav", p2.getCurrentMediaItem().localConfiguration.uri.toString());
        // READY or ENDED, since the one-second tone can finish between polls.
        play(() -> p2.getPlaybackState() == Player.STATE_READY || p2.getPlaybackState() == Player.STATE_ENDED);
        // No manifest: a URL not ending in .m3u8 goes to the progressive source, not HLS.
        assertNull(p2.getCurrentManifest());

        // only the trailing marker goes
        list.set(0, new Channel("99", "Other", "", server.base() + "/media/My_Other.m3u8_Other", "Online", "0"));
        Player p3 = ((PlayerView) open(Web_video_Activity.class, list, 0).get().findViewById(R.id.player_view)).getPlayer();
        // Only the final "_Other" is cut: "My_Other.m3u8_Other" becomes "My_Other.m3u8", which
        // then counts as HLS.
        assertEquals(server.base() + "/media/My_Other.m3u8", p3.getCurrentMediaItem().localConfiguration.uri.toString());
        // This time waits for the parsed playlist, not for the error that follows it.
        play(() -> p3.getCurrentManifest() instanceof HlsManifest);
    }

    @Test
    public void favouriteStartsSetAndTogglesBothWays() throws Exception {
        // Marks channel 0 as a favourite before opening, in the same store the activity reads.
        db.toggleFavourite(page().get(0));
        YoutubeActivity a = open(YoutubeActivity.class, 0);
        assertEquals(R.drawable.ic_bookmark, icon(a, R.id.imageView_fav_home));
        a.findViewById(R.id.imageView_fav_home).performClick();
        assertEquals(R.drawable.ic_bookmark2, icon(a, R.id.imageView_fav_home));
        assertEquals(a.getString(R.string.remove_from_fav), ShadowToast.getTextOfLatestToast());
        // The literal id "1" is channel 0 of the page, as toggled above.
        assertFalse(db.isFavourite("1"));
        a.findViewById(R.id.imageView_fav_home).performClick();
        assertTrue(db.isFavourite("1"));
    }

    @Test
    public void webViewHiddenOffline() throws Exception {
        // Robolectric's ConnectivityManager shadow now reports no active network, so the activity
        // sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebView web = open(Webview_Activity.class, 2).findViewById(R.id.player_view);
        // Offline, the WebView is hidden and no URL is ever loaded into it.
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void viewCountedOncePerOpening() throws Exception {
        // Two separate openings of position 2, starting from 55 views; each must add exactly one,
        // 55 + 2 = 57.
        open(Webview_Activity.class, 2);
        open(Webview_Activity.class, 2);
        waitFor(() -> views(2) == 57);
        // Gives real and fake time for any late extra count to arrive; the total must still read
        // 57.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, views(2));
    }
}
