package com.obvifen.x3dgame;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of an APK expansion file, which is a zip (entries stored or deflated).
 */
public class ZipResourceFile {
    /** The opened zip by its path; only shown in logs. */
    public final HashMap<String, ZipFile> mZipFiles = new HashMap<>();
    private final ZipFile mZip;

    /**
     * Opens the zip at once, so a missing file or a file that is not a zip fails here with an
     * IOException. Later lookups go only to this one archive.
     */
    public ZipResourceFile(String zipFileName) throws IOException {
        mZip = new ZipFile(zipFileName);
        mZipFiles.put(zipFileName, mZip);
    }

    /**
     * The entry's bytes, e.g. "assetbundle/a.ab"; throws FileNotFoundException (an IOException)
     * when the zip holds no such entry.
     */
    public InputStream getInputStream(String assetPath) throws IOException {
        // Entry names must match exactly, with forward slashes and no leading "/".
        ZipEntry entry = mZip.getEntry(assetPath);
        if (entry == null) {
            throw new FileNotFoundException("no entry " + assetPath + " in " + mZip.getName());
        }
        // Deflated entries are inflated as they are read. The caller closes the stream.
        return mZip.getInputStream(entry);
    }
}
