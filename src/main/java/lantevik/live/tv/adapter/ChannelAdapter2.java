/*
 * Shows channels in a RecyclerView list with one extra footer row holding a progress bar. Cards
 * are square and sized from the column count chosen by AppConfig.gridColumnMode. Each is inflated
 * from the layout chosen by AppConfig.cardStyle and gets a Picasso poster over a placeholder
 * colour that cycles with position. A tap on a card goes to AppHelper.showInterAd, and the
 * listener it calls back opens an activity picked by the channel's type, after copying the list
 * into the shared AppConfig.channelList. The appHelper and progressBar fields are shared by all
 * holders and are overwritten each time a holder of their kind is created.
 */
package lantevik.live.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kauwa.tv.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import lantevik.live.tv.Activity.Web_video_Activity;
import lantevik.live.tv.Activity.Webview_Activity;
import lantevik.live.tv.YoutubeActivity;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.listeners.InterAdListener;

public class ChannelAdapter2 extends RecyclerView.Adapter {

    private final Context context;
	private ArrayList<Channel> channels;
	private AppHelper appHelper;
    private int itemSize = 0;
    private ProgressBar progressBar;

    public ChannelAdapter2(Context context, ArrayList<Channel> channels) {
  
		this.channels = channels;
        this.context = context;

		new Database(context);
        appHelper = new AppHelper(context);

        // Mode 1 gives three columns, mode 2 gives four, and any other value gives two; the width
        // is computed only here, so a later mode change needs a new adapter.
        switch (AppConfig.gridColumnMode) {
            case 1:
                itemSize = appHelper.getColumnWidth(3, 0);
                break;
            case 2:
                itemSize = appHelper.getColumnWidth(4, 0);
                break;
            default:
                itemSize = appHelper.getColumnWidth(2, 0);
        }
	}

    /**
     * The footer sits just past the last channel: with 10 channels it is position 10 and
     * getItemCount returns 11.
     */
    public boolean isFooterPosition(int position) {
        return position == channels.size();
    }

    @Override
    public int getItemCount() {
        // one extra row for the progress footer
        return 1 + channels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the footer and 1 a channel card; onCreateViewHolder relies on these same
        // values.
        if (isFooterPosition(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            Channel channel = channels.get(position);
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.titleView.setText(channels.get(position).getTitle());

            // Width and height both use itemSize so the image is square; the params type assumes
            // the image sits in a RelativeLayout in every card layout.
            itemViewHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));

            // pick one of five colours by position
            int j = 1;
            // The loop leaves j at position mod 5 plus 1: position 0 gives 1, 4 gives 5, 5 wraps
            // to 1, and 7 gives 3.
            for (int i = 1; i < position + 1; i++ ) {
                j++ ;
                if (j > 5) {
                    j = 1;
                }
            }
            String posterUrl = appHelper.getImageUrl(channel.getImage());
            // Picasso rejects an empty path with an exception, so an empty URL is swapped for a
            // string that fails to load and leaves the placeholder showing.
            if (posterUrl.equals("")) {
                posterUrl = "null";
            }
            switch (j) {
                case 1:
                    Picasso.get().load(posterUrl).placeholder(R.color.news1).into(itemViewHolder.imageView);
                    break;
                case 2:
                    Picasso.get().load(posterUrl).placeholder(R.color.news2).into(itemViewHolder.imageView);
                    break;
                case 3:
                    Picasso.get().load(posterUrl).placeholder(R.color.news3).into(itemViewHolder.imageView);
                    break;
                case 4:
                    Picasso.get().load(posterUrl).placeholder(R.color.news4).into(itemViewHolder.imageView);
                    break;
                case 5:
                    Picasso.get().load(posterUrl).placeholder(R.color.news5).into(itemViewHolder.imageView);
                    break;
            }

        } else if (getItemCount() == 1) {
            // empty list: only the footer is shown, so hide its spinner
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view;
            // Styles 1, 2 and 3 pick their own card layouts and any other value picks the normal
            // one; each layout must contain the text, image and clek views the holder looks up.
            switch (AppConfig.cardStyle) {
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_card_card, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_card_style, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_card_image, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_card_normal, parent, false);
                    break;
            }
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(view);
        }
    }

    @Override
    public long getItemId(int position) {
		return position;
	}

    /**
     * Each new footer holder writes its bar into the adapter's progressBar field and hides it, so
     * only the latest footer's bar is reachable from onBindViewHolder.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

		public TextView titleView;
		public RoundedImageView imageView;
        public LinearLayout clickLayout;

		/**
		 * Each card holder replaces the adapter's appHelper with one carrying the click listener.
		 * The listener reads the adapter's channels and context, so any holder's instance
		 * dispatches the same way, and onBindViewHolder's getImageUrl then runs on that
		 * replacement.
		 */
		private ItemViewHolder(View view) {
			super(view);

			titleView = view.findViewById(R.id.text);
			imageView = view.findViewById(R.id.image);
			clickLayout = view.findViewById(R.id.clek);

            // item clicks go through AppHelper, which calls back with the position
            appHelper = new AppHelper(context, new InterAdListener() {
                @Override
                public void onClick(int position, String type) {
                    // Types are matched exactly and case-sensitively; a channel of any other type
                    // is ignored. Only the position travels in the intent, so the target activity
                    // must read AppConfig.channelList.
                    if (channels.get(position).getType().equals("youtube")) {
                        Intent go = new Intent(context, YoutubeActivity.class);
                        go.putExtra("pos", position);
                        AppConfig.channelList.clear();
                        AppConfig.channelList.addAll(channels);
                        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(go);
                    } else if (channels.get(position).getType().equals("Online")) {
                        Intent go = new Intent(context, Web_video_Activity.class);
                        go.putExtra("pos", position);
                        AppConfig.channelList.clear();
                        AppConfig.channelList.addAll(channels);
                        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(go);
                    } else if (channels.get(position).getType().equals("Webview")) {
                        Intent go = new Intent(context, Webview_Activity.class);
                        go.putExtra("pos", position);
                        AppConfig.channelList.clear();
                        AppConfig.channelList.addAll(channels);
                        go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(go);
                    }
                }
            });

            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION (-1) comes back while the item is being removed or an update is
                    // pending layout; skipping it avoids calling channels.get with -1.
                    int pos = getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        appHelper.showInterAd(pos, "");
                    }
                }
            });

		}
	}

}
