/*
 * Stores and reads simple values in one private preferences file named "SmartLife".
 */
package nes.sigle.camera.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    /**
     * Picks the typed putter by the value's exact boxed class, so Integer 5 goes to putInt. A null
     * value fails at getClass, and any other type, such as Double, throws
     * IllegalArgumentException.
     */
    public static boolean put(Context ctx, String key, Object value) {
        SharedPreferences.Editor editor = getPrefs(ctx).edit();
        Class<?> clazz = value.getClass();
        if (clazz == String.class) {
            editor.putString(key, (String) value);
        } else if (clazz == Integer.class) {
            editor.putInt(key, (int) value);
        } else if (clazz == Long.class) {
            editor.putLong(key, (long) value);
        } else if (clazz == Float.class) {
            editor.putFloat(key, (float) value);
        } else if (clazz == Boolean.class) {
            editor.putBoolean(key, (boolean) value);
        }  else {
            throw new IllegalArgumentException("illegal @param value ,not supported msgType " + value.getClass());
        }

        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    public static boolean getBoolean(Context ctx, String key){
        // Missing keys read as false.
        return getPrefs(ctx).getBoolean(key, false);
    }

    private static SharedPreferences getPrefs(Context ctx){
        return ctx.getSharedPreferences("SmartLife", Context.MODE_PRIVATE);
    }

}
