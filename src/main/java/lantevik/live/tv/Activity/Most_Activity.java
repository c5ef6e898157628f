/*
 * Shows the most-viewed channels in a grid titled "Top 10". onCreate sizes the grid from
 * AppConfig.gridColumnMode. It runs one LoadMostTask with a "most_viewed" request only when
 * AppConfig.verifyKey matches the key in the app settings; otherwise it shows the invalid-user
 * dialog. The task callback appends results to list and builds or refreshes the adapter. onDestroy
 * cancels the task so its callback does not run after the activity is gone.
 */
package lantevik.live.tv.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kauwa.tv.R;
import com.paging.recycler.scroll.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;

import lantevik.live.tv.adapter.ChannelListAdapter;
import lantevik.live.tv.asynctask.LoadMostTask;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.Callback;
import lantevik.live.tv.listeners.ItemsListener;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.config.AppConfig;

public class Most_Activity extends AppCompatActivity {

    ArrayList<Channel> list;
    /**
     * Both start false, because loadingMore is initialised from isOver's value at that point.
     * Later changes to one do not affect the other.
     */
    Boolean isOver = false, loadingMore = isOver;
    RecyclerView recycler;
    GridLayoutManager gridLayoutManager;
    ChannelListAdapter adapter;
    AppHelper appHelper;
    FrameLayout loadingLayout;
    LoadMostTask loadTask;

    private void loadMostData(){

        loadTask = new LoadMostTask(new ItemsListener() {
            @Override
            public void onStart() {
                // The full-screen loader is shown only for the first load, while list is still
                // empty.
                if (list.size() == 0) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onItems(String success, String msg, String total, ArrayList<Channel> items) {
                // An empty result marks the list as finished. hideProgress can throw, for example
                // when no adapter exists yet because the first response was empty; the catch then
                // just hides the loader.
                if (items.size() == 0) {
                    isOver = true;
                    try {
                        adapter.hideProgress();
                    } catch (Exception e) {
                        loadingLayout.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                } else {
                    list.addAll(items);
                    loadingLayout.setVisibility(View.INVISIBLE);
                    setupAdapter();
                }
            }
        }, appHelper.getAPIRequest("most_viewed", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));

        loadTask.execute();

    }

    /**
     * While loadingMore is false, this creates a new adapter over list and attaches it. Otherwise
     * it only notifies the existing adapter that its data changed.
     */
    public void setupAdapter() {
        if (!loadingMore) {
            adapter = new ChannelListAdapter(Most_Activity.this, list, new Callback() {});
            recycler.setAdapter(adapter);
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
        if (AppConfig.isDarkMode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        appHelper = new AppHelper(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Top 10");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        list = new ArrayList<>();

        loadingLayout = findViewById(R.id.load_video);

        recycler = findViewById(R.id.tv);
        recycler.setHasFixedSize(true);

        // Modes 0, 1 and 2 give 2, 3 and 4 columns; any other value falls back to 3.
        switch (AppConfig.gridColumnMode) {
            case 0:
                gridLayoutManager = new GridLayoutManager(Most_Activity.this, 2);
                break;
            case 1:
                gridLayoutManager = new GridLayoutManager(Most_Activity.this, 3);
                break;
            case 2:
                gridLayoutManager = new GridLayoutManager(Most_Activity.this, 4);
                break;
            default:
                gridLayoutManager = new GridLayoutManager(Most_Activity.this, 3);
                break;
        }

        // Footer positions span the whole row so the progress footer is not squeezed into one
        // cell. For example, with 3 columns the footer takes span 3 and each channel takes 1.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isFooterPosition(position) ? gridLayoutManager.getSpanCount() : 1;
            }


        });

        recycler.setLayoutManager(gridLayoutManager);
        recycler.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if (!isOver) {
                    new Handler().postDelayed(() -> {
                        loadingMore = false;
                        try {
                            adapter.hideProgress();
                        } catch (Exception e) {
                            loadingLayout.setVisibility(View.INVISIBLE);
                            e.printStackTrace();
                        }
                    }, 0);
                } else {
                    adapter.hideProgress();
                }
            }
        });

        // Data loads only when the configured verify key equals the one from the app settings.
        if (AppConfig.verifyKey.equals(AppConfig.appSettings.getVerifyKey())) {
            loadMostData();
        } else {
            appHelper.showInvalidUserDialog();
        }

        LinearLayout adView = findViewById(R.id.adView);
        appHelper.showBannerAd(adView);
    }

    @Override
    protected void onDestroy() {
        // Cancelling with interruption stops a pending result from reaching the callback after the
        // views are destroyed.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
