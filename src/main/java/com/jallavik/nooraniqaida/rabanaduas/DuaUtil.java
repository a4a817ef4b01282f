/*
 * Extracts every entry of a zip file into a target folder by streaming it with ZipInputStream,
 * creating folders for directory entries and writing file entries. The constructor creates the
 * target folder, and unzip rejects entries whose canonical path falls outside it, wrapping any
 * failure in an IOException.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DuaUtil {
    private String _zipFile;
    private String _location;

    public DuaUtil(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;
        _dirChecker("");
    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }


    /**
     * Throws when any entry can't be extracted, so that the caller can tell a partial extraction
     * from a successful one.
     */
    public void unzip() throws IOException {
        try (FileInputStream fin = new FileInputStream(_zipFile);
             ZipInputStream zin = new ZipInputStream(fin)) {
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("get", "Data " + ze.getName());
                String fileName = ze.getName();
                File newFile = new File(_location, fileName);

                // Example: with target "/base", an entry "../evil" resolves to "/evil", fails both
                // tests and stops the extraction.
                String destDirPath = new File(_location).getCanonicalPath();
                String destFilePath = newFile.getCanonicalPath();

                if (!destFilePath.equals(destDirPath)
                        && !destFilePath.startsWith(destDirPath + File.separator)) {
                    throw new IllegalStateException("File is outside extraction target directory.");
                }

                if (ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {

                    // The path is built by joining strings, so _location must end with a
                    // separator, as ".../.Data_Dua_Audio/" does. Parent folders exist only if
                    // earlier directory entries created them.
                    try (FileOutputStream fout = new FileOutputStream(_location + ze.getName())) {
                        byte data[] = new byte[8192];
                        int count;
                        while((count = zin.read(data)) != -1){
                            fout.write(data, 0 , count);
                        }
                    }
                    // Ends this entry so that getNextEntry moves on cleanly.
                    zin.closeEntry();
                }
            }
        } catch (Exception e) {
            // Every failure is logged and passed on to the caller.
            Log.e("check", "un...", e);
            throw new IOException("Can not unzip " + _zipFile, e);
        }

    }
}
