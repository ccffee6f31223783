/*
 * Empties the internal cache directory and, when external storage is mounted, the external one,
 * leaving both directories in place.
 */
package com.quavifen.people.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 清除应用缓存
 */
public class DataClearManage {

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    //删除目录下的所有文件，保留目录本身
    private static void deleteDir(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before delete because a non-empty directory cannot be deleted;
            // delete results are not checked, so a file that cannot be removed stays without
            // notice.
            deleteDir(child);
            child.delete();
        }
    }
}
