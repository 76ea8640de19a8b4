// Stand-in for KJFrame's (org.kymjs.kjframe) KJBitmap image loader: hands the loading on to
// Picasso 2.5.2, with a memory cache of its own that cleanCache() empties.
package org.kymjs.kjframe;

import android.widget.ImageView;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

public class KJBitmap {

    private final LruCache cache = new LruCache(8 * 1024 * 1024);
    private Picasso picasso;

    public void display(ImageView imageView, String url) {
        if (picasso == null) {
            picasso = new Picasso.Builder(imageView.getContext()).memoryCache(cache).build();
        }
        picasso.load(url).into(imageView);
    }

    public void cleanCache() {
        cache.clear();
    }
}
