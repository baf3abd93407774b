/*
 * Robolectric tests of ImageCache covering placeholder loading, first-wins adds per key, removal,
 * least-recently-used eviction and clearing, each asserting whether bitmaps end up recycled. JUnit
 * builds a new instance per test, so every test starts with a fresh cache.
 */
package ui.image;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    private final ImageCache cache = new ImageCache(RuntimeEnvironment.getApplication());

    /**
     * Each 256-pixel ARGB_8888 row takes 1024 bytes, so the height equals the size in kilobytes.
     */
    private static Bitmap bitmap(int kilobytes) {
        return Bitmap.createBitmap(256, kilobytes, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void loadsPlaceholder() {
        assertEquals(64, cache.placeholder.getWidth());
    }

    @Test
    public void addKeepsFirstBitmapOfUrl() {
        Bitmap first = bitmap(1), second = bitmap(1);
        cache.addBitmap("a", first);
        cache.addBitmap("a", second);
        assertSame(first, cache.getBitmap("a"));
    }

    @Test
    public void removeRecycles() {
        Bitmap b = bitmap(1);
        cache.addBitmap("a", b);
        cache.remove("a");
        assertNull(cache.getBitmap("a"));
        assertTrue(b.isRecycled());
    }

    @Test
    public void evictsLeastRecentlyUsed() {
        // Half of one twelfth of the maximum heap in kilobytes: two such bitmaps fill that share
        // and a third overflows it.
        int half = (int) (Runtime.getRuntime().maxMemory() / 1024 / 12 / 2);
        Bitmap a = bitmap(half), b = bitmap(half), d = bitmap(3 * half);
        cache.addBitmap("a", a);
        cache.addBitmap("b", b);
        // Reading "a" makes it recently used, leaving "b" the oldest when "c" arrives.
        cache.getBitmap("a");
        cache.addBitmap("c", bitmap(half));
        assertNull(cache.getBitmap("b"));
        assertTrue(b.isRecycled());
        assertSame(a, cache.getBitmap("a"));
        // A bitmap three halves that share, larger than it alone, must still not be recycled on
        // add.
        cache.addBitmap("d", d);
        assertFalse(d.isRecycled());
    }

    @Test
    public void clearRecyclesAll() {
        Bitmap b = bitmap(1), placeholder = cache.placeholder;
        cache.addBitmap("a", b);
        cache.clear();
        assertTrue(b.isRecycled());
        assertTrue(placeholder.isRecycled());
        assertNull(cache.placeholder);
    }
}
