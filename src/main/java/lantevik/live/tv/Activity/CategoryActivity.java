/*
 * Shows a paged two-column grid of categories fetched from the API. onCreate builds the toolbar,
 * grid and scroll listener, then starts the first load only if the configured verify key matches
 * the one in app settings. loadCategories requests the current page through LoadCategoryTask. Each
 * non-empty reply is appended to categories, advances the page and goes to showCategories, while
 * an empty reply marks the end. The scroll listener sets isLoadingMore before each later load, so
 * showCategories refreshes the existing adapter instead of building a new one.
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

import java.util.ArrayList;

import lantevik.live.tv.adapter.CategoryAdapter;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.CategoryModel;
import lantevik.live.tv.listeners.Callback;
import lantevik.live.tv.listeners.ListListener;
import lantevik.live.tv.asynctask.LoadCategoryTask;
import lantevik.live.tv.utils.AppHelper;
import com.paging.recycler.scroll.EndlessRecyclerViewScrollListener;

public class CategoryActivity extends AppCompatActivity {

    LoadCategoryTask loader;
    Toolbar toolbar;
    CategoryAdapter adapter;
    RecyclerView recyclerView;
    GridLayoutManager layoutManager;
    FrameLayout loadingView;
    ArrayList<CategoryModel> categories;
    /**
     * Next page to request; starts at 1 and advances only when a reply carries at least one
     * category.
     */
    int page = 1;
    AppHelper apiHelper;
    Boolean isLoadingMore = false;
    /**
     * Set once a reply comes back empty; after that the scroll listener only hides the footer
     * progress and never loads again.
     */
    Boolean noMoreData = false;

    private void loadCategories() {
        // The request is built once, when the task is created, from the page value at that moment
        // with the "cat_list" action; the remaining positional arguments are empty strings and a
        // null.
        loader = new LoadCategoryTask(new ListListener() {
            @Override
            public void onStart() {
                // The full-screen loading view appears only for the first load; later pages rely
                // on the adapter's footer progress.
                if(categories.size() == 0) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onList(String code, ArrayList<CategoryModel> arrayList) {
                // An empty list means the server has nothing past this page. If the very first
                // page is empty, no adapter exists yet, so hideProgress throws and the catch hides
                // the loading view instead.
                if (arrayList.size() == 0) {
                    noMoreData = true;
                    try {
                        adapter.hideProgress();
                    } catch (Exception e) {
                        loadingView.setVisibility(View.INVISIBLE);
                        e.printStackTrace();
                    }
                } else {
                    // The page counter and list are updated before showCategories, which hands
                    // this same categories list to the adapter.
                    page = page + 1;
                    categories.addAll(arrayList);
                    loadingView.setVisibility(View.INVISIBLE);
                    showCategories();
                }
            }
        }, apiHelper.getAPIRequest("cat_list", page, "", "", "", "", "", "", "", "", "","", "", "","", "", "", null));
        loader.execute();
    }

    public void showCategories() {
        // The first page creates the adapter. Only the scroll listener sets isLoadingMore, so
        // later pages call notifyDataSetChanged() on the existing adapter instead of replacing it.
        if (!isLoadingMore) {
            adapter = new CategoryAdapter(CategoryActivity.this, categories, new Callback() {
            });
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the inflated views pick
        // it up.
        if (AppConfig.isDarkMode) {
            setTheme(R.style.AppTheme2);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        apiHelper = new AppHelper(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Category");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        categories = new ArrayList<>();
        loadingView = findViewById(R.id.load_video);
        recyclerView = findViewById(R.id.tv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Footer rows span both columns and every other row takes one cell; the adapter
                // field is read when the grid is laid out.
                return (adapter.isFooterPosition(position)) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if (!noMoreData) {
                    // Posting with zero delay runs the load after the current scroll callback
                    // returns; isLoadingMore is set just before loadCategories so the reply is
                    // treated as an extra page.
                    new Handler().postDelayed(() -> {
                        isLoadingMore = true;
                        loadCategories();
                    }, 0);
                } else {
                    adapter.hideProgress();
                }
            }
        });
        // A key mismatch shows the invalid-user dialog and skips loading, leaving the grid empty.
        if(AppConfig.verifyKey.equals(AppConfig.appSettings.getVerifyKey())){
            loadCategories();
        } else {
            apiHelper.showInvalidUserDialog();
        }

        LinearLayout adContainerView = findViewById(R.id.adView);
        apiHelper.showBannerAd(adContainerView);
    }

    @Override
    protected void onDestroy() {
        // Only the most recent task is held, since each load replaces loader; it stays null if no
        // load ever started.
        if (loader != null) {
            loader.cancel(true);
        }
        super.onDestroy();
    }

}
