/*
 * Pairs an ImageView with the asset path it was asked to show. ImageLoader calls onImageLoaded
 * when Glide finishes, and the view's tag, which the binder sets to the path it shows now, decides
 * whether the drawable is still wanted.
 */
package com.mivorio.dev692039.app735781;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a loaded image for a view, which may have been rebound to another asset meanwhile.
 */
public class LoadImageTask {

    private final ImageView imageView;
    private final String assetPath;

    public LoadImageTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    /**
     * Sets the drawable only while the view's tag is still this task's asset path.
     */
    void onImageLoaded(BitmapDrawable drawable) {
        // Example: a view bound to a.jpg and then rebound to b.jpg drops the late a.jpg result. A
        // null tag never matches.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
