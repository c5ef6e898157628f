/*
 * Shows channel search results in a grid. onCreate sets the theme and takes the query from the
 * "text" extra as the title. It then posts a "search" request through LoadMostTask, whose listener
 * shows the progress bar on start. When results arrive it shows either the empty message or a
 * ChannelAdapter2 whose footer positions span a full row.
 */
package lantevik.live.tv.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kauwa.tv.R;

import java.util.ArrayList;

import lantevik.live.tv.adapter.ChannelAdapter2;
import lantevik.live.tv.asynctask.LoadMostTask;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.listeners.ItemsListener;
import lantevik.live.tv.utils.AppHelper;

/** Lists the channels that the server finds for the "text" extra. */
public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated views
        // keep the default theme.
        setTheme(AppConfig.isDarkMode ? R.style.AppTheme2 : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        String text = getIntent().getStringExtra("text");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(text);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        RecyclerView recycler = findViewById(R.id.recycler_search);
        ProgressBar progressBar = findViewById(R.id.progress_search);
        TextView emptyText = findViewById(R.id.text_search_empty);
        // The column count is gridColumnMode plus two, so mode 1 gives three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(this, AppConfig.gridColumnMode + 2);
        recycler.setLayoutManager(layoutManager);

        // The query goes as search_text with page 0, and every other request field is empty.
        new LoadMostTask(new ItemsListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onItems(String status, String success, String message, ArrayList<Channel> channels) {
                progressBar.setVisibility(View.GONE);
                // A failed request also arrives here with an empty list, so it shows the empty
                // message too.
                if (channels.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    ChannelAdapter2 adapter = new ChannelAdapter2(SearchActivity.this, channels);
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int position) {
                            // Footer positions take every span of the row, and other items take
                            // one cell.
                            return adapter.isFooterPosition(position) ? layoutManager.getSpanCount() : 1;
                        }
                    });
                    recycler.setAdapter(adapter);
                }
            }
        }, new AppHelper(this).getAPIRequest("search", 0, text, "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute();
    }
}
