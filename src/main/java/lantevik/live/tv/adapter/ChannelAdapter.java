/*
 * Feeds a channel grid that can mix in native ads and ends with a loading footer. Null entries in
 * the channel list act as ad slots. getItemViewType gives each slot its own type above 1000, the
 * footer -1 and each channel 1. onCreateViewHolder then inflates an ad frame, a progress bar, or a
 * card layout chosen by AppConfig.cardStyle. Unless ads are disabled, the constructor starts
 * loading up to five native ads, from AdMob or, when AdMob is off, from Facebook. Each arrival
 * sets adsLoaded and redraws the list, so empty ad slots are filled on their next bind. Channel
 * taps go to the caller's OnItemClickListener, and destroyAds releases the AdMob ads.
 */
package lantevik.live.tv.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.kauwa.tv.R;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lantevik.live.tv.config.AppConfig;
import lantevik.live.tv.item.Channel;
import lantevik.live.tv.utils.AppHelper;

public class ChannelAdapter extends RecyclerView.Adapter {

    private ArrayList<Channel> channels;
    private Context context;
    /**
     * Side length, in pixels, of the square applied to each channel image. The constructor sets it
     * once from the column mode.
     */
    private int itemSize = 0;
    /**
     * Set by whichever LoadingViewHolder was created last. It stays null until the footer row is
     * first created.
     */
    private ProgressBar progressBar;

    private OnItemClickListener listener;

    /**
     * Set once the first ad arrives from either network. While it is false, ad slots are left
     * blank.
     */
    private Boolean adsLoaded = false;
    private AppHelper dataHelper;
    private AdLoader admobAdLoader = null;
    /**
     * Holds every AdMob ad delivered so far, appended in arrival order. AdMob rows are filled only
     * after five have arrived.
     */
    private List<UnifiedNativeAd> admobAds = new ArrayList<>();

    private NativeAdsManager nativeAdsManager;
    /**
     * Facebook ads already taken from the manager. Once five have been collected, they are reused
     * at random.
     */
    private ArrayList<NativeAd> fbAds = new ArrayList<>();

    public ChannelAdapter(Context context, ArrayList<Channel> channels, final OnItemClickListener listener) {
        this.channels = channels;
        this.context = context;
        this.listener = listener;

        if (!AppConfig.adsDisabled) {
            loadAds();
        }

        dataHelper = new AppHelper(context);

        // Modes 0, 1 and 2 ask AppHelper for the width of 2, 3 or 4 columns. Any other mode falls
        // back to 2.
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

//    Native ads from Google AdMob or Facebook
    private void loadAds() {
        // AdMob takes priority when both networks are enabled. Facebook is tried only when AdMob
        // native is off.
        if (AppConfig.admobNativeEnabled) {

            AdLoader.Builder builder;
            builder = new AdLoader.Builder(context, AppConfig.admobNativeId);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Each ad from the batch request arrives here separately and triggers a full
                    // redraw, so ad rows are bound again as ads accumulate.
                    admobAds.add(unifiedNativeAd);
                    adsLoaded = true;
                    notifyDataSetChanged();
                }
            });

            AdListener adListener = new AdListener() {

                // Load failures are ignored, and ad slots stay empty unless some ads did arrive.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            };

            builder.withAdListener(adListener);
            admobAdLoader = builder.build();
            // Requests five ads in a single call, the same number that onBindViewHolder waits for
            // before showing any AdMob ad.
            admobAdLoader.loadAds(new AdRequest.Builder().build(), 5);
        } else if (AppConfig.fbNativeEnabled) {
            // Asks the manager for five ads. onBindViewHolder later pulls them out one at a time
            // with nextNativeAd.
            nativeAdsManager = new NativeAdsManager(context, AppConfig.fbNativeId, 5);

            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    adsLoaded = true;
                    notifyDataSetChanged();
                }

                @Override
                public void onAdError(AdError adError) { }
            });
            nativeAdsManager.loadAds();
        }
    }

