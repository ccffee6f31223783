/*
 * Reads and writes values in a single private SharedPreferences file named "config", shared by
 * every caller. The getters return 0, "" or false when a key is absent. putValue picks the typed
 * setter from the runtime type of the value.
 */
package com.quavifen.people.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

/**
 * Sp的工具类
 */
public class SPUtils {

    // 获取sp对象的公共方法
    private static  SharedPreferences getShardPreferens(Context ctx) {
        return ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    // 2）对外提供获取int值的方法
    public static int getInt(Context ctx, String key) {
        SharedPreferences sp = getShardPreferens(ctx);
        return sp.getInt(key, 0);
    }

    // 2）对外提供获取String值的方法
    public static String getString(Context ctx, String key) {
        SharedPreferences sp = getShardPreferens(ctx);
        return sp.getString(key, "");
    }
    public static Boolean getBoolean(Context ctx, String key) {
        SharedPreferences sp = getShardPreferens(ctx);
        return sp.getBoolean(key, false);
    }

    // 3）对外提供保存值的方法，根据传入值的类型，来判断保存的方法
    public static void putValue(Context ctx, String key, Object obj) {
        // An empty key is only reported through a log and a toast; the write still goes ahead with
        // that key.
        if (TextUtils.isEmpty(key)) {
            Log.e("SPUtils", "注意：Sp key值为空！");
            Toast.makeText(ctx, "注意：Sp key值为空！", Toast.LENGTH_SHORT).show();
        }

        SharedPreferences sp = getShardPreferens(ctx);
        SharedPreferences.Editor edit = sp.edit();
        // A value of any other type, null included, matches no branch, so nothing is written for
        // it.
        if (obj instanceof String) {
            edit.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            edit.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            edit.putBoolean(key, (Boolean) obj);
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        edit.commit();
    }
}
