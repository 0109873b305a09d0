/*
 * Decodes one photo asset for a page of the detail screen. ImageLoader.load starts this task on
 * the thread pool only when its cache has no entry for the path. The background step decodes the
 * asset, stores the drawable in the shared cache and returns it. onPostExecute then runs on the
 * main thread and shows the drawable only if the view still exists and its tag still names this
 * path. PhotoViewerFragment sets that tag before calling load, and clears it when the cache
 * answers at once.
 */
package com.mivorio.dev771023.app934701;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes a photo asset off the main thread into the ImageLoader's cache, then shows it on the
 * view if the view's tag still names that asset.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * Held weakly so a running task does not keep a closed page's view alive; get() may return
     * null by the time the result arrives.
     */
    private final WeakReference<ImageView> viewRef;
    private final Context context;
    private final String assetPath;

    public ImageLoadTask(ImageView view, String assetPath) {
        this.viewRef = new WeakReference<ImageView>(view);
        // The application Context is kept rather than the view's, so the task holds no screen's
        // Context while it runs.
        this.context = view.getContext().getApplicationContext();
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream input = context.getAssets().open(assetPath)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            // decodeStream gives null for data it cannot decode; nothing is cached then, so the
            // next load starts a new task.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            ImageLoader.getInstance(context).put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView view = viewRef.get();
        // A tag that no longer equals the path means the view was given another photo or was
        // already served from the cache, so this result is dropped there but stays cached.
        if (drawable != null && view != null && assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