//    Google Admob
    private void populateAdView(UnifiedNativeAd ad, UnifiedNativeAdView v) {
        // Every asset view is registered with the UnifiedNativeAdView before setNativeAd, so the
        // SDK can track those views and handle their clicks.
        v.setMediaView((MediaView) v.findViewById(R.id.ad_media));

        v.setHeadlineView(v.findViewById(R.id.ad_headline));
        v.setBodyView(v.findViewById(R.id.ad_body));
        v.setCallToActionView(v.findViewById(R.id.ad_call_to_action));
        v.setIconView(v.findViewById(R.id.ad_icon));
        v.setPriceView(v.findViewById(R.id.ad_price));
        v.setStarRatingView(v.findViewById(R.id.ad_stars));
        v.setStoreView(v.findViewById(R.id.ad_store));
        v.setAdvertiserView(v.findViewById(R.id.ad_advertiser));

        ((TextView) v.getHeadlineView()).setText(ad.getHeadline());
        // Assets missing from the ad are hidden. INVISIBLE keeps their space so the layout does
        // not shift, while a missing icon uses GONE and gives its space up.
        if (ad.getBody() == null) {
            v.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            v.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) v.getBodyView()).setText(ad.getBody());
        }
        if (ad.getCallToAction() == null) {
            v.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            v.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) v.getCallToActionView()).setText(ad.getCallToAction());
        }
        if (ad.getIcon() == null) {
            v.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) v.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            v.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getPrice() == null) {
            v.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            v.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) v.getPriceView()).setText(ad.getPrice());
        }
        if (ad.getStore() == null) {
            v.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            v.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) v.getStoreView()).setText(ad.getStore());
        }
        if (ad.getStarRating() == null) {
            v.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) v.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            v.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (ad.getAdvertiser() == null) {
            v.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) v.getAdvertiserView()).setText(ad.getAdvertiser());
            v.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called last so the ad binds to the views registered and filled above.
        v.setNativeAd(ad);
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        private LoadingViewHolder(View view) {
            super(view);
            // Hands the footer's bar to the adapter so that hideProgress and the footer bind can
            // hide it.
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    private class ChannelViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RoundedImageView imageView;
        public LinearLayout clickLayout;

        /**
         * Called on every bind, so a click always reports the channel this holder currently shows.
         * The position is read from the layout at click time.
         */
        public void bindClick(final Channel channel, final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(channel, getLayoutPosition());
                }
            });
        }

        private ChannelViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text);
            imageView = view.findViewById(R.id.image);
            clickLayout = view.findViewById(R.id.clek);
        }
    }

    /**
     * Holds the frame that ad views are added into. An empty frame marks a slot that has not been
     * filled yet.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout adContainer;

        private AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.rl_native_ad);
        }
    }

    public boolean isFooterPosition(final int position) {
        return position == channels.size();
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: 10 entries, ad slots included, give 11 rows, with the
        // footer at position 10.
        return channels.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, entries [A, null, B] give types 1, 1001 and 1, then -1 for the footer at
        // position 3. Because each ad slot has its own type, RecyclerView cannot reuse a filled ad
        // holder at a different ad position.
        if (isFooterPosition(position)) {
            return -1;
        } else if (channels.get(position)==null) {
            return position+1000;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelViewHolder) {
            Channel item = channels.get(position);
            ChannelViewHolder itemHolder = (ChannelViewHolder) holder;
            itemHolder.titleView.setText(item.getTitle());
            // Forces the image into an itemSize square, replacing the card layout's own params
            // with RelativeLayout params.
            itemHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(itemSize, itemSize));

            // Placeholder color cycles 1..5 with the position
            int colourIndex = 1;
            // Equivalent to (position % 5) + 1. Position 0 gives 1, position 4 gives 5, and
            // position 7 wraps around to 3.
            for(int i=1;i<position+1;i++){
                colourIndex++;
                if(colourIndex>5){
                    colourIndex=1;
                }
            }

            String posterUrl = dataHelper.getImageUrl(item.getImage());
            // Picasso throws on an empty path, so an empty URL is replaced with a non-empty
            // string.
            if (posterUrl.equals("")){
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
            itemHolder.bindClick(item, listener);
        } else if (holder instanceof AdViewHolder) {
            // Until an ad has arrived, the slot stays an empty frame. The redraw triggered by the
            // ad callbacks binds it again later.
            if (adsLoaded) {
                final AdViewHolder adHolder = (AdViewHolder) holder;
                // A frame that is already filled is left alone, so rebinding the same holder
                // neither stacks ads nor swaps in a different one.
                if (adHolder.adContainer.getChildCount() == 0) {
                    if (AppConfig.admobNativeEnabled) {
                        // With fewer than five AdMob ads the frame stays empty. Each later arrival
                        // redraws the list and this check runs again.
                        if (admobAds.size()>=5){
                            Random random = new Random();
                            int rand = random.nextInt(admobAds.size());

                            // This cast requires the adapter's context to be an Activity.
                            UnifiedNativeAdView adView = (UnifiedNativeAdView) ((Activity)context).getLayoutInflater().inflate(R.layout.layout_native_ad_admob, null);
                            // Fills the freshly inflated AdMob layout before it is placed in the
                            // frame.
                            populateAdView(admobAds.get(rand), adView);
                            adHolder.adContainer.removeAllViews();
                            adHolder.adContainer.addView(adView);
                            adHolder.adContainer.setVisibility(View.VISIBLE);
                        }
                    } else { // FB ad
                        LinearLayout adView = (LinearLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.layout_native_ad_fb, null);

                        com.facebook.ads.MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
                        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                        LinearLayout adUnit = adView.findViewById(R.id.ad_unit);

                        NativeAd nativeAd;
                        // Each of the first five binds takes a fresh ad from the manager and
                        // caches it. Later binds reuse one of those five, picked at random.
                        if (fbAds.size()>=5){
                            Random random = new Random();
                            nativeAd = fbAds.get(random.nextInt(5));
                        }else {
                            nativeAd = nativeAdsManager.nextNativeAd();
                            fbAds.add(nativeAd);
                        }
                        // When no ad comes back, nothing is added, so the frame stays empty and a
                        // later bind tries again.
                        if (nativeAd != null) {
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdBody.setText(nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                            // Add the AdChoices icon
                            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                            // Index 0 places the AdChoices icon first in its container.
                            adChoicesContainer.addView(adChoicesView, 0);

                            // Register the icon, media and CTA button to listen for clicks.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdIcon);
                            clickableViews.add(nativeAdMedia);
                            clickableViews.add(nativeAdCallToAction);
                            // The whole row is registered as the ad view, but clicks are taken
                            // only from the icon, the media and the call-to-action button.
                            nativeAd.registerViewForInteraction(adHolder.itemView, nativeAdMedia, nativeAdIcon, clickableViews);
                            adHolder.adContainer.addView(adView);
                        }
                    }
                }
            }
        } else {
            // A count of 1 means there are no channels or ad slots, so the footer's spinner is
            // hidden.
            if (getItemCount()==1) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_progressbar, parent, false);
            return new LoadingViewHolder(view);
        } else if (viewType >= 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.layout_ads, parent, false);
            return new AdViewHolder(view);
        }
        View view;
        // Card styles 0 to 3 each pick one of four layouts. Any other value falls back to the
        // normal card.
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
        return new ChannelViewHolder(view);
    }

    /**
     * Releases every AdMob ad loaded so far. An exception stops the loop and is only printed.
     * Facebook ads are not touched here.
     */
    public void destroyAds() {
        try {
            for (int i = 0; i < admobAds.size(); i++) {
                admobAds.get(i).destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If no footer has been created yet, the field is null. The resulting exception is caught and
     * printed.
     */
    public void hideProgress() {
        try {
            progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Receives the tapped channel and the holder's layout position at the moment of the tap.
     */
    public interface OnItemClickListener {
        void onItemClick(Channel item, int position);
    }
}
