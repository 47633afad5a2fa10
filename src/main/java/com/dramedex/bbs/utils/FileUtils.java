/*
 * Recursive measuring and deleting of a file tree, plus a formatter for byte counts; both walks
 * share one shape, descending into folders before acting on them.
 */
package com.dramedex.bbs.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * The total size in bytes of a file, or of a folder and everything in it.
     */
    public static long getFolderSize(File file) {
        if (!file.isDirectory()) {
            // A plain file, or a path that does not exist (length 0), ends the recursion.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error or when access is denied; such a folder counts as
        // empty.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * A byte count as B, KB, MB or GB with up to two decimals.
     */
    public static String formatSize(long size) {
        DecimalFormat format = new DecimalFormat("0.##");
        // Each unit starts at 1024 of the one below: 1536 gives 1.5KB, 1048576 gives 1MB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * Deletes a folder with everything in it (or a single file).
     */
    public static void deleteFolder(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFolder(child);
                }
            }
        }
        // Children go first because File.delete fails on a folder that is not empty; its result is
        // ignored, so anything that cannot be deleted stays in place without notice.
        file.delete();
    }
}
