/*
 * Keeps one process-wide instance, made lazily by a synchronized getInstance, that holds the
 * application context and an LruCache keyed by asset path. loadImage answers a hit synchronously.
 * On a miss it asks Glide for the asset's bitmap, and the target's callback wraps it, caches it
 * and passes it to the LoadImageTask, which decides whether the view still wants it.
 */
package com.mivorio.dev692039.app735781;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images through Glide and keeps the drawables in a memory cache of an eighth of the
 * heap. One loader is shared by the whole app.
 */
public class ImageLoader {

    private static ImageLoader instance;

    private final Context context;

    /**
     * The limit is in bytes because sizeOf returns each bitmap's byte count. Example: a maxMemory
     * of 268435456 gives a cap of 33554432, after which the least recently used drawables are
     * evicted.
     */
    private final LruCache<String, BitmapDrawable> memoryCache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        // Only the application context is kept, so the singleton holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context builds the loader, and the arguments of later calls are not used.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }

        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after starting a load that fills the cache
     * and hands the drawable to the task.
     */
    public BitmapDrawable loadImage(final String assetPath, final LoadImageTask task) {
        final BitmapDrawable cached = memoryCache.get(assetPath);

        // Two misses on the same path before either load finishes start two loads. The later put
        // replaces the first drawable, and each task still gets its own result.
        if (cached == null) {
            Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);

                            // The drawable is cached before the task runs, so a view rebound to
                            // this path later finds it in the cache.
                            memoryCache.put(assetPath, drawable);
                            task.onImageLoaded(drawable);
                        }
                    });
        }

        // Null on a miss even though a load has started, so callers must not treat null as a
        // failure.
        return cached;
    }
}
