/*
 * Shows one category's sticker drawables as square images in a RecyclerView and reports a tap back
 * to the owning StickerGridFragment. onCreateViewHolder and onBindViewHolder hand off to
 * createHolder and bindHolder, which inflate the shared list item layout and load each image with
 * Glide. Only the STICKERS asset type loads an image or reacts to a click. A click passes the
 * adapter position, not a drawable id, to onStickerSelected, so the receiver must map it back
 * through the same array.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters.EffectTypes.AssetType;
import com.bumptech.glide.Glide;

public class StickerAdapter extends RecyclerView.Adapter {

    /**
     * Drawable resource ids; the array length is the item count and each position indexes it
     * directly.
     */
    private Integer[] stickerIds;
    private AssetType category;
    private StickerGridFragment fragment;
    private LayoutInflater inflater;
    private final DisplayMetrics displayMetrics;
    private int selectedPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        StickerViewHolder stickerViewHolder = (StickerViewHolder) holder;
        bindHolder(stickerViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    public StickerAdapter(StickerGridFragment fragment, Integer[] stickerIds,
                          AssetType category, int selectedPosition) {
        super();
        this.stickerIds = stickerIds;
        this.category = category;
        this.fragment = fragment;
        // The inflater and display metrics come from the fragment, so the fragment must already be
        // attached to a context when the adapter is built, or getResources throws.
        this.inflater = LayoutInflater.from(fragment.getContext());
        this.selectedPosition = selectedPosition;
        this.displayMetrics = fragment.getResources().getDisplayMetrics();
    }

    public StickerViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.list_item_small_theme2, null);
        return new StickerViewHolder(view);
    }

    public void bindHolder(StickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        switch (category) {
            case STICKERS:
                Glide.with(fragment).load(stickerIds[position]).into(holder.image);
                // Each tile is a third of the screen width, matching the three-column grid; on a
                // 1080-pixel-wide screen that is 360 by 360 pixels.
                holder.image.getLayoutParams().width = displayMetrics.widthPixels / 3;
                holder.image.getLayoutParams().height = displayMetrics.widthPixels / 3;
                break;
        }
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener uses the position captured at bind time; this adapter never inserts
                // into or removes from stickerIds, so that index still matches the array.
                selectedPosition = position;
                switch (category) {

                    case STICKERS:
                        fragment.onStickerSelected(position);
                        break;

                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }

    /**
     * Implemented by StickerGridFragment; the adapter calls the fragment directly through its
     * field, and the int is the tapped index in stickerIds.
     */
    public interface OnStickerClickListener {
        void onStickerSelected(int position);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        private final ImageView image;
        TextView label;
        private final ImageView background;

        StickerViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ivSmallThemeImage2);
            background = itemView.findViewById(R.id.background);
            label = itemView.findViewById(R.id.tvSmallThemeName2);
            // The item layout's name label is hidden, so only the image shows in each cell.
            label.setVisibility(View.GONE);
        }
    }
}
