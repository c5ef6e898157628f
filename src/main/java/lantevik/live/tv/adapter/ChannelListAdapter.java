/*
 * Shows a channel grid whose rows, when tapped, go through AppHelper.showInterAd before opening a
 * player chosen by the channel's type: YoutubeActivity, Web_video_Activity or Webview_Activity.
 * Before launching, the full channel list is copied into the shared AppConfig.channelList, and
 * only the index travels in the intent. Rows are sized and styled from AppConfig, with image size
 * set by the column mode and card layout by the card style. One extra footer row holds a progress
 * bar that hideProgress can hide.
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
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.database.Database;
import lantevik.live.tv.listeners.Callback;
import lantevik.live.tv.listeners.InterAdListener;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.utils.AppHelper;

public class ChannelListAdapter extends RecyclerView.Adapter {

    private ArrayList<Channel> channels;
    private Context context;
    /**
     * Each ChannelListViewHolder constructor swaps in a helper that holds the launch listener.
     * Both the tap handlers and the getImageUrl call in onBindViewHolder use whichever helper is
     * stored at that moment.
     */
    private AppHelper dataHelper;
    private int itemSize = 0;
    private ProgressBar progressBar;

    public ChannelListAdapter(Context context, ArrayList<Channel> channels, final Callback mCallBack) {
        this.channels = channels;
        this.context = context;

        new Database(context);

        dataHelper = new AppHelper(context);

        // Modes 0, 1 and 2 size images for 2, 3 or 4 columns through AppHelper. Any other value
        // uses 2.
        switch (AppConfig.gridColumnMode) {
            case 0:
                itemSize = dataHelper.getColumnWidth(2,0);
                break;
            case 1:
                itemSize = dataHelper.getColumnWidth(3,0);
                break;
            case 2:
                itemSize = dataHelper.getColumnWidth(4,0);
                break;
            default:
                itemSize = dataHelper.getColumnWidth(2,0);
                break;
        }
    }

    private class ChannelListViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RoundedImageView imageView;
        public LinearLayout clickLayout;

        private ChannelListViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text);
            imageView = view.findViewById(R.id.image);
            clickLayout = view.findViewById(R.id.clek);

            dataHelper = new AppHelper(context, new InterAdListener() {

                @Override
                public void onClick(int pos, String type) {

                    // The match is case-sensitive, and any type other than these three opens
                    // nothing.
                    switch (channels.get(pos).getType()) {
                        case "youtube":
                            Intent intent = new Intent(context, YoutubeActivity.class);
                            intent.putExtra("pos", pos);
                            // Only the position goes into the intent. Clearing and refilling
                            // AppConfig.channelList first makes that index point at the tapped
                            // channel in the shared list.
                            AppConfig.channelList.clear();
                            AppConfig.channelList.addAll(channels);
                            // NEW_TASK lets the launch succeed from a Context that is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            break;

                        case "Online":
                            Intent intent1 = new Intent(context, Web_video_Activity.class);
                            intent1.putExtra("pos", pos);
                            AppConfig.channelList.clear();
                            AppConfig.channelList.addAll(channels);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            break;

                        case "Webview":
                            Intent intent3 = new Intent(context, Webview_Activity.class);
                            intent3.putExtra("pos", pos);
                            AppConfig.channelList.clear();
                            AppConfig.channelList.addAll(channels);
                            intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent3);
                            break;
                    }
                }
            });

            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // A holder that is being removed reports NO_POSITION, so the tap is dropped
                    // and channels.get is never called with -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    dataHelper.showInterAd(position, "");
                }
            });
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private LoadingViewHolder(View view) {
            super(view);
            // Hands the footer's bar to the adapter so that hideProgress and the empty-list bind
            // can hide it.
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
        // 0 marks the footer and 1 a channel. onCreateViewHolder picks its layouts on exactly
        // these values.
        return isFooterPosition(position) ? 0 : 1;
    }

    public boolean isFooterPosition(final int position) {
        return position == channels.size();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: 4 channels give 5 rows, and position 4 is the footer.
        return channels.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelListViewHolder) {
            Channel item = channels.get(position);
            ChannelListViewHolder itemHolder = (ChannelListViewHolder) holder;
            itemHolder.titleView.setText(channels.get(position).getTitle());
            // Forces the image into an itemSize square using RelativeLayout params.
            itemHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));

            // Placeholder color cycles 1..5 with the position
            int colourIndex = 1;
            // Same as (position % 5) + 1: positions 0, 5 and 10 get colour 1, and position 8 gets
            // colour 4.
            for(int i=1;i<position+1;i++) {
                colourIndex++;
                if(colourIndex>5) {
                    colourIndex=1;
                }
            }

            String posterUrl = dataHelper.getImageUrl(item.getImage());
            // Picasso throws on an empty path, so an empty URL is replaced with a non-empty
            // string.
            if (posterUrl.equals("")) {
                posterUrl = "null";
            }

            switch (colourIndex) {
                case 1:
                    Picasso.get().load(posterUrl).placeholder(R.color.news1).into(itemHolder.imageView);
                    break;
                case 2:
                    Picasso.get().load(posterUrl).placeholder(R.color.news2).into(itemHolder.imageView);
                    break;
                case 3:
                    Picasso.get().load(posterUrl).placeholder(R.color.news3).into(itemHolder.imageView);
                    break;
                case 4:
                    Picasso.get().load(posterUrl).placeholder(R.color.news4).into(itemHolder.imageView);
                    break;
                case 5:
                    Picasso.get().load(posterUrl).placeholder(R.color.news5).into(itemHolder.imageView);
                    break;
            }
        } else {
            // When the count is 1 only the footer is present, so its spinner is hidden.
            if (getItemCount()==1) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view;
            // Card styles 0 to 3 choose the layout, and other values fall back to the normal card.
            // The holder looks up the text, image and clek views in whichever layout is chosen.
            switch (AppConfig.cardStyle) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.tv_card_normal, parent, false);
                    break;
                case 1:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.tv_card_card, parent, false);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.tv_card_style, parent, false);
                    break;
                case 3:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.tv_card_image, parent, false);
                    break;
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(
                            R.layout.tv_card_normal, parent, false);
                    break;
            }
            return new ChannelListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they follow slots rather than channels.
        return position;
    }

}
