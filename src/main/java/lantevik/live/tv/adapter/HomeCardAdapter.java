/*
 * Binds home-screen channel cards: each card is inflated from the tv_card_home layout and shows
 * the title and a Picasso poster over a placeholder colour chosen by position. A tap goes through
 * AppHelper.showInterAd, whose callback opens the activity that matches the channel's type. Before
 * doing so it copies the list into the shared AppConfig.channelList and passes only the position.
 * There is no footer row, so adapter positions equal list indices.
 */
package lantevik.live.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kauwa.tv.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

import lantevik.live.tv.Activity.Web_video_Activity;
import lantevik.live.tv.Activity.Webview_Activity;
import lantevik.live.tv.YoutubeActivity;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.listeners.InterAdListener;

public class HomeCardAdapter extends RecyclerView.Adapter<HomeCardAdapter.CardViewHolder> {

	private List<Channel> items;
	private AppHelper appHelper;
	private Context context;

	public HomeCardAdapter(List<Channel> items, Context context) {
		this.items = items;
		this.context = context;
		this.appHelper = new AppHelper(context);
	}

	@Override
	public void onBindViewHolder(CardViewHolder holder, int position) {

		Channel channel = items.get(position);
		holder.title.setText(items.get(position).getTitle());

		// pick one of five colours by position
		int j = 1;
		// j ends at position mod 5 plus 1, so position 6 gives 2 and position 10 gives 1.
		for (int i = 1; i < position + 1; i++) {
			j++ ;
			if (j > 5) {
				j = 1;
			}
		}

		String posterUrl = appHelper.getImageUrl(channel.getImage());
		// An empty URL would make Picasso throw, so it becomes a string that fails to load and
		// keeps the placeholder.
		if (posterUrl.equals("")) {
			posterUrl = "null";
		}
		switch (j) {
			case 1:
				Picasso.get().load(posterUrl).placeholder(R.color.news1).into(holder.image);
				break;
			case 2:
				Picasso.get().load(posterUrl).placeholder(R.color.news2).into(holder.image);
				break;
			case 3:
				Picasso.get().load(posterUrl).placeholder(R.color.news3).into(holder.image);
				break;
			case 4:
				Picasso.get().load(posterUrl).placeholder(R.color.news4).into(holder.image);
				break;
			case 5:
				Picasso.get().load(posterUrl).placeholder(R.color.news5).into(holder.image);
				break;
		}

	}

	@Override
	public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tv_card_home, parent, false);
		return new CardViewHolder(view);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class CardViewHolder extends RecyclerView.ViewHolder {

		public TextView title;
		public RoundedImageView image;
		public LinearLayout clickArea;

		/**
		 * Building a holder replaces the adapter's appHelper with a listener-carrying one, which
		 * later binds also use for getImageUrl. Every listener reads the same items and context,
		 * so the last one created works for all cards.
		 */
		public CardViewHolder(View view) {
			super(view);

			title = view.findViewById(R.id.text);
			image = view.findViewById(R.id.image);
			clickArea = view.findViewById(R.id.clek);

			// item clicks go through AppHelper, which calls back with the position
			appHelper = new AppHelper(context, new InterAdListener() {
				@Override
				public void onClick(int position, String type) {
					// Only the exact strings youtube, Online and Webview open anything; other
					// types fall through with no action.
					if (items.get(position).getType().equals("youtube")) {
						Intent go = new Intent(context, YoutubeActivity.class);
						go.putExtra("pos", position);
						AppConfig.channelList.clear();
						AppConfig.channelList.addAll(items);
						go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(go);
					} else if (items.get(position).getType().equals("Online")) {
						Intent go = new Intent(context, Web_video_Activity.class);
						go.putExtra("pos", position);
						AppConfig.channelList.clear();
						AppConfig.channelList.addAll(items);
						go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(go);
					} else if (items.get(position).getType().equals("Webview")) {
						Intent go = new Intent(context, Webview_Activity.class);
						go.putExtra("pos", position);
						AppConfig.channelList.clear();
						AppConfig.channelList.addAll(items);
						go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(go);
					}
				}
			});

			clickArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// NO_POSITION is skipped so a tap during removal or a pending update cannot
					// call items.get with -1.
					int pos = getAdapterPosition();
					if (pos != RecyclerView.NO_POSITION) {
						appHelper.showInterAd(pos, "");
					}
				}
			});

		}
	}

}
