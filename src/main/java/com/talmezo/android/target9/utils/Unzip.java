/*
 * Extracts a zip archive into a target directory given as a string. The constructor stores both
 * paths and creates the target directory at once. unzip() then reads entries in order, skips any
 * whose canonical path falls outside the target, creates each entry's parent directories and
 * streams file contents out through a 2048-byte buffer. Output paths are built by plain
 * concatenation, so location must end with a separator: with "/out" and entry "a.txt" the path
 * becomes "/outa.txt", which fails the check against "/out/" and is skipped.
 */
package com.talmezo.android.target9.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Unzip {
    private String _zipFile;
    private String _location;
    String[] splitString;

    public Unzip(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        _dirChecker(_location);
    }

    /**
     * Returns false when the archive can't be read or an entry can't be written.
     */
    public boolean unzip() {
        try (FileInputStream fin = new FileInputStream(_zipFile);
             BufferedInputStream buff = new BufferedInputStream(fin);
             ZipInputStream zin = new ZipInputStream(buff)) {
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                // Skip entries that would land outside the target directory
                File outFile = new File(_location + ze.getName());
                if (!outFile.getCanonicalPath().startsWith(new File(_location).getCanonicalPath() + File.separator)) {
                    continue;
                }

                // Create every parent directory of the entry
                splitString = ze.getName().split("/");
                String dirPath = _location;
                // Stops before the last segment, so "a/b/c.txt" splits into [a, b, c.txt] and
                // creates location+"a", then location+"a/b".
                for (int i = 0; i < splitString.length - 1; i++) {
                    if (i == 0) {
                        dirPath = dirPath + splitString[i];
                    } else {
                        dirPath = dirPath + "/" + splitString[i];
                    }
                    _dirChecker(dirPath);
                }

                if (ze.isDirectory()) {
                    continue;
                }

                // Closing buff2 at the end of its try block also closes fout.
                FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                byte[] buffer = new byte[2048];
                try (BufferedOutputStream buff2 = new BufferedOutputStream(fout, buffer.length)) {
                    for (; ; ) {
                        int count = zin.read(buffer, 0, buffer.length);
                        if (count == -1) {
                            break;
                        }
                        buff2.write(buffer, 0, count);
                    }
                    buff2.flush();
                }
            }
            return true;
        } catch (Exception e) {
            // Any failure ends extraction at that entry, and files already written stay on disk.
            e.printStackTrace();
            return false;
        }

    }

    private static void _dirChecker(String dir) {
        File f = new File(dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
