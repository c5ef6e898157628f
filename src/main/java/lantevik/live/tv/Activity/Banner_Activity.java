/*
 * Shows the channels of one banner from AppConfig.bannerList, picked by the intent's "pos" extra,
 * without any network request. The list comes straight from the banner entry and the grid has no
 * further pages, so reaching the end only clears the adapter's progress footer. The banner ad is
 * shown whether or not the verify-key check passes.
 */
package lantevik.live.tv.Activity;

import android.os.Bundle;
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
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.Callback;
import lantevik.live.tv.utils.AppHelper;

public class Banner_Activity extends AppCompatActivity {

    ArrayList<Channel> channels;
    Boolean loadingMore = false, loaded = false;
    GridLayoutManager layoutManager;
    ChannelListAdapter adapter;
    FrameLayout loadingView;
    RecyclerView recyclerView;
    int position;
    AppHelper adsHelper;

    private void loadBanner(){
        channels = AppConfig.bannerList.get(position).getChannels();
        setupAdapter();
        loadingView.setVisibility(View.GONE);
    }
    public void setupAdapter() {
        if (!loaded) {
            adapter = new ChannelListAdapter(this, channels, new Callback() {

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
        adsHelper = new AppHelper(this);
        // Defaults to the first banner when the extra is absent.
        position = getIntent().getIntExtra("pos", 0);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from the same bannerList entry that supplies the channels.
        setTitle(AppConfig.bannerList.get(position).getTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadingView = findViewById(R.id.load_video);
        recyclerView = findViewById(R.id.tv);
        recyclerView.setHasFixedSize(true);

        // gridColumnMode values 0, 1 and 2 give 2, 3 and 4 columns; any other value gives 3.
        switch (lantevik.live.tv.config.AppConfig.gridColumnMode) {
            case 0:
                layoutManager = new GridLayoutManager(this, 2);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, 3);
                break;
            case 2:
                layoutManager = new GridLayoutManager(this, 4);
                break;
            default:
                layoutManager = new GridLayoutManager(this, 3);
                break;
        }

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only the footer spans the whole row; every channel takes one column.
                if (adapter.isFooterPosition(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!loadingMore) {
                    loadingMore = true;
                    try {
                        adapter.hideProgress();
                    } catch (Exception e){
                        loadingView.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                }
            }
        });
        // With a matching verify key the banner's channels are shown; otherwise an invalid-user
        // dialog appears and no adapter is set.
        if (lantevik.live.tv.config.AppConfig.verifyKey.equals(lantevik.live.tv.config.AppConfig.appSettings.getVerifyKey())){
            loadBanner();
        } else {
            adsHelper.showInvalidUserDialog();
        }
        LinearLayout adView = findViewById(R.id.adView);
        adsHelper.showBannerAd(adView);
    }
}
