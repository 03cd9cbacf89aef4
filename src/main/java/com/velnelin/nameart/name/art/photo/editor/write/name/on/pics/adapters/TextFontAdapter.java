/*
 * Shows a list of text samples, each drawn in a font from the app's assets chosen by its position,
 * and tracks which one is selected. onBindViewHolder passes each holder to updateLabel, which
 * loads the position's font, highlights the selected row, sets the text from texts and attaches a
 * click handler. A tap stores the position as selected, notifies a FontListener context when the
 * type is TEXTS, and redraws the whole list.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters.EffectTypes.AssetType;

import java.util.ArrayList;

/**
 * Raw adapter, so onBindViewHolder casts holders to TextViewHolder, which onCreateViewHolder
 * always returns.
 */
public class TextFontAdapter extends RecyclerView.Adapter
{
    private Context context;
    private AssetType type;
    /**
     * Shared across binds: it holds the typeface from the latest updateLabel call, not one per
     * row.
     */
    private Typeface typeface;
    private ArrayList<String> texts;
    /**
     * Position of the highlighted row; compared with each bound position.
     */
    private int selected = 0;
    private LayoutInflater inflater;


    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        updateLabel((TextViewHolder) holder, position);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount()
    {
        return texts.size();
    }

    /**
     * setup resets selected to 0, so the selected argument is stored after it in order to take
     * effect.
     */
    public TextFontAdapter(Context context, ArrayList<String> texts, AssetType type, int selected)
    {
        super();
        this.texts = texts;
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

    class TextViewHolder extends RecyclerView.ViewHolder
    {
        private final TextView label;

        TextViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.effect_text);
        }
    }

    public TextViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the layout_ attributes on the XML root are not applied.
        View view = inflater.inflate(R.layout.recycle_layout_text, null);
        return new TextViewHolder(view);
    }

    public void updateLabel(TextViewHolder holder, @SuppressLint("RecyclerView") final int position)
    {
        // Position 0 shows fn20 and position 20 shows fn0; the rest map directly
        switch (position) {
            case 0:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn20.ttf"); break;
            case 1:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn1.ttf"); break;
            case 2:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn2.ttf"); break;
            case 3:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn3.ttf"); break;
            case 4:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn4.ttf"); break;
            case 5:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn5.ttf"); break;
            case 6:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn6.ttf"); break;
            case 7:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn7.ttf"); break;
            case 8:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn8.ttf"); break;
            case 9:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn9.ttf"); break;
            case 10:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn10.ttf"); break;
            case 11:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn11.ttf"); break;
            case 12:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn12.ttf"); break;
            case 13:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn13.ttf"); break;
            case 14:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn14.ttf"); break;
            case 15:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn15.ttf"); break;
            case 16:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn16.ttf"); break;
            case 17:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn17.ttf"); break;
            case 18:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn18.ttf"); break;
            case 19:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn19.ttf"); break;
            case 20:typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fn0.ttf"); break;
        }
        // Positions above 20 match no case, so the typeface field keeps the one from the previous
        // bind. For positions 0 to 20, createFromAsset reads the font file again on every bind.
        holder.label.setTypeface(typeface);
        // The selected row gets the custombg_text background, and the others clear it with
        // resource 0, since a recycled row may still carry it.
        if (selected == position)
        {
            holder.label.setBackgroundResource(R.drawable.custombg_text);
        }
        else
        {
            holder.label.setBackgroundResource(0);
        }
        // Both branches set the same text, so every type shows texts.get(position).
        switch (type)
        {
            case TEXTS:
                holder.label.setText(texts.get(position));
                break;
            default:
                holder.label.setText(texts.get(position));
                break;

        }
        holder.label.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The selection moves on any tap, whatever the type.
                selected = position;
                switch (type)
                {
                    case TEXTS:
                        // If context is not a FontListener, the ClassCastException is caught and
                        // printed, so the list still redraws with the new selection.
                        try {
                            ((FontListener) context).onTextSelected(position);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        break;
                 }
                // Rebinds every row so the old highlight is cleared and the new one drawn.
                notifyDataSetChanged();
            }
        });
    }
    /**
     * Implemented by the Context passed in; it receives the tapped position for TEXTS lists.
     */
    public interface FontListener
    {
        void onTextSelected(int index);
    }
}
