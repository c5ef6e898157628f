// Stand-in for the endless-scroll helper library, which is not served here: asks for the next
// page when the grid is scrolled near its end.
package com.paging.recycler.scroll;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private static final int VISIBLE_THRESHOLD = 5;

    private final GridLayoutManager layoutManager;
    private int page = 0;
    private int previousTotal = 0;
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /** Called once each time the last item comes within reach; page counts from 1. */
    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total < previousTotal) {
            // The list was cleared or shrank: start over.
            page = 0;
            previousTotal = total;
            loading = total == 0;
        }
        if (loading && total > previousTotal) {
            // More items arrived, so the last load is done.
            loading = false;
            previousTotal = total;
        }
        int last = layoutManager.findLastVisibleItemPosition();
        if (!loading && last + VISIBLE_THRESHOLD >= total) {
            page++;
            loading = true;
            onLoadMore(page, total);
        }
    }
}
