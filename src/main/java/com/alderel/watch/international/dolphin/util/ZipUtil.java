/*
 * Builds a zip archive from a single file or a whole directory tree and replaces any archive
 * already at the destination. zipFiles opens the output stream and hands off to addToZip, which
 * recurses through directories. Each file is written under a path that begins with the source's
 * own name, and empty directories get an entry of their own. zipPaths takes string paths: a blank
 * path becomes null, which makes zipFiles return false. Every entry carries the same comment.
 */
package com.alderel.watch.international.dolphin.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

    private static File toNullableFile(String path) {
        // Null or blank paths map to null, so zipFiles can reject them.
        return isBlank(path) ? null : new File(path);
    }

    /** null 或仅含空白字符时返回 true */
    private static boolean isBlank(String s) {
        if (s == null) {
            return true;
        }
        int length = s.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 压缩某目录或文件
     *
     * @param srcFile 目录或文件
     * @param dest 生成zip文件
     */
    public static boolean zipFiles(File srcFile, File dest, String comment) throws IOException {
        if(srcFile == null || dest == null) {
            return false;
        }
        // Any existing destination is deleted and then created again empty before writing starts.
        if(dest.exists()) {
            dest.delete();
        }
        dest.createNewFile();
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(dest));
            // The stream is closed in finally whether addToZip returns or throws, and its boolean
            // result is passed back unchanged.
            return addToZip(srcFile, "", out, comment);
        } finally {
            if(out != null) {
                out.close();
            }
        }
    }

    private static boolean addToZip(File srcFile, String parentPath, ZipOutputStream out, String comment) throws IOException {
        // Names start from the source's own name, so the source itself is the top-level entry. For
        // example, zipping folder "a" that holds "b.txt" gives the entry "a/b.txt", joined with
        // File.separator. The first call passes an empty parent, so no leading separator is added.
        String filePath = parentPath+(isBlank(parentPath)?"":File.separator)+srcFile.getName();
        if (srcFile.isDirectory()) {
            File[] files = srcFile.listFiles();
            // A directory with no children, or one that cannot be listed, still gets an entry
            // ending in "/", so it survives extraction.
            if(files==null || files.length<=0){
                ZipEntry zipEntry=new ZipEntry(filePath+"/");
                zipEntry.setComment(comment);
                out.putNextEntry(zipEntry);
                out.closeEntry();
            } else {
                for (File file : files) {
                    if(!addToZip(file, filePath, out, comment)) {
                        return false;
                    }
                }
            }
        } else {
            BufferedInputStream bis = null;
            try {
                bis = new BufferedInputStream(new FileInputStream(srcFile));
                ZipEntry zipEntry = new ZipEntry(filePath);
                zipEntry.setComment(comment);
                out.putNextEntry(zipEntry);

                int len = 0;
                // Copies in 8192-byte chunks and closes the entry only after the whole file is
                // written. The input is closed in finally, even on failure.
                byte[] buf = new byte[8192];
                while ((len = bis.read(buf, 0, buf.length)) != -1) {
                    out.write(buf, 0, len);
                }
                out.closeEntry();
            } finally {
                if(bis != null) {
                    bis.close();
                }
            }
        }
        return true;
    }

    /**
     * 压缩某目录或文件
     *
     * @param src 目录或文件
     * @param dest 生成zip文件
     */
    public static boolean zipPaths(String src, String dest) throws IOException {
        return zipFiles(toNullableFile(src), toNullableFile(dest), null);
    }
}
