/*
 * Runs the browsing screens against the local API server: home rows, banner images, search, drawer
 * and see-all links, categories, paged channel lists with ad slots, top ten, favourites and the
 * licence check. Helpers start an activity, call a screen's private loader by reflection, and wait
 * until its list has an adapter. They scroll each row into view before reading its title or
 * clicking it. A tap is judged by the started intent's class and by its "pos" extra, which indexes
 * AppConfig.channelList.
 */
package lantevik.live.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.*;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.kauwa.tv.R;
import com.makeramen.roundedimageview.RoundedDrawable;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import lantevik.live.tv.Activity.*;
import lantevik.live.tv.Login.LoginActivity;
import lantevik.live.tv.adapter.CategoryAdapter;
import lantevik.live.tv.adapter.ChannelAdapter;
import lantevik.live.tv.adapter.ChannelListAdapter;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.item.Banner;
import lantevik.live.tv.item.CategoryModel;
import lantevik.live.tv.item.Channel;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2-11 of JOBS.md. */
public class BrowseTest extends AppTest {

    /**
     * Both ad settings are static and AppTest does not reset them, so each test puts them back to
     * keep ad slots out of the next test.
     */
    @After
    public void adsOff() {
        AppConfig.showNativeAds = false;
        AppConfig.nativeAdInterval = 6;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Waits for AppConfig.isHomeLoaded, which AppTest clears before each test.
     */
    private static MainActivity home() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitFor(() -> AppConfig.isHomeLoaded);
        return main;
    }

    private static RecyclerView load(Activity screen, String loader) throws Exception {
        // Loaders deliver on background threads, so the adapter is not set until waitFor has idled
        // the main looper.
        ReflectionHelpers.callInstanceMethod(screen, loader);
        RecyclerView list = screen.findViewById(R.id.tv);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(RecyclerView list, int pos) {
        // A view holder exists only for laid-out rows, so the list scrolls and the looper idles
        // first. A row that is still missing makes the lookup throw a NullPointerException.
        list.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Each list hides its own progress row: a second list's footer keeps its spinner. */
    private static void hidesOwnProgress(RecyclerView list, RecyclerView.Adapter<RecyclerView.ViewHolder> other) {
        ReflectionHelpers.callInstanceMethod(other, "hideProgress");  // before its footer exists
        // The last item is the progress footer, and its holder is created only after hideProgress
        // has already been called.
        int footer = other.getItemViewType(other.getItemCount() - 1);
        View bar = other.onCreateViewHolder(list, footer).itemView.findViewById(R.id.progressBar);
        ReflectionHelpers.callInstanceMethod(list.getAdapter(), "hideProgress");
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    // "-": an ad slot or the progress row
    private static String titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows with no R.id.text view are written as "-", and the titles are joined with
            // commas.
            TextView t = row(list, i).findViewById(R.id.text);
            out.add(t == null ? "-" : t.getText().toString());
        }
        return String.join(",", out);
    }

    private static void tapOpens(RecyclerView list, int pos, Class<?> player, String title) {
        View item = row(list, pos), click = item.findViewById(R.id.clek);
        (click.hasOnClickListeners() ? click : item).performClick();
        Intent go = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(player.getName(), go.getComponent().getClassName());
        // A missing "pos" extra gives -1, which makes get throw.
        assertEquals(title, AppConfig.channelList.get(go.getIntExtra("pos", -1)).getTitle());
    }

    @Test
    public void homeRowsHideWhenEmptyAndAreReusedAndCardsOpenTheirPlayer() throws Exception {
        MainActivity first = home();
        assertEquals(3, ((ViewPager) first.findViewById(R.id.viewPager_home)).getAdapter().getCount());
        // The favourite and recent rows stay hidden while the database has none.
        assertEquals(View.GONE, first.findViewById(R.id.view_fav).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.view_rec).getVisibility());
        Database db = new Database(first);
        db.toggleFavourite(AppConfig.arrayListMost.get(0));
        db.addToHistory(AppConfig.arrayListLatest.get(1));
        // isHomeLoaded stays true, so the second home screen must show the lists already held in
        // AppConfig instead of fetching them again.
        AppConfig.serverUrl = server.base() + "/gone";  // a second visit must not need the server
        MainActivity again = start(MainActivity.class, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.view_home).getVisibility());
        assertEquals("Football Channel", StartTest.title(again.findViewById(R.id.tv_fav), 0));
        assertEquals("Kids Live", StartTest.title(again.findViewById(R.id.tv_rec), 0));
        RecyclerView latest = again.findViewById(R.id.tv_lat);
        // Positions 0, 2 and 4 each open a different player screen.
        tapOpens(latest, 0, Web_video_Activity.class, "Late News");
        tapOpens(latest, 2, YoutubeActivity.class, "Kids Learning");
        tapOpens(latest, 4, Webview_Activity.class, "Music Charts");

