/*
 * Shows a paged grid of channels for one category, whose id and title come from the "cid" and
 * "name" intent extras, which are read without a null check. loadStreams fetches the current page
 * through LoadMostTask. Each reply's channels are appended to items, with null entries mixed in as
 * native ad slots when native ads are on, while loadedItems keeps the channels alone. showStreams
 * builds the adapter on the first page and refreshes it afterwards. A tap asks the second
 * AppHelper for an interstitial, and its InterAdListener then opens a player chosen by the
 * channel's type after copying items into AppConfig.channelList.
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

import java.util.ArrayList;

import lantevik.live.tv.YoutubeActivity;
import lantevik.live.tv.adapter.ChannelAdapter;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.InterAdListener;
import lantevik.live.tv.listeners.ItemsListener;
import lantevik.live.tv.asynctask.LoadMostTask;
import lantevik.live.tv.utils.AppHelper;
import com.paging.recycler.scroll.EndlessRecyclerViewScrollListener;

public class Category_tv_Activity extends AppCompatActivity {

    LoadMostTask loader;
    FloatingActionButton fab;
    Boolean isLoadingMore = false;
    Boolean noMoreData = false;
    /**
     * Number of channels between ad slots, taken in onCreate from the native or alternate native
     * interval; it stays 0 when neither ad kind is on, and then the slot code never runs because
     * it checks the same flags.
     */
    private int adInterval = 0;
    ChannelAdapter adapter;
    /**
     * items is what the adapter shows, null ad slots included; loadedItems holds the same channels
     * without slots.
     */
    ArrayList<Channel> items, loadedItems;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    FrameLayout loadingView;
    int page = 1;
    AppHelper apiHelper;

    private void loadStreams() {
        // The request uses the "cat_tv" action with the category id from the "cid" extra,
        // evaluated once when the task is built, so it carries the page number current at that
        // moment.
        loader = new LoadMostTask(new ItemsListener() {
            @Override
            public void onStart() {
                if(items.size() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onItems(String success, String code,String msg, ArrayList<Channel> arrayList) {
                // Nothing happens unless success is "1", and a code of "-1" shows msg in an
                // unauthorized-access dialog instead of loading items.
                if(success.equals("1")) {
                    if (!code.equals("-1")) {
                        if (arrayList.size() == 0) {
                            noMoreData = true;
                            try {
                                adapter.hideProgress();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            loadedItems.addAll(arrayList);
                            for (int i = 0; i < arrayList.size(); i++) {
                                items.add(arrayList.get(i));
                                if(AppConfig.showNativeAds || AppConfig.showAltNativeAds) {
                                    // Counting from just after the last null gives the channels
                                    // added since the previous slot. With an interval of 3 and an
                                    // empty list, a page of 7 channels gives
                                    // a,b,c,null,d,e,f,null,g; g counts as 1, so the next page's
                                    // second channel is followed by the next slot.
                                    int lastIndex = items.lastIndexOf(null);
                                    int numItems = (items.size() - (lastIndex + 1));
                                    // The i check keeps a slot from being placed after a page's
                                    // last channel, so a page never ends in null.
                                    if (numItems % adInterval == 0 && arrayList.size() - 1 != i) {
                                        // Add null , so we know where put ad in RecyclerView
                                        items.add(null);
                                    }
                                }
                            }
                            // The page counter moves only on a non-empty successful reply, so an
                            // unauthorized reply leaves it unchanged for the next load.
                            page = page + 1;
                            loadingView.setVisibility(View.INVISIBLE);
                            showStreams();
                        }
                    } else {
                        apiHelper.showErrorDialog(getString(R.string.error_unauth_access), msg);
                    }
                }
                // Runs after every reply, whatever success and code were, so the first-load
                // spinner is always removed; on the success path it overrides the INVISIBLE set
                // above.
                loadingView.setVisibility(View.GONE);
            }

        }, apiHelper.getAPIRequest("cat_tv", page, "", "", "", "", getIntent().getExtras().getString("cid"),"", "", "","", "", "", "","","","", null));
        loader.execute();
    }

    public void showStreams() {
        // The first page creates the adapter. Later pages call notifyDataSetChanged() on the existing one.
        if (!isLoadingMore) {
            adapter = new ChannelAdapter(Category_tv_Activity.this, items,new ChannelAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Channel obj, int position) {
                    // position indexes items with the null ad slots included, which is how onClick
                    // below reads its pos.
                    apiHelper.showInterAd(position, "");
                }
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isDarkMode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        apiHelper = new AppHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(getIntent().getExtras().getString("name"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        if(AppConfig.showNativeAds) {
            adInterval = AppConfig.nativeAdInterval;
        } else if(AppConfig.showAltNativeAds) {
            adInterval = AppConfig.altNativeAdInterval;
        }
        items = new ArrayList<>();
        loadedItems = new ArrayList<>();

        loadingView = findViewById(R.id.load_video);
        fab = findViewById(R.id.fab);
        recyclerView = findViewById(R.id.tv);

        // gridColumnMode 0, 1 and 2 give 2, 3 and 4 columns; any other value falls back to 3.
        switch (AppConfig.gridColumnMode) {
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
                // The progress row, and any row whose view type is 1000 or more, spans the row. Every
                // other row takes one cell.
                return (((adapter.getItemViewType(position)) < 1000 && !(adapter.isFooterPosition(position))) ? 1 : layoutManager.getSpanCount());
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if (!noMoreData) {
                    // The zero-delay post runs the load after this scroll callback returns;
                    // isLoadingMore is set first so showStreams only notifies the existing
                    // adapter.
                    new Handler().postDelayed(() -> {
                        isLoadingMore = true;
                        loadStreams();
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
                // The back-to-top button appears once the first visible position is 7 or more and
                // hides again at 6 or less.
                if (layoutManager.findFirstVisibleItemPosition() > 6)
                    fab.show();
                else
                    fab.hide();
            }
        });
        fab.setOnClickListener(v -> recyclerView.smoothScrollToPosition(0));

        // Unlike the category list, a key mismatch here skips loading without any dialog.
        if(AppConfig.verifyKey.equals(AppConfig.appSettings.getVerifyKey())){
            loadStreams();
        }

        // This second helper replaces the one that built the first request. The adapter's click
        // listener reads the apiHelper field when tapped, so taps reach this helper and its
        // onClick, and the banner below uses it too.
        apiHelper = new AppHelper(this, new InterAdListener() {
            @Override
            public void onClick(int pos, String type) {
                // pos indexes items including null ad slots, and items is copied whole into
                // channelList, so the same pos is valid in the opened activity. Types other than
                // the three checked here open nothing.
                if(items.get(pos).getType().equals("youtube")) {
                    Intent intent = new Intent(Category_tv_Activity.this, YoutubeActivity.class);
                    intent.putExtra("pos", pos);
                    AppConfig.channelList.clear();
                    AppConfig.channelList.addAll(items);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if(items.get(pos).getType().equals("Online")) {
                    Intent intent = new Intent(Category_tv_Activity.this, Web_video_Activity.class);
                    intent.putExtra("pos", pos);
                    AppConfig.channelList.clear();
                    AppConfig.channelList.addAll(items);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if(items.get(pos).getType().equals("Webview")) {
                    Intent intent = new Intent(Category_tv_Activity.this, Webview_Activity.class);
                    intent.putExtra("pos", pos);
                    AppConfig.channelList.clear();
                    AppConfig.channelList.addAll(items);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        LinearLayout adContainerView = findViewById(R.id.adView);
        apiHelper.showBannerAd(adContainerView);
    }

    @Override
    protected void onDestroy() {
        // Cancels only the last started task, since every load overwrites loader.
        if (loader != null) {
            loader.cancel(true);
        }
        super.onDestroy();
    }
}
