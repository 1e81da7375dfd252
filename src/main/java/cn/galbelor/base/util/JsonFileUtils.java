/*
 * File helpers for the app's caches: reads and writes whole text files and org.json objects in
 * a given charset, copies files and streams, sums the size of a directory tree and reads a
 * path's file extension. A missing file reads as null, so callers treat it as "nothing cached
 * yet" and go on to fetch.
 */
package cn.galbelor.base.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JsonFileUtils {

    /**
     * Returns the whole file decoded with the charset, or null when the file does not exist.
     * Errors while reading an existing file are thrown.
     */
    public static String readFile(File file, String charset) throws IOException {
        if (!file.exists()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copyStream(in, out);
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    /**
     * Returns the file's JSON object, or null when the file is missing, unreadable or does not
     * hold a JSON object.
     */
    public static JSONObject readJson(File file, String charset) {
        try {
            String text = readFile(file, charset);
            return text == null ? null : new JSONObject(text);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content with the object's JSON text. A failed write is printed and
     * otherwise ignored, since a cache that is not written is only fetched again later.
     */
    public static void writeJson(JSONObject json, File file, String charset) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(json.toString().getBytes(charset));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Size in bytes of a file, or of every file under a directory, counted recursively. A path
     * that does not exist counts as 0.
     */
    public static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static void copyFile(File src, File dst) throws IOException {
        copy(new FileInputStream(src), dst);
    }

    /**
     * Writes the stream to the file, replacing its content, and closes the stream afterwards.
     */
    public static void copy(InputStream in, File dst) throws IOException {
        try {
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

    /**
     * Returns the text after the last dot of the file name, without the dot, or "" when the name
     * has none: "/a/b.jpg" gives "jpg", "/a.b/c" gives "".
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return "";
        }
        return path.substring(dot + 1);
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }
}