        AppConfig.isHomeLoaded = false;  // offline with nothing cached: the local rows still show
        shadowOf((ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = start(MainActivity.class, null);
        // With no network, the spinner is hidden and the home view shows the database-backed
        // recent row.
        assertEquals(View.GONE, offline.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.view_home).getVisibility());
        assertEquals("Kids Live", StartTest.title(offline.findViewById(R.id.tv_rec), 0));
    }

    @Test
    public void homeBannerAndCardsShowTheServedImages() throws Exception {
        MainActivity main = home();
        ImageView banner = main.findViewById(R.id.iv_home_banner), card = row(main.findViewById(R.id.tv_lat), 0).findViewById(R.id.image);
        View overlay = main.findViewById(R.id.view_home_banner);  // tinted from the banner image once it loads
        waitFor(() -> {
            // idleFor moves the clock forward 25 ms on each pass, so Picasso's delayed batches get
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));  // Picasso delivers in batches after 200 ms
            return banner.getDrawable() instanceof BitmapDrawable && overlay.getBackground() != null
                    && ((RoundedDrawable) card.getDrawable()).getSourceBitmap().getWidth() == 128;  // ch14.png, not the placeholder
        });
    }

    @Test
    public void searchWantsTextThenListsMatches() throws Exception {
        MainActivity main = home();
        EditText box = main.findViewById(R.id.search_view);
        main.findViewById(R.id.search).performClick();
        // An empty search box gets an error and nothing is started.
        assertEquals(main.getString(R.string.enter_name_channel), box.getError());
        assertNull(shadowOf(main).getNextStartedActivity());
        box.setText("a");  // more matches than fit on the screen
        main.findViewById(R.id.search).performClick();
        SearchActivity search = start(SearchActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = search.findViewById(R.id.recycler_search);
        waitFor(() -> list.getAdapter() != null);
        // Ten matches come back, followed by the progress footer.
        assertEquals("News Portal,Football Channel,Tennis Today,Sports Radio,Classic Music,Jazz Stream,Music Charts,"
                + "Cartoon World,Kids Learning,Late News,-", titles(list));
        // Once loading ends, the footer's spinner is gone.
        assertEquals(View.GONE, row(list, 10).findViewById(R.id.progressBar).getVisibility());
        tapOpens(list, 0, Webview_Activity.class, "News Portal");
    }

    @Test
    public void drawerAndSeeAllLinksOpenTheirScreens() throws Exception {
        MainActivity main = home();
        // Parallel arrays: the first three ids are see-all views that are clicked, and the rest
        // are drawer menu items.
        int[] ids = {R.id.seeall_fav, R.id.seeall_latest, R.id.seeall_most, R.id.nav_cat, R.id.nav_all,
                R.id.nav_favourite, R.id.nav_top, R.id.nav_login, R.id.nav_set};
        Class<?>[] screens = {Favourite_Activity.class, All_Activity.class, Most_Activity.class, CategoryActivity.class,
                All_Activity.class, Favourite_Activity.class, Most_Activity.class, LoginActivity.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            if (i < 3) main.findViewById(ids[i]).performClick();
            else ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(ids[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // After these navigations the home screen is finishing.
        assertTrue(main.isFinishing());
    }

    @Test
    public void categoriesPageAndOpenTheirChannels() throws Exception {
        CategoryActivity screen = start(CategoryActivity.class, null);
        RecyclerView list = load(screen, "loadCategories");
        waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "noMoreData"));  // page 2 is empty
        // Four categories come back, with the footer row last.
        assertEquals("News,Sports,Music,Kids,-", titles(list));
        // A separate one-item CategoryAdapter checks that hiding progress does not reach across
        // adapters.
        hidesOwnProgress(list, new CategoryAdapter(screen, new ArrayList<>(List.of(new CategoryModel("9", "Film", ""))), null));
        row(list, 1).findViewById(R.id.clek).performClick();
        // The second category row sends cid "2".
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("cid"));
    }

    @Test
    public void categoryChannelsGetWholeRowAdSlots() throws Exception {
        AppConfig.showNativeAds = true;
        // With an interval of 2, a slot follows every two channels, but none follows a batch's
        // last channel; the final "-" is the footer. Slots and the footer take all 3 spans, while
        // channels take 1.
        AppConfig.nativeAdInterval = 2;
        Intent music = new Intent().putExtra("cid", "3").putExtra("name", "Music");
        Category_tv_Activity screen = start(Category_tv_Activity.class, music);
        RecyclerView list = load(screen, "loadStreams");
        waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "noMoreData"));
        // no slot after a batch's last item
        assertEquals("Pop Music TV,Classic Music,-,Jazz Stream,Music Charts,-", titles(list));
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals("3 1 3", spans.getSpanSize(2) + " " + spans.getSpanSize(3) + " " + spans.getSpanSize(5));
    }

    @Test
    public void allChannelsPageToAnEmptyPageCountingAdSlotsAcross() throws Exception {
        AppConfig.showNativeAds = true;
        // With an interval of 4, page 1 (10 channels) gets slots at 4 and 9 and fills 12 rows.
        // Page 2 (4 channels) continues that count, so its slot comes after its second channel at
        // 14. That makes 17 rows plus the footer, giving 18.
        AppConfig.nativeAdInterval = 4;
        All_Activity screen = start(All_Activity.class, null);
        RecyclerView list = load(screen, "loadChannels");
        // Row 12 is the footer of page 1.
        row(list, 12);  // scrolling to the end asks for page 2
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        row(list, 17);  // and then for page 3, which is empty
        waitFor(() -> ReflectionHelpers.<Boolean>getField(screen, "endReached"));
        // The page counter ends at 3 after the empty third page.
        assertEquals(3, (int) ReflectionHelpers.getField(screen, "page"));
        List<Channel> channels = ReflectionHelpers.getField(screen, "channels");
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) if (channels.get(i) == null) slots.add(i);
        assertEquals("[4, 9, 14]", slots.toString());
        tapOpens(list, 15, Web_video_Activity.class, "Kids Live");

        ArrayList<Channel> many = new ArrayList<>();  // a channel past position 999 is no ad slot
        for (int i = 0; i <= 1000; i++) many.add(channels.get(0));
        ChannelAdapter big = new ChannelAdapter(screen, many, (c, p) -> {});
        // Having an R.id.text view marks a channel row, as in titles.
        assertNotNull(big.onCreateViewHolder(list, big.getItemViewType(1000)).itemView.findViewById(R.id.text));
        hidesOwnProgress(list, big);
    }

    @Test
    public void topTenListsTheMostViewed() throws Exception {
        // This loader fills its list in one batch, so no end-of-data wait is needed.
        RecyclerView list = load(start(Most_Activity.class, null), "loadMostData");
        assertEquals("Football Channel,Pop Music TV,Music Charts,Cartoon World,Sports Radio,City News,Late News,"
                + "Classic Music,Kids Live,World News Live,-", titles(list));
        tapOpens(list, 2, Webview_Activity.class, "Music Charts");
        // Checked against an empty ChannelListAdapter that has only its footer.
        hidesOwnProgress(list, new ChannelListAdapter(list.getContext(), new ArrayList<>(), null));
    }

    @Test
    public void bannerListsItsChannels() throws Exception {
        MainActivity main = home();
        ViewPager pager = main.findViewById(R.id.viewPager_home);
        // Clicking the banner on the pager page tagged position 1 starts Banner_Activity.
        pager.findViewWithTag("ENCHANTED_VIEWPAGER_POSITION1").findViewById(R.id.iv_home_banner).performClick();
        Banner_Activity screen = start(Banner_Activity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView list = load(screen, "loadBanner");
        assertEquals("Football Channel,Tennis Today,Sports Radio,-", titles(list));
        tapOpens(list, 1, YoutubeActivity.class, "Tennis Today");
    }

    @Test
    public void favouritesComeFromTheDatabase() throws Exception {
        Database db = new Database(org.robolectric.RuntimeEnvironment.getApplication());
        db.toggleFavourite(new Channel("3", "News Portal", "3.png", "u", "Webview", "5"));
        db.toggleFavourite(new Channel("5", "Tennis Today", "5.png", "v", "youtube", "7"));
        RecyclerView list = start(Favourite_Activity.class, null).findViewById(R.id.tv);
        // Favourites are listed newest first.
        assertEquals("Tennis Today,News Portal,-", titles(list));
        tapOpens(list, 1, Webview_Activity.class, "News Portal");
    }

    @Test
    public void licenceCheckRefusesTheGuardedScreens() {
        AppConfig.bannerList.add(new Banner("B", "", "0", "", new ArrayList<>()));
        // Each guarded screen shows a dialog when it starts, which is dismissed so the next check
        // sees a fresh one.
        for (Class<? extends Activity> type : List.of(CategoryActivity.class, Most_Activity.class, Banner_Activity.class)) {
            start(type, null);
            assertTrue(type.getName(), ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
        }
        Intent news = new Intent().putExtra("cid", "1").putExtra("name", "News");
        // These two screens refuse without a dialog: they never create a loader, and the latest
        // dialog is still the dismissed one.
        for (Activity screen : List.of(start(All_Activity.class, null), start(Category_tv_Activity.class, news))) {
            assertNull(ReflectionHelpers.getField(screen, "loader"));  // no request
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }
}
