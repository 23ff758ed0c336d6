/*
 * Chooses the primary external cache directory, creating it if needed, or the internal cache when
 * none is usable, and builds named subdirectories under it.
 */
package app.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * 获取应用的缓存路径
     * 当外置SDCard不可用时，返回应用内部的缓存目录
     */
    public static File getExternalCacheDir(Context context) {
        File[] cacheDirs = context.getExternalCacheDirs();
        if (null != cacheDirs && cacheDirs.length > 0) {
            // The first entry is primary external storage; entries can be null while that storage
            // is unavailable, which falls through to the internal cache.
            File cacheDir = cacheDirs[0];
            if (null != cacheDir) {
                if (!cacheDir.exists() || !cacheDir.isDirectory()) {
                    cacheDir.mkdirs();
                }
                return cacheDir;
            }
        }
        return context.getCacheDir();
    }

    /**
     * 获取应用的缓存文件夹下某个文件的子目录
     */
    public static File getSubCacheDir(Context context, String name) {
        File cacheDir = StorageUtils.getExternalCacheDir(context);
        // name is resolved relative to the chosen cache directory and created if absent; mkdirs
        // results are not checked.
        File subCacheDir = new File(cacheDir, name);
        if (!subCacheDir.exists() || !subCacheDir.isDirectory()) {
            subCacheDir.mkdirs();
        }
        return subCacheDir;
    }
}
