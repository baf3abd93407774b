/*
 * Caches decoded bitmaps by URL within a kilobyte budget and recycles every bitmap it drops, so a
 * bitmap fetched earlier is unusable once evicted or removed. clear() frees all entries and the
 * shared placeholder.
 */
package ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import com.yodesoft.android.game.yopuzzleAngel.R;

public class ImageCache {
    private final LruCache<String, Bitmap> cache;
    public Bitmap placeholder;

    public ImageCache(Context context) {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // The budget is a twelfth of the heap limit in KB, e.g. a 196608 KB heap gives a 16384 KB
        // cache.
        int cacheSize = maxMemory / 12;

        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                Log.d("ImageCache", "Remove " + key);

                // If an image in the cache is removed, then make sure the bitmap is freed.
                oldValue.recycle();

                logUsage();
            }

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same KB unit as cacheSize; a 1000x1000 ARGB_8888 bitmap counts as
                // 3906.
                return value.getByteCount()/1024;
            }
        };

        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_image_placeholder);
    }

    private void logUsage() {
        Log.d("ImageCache", "Image Cache Usages: " + cache.size() + "K/" + cache.maxSize() + "K");
    }

    public void addBitmap(String url, Bitmap bitmap) {
        Log.d("ImageCache", "Add " + url);

        // Skipping existing keys stops put from replacing, and so recycling, the cached bitmap; a
        // bitmap larger than the whole budget is not stored.
        if (getBitmap(url) == null && bitmap.getByteCount()/1024 <= cache.maxSize())
            cache.put(url, bitmap);

        logUsage();
    }

    public void clear() {
        cache.evictAll();

        if (placeholder != null && !placeholder.isRecycled()) {
            placeholder.recycle();
            placeholder = null;
        }
    }

    public void remove(String url) {
        cache.remove(url);
    }

    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }
}
