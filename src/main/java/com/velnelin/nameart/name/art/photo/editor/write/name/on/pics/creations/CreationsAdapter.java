/*
 * Binds a mixed list of saved creations and native ads into a grid. Each entry of items decides
 * its row's type: a UnifiedNativeAd becomes an ad row filled by populateAdView, and anything else
 * becomes a creation card. A card finds its image path by reading the Integer at the same position
 * in imageIndices and using it to index imagePaths. Each card's buttons open the full-screen
 * viewer, share the file, delete it after confirmation, or hand its index to the host through
 * ItemActionListener. The delete and share handlers index Bg_Grid_Creations.imagePaths directly,
 * so that static list and imagePaths need the same paths in the same order for one index to mean
 * one file.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.creations;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.ads.AdViewHolder;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    /**
     * Row source: its size is the row count, and each element's class picks that row's view type.
     */
    private final List<Object> items;
    /**
     * Runs parallel to items: for a creation row, the entry at the same position is an Integer
     * index into imagePaths.
     */
    private final List<Object> imageIndices;
    /**
     * Read once in the constructor; CreationViewHolder uses its widthPixels to size every card.
     */
    DisplayMetrics displayMetrics;
    ArrayList<String> imagePaths;

    /**
     * Implemented by the hosting Context. The set-wallpaper button casts context to this type, so
     * a host without it fails with ClassCastException on tap.
     */
    public interface ItemActionListener {
        void onItemSelected(int position);
    }

    public CreationsAdapter(Context context, List<Object> items, List<Object> imageIndices, ArrayList<String> imagePaths) {
        this.context = context;
        this.items = items;
        this.imageIndices = imageIndices;
        this.imagePaths = imagePaths;
        this.displayMetrics = context.getResources().getDisplayMetrics();

    }
    @Override
    public int getItemCount() {
        return items.size();}

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an ad row and 0 a creation row; onCreateViewHolder and onBindViewHolder
        // branch on these same two values.
        return (items.get(position) instanceof UnifiedNativeAd) ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 falls through to the creation layout, because default shares case
        // 0.
        switch (viewType)
        {
            case 0:
            default:
                return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.creations_adapter_item, parent, false));
            case 1:
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);


        if (type!=1)
        {
            // Example: if the creation row at adapter position 2 has imageIndices entry 1, then
            // the thumbnail and all four buttons act on path index 1, not on 2.
            final int imageIndex = (Integer) imageIndices.get(position);
            CreationViewHolder creationViewHolder=(CreationViewHolder)holder;
            // binding views with data
            try {
                // Glide loads the path asynchronously. Exceptions thrown while starting the load
                // are caught and printed, so binding of the remaining views continues.
                com.bumptech.glide.Glide.with(context).load(imagePaths.get(imageIndex)).into(creationViewHolder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            creationViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageViewPager.class);
                    // ImageViewPager indexes Bg_Grid_Creations.imagePaths with this extra, so it
                    // carries the image index rather than the adapter position.
                    intent.putExtra("position", imageIndex);
                    context.startActivity(intent);
                }
                });
            creationViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(context);
                    // requestFeature has to run before setContentView, because Android rejects
                    // window features requested after the content is set.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    dialog.setContentView(R.layout.custom_dialog_for_creations);
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.getWindow().setGravity(Gravity.CENTER);

                    View positive = dialog.findViewById(R.id.positive_button_dialog);

                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // If the file no longer exists, the only effect is that the dialog is
                            // dismissed.
                            final File fDelete = new File(Bg_Grid_Creations.imagePaths.get(imageIndex));

                            if (fDelete.exists()) {
                                fDelete.delete();
                                // The path is read again before the list entry is removed on the
                                // next line. Swapping these two would look up the following entry,
                                // or go past the end when the last entry is deleted.
                                deleteFromMediaStore(context.getContentResolver(), new File(Bg_Grid_Creations.imagePaths.get(imageIndex)));

                                Bg_Grid_Creations.imagePaths.remove(imageIndex);
                                // After the removal, Bg_Grid_Creations is started again.
                                notifyDataSetChanged();
                                Intent intent = new Intent(context.getApplicationContext(),
                                        Bg_Grid_Creations.class);
                                context.startActivity(intent);
                            }
                            dialog.dismiss();
                        }
                    });
                    View negative = dialog.findViewById(R.id.negative_button_dialog);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
            });
            creationViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri;
                    // LOLLIPOP_MR1 is API 22, so API 23 and above share a content Uri from a
                    // FileProvider whose authority is the package name plus .fileprovider.
                    // getUriForFile throws IllegalArgumentException if no provider matches that
                    // authority or the file lies outside its configured paths. Older versions send
                    // a plain file Uri.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(Bg_Grid_Creations.imagePaths.get(imageIndex)));
                    } else {
                        uri = Uri.fromFile(new File(Bg_Grid_Creations.imagePaths.get(imageIndex)));
                    }

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // NEW_TASK lets startActivity succeed even when context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setType("image/png");

                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    context.startActivity(Intent.createChooser(intent, "Send Image via"));
                }
            });
            creationViewHolder.setWallButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The listener receives the image index, not the adapter position.
                    ItemActionListener itemActionListener = (ItemActionListener) context;

                    // notifying list item clicked
                    itemActionListener.onItemSelected(imageIndex);}
                        });

    }
        else
        {
            // Ad rows take the ad object straight from items; imageIndices is not consulted.
            UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
             populateAdView(nativeAd,((AdViewHolder)holder).getAdView());


        }

}


