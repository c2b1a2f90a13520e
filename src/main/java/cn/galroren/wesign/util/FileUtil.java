package cn.galroren.wesign.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.DateUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File helpers of the workspace, the import browser and the cloud cache.
 */
public class FileUtil {

    /** Largest file the app imports, converts or signs: 20 MB. */
    public static final long MAX_FILE_SIZE = 20L * 1024 * 1024;

    /**
     * Passes folders, so that a browser can walk into them, and files whose name ends with one of
     * the added suffixes (".pdf"), in any case.
     */
    public static class SupportFilter implements FileFilter {

        private final List<String> types = new ArrayList<>();

        public void addType(List<String> types) {
            for (String type : types) {
                this.types.add(type.toLowerCase(Locale.ROOT));
            }
        }

        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return true;
            }
            String name = file.getName().toLowerCase(Locale.ROOT);
            for (String type : types) {
                if (name.endsWith(type)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (path != null) {
            deleteFile(new File(path));
        }
    }

    /** Size of a file, or of all files in a folder, in bytes. */
    public static long getFileSizes(File file) {
        if (file.isDirectory()) {
            long size = 0;
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    size += getFileSizes(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /** "0B", "512B", "1.5KB", "2.25MB", "1.02GB". */
    public static String getFormatFileSize(File file) {
        long size = getFileSizes(file);
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    public static String getFileLastModifiedTime(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(file.lastModified()));
    }

    /** The time of day for a file changed today, else its date. */
    public static String getFileLastModifiedDayTime(File file, Context context) {
        long modified = file.lastModified();
        if (DateUtils.isToday(modified)) {
            return android.text.format.DateFormat.getTimeFormat(context).format(new Date(modified));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(modified));
    }

    public static boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String from, String to) {
        return from != null && to != null && copyFile(new File(from), new File(to));
    }

    /** Copies a file of the app's assets to the given file. */
    public static boolean copyAssetFileToFiles(Context context, File to, String assetName) {
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getAssets().open(assetName); OutputStream out = new FileOutputStream(to)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** True when the file exists and is no larger than MAX_FILE_SIZE. */
    public static boolean judgeFileSize(String path) {
        File file = new File(path);
        return file.isFile() && file.length() <= MAX_FILE_SIZE;
    }

    public static byte[] path2byte(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    /** Writes the bytes to the path, making its folders first. */
    public static void byte2File(byte[] bytes, String path) {
        writeFile(new File(path), bytes);
    }

    public static boolean writeFile(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Saves the bitmap as PNG and gives the file's path, or null when it can't be written. */
    public static String saveBitmapToPNG(File file, Bitmap bitmap, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, quality, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** True when the folder exists or has now been made, with its parents. */
    public static boolean isFolderExists(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** The last part of a path: "/a/b.pdf" gives "b.pdf". */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The name without folder and suffix: "/a/b.c.pdf" gives "b.c". */
    public static String getFilePrefix(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The suffix without its dot, "" when there is none. */
    public static String getFileSufix(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }

    /** Whether the file's folder already holds newPrefix with the file's own suffix. */
    public static boolean hasNameFile(String path, String newPrefix) {
        return target(new File(path), newPrefix).exists();
    }

    /** Renames the file to newPrefix, keeping its folder and suffix; null when that fails. */
    public static File renameFile(String path, String newPrefix) {
        File file = new File(path);
        File renamed = target(file, newPrefix);
        return !renamed.exists() && file.renameTo(renamed) ? renamed : null;
    }

    private static File target(File file, String newPrefix) {
        String suffix = getFileSufix(file);
        return new File(file.getParentFile(), suffix.isEmpty() ? newPrefix : newPrefix + "." + suffix);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
