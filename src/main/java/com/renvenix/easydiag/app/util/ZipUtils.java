package com.renvenix.easydiag.app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded packages.
 */
public class ZipUtils {

    /**
     * Unpacks the zip into the folder (created when missing); entries that would land outside it
     * are refused, and so is a file with no entries. Returns "success" or "fail"; with deleteZip the zip file is removed after success.
     */
    public static String unzip(String zipPath, String destDir, boolean deleteZip) {
        File dest = new File(destDir);
        try (InputStream in = new FileInputStream(zipPath); ZipInputStream zip = new ZipInputStream(in)) {
            // The trailing separator makes the prefix test exact: with root "/data/pkg/", a path
            // "/data/pkg2/a" does not pass.
            String root = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            int entries = 0;
            while ((entry = zip.getNextEntry()) != null) {
                entries++;
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    // Files written for earlier entries stay when unpacking stops here.
                    return "fail";
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        return "fail";
                    }
                    continue;
                }
                File parent = target.getParentFile();
                // Parent folders are made per entry, since a zip need not list directory entries
                // first, or at all.
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    return "fail";
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole zip.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            // A file with no entries fails, and the zip is kept.
            if (entries == 0) {
                return "fail";
            }
        } catch (IOException e) {
            e.printStackTrace();
            return "fail";
        }
        if (deleteZip) {
            // The result of delete is not checked; success is reported either way.
            new File(zipPath).delete();
        }
        return "success";
    }
}
