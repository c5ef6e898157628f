/*
 * Shows categories as a RecyclerView list with one extra footer row that holds a progress bar.
 * Each row shows the category name and its image, loaded through Picasso. A tap goes first to
 * AppHelper.showInterAd with the row's position. The InterAdListener handed to AppHelper then
 * opens Category_tv_Activity, passing that category's name, id and image as extras. The footer's
 * ProgressBar is kept in an adapter field so that hideProgress can hide it once loading ends.
 */
package lantevik.live.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kauwa.tv.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import lantevik.live.tv.Activity.Category_tv_Activity;
import lantevik.live.tv.listeners.Callback;
import lantevik.live.tv.listeners.InterAdListener;
import lantevik.live.tv.item.CategoryModel;
import lantevik.live.tv.utils.AppHelper;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Each CategoryViewHolder constructor replaces this with a helper that carries the
     * open-category listener. Click handlers read this field at tap time, so the most recently
     * created helper handles taps on every row.
     */
    private AppHelper dataHelper;
    private ArrayList<CategoryModel> items;
    private Context context;
    private ProgressBar progressBar;

    public CategoryAdapter(Context context, ArrayList<CategoryModel> items, final Callback mCallBack) {
        this.items = items;
        this.context = context;
        dataHelper = new AppHelper(context);
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public ImageView imageView;
        public LinearLayout clickLayout;

        private CategoryViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text);
            imageView = view.findViewById(R.id.image);
            clickLayout = view.findViewById(R.id.clek);

            // The listener reads items at tap time, using the position that showInterAd passes
            // back. It opens whatever category sits at that index at that moment.
            dataHelper = new AppHelper(context, new InterAdListener() {

                @Override
                public void onClick(int pos, String type) {
                    Intent intent = new Intent(context, Category_tv_Activity.class);
                    intent.putExtra("name", items.get(pos).getName());
                    intent.putExtra("cid", items.get(pos).getId());
                    intent.putExtra("image", items.get(pos).getImage());
                    // NEW_TASK lets startActivity succeed even when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A holder that is being removed, or is not yet laid out, reports NO_POSITION
                    // (-1). Dropping the tap keeps the listener from calling items.get(-1).
                    if (position == RecyclerView.NO_POSITION) return;
                    dataHelper.showInterAd(position, "");
                }
            });
        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressViewHolder(View view) {
            super(view);
            // Stores the footer's bar in the adapter field so that hideProgress and
            // onBindViewHolder can reach it.
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 0 marks the footer and type 1 a category. onCreateViewHolder picks its layout on
        // exactly these two values.
        return isFooterPosition(position) ? 0 : 1;
    }

    public boolean isFooterPosition(final int position) {
        return position == items.size();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: 3 categories give 4 rows, and position 3 is the footer.
        return items.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder itemHolder = (CategoryViewHolder) holder;
            itemHolder.titleView.setText(items.get(position).getName());

            Picasso.get().load(items.get(position).getImage()).placeholder(R.color.news1).into(itemHolder.imageView);
        } else {
            // A count of 1 means the list holds no categories and the footer is the only row, so
            // its spinner is hidden.
            if (getItemCount()==1) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.cat_card, parent, false);
            return new CategoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
