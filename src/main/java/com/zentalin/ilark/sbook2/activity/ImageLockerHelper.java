/*
 * Shows the image order list held by the ImageSelectorHost as a horizontal strip in a
 * RecyclerView. The constructor installs a horizontal LinearLayoutManager, and setAdapter builds
 * an ImageLockerAdapter. That adapter's constructor captures a weak reference to the host's list,
 * which getItemCount and onBindViewHolder then read through getImageList. Tapping a cell asks the
 * activity to remove that image by id and then calls reloadDataset, which only notifies the
 * existing adapter. The activity, recycler, host and list are all held weakly, so a collected list
 * simply yields zero items.
 */
package com.zentalin.ilark.sbook2.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zentalin.ccfoto.R;
import com.zentalin.ilark.bean.GlobalConfig;

import app.gallery.select.model.SelectedImage;
import app.imagepicker.api.ImageSelectorHost;
import app.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageLockerHelper {

    /**
     * The activity, recycler and host are held weakly, so every use has to handle get() returning
     * null once they are collected.
     */
    private WeakReference<Sbook2SubImageSelectorActivity> activityRef = null;
    private WeakReference<RecyclerView> recyclerRef = null;
    private WeakReference<ImageSelectorHost> editorControlRef = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * This reference is assigned only by ImageLockerAdapter.loadDataset, so it stays null until an
     * adapter has been created.
     */
    private WeakReference<ArrayList<SelectedImage>> imageListRef = null;
    private ImageLoaderHelper displayOptions;
    private ImageLockerAdapter adapter;

    /**
     * The application context must be a GlobalConfig, or the cast throws, and the recycler must be
     * non-null because recyclerRef.get() is dereferenced straight away.
     */
    public ImageLockerHelper(Sbook2SubImageSelectorActivity activity, RecyclerView recycler) {
        activityRef = new WeakReference<Sbook2SubImageSelectorActivity>(activity);
        recyclerRef = new WeakReference<RecyclerView>(recycler);

        GlobalConfig config = (GlobalConfig) activity.getApplicationContext();
        ImageSelectorHost control = config.getEditorControl();
        editorControlRef = new WeakReference<ImageSelectorHost>(control);
        layoutManager = new LinearLayoutManager(activity.getApplicationContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerRef.get().setLayoutManager(layoutManager);
        displayOptions = new ImageLoaderHelper(activity.getApplicationContext());
    }

    /**
     * Returns null before any adapter has loaded the list or after the list has been collected;
     * callers treat null as an empty strip.
     */
    private ArrayList<SelectedImage> getImageList() {
        if(imageListRef != null) return imageListRef.get();
        return null;
    }

    /**
     * A collected recycler or a missing adapter raises a NullPointerException here, which is
     * swallowed, so the call then does nothing.
     */
    public void notifyDataSetChanged() {
        try {
            recyclerRef.get().getAdapter().notifyDataSetChanged();
        } catch(NullPointerException npe) {}
    }
    /**
     * Scrolls only when selectedIndex lies outside the fully visible range. For example, with
     * first 2 and last 5, index 7 scrolls to 7 while index 3 does nothing. If no item is fully
     * visible, both bounds are NO_POSITION (-1), so any index of 0 or more scrolls.
     */
    public void positioningCorrection() {
        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPos  = layoutManager.findLastCompletelyVisibleItemPosition();
        int selectedPos = this.selectedIndex;

        if(selectedPos < firstPos || selectedPos > lastPos) {
            layoutManager.scrollToPosition(selectedPos);
        }
    }

    /**
     * The first call creates the adapter, which loads the list. Later calls only notify, so the
     * host's list is not fetched again.
     */
    public void reloadDataset() {
        if (adapter == null) {
            setAdapter();
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    int selectedIndex = 0;

    /**
     * setup adapter
     */
    public void setAdapter() {
        // Each new adapter fetches the host's list again and replaces any adapter already on the
        // recycler.
        adapter = new ImageLockerAdapter();
        if (recyclerRef != null) {
            RecyclerView recycler = recyclerRef.get();
            if (recycler != null) {
                recycler.setAdapter(adapter);
            }
        }
    }

    /**
     * An empty strip gives -1, which is clamped to 0 so that scrollToPosition gets a non-negative
     * index.
     */
    public void viewLastItemIndex() {
        if (adapter != null) {
            int lastIndex = adapter.getItemCount() - 1;
            if (lastIndex < 0) lastIndex = 0;
            if(recyclerRef != null) {
                RecyclerView recycler = recyclerRef.get();
                if(recycler != null) {
                    recycler.scrollToPosition(lastIndex);
                }
            }
        }
    }

    /**
     * Keeps the inflated root as a ViewGroup and records the position it was last bound to.
     */
    public static final class ImageLockerViewHolder extends RecyclerView.ViewHolder {
        ViewGroup container;
        private int itemIdx = 0;

        public ImageLockerViewHolder(View view) {
            super(view);
            container = (ViewGroup) view;
            ImageView renderer = (ImageView) container.findViewById(R.id.picture);
        }

        public int getItemIdx() {
            return itemIdx;
        }

        public void setItemIdx(int itemIdx) {
            this.itemIdx = itemIdx;
        }

    }



    public class ImageLockerAdapter extends RecyclerView.Adapter {
        /**
         * Maps each bound position to its holder; an entry is overwritten on rebind and removed on
         * recycle.
         */
        private HashMap<Integer,ImageLockerViewHolder> viewHolders = new HashMap<>();
        public ImageLockerAdapter() {
            loadDataset();
        }

        /**
         * If the host has been collected, imageListRef keeps its previous value.
         */
        public void loadDataset() {
            ImageSelectorHost control = editorControlRef.get();
            if (control != null) {
                imageListRef = new WeakReference<ArrayList<SelectedImage>>(control.getImageOrderList());
            }
        }

        @Override
        public int getItemCount() {
            ArrayList<SelectedImage> list = getImageList();
            if (list != null) {
                return list.size();
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            ArrayList<SelectedImage> list = getImageList();
            if (list == null) return;

            // The click listener captures this SelectedImage, so removal goes by the image's id
            // rather than by a position that may have shifted.
            final SelectedImage image = list.get(position);
            final ImageLockerViewHolder lockerHolder = (ImageLockerViewHolder) holder;
            lockerHolder.setItemIdx(position);
            ViewGroup itemView = lockerHolder.container;
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.picture);
            // Clears any background the reused cell view may carry.
            imageView.setBackground(null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (activityRef != null) {
                        Sbook2SubImageSelectorActivity activity = activityRef.get();
                        if(activity != null) {
                            if (image != null) {
                                activity.removeImage(image.getId());
                                reloadDataset();

                            }
                        }
                    }
                }
            });
            File imgFile = image.getImgFile();
            if (imgFile != null) {
                String uri = "file://" + imgFile.getAbsolutePath();
                ImageLoader.getInstance().displayImage(uri, imageView, displayOptions.getOptionsRGB565());
            }

            viewHolders.put(position,lockerHolder);
        }



        @Override
        public ImageLockerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.imagelocker_cell, parent, false);
            return new ImageLockerViewHolder(view);
        }


        public ImageLockerViewHolder getViewHolder(int idx){
            return viewHolders.get(idx);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Removal is keyed on the holder's current adapter position. If that is NO_POSITION
            // (-1), no key matches and nothing is removed.
            int position = holder.getAdapterPosition();
            if (viewHolders.containsKey(position)) {
                viewHolders.remove(Integer.valueOf(position));
            }
        }
    }
}
