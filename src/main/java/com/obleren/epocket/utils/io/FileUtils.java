package com.obleren.epocket.utils.io;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private FileUtils() {
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /** The extension of a path or URL, without the dot; "" when it has none. */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int end = path.length();
        for (char c : new char[]{'?', '#'}) {
            int index = path.indexOf(c);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        String name = path.substring(path.lastIndexOf('/', end - 1) + 1, end);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Writes input to file (its folders made as needed) and closes input. */
    public static boolean writeFile(File file, InputStream input) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream output = new FileOutputStream(file)) {
            IOUtils.copy(input, output);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    public static boolean copyFile(String fromPath, String toPath) {
        try {
            return writeFile(new File(toPath), new FileInputStream(fromPath));
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the content of uri to the file of destination (a file: Uri). */
    public static boolean copyFile(Context context, Uri uri, Uri destination) {
        try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            return input != null && writeFile(new File(destination.getPath()), input);
        } catch (IOException | SecurityException e) {
            return false;
        }
    }
}
