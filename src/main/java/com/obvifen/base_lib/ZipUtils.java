/*
 * Writes a zip archive from a file tree. ZipFolder opens the output and hands the root, named
 * after itself, to addToZip, which recurses through folders, adding "/" and each child's name to
 * the entry name, and copies each file's bytes into its own entry.
 */
package com.obvifen.base_lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Zips srcFolder (a folder, or a single file) into destZip. Entry names start with the
     * folder's own name, e.g. "logs/a.txt" for srcFolder ".../logs"; an empty folder is kept as a
     * "name/" entry.
     */
    public static void ZipFolder(String srcFolder, String destZip) throws Exception {
        File src = new File(srcFolder);
        if (!src.exists()) {
            throw new IOException("ZipFolder: no such file " + srcFolder);
        }
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destZip));
        try {
            addToZip(out, src, src.getName());
        } finally {
            out.close();
        }
    }

    private static void addToZip(ZipOutputStream out, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // A folder whose listing fails (null) is treated like an empty one and kept as a
            // "name/" entry.
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                return;
            }
            for (File child : children) {
                addToZip(out, child, name + "/" + child.getName());
            }
            return;
        }
        // Entry names always use "/", whatever the platform separator; the order follows
        // listFiles, which can vary.
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
