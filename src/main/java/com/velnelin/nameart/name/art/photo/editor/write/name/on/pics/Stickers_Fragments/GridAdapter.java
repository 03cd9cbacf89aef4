/*
 * Shows a grid of sticker thumbnails mixed with native ad cards in a RecyclerView. The entries in
 * items decide each position's kind: a UnifiedNativeAd entry becomes an ad card, and anything else
 * becomes a sticker tile. For a sticker position, the parallel indices list gives the slot in
 * stickerImages that Glide loads, and a tap passes that slot to the fragment's onGridItemSelected.
 * Ad positions are filled by bindAdView from the ad object itself.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments;

import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ads.AdViewHolder;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Sets the item count and each position's view type. For non-ad entries only their type is
     * read here; the sticker image comes through indices.
     */
    private final List<Object> items;
    /**
     * Screen metrics read once in the constructor; ImageViewHolder sizes each tile from their
     * width.
     */
    DisplayMetrics metrics;
    private final StickerGridFragment fragment;
    /**
     * Parallel to items: at each sticker position it holds an Integer index into stickerImages,
     * and its values at ad positions are not read.
     */
    private final List<Object> indices;
    /**
     * Image resource ids, picked by the index from indices and passed to Glide.
     */
    Integer[] stickerImages;

    /**
     * Declared for grid taps, but the adapter calls fragment.onGridItemSelected directly rather
     * than going through this type.
     */
    public interface GridItemListener {
        void onGridItemSelected(int index);
    }

    public GridAdapter(StickerGridFragment fragment, List<Object> items, List<Object> indices, Integer[] stickerImages) {
        this.fragment = fragment;
        this.items = items;
        this.indices = indices;
        this.stickerImages = stickerImages;
        this.metrics = fragment.getResources().getDisplayMetrics();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }



    // View type 1 is a native ad, 0 is a sticker image
    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof UnifiedNativeAd
                ? 1
                : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than 1 gets the sticker tile layout; attachToRoot is false because
        // RecyclerView attaches the view itself.
        if(viewType!=1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_recycle, parent, false);
            return new ImageViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final int index;
        if(getItemViewType(position) !=1) {
            // The Object is unboxed to int, so an element that is not an Integer throws
            // ClassCastException here.
            index = (int) indices.get(position);
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            Glide.with(fragment).load(stickerImages[index]).into(imageHolder.image);
            // index is final so the listener keeps this position's sticker slot, and the listener
            // is replaced on every rebind, so a recycled tile reports its current slot.
            imageHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.onGridItemSelected(index);
                }
            });
        }else {
            final AdViewHolder adHolder = (AdViewHolder) holder;
            bindAdView((UnifiedNativeAd) items.get(position), adHolder.getAdView());
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_recycle);
            // Each tile is a square a third of the screen width: 1080 px wide gives 360 x 360, and
            // integer division drops any remainder.
            image.getLayoutParams().width = metrics.widthPixels / 3;
            image.getLayoutParams().height = metrics.widthPixels / 3;
        }
    }

    /**
     * Fills the ad card's views from nativeAd, then registers the ad with the view. Headline, body
     * and call-to-action are always set. Icon, price, store and rating are shown only when present
     * and otherwise made INVISIBLE, which keeps their space so the card's layout does not shift.
     */
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // Image children that the ad SDK adds to the media view get adjustViewBounds, so they keep
        // their aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            public void onChildViewRemoved(View parent, View child) {
            }
        });
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called last, after every asset view is filled and the media view is set.
        adView.setNativeAd(nativeAd);
    }


}
