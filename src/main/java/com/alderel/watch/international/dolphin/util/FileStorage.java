/*
 * All the typed put overloads lead into put(key, value, ttl), which writes an expiry timestamp
 * followed by the object, using Java serialization. get reads the timestamp first and deletes the
 * file when it has passed. The methods that touch files are synchronized on the instance, which
 * orders reads and writes made through one FileStorage but not through two instances over the same
 * directory. Failures are logged and end as a skipped write or a null read.
 */
package com.alderel.watch.international.dolphin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small key-value store: one file per key under a "storage" directory, holding the expiry time
 * and the serialized value. A value read after its time to live reads as missing.
 */
public class FileStorage {

    private final File dir;

    private FileStorage(File dir) {
        this.dir = dir;
    }

    public static FileStorage create(File parent) {
        File dir = new File(parent, "storage");
        // The result is not checked; if the directory is missing, writes fail and are logged.
        dir.mkdirs();
        return new FileStorage(dir);
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    public void putString(String key, String value) {
        put(key, value, 0);
    }

    public void putString(String key, String value, long ttlMillis) {
        put(key, value, ttlMillis);
    }

    public void putInt(String key, int value, long ttlMillis) {
        put(key, value, ttlMillis);
    }

    /**
     * A ttl of 0 keeps the value until it is replaced or removed.
     */
    public synchronized void put(String key, Serializable value, long ttlMillis) {
        // Zero, or any negative ttl, means no expiry. Example: a ttl of 60000 at time T stores T +
        // 60000.
        long expiry = ttlMillis > 0 ? System.currentTimeMillis() + ttlMillis : 0;
        // The key is the file name, and writing replaces any earlier value and expiry.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeLong(expiry);
            out.writeObject(value);
        } catch (IOException e) {
            LogUtils.error("FileStorage", "put " + key, e);
        }
    }

    /**
     * The stored value, or null when it is missing, expired or unreadable.
     */
    public synchronized Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            long expiry = in.readLong();
            // True exactly at the expiry time: read at T + 60000, the value is already gone.
            if (expiry != 0 && System.currentTimeMillis() >= expiry) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            LogUtils.error("FileStorage", "get " + key, e);
            return null;
        }
    }

    public String getString(String key) {
        // Throws ClassCastException if the key holds a value that is not a String.
        return (String) get(key);
    }

    public synchronized void remove(String key) {
        // A missing file is ignored.
        new File(dir, key).delete();
    }
}
