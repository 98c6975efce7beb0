/*
 * newInstance puts the page's asset path, title, caption and caption visibility in the arguments,
 * which survive recreation, and hands the loader over in a field, which does not. onCreateView
 * tags the photo with its path and shows a cached image at once or lets a LoadImageTask set it
 * later. It also registers the photo for the activity's context menu and applies the stored
 * caption visibility. showCaptions updates the arguments and the view together, so a live page and
 * one built later agree.
 */
package com.mivorio.dev692039.app735781;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, with its title and caption over it. A long press on the
 * photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Keys into the arguments bundle, which the system keeps across recreation.
     */
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    /**
     * Handed in by newInstance; a page rebuilt from saved state takes the shared loader.
     */
    private ImageLoader imageLoader;
    /**
     * Null until onCreateView builds the page, so until then showCaptions only records the state.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();

        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        // Kept in a field, not the arguments. A page rebuilt from saved state finds it null and
        // falls back to the shared loader.
        fragment.imageLoader = imageLoader;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        final Bundle args = getArguments();
        final String assetPath = args.getString(ARG_ASSET_PATH);
        final ImageView photo = view.findViewById(R.id.photo);

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }

        // Set before loadImage, because LoadImageTask sets the image only while the tag equals
        // this path, whenever the load finishes.
        photo.setTag(assetPath);
        final BitmapDrawable drawable = imageLoader.loadImage(assetPath, new LoadImageTask(photo, assetPath));
        // Null on a cache miss, and the view stays empty until the task fills it.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // The photo view is registered, not the whole page, so only a long press on the photo
        // opens the menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captions = view.findViewById(R.id.photo_captions);
        // Read from the arguments, so a rebuilt page keeps the visibility last set through
        // showCaptions.
        captions.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so a page whose view is not built yet, or is rebuilt, takes it up.
     */
    public void showCaptions(boolean visible, boolean animate) {
        // Stored first, so the state holds even when there is no view yet.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);

        if (captions != null) {
            if (animate) {
                // fade_in when showing and fade_out when hiding. With animate false the change is
                // immediate.
                captions.startAnimation(AnimationUtils.loadAnimation(captions.getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
