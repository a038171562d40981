/*
 * Static java.io helpers for reading, writing, copying, deleting and sizing files, plus size
 * formatting. read() and copy() share copyStream's 8 KB buffer loop. read() returns null on
 * failure, while copyString and copy pass the IOException to the caller.
 */
package com.garratia.lib.utils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * File helpers. Text is read and written as UTF-8.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The whole file as text, or null when it is missing or unreadable.
     */
    public static String read(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            // Bytes are gathered first and decoded once, so a multibyte character split across two
            // reads stays whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing path fails in the FileInputStream constructor and leaves in null, which
            // closeStream accepts.
            return null;
        } finally {
            closeStream(in);
        }
    }

    /**
     * Writes content to path, replacing the file and creating its parent directories.
     */
    public static void copyString(String content, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare file name has no parent, so no directory is created.
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            // dst is opened only after src; if opening dst fails, the outer finally still closes
            // src.
            OutputStream out = new FileOutputStream(dst);
            try {
                copyStream(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copy(String srcPath, String dstPath) throws IOException {
        copy(new File(srcPath), new File(dstPath));
    }

    public static boolean delete(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes the files in dirPath whose name contains nameFilter.
     */
    public static void delete(String dirPath, String nameFilter) {
        File[] files = new File(dirPath).listFiles();
        // listFiles returns null when dirPath is missing or not a directory, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The filter matches anywhere in the name: ".tmp" matches "a.png.tmp5". Subdirectories
            // are left alone.
            if (file.isFile() && file.getName().contains(nameFilter)) {
                file.delete();
            }
        }
    }

    /**
     * Deletes path and everything below it.
     */
    public static void deleteDirectory(String path) {
        File file = new File(path);
        // Children go first because File.delete fails on a non-empty directory. For a plain file
        // listFiles is null, so it is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child.getPath());
            }
        }
        // A failure here is ignored, and the parent directory then also stays in place.
        file.delete();
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    public static boolean createDir(String path) {
        // Returns false when the directory already exists, not only on failure.
        return new File(path).mkdirs();
    }

    /**
     * The last path segment of a URL or path.
     */
    public static String getFileName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * The size in bytes of a file, or of everything below a directory.
     */
    public static long getFileSize(File file) throws Exception {
        File[] children = file.listFiles();
        // Null from listFiles means a plain file, a missing path or an unreadable directory; a
        // missing path has length 0.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFileSize(child);
        }
        return size;
    }

    /**
     * A size as text, for example "12.34MB".
     */
    public static String FormetFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Each unit divides by 1024 once more. Example: 1536 gives "1.50KB" and 1023 gives
        // "1023B".
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return format.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Closes c when it is not null and ignores a failure.
     */
    public static void closeStream(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
