/*
 * Fills one grid cell per promoted app, choosing one of three item layouts from layoutType and
 * showing the app name with either a built-in drawable or an image from a local path. Whether
 * built-in drawables are used is decided once for the whole list, by the first item's local path.
 * For type 0, every getView call also applies ExitAddsActivity's current theme flags: it sets a
 * matching animation on the icon and recolours that activity's three static layouts.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;

import java.util.ArrayList;

/**
 * Grid adapter shared by the promo grids, its item layout chosen by layoutType. Type 0 also recolours
 * ExitAddsActivity's static layouts, which must already be set.
 */
public class AdGridAdapter extends BaseAdapter
{
    /**
     * Used to inflate item layouts, load animations and read colour resources.
     */
    Context context;
    /**
     * Backing list read by position, and getCount is its size. An empty list shows no cells, but
     * every getView call reads item 0.
     */
    ArrayList<AdItem> items;
    /**
     * The three animation fields are reloaded on every getView call, so each cell gets its own
     * Animation objects instead of sharing one.
     */
    private Animation rotateAnimation;
    private Animation bounceAnimation;
    private Animation zoomOutAnimation;
    /**
     * This also decides how cells are filled. Type 0 is themed and has nine built-in images, types
     * 1 and 2 have six, and type 2 also draws black text. Any other value inflates the front
     * layout but sets no image.
     */
    int layoutType=0;
    // 0: exit grid item layout, 2: plain grid item layout, anything else: front grid item layout

    public AdGridAdapter(Context context, ArrayList<AdItem> items, int layoutType)
    {
        this.context = context;
        this.items = items;
        this.layoutType = layoutType;
    }

    @Override
    public int getCount()
    {
        return this.items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int pos, View view, ViewGroup viewGroup)
    {
        rotateAnimation = AnimationUtils.loadAnimation(context,R.anim.rtilt);
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce1);
        zoomOutAnimation = AnimationUtils.loadAnimation(context, R.anim.zoom_out1);

        LayoutInflater inflater = null;

        // Only a null convertView is inflated. A recycled cell is filled again below, so any field
        // left unset on this call keeps its previous value.
        if (view == null)
        {
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(layoutType==0)
            {
                view = inflater.inflate(R.layout.grid_item_exit, viewGroup, false);
            }
            else if(layoutType==2)
            {
                view = inflater.inflate(R.layout.grid_item, viewGroup, false);
            }
            else
            {
                view = inflater.inflate(R.layout.grid_item_front, viewGroup, false);
            }
        }

        // Every item layout must contain grid_text and grid_image.
        TextView textView = view.findViewById(R.id.grid_text);
        ImageView imageView = view.findViewById(R.id.grid_image);

