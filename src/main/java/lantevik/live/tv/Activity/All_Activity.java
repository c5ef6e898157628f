/*
 * Lists every channel from the server in a paged grid, sending one LoadMostTask request per page
 * and appending each result as the user scrolls. Each batch goes into channels, with null
 * placeholders between items when native ads are on, and a plain copy goes into allChannels.
 * setupAdapter builds the adapter on the first load and only notifies it after that. Tapping a
 * channel goes through AppHelper's interstitial call, and the listener given to the second
 * AppHelper opens a player for the channel's type after copying channels into
 * AppConfig.channelList.
 */
package lantevik.live.tv.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kauwa.tv.R;
import com.paging.recycler.scroll.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

import lantevik.live.tv.YoutubeActivity;
import lantevik.live.tv.adapter.ChannelAdapter;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.InterAdListener;
import lantevik.live.tv.listeners.ItemsListener;
import lantevik.live.tv.asynctask.LoadMostTask;
import lantevik.live.tv.utils.AppHelper;

public class All_Activity extends AppCompatActivity {

    /**
     * Number of items between null placeholders. It stays 0 when both native ad options are off,
     * and in that case the modulo below is never taken.
     */
    private int adInterval = 0;
    ArrayList<Channel> channels;
    ArrayList<Channel> allChannels;
    /**
     * Set once a page returns no items; after that, scroll events only hide the progress footer.
     */
    Boolean endReached = false;
    /**
     * False until the first scroll-triggered load, so the first result creates the adapter and
     * later results only notify it.
     */
    Boolean loadingMore = false;
    /**
     * Next page to request. It advances only after a non-empty batch, so an empty or failed reply
     * leaves the same page for the next request.
     */
    int page = 1;
    GridLayoutManager layoutManager;
    ChannelAdapter adapter;
    FrameLayout loadingView;
    LoadMostTask loader;
    RecyclerView recyclerView;
    AppHelper adsHelper;
    FloatingActionButton fab;

