/*
 * Unpacks a zip file into destDir by reading the entries in order from a ZipInputStream, copying
 * each file's bytes and creating directory entries. Each path is built by appending the entry name
 * to destDir, so destDir needs a trailing separator; ContentDownloader passes one ending in "/".
 */
package com.jallavik.nooraniqaida;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {
    private String zipFilePath;
    private String destDir;

    /**
     * Creates destDir itself right away, before any extraction.
     */
    public ZipExtractor(String zipFilePath, String destDir) {
        this.zipFilePath = zipFilePath;
        this.destDir = destDir;
        this.createDirectory("");
    }

    private void createDirectory(String dirPath) {
        File dir = new File(destDir + dirPath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
    }

    /**
     * Throws when any entry can't be extracted, so that the caller can tell a failed extraction
     * from a whole one.
     */
    public void extract() throws IOException {
        try (ZipInputStream zipFile = new ZipInputStream(new FileInputStream(zipFilePath))) {
            ZipEntry entry;
            while ((entry = zipFile.getNextEntry()) != null) {

                // The canonical path resolves "..", so an entry that climbs out of destDir no
                // longer starts with it and is rejected.
                String outPath = new File(this.destDir, entry.getName()).getCanonicalPath();
                Log.d("********", "unzipREOCRD: "+outPath);
                if(!outPath.startsWith(destDir)){
                    throw new IllegalStateException("File is outside extraction target directory.");
                }
                Log.v("get***", "***data "+entry.getName());
                if (entry.isDirectory()) {
                    createDirectory(entry.getName());
                } else {
                    // Opening fails if the entry's parent folder is missing. In ContentDownloader,
                    // the first pass has already made each parent, and an existing file is
                    // overwritten.
                    try (FileOutputStream fileOut = new FileOutputStream(destDir + entry.getName())) {
                        byte[] buffer = new byte[8 * 1024];
                        int read = 0;
                        while ((read = zipFile.read(buffer)) != -1) {
                            fileOut.write(buffer, 0, read);
                        }
                    }
                    zipFile.closeEntry();
                }
            }

        } catch (Exception ex) {
            Log.e("press", "data", ex);
            // Any failure, including the path check's IllegalStateException, becomes an
            // IOException, which UnzipTask turns into a false result.
            throw new IOException("Can not extract " + zipFilePath, ex);
        }
    }
}
