/*
 * Shows the channels stored as favourites in the local Database in a grid, with no paging or
 * network request. onCreate reads the full favourites list once and sets the column count from
 * AppConfig.gridColumnMode. It then attaches a ChannelAdapter2 over that list and hides the
 * loading view straight away, since the data is already in hand.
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

import java.util.ArrayList;

import lantevik.live.tv.adapter.ChannelAdapter2;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.utils.AppHelper;

public class Favourite_Activity extends AppCompatActivity {

    ChannelAdapter2 adapter;
    ArrayList<Channel> favourites;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    FrameLayout loadingView;
    AppHelper apiHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isDarkMode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Favourite");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        Database myDb = new Database(this);
        apiHelper = new AppHelper(this);

        favourites = new ArrayList<>();
        // Read once per onCreate; favourites changed elsewhere appear only when this activity is
        // created again.
        favourites.addAll(myDb.getFavourites());

        loadingView = findViewById(R.id.load_video);
        recyclerView = findViewById(R.id.tv);
        recyclerView.setHasFixedSize(true);
        
        // Modes 0, 1 and 2 give 2, 3 and 4 columns, and other values fall back to 3, matching the
        // channel grid in Category_tv_Activity.
        switch (AppConfig.gridColumnMode) {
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
                // Footer rows span all columns. The adapter is set right after the layout manager
                // and before the grid is laid out, so the lookup has one to ask.
                return (adapter.isFooterPosition(position)) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChannelAdapter2(Favourite_Activity.this, favourites);
        recyclerView.setAdapter(adapter);
        
        // No load runs here, so the loading view is hidden as soon as the adapter is attached.
        loadingView.setVisibility(View.INVISIBLE);
        
        LinearLayout adContainerView = findViewById(R.id.adView);
        apiHelper.showBannerAd(adContainerView);
    }

}
