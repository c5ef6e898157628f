/*
 * Builds one pager page per banner: each page is inflated from a layout, filled with the banner's
 * title, description and total, and its image is loaded by Picasso into the thumbnail. For each
 * page a BannerImageTask loads the same image again as a bitmap through AppHelper off the main
 * thread, then Palette tints the overlay with the image's dominant colour. Tapping the thumbnail
 * copies the adapter's list into the shared AppConfig.bannerList and opens Banner_Activity with
 * only the tapped position in the intent.
 */
package lantevik.live.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.palette.graphics.Palette;

import com.kauwa.tv.R;
import com.squareup.picasso.Picasso;
import com.tiagosantos.enchantedviewpager.a_2;

import java.util.ArrayList;

import lantevik.live.tv.Activity.Banner_Activity;
import lantevik.live.tv.item.Banner;
import lantevik.live.tv.utils.AppHelper;
import lantevik.live.tv.config.AppConfig;

public class BannerPagerAdapter extends a_2 {

    private ArrayList<Banner> banners;
    private LayoutInflater inflater;
    private AppHelper appHelper;
	private Context context;

	public BannerPagerAdapter(Context context, ArrayList<Banner> banners) {
		super(banners);
		this.context = context;
        this.inflater = LayoutInflater.from(context);
		this.banners = banners;
        this.appHelper = new AppHelper(context);
	}

	/**
	 * doInBackground stores the bitmap in a field on a worker thread and onPostExecute reads it on
	 * the main thread; any exception while building the palette is printed and the overlay keeps
	 * its layout background.
	 */
	public class BannerImageTask extends AsyncTask<String, String, String> {

		TextView txtView;
        Bitmap bitmap;
		View view;

		BannerImageTask(View view, TextView txtView) {
			this.view = view;
			this.txtView = txtView;
		}

		@Override
		protected String doInBackground(String... args) {
			bitmap = appHelper.loadBitmap(args[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {
			try {
				// tint the overlay with a colour taken from the banner image
				Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
					public void onGenerated(Palette palette) {
						// Zero is returned when the palette finds no dominant swatch, and zero is
						// a fully transparent colour.
						int bgColor = palette.getDominantColor(0);
						view.setBackground(appHelper.createBackground(bgColor, Color.TRANSPARENT));
					}
				});
				super.onPostExecute(strFromDoInBg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reporting every page as POSITION_NONE makes the pager drop and recreate pages on a data
	 * change instead of keeping stale ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return banners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View imageLayout = inflater.inflate(R.layout.layout_home_banner, container, false);
		TextView txtView = imageLayout.findViewById(R.id.tv_home_banner);
		TextView txtDesc = imageLayout.findViewById(R.id.tv_home_banner_desc);
		TextView txtTotal = imageLayout.findViewById(R.id.tv_home_banner_total);
		ImageView imgThumb = imageLayout.findViewById(R.id.iv_home_banner);
		ImageView imageView = imageLayout.findViewById(R.id.iv3);
		View viewOverlay = imageLayout.findViewById(R.id.view_home_banner);
		imageView.setColorFilter(Color.WHITE);

		txtView.setText(banners.get(position).getTitle());
		txtDesc.setText(banners.get(position).getDescription());
		txtTotal.setText(banners.get(position).getTotal() + " tv");

		Picasso.get().load(banners.get(position).getImage()).placeholder(R.color.news1).into(imgThumb);

		new BannerImageTask(viewOverlay, txtView).execute(banners.get(position).getImage());

		imgThumb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent go = new Intent(context, Banner_Activity.class);
				go.putExtra("pos", position);
				// Clearing and then adding replaces the shared list, so the opened activity
				// indexes the same banners by pos.
				AppConfig.bannerList.clear();
				AppConfig.bannerList.addAll(banners);
				// NEW_TASK is needed because the context is not guaranteed to be an Activity.
				go.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(go);
			}
		});

		// Position 3, for example, gives the tag ENCHANTED_VIEWPAGER_POSITION3.
		imageLayout.setTag("ENCHANTED_VIEWPAGER_POSITION"+position);
		container.addView(imageLayout);
		return imageLayout;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
