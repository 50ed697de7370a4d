/*
 * Extracts a zip archive into a directory by streaming each entry from a ZipInputStream straight
 * into its own file. decompress walks the entries in archive order. It creates folders for
 * directory entries and parent folders for file entries. copy then moves bytes until the current
 * entry ends.
 */
package com.i.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtil {

    public static class ZipUtil {

        /**
         * Unpacks every entry of the zip file under dir, creating folders as needed.
         */
        public static void decompress(File zip, String dir) throws IOException {
            try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
                ZipEntry entry;
                // getNextEntry positions the stream at the next entry's data, so read inside copy
                // returns -1 at the end of that entry, not the end of the archive.
                while ((entry = in.getNextEntry()) != null) {
                    File target = new File(dir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    // An archive may list a file without a separate entry for its folder, so the
                    // parent is created here as well. The false that mkdirs returns when the
                    // folder already exists is ignored.
                    target.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out);
                    }
                }
            }
        }

        private static void copy(InputStream in, OutputStream out) throws IOException {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