/**
 * An inner rather than static class, so that its constructor can read the adapter's
 * displayMetrics.
 */
public class CreationViewHolder extends RecyclerView.ViewHolder
        {
        ImageView thumbnail,setWallButton,deleteButton,shareButton;
        CardView cardView;

        CreationViewHolder(View itemView)
        {
        super(itemView);
        thumbnail = itemView.findViewById(R.id.imageView1);

            deleteButton = itemView.findViewById(R.id.ic_delete);
            setWallButton = itemView.findViewById(R.id.ic_setwall);
        shareButton = itemView.findViewById(R.id.ic_share);
            cardView=itemView.findViewById(R.id.cardView);

            // Makes each card a square of half the screen width; a screen 1080 px wide gives 540
            // by 540.
            cardView.getLayoutParams().width=displayMetrics.widthPixels/2;
            cardView.getLayoutParams().height=displayMetrics.widthPixels/2;

        }
        }
    /**
     * Removes the file's MediaStore row by matching the DATA column of the external files table.
     * The canonical path is tried first, with the absolute path as the fallback when
     * canonicalisation throws IOException.
     */
    public static void deleteFromMediaStore(ContentResolver resolver, File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] {
                        canonicalPath
                });
        // If no row matched and the absolute path differs from the canonical one, for example
        // through a symbolic link, a second delete tries the absolute form. When the two paths are
        // equal, the same query is not repeated.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] {
                                absolutePath
                        });
            }
        }
    }
    /**
     * Fills the registered asset views of an ad row from the ad and then attaches the ad to the
     * view. Headline, body and call to action are set without null checks.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView view) {
        // Some assets are guaranteed to be in every UnifiedNativeAd.
        ((TextView) view.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) view.getBodyView()).setText(nativeAd.getBody());
        ((Button) view.getCallToActionView()).setText(nativeAd.getCallToAction());

        MediaView mediaView = view.findViewById(R.id.ad_media);
        view.setMediaView(mediaView);
        // ImageViews that the MediaView adds for image ads get adjustViewBounds, so their bounds
        // follow the image's aspect ratio.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView img = (ImageView) child;
                    img.setAdjustViewBounds(true);
                }

            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });

        // Some aren't guaranteed, however, and should be checked.
        NativeAd.Image icon = nativeAd.getIcon();

        // Missing optional assets are made INVISIBLE rather than GONE, so they keep their space in
        // the layout. Both branches set visibility explicitly because a recycled ad view may still
        // carry the previous ad's state.
        if (icon == null) {
            view.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) view.getIconView()).setImageDrawable(icon.getDrawable());
            view.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            view.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            view.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) view.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            view.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            view.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) view.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            view.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) view.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            view.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        view.setNativeAd(nativeAd);
    }
}
