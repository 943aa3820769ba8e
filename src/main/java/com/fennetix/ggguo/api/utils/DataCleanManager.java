/*
 * Measures and deletes the app's cache folders. Both public entry points always cover the internal
 * cache directory, and cover the external one only while external storage reports mounted. Sizing
 * walks each tree recursively and sums file lengths, then getFormatSize turns the byte total into
 * a two-decimal string in KB, MB or GB. Clearing walks the same trees and deletes their contents
 * depth first, leaving the top cache directories in place.
 */
package com.fennetix.ggguo.api.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的计算与清除
 */
public class DataCleanManager {

    /**
     * 缓存大小（内部缓存和外部缓存）
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // The external cache is only counted when storage is mounted; otherwise it is skipped and
        // never read.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除内部缓存和外部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    // 删除目录下的所有文件，目录本身保留
    private static void deleteDir(File dir) {
        // Null or non-directory input is ignored, so passing a plain file deletes nothing.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            // Subdirectories are emptied first because File.delete fails on a non-empty directory;
            // a false result from delete is ignored.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        // A null directory, such as an unavailable external cache, counts as zero bytes.
        if (file == null) {
            return size;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or on an I/O error, so a plain file passed here
        // counts as zero, not its length.
        if (files == null) {
            return size;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                size += getFolderSize(f);
            } else {
                size += f.length();
            }
        }
        return size;
    }

    /**
     * 格式化单位
     */
    private static String getFormatSize(double size) {
        // Anything under 1024 bytes reports "0K". For example, 1536 bytes gives 1.5, which is
        // printed as "1.50KB".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString gives BigDecimal the short decimal form, which is then rounded half
            // up to two places; e.g. 1.234567 becomes "1.23".
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        // Sizes of 1024 MB or more are shown in GB, and there is no larger unit.
        return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
