/*
 * Resolves the two on-disk roots used for analysis data and gathers the files stored one level
 * below matching subdirectories of those roots. Both directory getters pick external storage
 * unless the volume is unmounted and removable, and fall back to the app's internal files
 * directory when that choice throws or cannot be created. getMatchingFiles calls both getters and
 * merges their results.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import app.config2.AppInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 存储目录提供者
 */
public class StorageDirs {

    /**
     * 获取SDK本地存储目录
     */
    @Deprecated
    public static File getSdkFileDir (Context context) {
        File ret = null;
        try {
            // Internal storage is chosen only when the external volume is both unmounted and
            // removable; in every other state the external path is used, even a non-removable
            // volume that is not mounted.
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                ret = context.getFilesDir(); // 内部存储
            } else {
                ret = new File(Environment.getExternalStorageDirectory(), "/com.example.sdk.file");
            }
        } catch (Exception e) {
            ret = context.getFilesDir();
        }
        if (!ret.exists() && !ret.mkdirs())  // 需要创建文件夹，但创建失败，使用内部路径
            ret = context.getFilesDir();
        return ret;
    }

    public static File getAnalysisDir (Context context) {
        File ret = null;
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                ret = context.getFilesDir(); // 内部存储 /data/data/com.example.app_name/files/
            } else {
                // 外部存储 /storage/emulated/0/Android/data/com.example.app_name/files/kk_analysis
                ret = new File(context.getExternalFilesDir(null), "/kk_analysis");
            }
        } catch (Exception e) {
            ret = context.getFilesDir();
        }
        if (!ret.exists() && !ret.mkdirs())  // 需要创建文件夹，但创建失败，使用内部路径
            ret = context.getFilesDir();
        return ret;
    }

    public static Set<File> getMatchingFiles (Context context, String type) {
        Set<File> files = new HashSet<>();
        // Sets collapse duplicates, so when both roots resolve to the same internal directory its
        // entries are counted once.
        Set<File> dirs = new HashSet<>();
        // 获取文件、获取目录
        File sdk = StorageDirs.getSdkFileDir(context);
        File ana = StorageDirs.getAnalysisDir(context);
        // 获取 sdk 文件夹
        if (sdk != null) {
            File[] sdkFiles = sdk.listFiles();
            if (sdkFiles != null)
                Collections.addAll(dirs, sdkFiles);
        }
        // 获取 analysis 文件夹
        if (ana != null) {
            File[] anaFiles = ana.listFiles();
            if (anaFiles != null)
                Collections.addAll(dirs, anaFiles);
        }
        // 获取所有分析目录类型文件
        for (File dir : dirs) {
            String fileName = dir.getName();
            // Keeps only subdirectories whose names contain both the type and the app key, such as
            // those created by DataFileManager.saveData, and takes their direct children; deeper
            // levels are not scanned.
            if (!dir.isDirectory() || !fileName.contains(type) || !fileName.contains(AppInfo.appKey)) continue;
            File[] dirFiles = dir.listFiles();
            if (dirFiles == null) continue;
            Collections.addAll(files, dirFiles);
        }
        return files;
    }
}
