/*
 * Shows a row of preview images for one kind of effect asset and tracks which one is chosen. Each
 * position loads previewIds[position] through Glide. onBindViewHolder hands every holder to
 * updateSelection, which marks the selected tile in the style of the asset type and sets a click
 * handler. A tap stores the position as selected, reports it to the context through the
 * ItemListener method for that type, and redraws all rows so the old and new marks both update.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters.EffectTypes.AssetType;
import com.bumptech.glide.Glide;

/**
 * Raw adapter, so onBindViewHolder casts each holder to PreviewViewHolder, which
 * onCreateViewHolder always returns.
 */
public class ItemAdapter extends RecyclerView.Adapter
{
    private Context context;
    private AssetType type;
    private int[] previewIds;
    /**
     * Position of the chosen preview; it is compared with each bound position to decide which tile
     * gets the mark.
     */
    private int selected = 0;
    private LayoutInflater inflater;


    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        updateSelection((PreviewViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount()
    {
        return previewIds.length;
    }

    /**
     * setup resets selected to 0, so the selected argument is assigned after it in order to take
     * effect.
     */
    public ItemAdapter(Context context, int[] previewIds, AssetType type, int selected)
    {
        super();
        this.previewIds = previewIds;
        setup(context, type);
        this.selected = selected;
    }

    private void setup(Context context, AssetType type)
    {
        this.type = type;
        this.context = context;
        inflater = LayoutInflater.from(context);
        selected = 0;
    }

    class PreviewViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView preview;

        PreviewViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_recycle);
        }
    }

    public PreviewViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the layout_ attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.bg_recycle, null);
        return new PreviewViewHolder(view);
    }

    public void updateSelection(PreviewViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        // DOTS marks the choice with a background drawable at normal size, while FRAMES, BGS and
        // SHADERS mark it by scaling the tile to 1.3x. Each branch also sets the unselected state,
        // because a recycled holder may still carry the previous mark. Other types set neither
        // scale nor background.
        switch (type) {
            case DOTS:
                if (selected == position)
                {
                    holder.preview.setScaleX(1.0f);
                    holder.preview.setScaleY(1.0f);
                    holder.preview.setBackgroundResource(R.drawable.d);
                }else {
                    holder.preview.setScaleX(1.0f);
                    holder.preview.setScaleY(1.0f);
                    holder.preview.setBackgroundResource(0);
                }
                break;
            case FRAMES:
                if (selected == position)
                {
                    holder.preview.setScaleX(1.3f);
                    holder.preview.setScaleY(1.3f);
                }
                else
                {
                    holder.preview.setScaleX(1.0f);
                    holder.preview.setScaleY(1.0f);
                }
                break;
            case BGS:
                if (selected == position)
                {
                    holder.preview.setScaleX(1.3f);
                    holder.preview.setScaleY(1.3f);
                }
                else
                {
                    holder.preview.setScaleX(1.0f);
                    holder.preview.setScaleY(1.0f);
                }
                break;
            case SHADERS:
                if (selected == position)
                {
                    holder.preview.setScaleX(1.3f);
                    holder.preview.setScaleY(1.3f);
                }
                else
                {
                    holder.preview.setScaleX(1.0f);
                    holder.preview.setScaleY(1.0f);
                }
                break;


        }
        // previewIds[position] is a resource id that Glide loads into the tile.
        Glide.with(context).load(previewIds[position]).into(holder.preview);

        holder.preview.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Stored before the callback and the redraw, so the redraw marks the tapped tile.
                selected = position;
                // context must implement ItemListener, or the cast throws ClassCastException.
                // Types outside these four cases send no callback but still move the selection.
                switch (type)
                {
                    case DOTS:
                        ((ItemListener) context).onDotSelected(position);
                        break;
                    case FRAMES:
                        ((ItemListener) context).onFrameSelected(position);
                        break;
                    case BGS:
                        ((ItemListener) context).onBgSelected(position);
                        break;
                    case SHADERS:
                        ((ItemListener) context).onShaderSelected(position);
                        break;
                 }
                // Rebinds every row, since both the previously selected tile and the new one need
                // their mark changed.
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Implemented by the Context given to the adapter; each method receives the tapped position.
     */
    public interface ItemListener
    {
        void onFrameSelected(int index);
        void onDotSelected(int index);
        void onBgSelected(int index);
        Void onShaderSelected(int index);

    }
}
