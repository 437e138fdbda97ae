/*
 * File helpers for deleting a tree, reading a whole file into memory and writing a byte array to a
 * named file in a directory. The read and write methods catch and print IO errors and then return
 * null. Their streams are closed in finally blocks through fastjson's IOUtils.
 */
package com.alderel.watch.international.dolphin.util;

import android.text.TextUtils;

import com.alibaba.fastjson.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File Utils
 */
public class FileUtils {

    public static void deleteRecursively(File root) {
        if (null != root && root.exists()) {
            // Deletes children first, because a directory has to be empty before delete can remove
            // it.
            if (root.isDirectory()) {
                for (File child : root.listFiles()) {
                    deleteRecursively(child);
                }
            }
            root.delete();
        }
    }

    public static byte[] readFileBytes(File file) {
        byte[] data = null;
        FileInputStream fis = null;
        ByteArrayOutputStream output = null;
        try {
            fis = new FileInputStream(file);
            output = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];
            int length = -1;
            // Reads in 4096-byte chunks until read returns -1, so files of any size are collected
            // in memory.
            while ((length = fis.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            data = output.toByteArray();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(fis);
            IOUtils.close(output);
        }
        // Returns null when the file is missing or a read fails.
        return data;
    }

    public static String writeFileBytes(String dirPath, String filename, byte[] data) {

        if (TextUtils.isEmpty(filename)) {
            return null;
        }

        // A zero-length array returns null before any directory or file is created.
        if (data != null && data.length <= 0) {
            return null;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            // Creates any missing parent directories before opening the file; an existing file of
            // that name is overwritten.
            dir.mkdirs();
        }

        String imgPath = null;
        FileOutputStream fos = null;
        try {
            File imgFile = new File(dir, filename);
            fos = new FileOutputStream(imgFile);
            fos.write(data);
            // The path is set only after the write succeeds, so an IOException leaves null to
            // return.
            imgPath = imgFile.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(fos);
        }

        return imgPath;
    }

}
