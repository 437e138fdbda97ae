/*
 * Tries three ways in order and stops at the first that yields a path: the file Uri's own path,
 * the provider's DATA column, and a byte copy into the cache directory.
 */
package com.alderel.watch.international.dolphin.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked image Uri into a file path that can be uploaded.
 */
public class UriUtils {

    /**
     * A file Uri gives its path; a content Uri gives the media file path when the provider has
     * one, otherwise a copy of its content in the cache directory. Null when it cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Only the first row is used; a null cursor, no rows or a null DATA value fall through
            // to the copy.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No DATA column; the content is copied below.
        }
        // The time in the name gives each call its own file; the copy is not removed here.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            LogUtils.error("UriUtils", "getPath " + uri, e);
            return null;
        }
    }
}