        textView.setText(items.get(pos).getName());
        textView.setGravity(Gravity.CENTER);
        // The theme branches are checked in order. themeCycleStarted 0 gives teal with the tilt
        // animation; otherwise pinkTheme 1 gives pink with the bounce; otherwise orangeTheme 1
        // gives orange with the zoom-out. If none of these holds, neither the animation nor the
        // colours change.
        if(layoutType==0)
        {
            if (ExitAddsActivity.themeCycleStarted == 0)
            {
                imageView.setAnimation(rotateAnimation);
                ExitAddsActivity.darkBlueLayoutOne.setBackgroundColor(context.getResources().getColor(R.color.tealcolorprimarydark));
                ExitAddsActivity.darkBlueLayoutTwo.setBackgroundColor(context.getResources().getColor(R.color.tealcolorprimarydark));
                ExitAddsActivity.lightBlueLayout.setBackgroundColor(context.getResources().getColor(R.color.tealcolorprimary));
            }
            else if (ExitAddsActivity.pinkTheme == 1)
            {
                imageView.setAnimation(bounceAnimation);
                ExitAddsActivity.darkBlueLayoutOne.setBackgroundColor(context.getResources().getColor(R.color.pinkcolorprimarydark));
                ExitAddsActivity.darkBlueLayoutTwo.setBackgroundColor(context.getResources().getColor(R.color.pinkcolorprimarydark));
                ExitAddsActivity.lightBlueLayout.setBackgroundColor(context.getResources().getColor(R.color.pinkcolorprimary));
            }
            else if (ExitAddsActivity.orangeTheme == 1)
            {
                imageView.setAnimation(zoomOutAnimation);
                ExitAddsActivity.darkBlueLayoutOne.setBackgroundColor(context.getResources().getColor(R.color.orangecolorprimarydark));
                ExitAddsActivity.darkBlueLayoutTwo.setBackgroundColor(context.getResources().getColor(R.color.orangecolorprimarydark));
                ExitAddsActivity.lightBlueLayout.setBackgroundColor(context.getResources().getColor(R.color.orangecolorprimary));
            }

            // Only item 0's local path is checked. When it is null, cells take drawables by
            // position, as with ExitAddsActivity's fixed list of nine items, which never sets a
            // path. Positions past 8 get no image here.
            if(items.get(0).getLocalPath()==null)
            {
                if(pos==0)
                {
                    imageView.setImageResource(R.drawable.e1);
                }
                else if(pos==1)
                {
                    imageView.setImageResource(R.drawable.e2);
                }
                else if(pos==2)
                {
                    imageView.setImageResource(R.drawable.m1);
                }
                else if(pos==3)
                {
                    imageView.setImageResource(R.drawable.e4);
                }
                else if(pos==4)
                {
                    imageView.setImageResource(R.drawable.e5);
                }
                else if(pos==5)
                {
                    imageView.setImageResource(R.drawable.e6);
                }
                else if(pos==6)
                {
                    imageView.setImageResource(R.drawable.m2);
                }
                else if(pos==7)
                {
                    imageView.setImageResource(R.drawable.m3);
                }
                else if(pos==8)
                {
                    imageView.setImageResource(R.drawable.e9);
                }
            }
            else
            {
                try
                {
                    // Each cell parses its own path as a URI. Any exception is only logged, which
                    // leaves the image view as it was.
                    imageView.setImageURI(Uri.parse(items.get(pos).getLocalPath()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


        }
        else if(layoutType==1)
        {
            // Type 1 has six built-in images, for positions 0 to 5. A recycled cell at a later
            // position keeps its old image.
            if(items.get(0).getLocalPath()==null)
            {
                if(pos==0)
                {
                    imageView.setImageResource(R.drawable.e1);
                }
                else if(pos==1)
                {
                    imageView.setImageResource(R.drawable.e2);
                }
                else if(pos==2)
                {
                    imageView.setImageResource(R.drawable.m1);
                }
                else if(pos==3)
                {
                    imageView.setImageResource(R.drawable.m2);
                }
                else if(pos==4)
                {
                    imageView.setImageResource(R.drawable.e5);
                }
                else if(pos==5)
                {
                    imageView.setImageResource(R.drawable.e6);
                }
            }
            else
            {
                try
                {
                    imageView.setImageURI(Uri.parse(items.get(pos).getLocalPath()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        else if(layoutType==2)
        {
            // Black text is set only here; the other types keep the text colour from their layout.
            textView.setTextColor(Color.BLACK);
            // Same first-item rule as type 0, with its own order of six built-in drawables.
            if(items.get(0).getLocalPath()==null)
            {
                if(pos==0)
                {
                    imageView.setImageResource(R.drawable.m1);
                }
                else if(pos==1)
                {
                    imageView.setImageResource(R.drawable.e1);
                }
                else if(pos==2)
                {
                    imageView.setImageResource(R.drawable.e5);
                }
                else if(pos==3)
                {
                    imageView.setImageResource(R.drawable.m2);
                }
                else if(pos==4)
                {
                    imageView.setImageResource(R.drawable.m3);
                }
                else if(pos==5)
                {
                    imageView.setImageResource(R.drawable.e6);
                }
            }
            else
            {
                try
                {
                    imageView.setImageURI(Uri.parse(items.get(pos).getLocalPath()));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }

        // A layoutType with no branch above returns the inflated cell with only its name set.
        return view;
    }
}
