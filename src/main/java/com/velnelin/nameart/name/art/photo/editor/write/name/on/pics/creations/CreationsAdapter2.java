package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.creations;

import android.content.ContentResolver;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * CreationsAdapter without ad rows: every position is the image index itself. The index list is a
 * view over imagePaths, so a deleted path drops its row on the next notifyDataSetChanged.
 */
public class CreationsAdapter2 extends CreationsAdapter {
    private final Context context;

    public interface WallpaperListener {
        void onSetWallpaper(int position);
    }

    public CreationsAdapter2(Context context, ArrayList<String> imagePaths) {
        // Each call builds its own index view, and both read the same imagePaths. Position 3 maps
        // to image 3.
        super(context, indices(imagePaths), indices(imagePaths), imagePaths);
        this.context = context;
    }

    private static List<Object> indices(final ArrayList<String> imagePaths) {
        return new AbstractList<Object>() {
            @Override
            public Object get(int index) {
                // The position is returned as its own value, with no lookup into imagePaths.
                return index;
            }

            @Override
            public int size() {
                return imagePaths.size();
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The context must be an Activity that implements WallpaperListener.
        ((CreationViewHolder) holder).setWallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WallpaperListener) context).onSetWallpaper(position);
            }
        });
    }

    public static void removeFromMediaStore(ContentResolver resolver, File file) {
        // A public static entry point to the base class's deleteFromMediaStore.
        deleteFromMediaStore(resolver, file);
    }
}
