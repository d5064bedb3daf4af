/*
 * Caches asset typefaces by path with weak references. A font is reloaded from assets only when no
 * cache entry exists or its typeface has been garbage-collected.
 */
package nes.sigle.camera.common;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;

public class TypefaceCache {

    private static String tag = TypefaceCache.class.getSimpleName();

    private static ArrayMap<String, WeakReference<Typeface>> typefaceCache = new ArrayMap<>();

    public static Typeface loadTypeface(Context ctx, String path){
        WeakReference<Typeface> typefaceWeakReference = typefaceCache.get(path);
        // A cleared reference counts as a miss, and the new load replaces the stale entry under
        // the same path.
        if(typefaceWeakReference == null || typefaceWeakReference.get() == null){
            typefaceWeakReference = new WeakReference<Typeface>(Typeface.createFromAsset(ctx.getAssets(), path));
            typefaceCache.put(path, typefaceWeakReference);
            Logger.d(tag, "load typeface from assets");
        } else {
            Logger.d(tag, "load typeface from cache");
        }
        return typefaceWeakReference.get();
    }

    // No instances
    private TypefaceCache(){}
}
