/*
 * File helpers for plain paths, the app's assets and resources, and the shared gallery. Stream
 * copies go through copy, a buffered read-write loop. Gallery saves go through openMediaStream,
 * which inserts a MediaStore row and returns a stream into it that the caller's try-with-resources
 * closes. Resource and asset reads log IOExceptions and carry on, while both gallery methods throw
 * them to the caller.
 */
package com.bl.twd.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileUtil {

    /** Copies a raw resource (e.g. a bundled PNG) to path, creating its folder. */
    public static void copyResourceToPath(Context context, int resId, String path) {
        File file = new File(path);
        // FileOutputStream does not create missing folders, so they are made first; mkdirs just
        // returns false when they already exist.
        file.getParentFile().mkdirs();
        try (InputStream in = context.getResources().openRawResource(resId);
             OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        } catch (IOException e) {
            LogUtils.e(e);
        }
    }

    /** Deletes everything inside the folder, keeping the folder itself. */
    public static void delAllFile(String path) {
        // listFiles gives null when the path is missing or not a folder, so such a path does
        // nothing.
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A subfolder is emptied first because File.delete only removes empty folders; the
                // next line then deletes it.
                delAllFile(child.getPath());
            }
            child.delete();
        }
    }

    public static void delFile(String path) {
        new File(path).delete();
    }

    public static long getFileSize(Context context, String path) {
        // context is not used; File.length gives 0 for a missing file, so 0 does not prove the
        // file exists.
        return new File(path).length();
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    public static boolean isExistFolder(String path) {
        return new File(path).isDirectory();
    }

    /** Reads a text file from the assets. */
    public static String readJson(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            // The bytes are decoded only after the whole asset is read, so multi-byte UTF-8
            // characters are never split at a buffer boundary.
            return out.toString("UTF-8");
        } catch (IOException e) {
            LogUtils.e(e);
            // A failed read is logged and yields an empty string, not null or an exception.
            return "";
        }
    }

    /** Saves a bitmap as a JPEG into the gallery. */
    public static void saveImageToGallery2(Context context, Bitmap bitmap) throws IOException {
        // The display name is the current time in milliseconds plus .jpg; image/jpeg sends it to
        // the Images collection.
        try (OutputStream out = openMediaStream(context, System.currentTimeMillis() + ".jpg", "image/jpeg")) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Copies a file (a downloaded video or image) into the gallery; throws when that fails. */
    public static void saveToMediaStore(File file, Context context) throws IOException {
        // The type is guessed from the extension, e.g. photo.png gives image/png; an unknown
        // extension gives null, which falls back to video/mp4 and so lands in the video
        // collection.
        String mime = URLConnection.guessContentTypeFromName(file.getName());
        try (InputStream in = new FileInputStream(file);
             OutputStream out = openMediaStream(context, file.getName(), mime == null ? "video/mp4" : mime)) {
            copy(in, out);
        }
    }

    private static OutputStream openMediaStream(Context context, String name, String mime) throws IOException {
        // Any image type goes to Images under Pictures; every other type goes to Video under
        // Movies.
        boolean image = mime.startsWith("image");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // The RELATIVE_PATH column exists only from API 29, so older systems get no folder for the
        // row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, image ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(image ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // insert returns null when the provider refuses the row; the IOException lets both public
        // callers report it through their throws clause.
        if (uri == null) {
            throw new IOException("MediaStore refused " + name);
        }
        OutputStream out = resolver.openOutputStream(uri);
        if (out == null) {
            throw new IOException("MediaStore gave no stream for " + name);
        }
        return out;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream; only the n bytes actually read are written, since a
        // short read leaves old bytes in the rest of the buffer.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
