/*
 * Checks Unzip on an archive built in a temporary folder. Nested entries must be extracted with
 * their parent directories created, and an entry whose name climbs out of the target folder must
 * not be written. An archive cut short must make unzip return false. The target path is passed
 * with a trailing slash.
 */
package com.talmezo.android.target9.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UnzipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void extractsWithParentsAndSkipsEntriesLeavingTheFolder() throws Exception {
        // Ten digits repeated 500 times give 5000 bytes of known content to compare byte for byte
        // after extraction.
        byte[] deep = "0123456789".repeat(500).getBytes(), top = "top".getBytes();
        File zip = tmp.newFile("t.zip");
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
            put(z, "a/b/c.txt", deep);
            // This name would resolve to the temporary root beside out, where evil.txt is asserted
            // not to exist.
            put(z, "../evil.txt", top);
            put(z, "top.txt", top);
        }
        File out = new File(tmp.getRoot(), "out");
        assertTrue(new Unzip(zip.getPath(), out.getPath() + "/").unzip());

        assertArrayEquals(deep, Files.readAllBytes(new File(out, "a/b/c.txt").toPath()));
        assertArrayEquals(top, Files.readAllBytes(new File(out, "top.txt").toPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

        // Keeping only the first 60 bytes truncates the archive; the same output folder is reused.
        Files.write(zip.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 60));
        assertFalse("a cut archive is reported", new Unzip(zip.getPath(), out.getPath() + "/").unzip());
    }

    /**
     * Writes one entry: open it, write the bytes, close it.
     */
    private static void put(ZipOutputStream z, String name, byte[] bytes) throws Exception {
        z.putNextEntry(new ZipEntry(name));
        z.write(bytes);
        z.closeEntry();
    }
}
