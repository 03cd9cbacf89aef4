/*
 * Fragment for one sticker category page: it reads its page index from the "position" argument,
 * picks that category's drawable ids from StickerData and fills a three-column RecyclerView. When
 * the device reports a network and the shared native ad list holds exactly five ads, it uses
 * GridAdapter with ads mixed into the list; otherwise it uses the plain StickerAdapter. Each
 * adapter's tap reaches one of two matching callbacks, which return the category index as "tab"
 * and the tapped index as "pos" to the calling activity and then finish it.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.Stickers_Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.MainActivity;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.R;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.StartActivity_main;
import com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters.EffectTypes.AssetType;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StickerGridFragment extends Fragment implements StickerAdapter.OnStickerClickListener, GridAdapter.GridItemListener {
    /**
     * Public and static, so a change applies to every fragment; 13 puts an ad at list positions 0,
     * 13, 26 and so on, counted after earlier insertions.
     */
    public static int adInterval = 13;
    RecyclerView recyclerView;
    StickerAdapter stickerAdapter;
    Integer[] stickerIds;
    TextView emptyText;
    NetworkInfo networkInfo;
    /**
     * Page index given by Sticker_Selection; stays 0 when no arguments are set.
     */
    private int position;
    /**
     * Mixed list for GridAdapter: Integer sticker indices and ad objects taken from
     * StartActivity_main.nativeAdList.
     */
    private List<Object> items = new ArrayList<>();
    private List<Object> stickerIndices = new ArrayList<>();
    GridAdapter gridAdapter;
    DisplayMetrics displayMetrics;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.all_fragment, container, false);

        displayMetrics = getResources().getDisplayMetrics();


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            position = bundle.getInt("position", 0);
        }

        ConnectivityManager conMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Network state is sampled only here, and loadStickers is called only from this method, so
        // a connection that appears later does not switch this page to the ad grid.
        networkInfo = conMgr.getActiveNetworkInfo();
        emptyText = view.findViewById(R.id.emptytext);
        recyclerView = view.findViewById(R.id.recyclerview_stickers);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Each case from 0 to 9 does the same load; a position outside that range leaves the list
        // with no adapter.
        switch (position) {
            case 0: {
                loadStickers(position);
                break;
            }
            case 1: {
                loadStickers(position);

                break;
            }
            case 2: {
                loadStickers(position);

                break;
            }
            case 3: {
                loadStickers(position);
                break;
            }
            case 4: {
                loadStickers(position);

                break;
            }
            case 5: {
                loadStickers(position);

                break;
            }
            case 6: {
                loadStickers(position);

                break;
            }
            case 7: {
                loadStickers(position);

                break;
            }
            case 8: {
                loadStickers(position);

                break;
            }
            case 9: {
                loadStickers(position);

                break;
            }
        }
        return view;

    }

    private void loadStickers(int position) {
        stickerIds = StickerData.getStickers(StickerData.categoryNames[position]);
        // Ads are mixed in only when online and nativeAdList has exactly five entries; any other
        // count uses the plain grid.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            if (StartActivity_main.nativeAdList.size() == 5)
                showStickers(stickerIds);
            else showSimpleGrid(stickerIds);
        } else showSimpleGrid(stickerIds);
    }

    @Override
    public void onStickerSelected(int pos) {

        // Returns the category index and tapped sticker index through setResult, then closes the
        // host activity, so the picker ends after one tap.
        Intent result = new Intent(getActivity(), MainActivity.class);
        result.putExtra("tab", position);
        result.putExtra("pos", pos);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    public void showStickers(Integer[] stickerIds) {


        // The items list is cleared before ads are inserted again. stickerIndices is not cleared here.
        items.clear();
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);


        // Must run before GridAdapter is built, since the adapter receives items and
        // stickerIndices as filled here.
        insertAds(stickerIds);

        gridAdapter = new GridAdapter(this, items, stickerIndices, stickerIds);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Span sizes on the three-column grid: view type 0 fills one column, type 1 fills
                // the whole row.
                switch (gridAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 3;
                    default:
                        return -1;
                }
            }


        });
        // Replaces the plain GridLayoutManager set in onCreateView so the span lookup takes
        // effect.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(gridAdapter);


    }

    /**
     * Builds items in two passes. First each sticker index 0 to n-1 is appended, then at every
     * index divisible by adInterval a random ad is inserted, shifting later entries right; because
     * items grows during the loop, the check covers the new positions too. With six stickers and
     * an interval of 13, one ad lands at 0 and the stickers move to 1..6; with twenty stickers,
     * ads land at 0 and 13.
     */
    private void insertAds(Integer[] ids) {

        for (int i = 0; i < ids.length; i++) {

            //Add the item in the list
            items.add(i);
            // When stickerIndices starts empty, adding at index i is a plain append, keeping it
            // parallel to items.
            stickerIndices.add(i, i);

        }

        //Loop on the items

        Random rd = new Random();

        for (int i = 0; i < items.size(); i++) {
            //Every adInterval positions holds an ad
            if (i % adInterval == 0) {
                //Add the ad to the array list
                items.add(i, StartActivity_main.nativeAdList.get(rd.nextInt(StartActivity_main.nativeAdList.size())));
                // A 0 at the ad slot keeps stickerIndices the same length and alignment as items.
                stickerIndices.add(i, 0);
            }

        }

    }


    // for simple grid

    public void showSimpleGrid(Integer[] stickerIds) {
        // The plain adapter starts with selection 0 and keeps the GridLayoutManager set in
        // onCreateView.
        stickerAdapter = new StickerAdapter(this, stickerIds, AssetType.STICKERS, 0);

        recyclerView.setAdapter(stickerAdapter);
    }

    @Override
    public void onGridItemSelected(int pos) {
        Intent result = new Intent(getActivity(), MainActivity.class);
        result.putExtra("tab", position);
        result.putExtra("pos", pos);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }
}