    /**
     * Starts one asynchronous request. The request is built when this runs, so it uses page and
     * adsHelper as they are at that moment.
     */
    private void loadChannels(){
        loader = new LoadMostTask(new ItemsListener() {
            @Override
            public void onStart() {
                // The full-screen loader is shown only while the list is still empty.
                if (channels.size()==0)
                    loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItems(String status, String success_request, String message, ArrayList<Channel> arrayList) {
                // Only status "1" is handled. A success_request of "-1" shows an
                // unauthorized-access dialog with the server message, and any other status just
                // hides the loader.
                if (status.equals("1")) {
                    if (!success_request.equals("-1")) {
                        if (arrayList.size()==0){
                            endReached =true;
                            try {
                                adapter.hideProgress();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else {
                            allChannels.addAll(arrayList);
                            for (int i=0; i<arrayList.size(); i++){
                                channels.add(arrayList.get(i));
                                // Insert a null placeholder after every adInterval items, except after the last one
                                if (lantevik.live.tv.config.AppConfig.showNativeAds || lantevik.live.tv.config.AppConfig.showAltNativeAds) {
                                    // The modulo counts real items since the last placeholder.
                                    // With adInterval 3 and items A B C, the list has no null, so
                                    // index is -1 and (3 - 0) % 3 = 0, which adds a null. The next
                                    // item D gives (5 - 4) % 3 = 1. No null is added after a
                                    // batch's last item.
                                    int index = channels.lastIndexOf(null);
                                    int remainder = (channels.size()- (index +1)) % adInterval;
                                    if (remainder == 0 && (arrayList.size() - 1) != i)
                                        channels.add(null);
                                }
                            }
                            page++;
                            loadingView.setVisibility(View.INVISIBLE);
                            // Runs after the batch is appended, so a reused adapter sees the new
                            // rows when notified.
                            setupAdapter();
                        }
                    } else {
                        adsHelper.showErrorDialog(getString(R.string.error_unauth_access),message);
                    }
                }
                // Runs for every reply and replaces the INVISIBLE set above with GONE.
                loadingView.setVisibility(View.GONE);
            }
        }, adsHelper.getAPIRequest("all",page,"","","","","","","","","","","","","","","",null));
        loader.execute();
    }
    public void setupAdapter() {
        if (!loadingMore) {
            // Item clicks only pass the position to the interstitial helper; opening the channel
            // happens in the InterAdListener created in onCreate.
            adapter = new ChannelAdapter(this, channels, new ChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final Channel channel, final int pos) {
                    adsHelper.showInterAd(pos,"");
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (lantevik.live.tv.config.AppConfig.isDarkMode)
            setTheme(R.style.AppTheme2);
        else
            setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Standard native ads take precedence over the alternative ones when both are enabled.
        if (lantevik.live.tv.config.AppConfig.showNativeAds) {
            adInterval = lantevik.live.tv.config.AppConfig.nativeAdInterval;
        } else if (lantevik.live.tv.config.AppConfig.showAltNativeAds) {
            adInterval = lantevik.live.tv.config.AppConfig.altNativeAdInterval;
        }
        adsHelper = new AppHelper(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("All TV");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        channels = new ArrayList<>();
        allChannels = new ArrayList<>();
        loadingView = findViewById(R.id.load_video);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.tv);

        // Maps gridColumnMode to a column count: 0 gives 2, 1 gives 3, 2 gives 4, and any other
        // value gives 3.
        switch (lantevik.live.tv.config.AppConfig.gridColumnMode) {
            case 0:
                layoutManager = new GridLayoutManager(this, 2);
        		layoutManager.setSpanCount(2);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, 3);
        		layoutManager.setSpanCount(3);
                break;
            case 2:
                layoutManager = new GridLayoutManager(this, 4);
        		layoutManager.setSpanCount(4);
                break;
            default:
                layoutManager = new GridLayoutManager(this, 3);
                layoutManager.setSpanCount(3);
                break;
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Ordinary cells take one column. View types of 1000 or above and the footer take
                // the whole row, so with 3 columns they span 3.
                if (adapter.getItemViewType(position) < 1000 && !adapter.isFooterPosition(position)) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadChannels();
                        }
                    }, 0);
                } else {
                    adapter.hideProgress();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible position is past 6 and
                // hides again near the top.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Nothing is loaded unless AppConfig.verifyKey matches the key in appSettings, and no
        // dialog is shown here in that case.
        if (lantevik.live.tv.config.AppConfig.verifyKey.equals(lantevik.live.tv.config.AppConfig.appSettings.getVerifyKey())) {
            // This request is built with the AppHelper created earlier, because adsHelper is
            // replaced just below.
            loadChannels();
        }
        // Replacing the helper routes interstitial clicks to this listener. Later page requests
        // and the banner use this instance.
        adsHelper = new AppHelper(this, new InterAdListener() {
            @Override
            public void onClick(int pos, String url) {
                // pos indexes channels, placeholders included, so the same position is valid in
                // the copy placed in AppConfig.channelList for the player screens. Types other
                // than youtube, Online and Webview open nothing.
                if (channels.get(pos).getType().equals("youtube")) {
                    Intent intent = new Intent(All_Activity.this, YoutubeActivity.class);
                    intent.putExtra("pos", pos);
                    lantevik.live.tv.config.AppConfig.channelList.clear();
                    lantevik.live.tv.config.AppConfig.channelList.addAll(channels);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if (channels.get(pos).getType().equals("Online")) {
                    Intent intent = new Intent(All_Activity.this, Web_video_Activity.class);
                    intent.putExtra("pos", pos);
                    lantevik.live.tv.config.AppConfig.channelList.clear();
                    lantevik.live.tv.config.AppConfig.channelList.addAll(channels);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else if (channels.get(pos).getType().equals("Webview")) {
                    Intent intent = new Intent(All_Activity.this, Webview_Activity.class);
                    intent.putExtra("pos", pos);
                    lantevik.live.tv.config.AppConfig.channelList.clear();
                    lantevik.live.tv.config.AppConfig.channelList.addAll(channels);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        LinearLayout adView = findViewById(R.id.adView);
        adsHelper.showBannerAd(adView);
    }

    @Override
    public void onDestroy() {
        // Releases the adapter's ads and cancels any load still in flight.
        if (adapter != null) {
            adapter.destroyAds();
        }
        if (loader != null) {
            loader.cancel(true);
        }
        super.onDestroy();
    }

}
