/*
 * Extracts either one named entry to a chosen file or every entry under a folder. Both methods
 * open the zip with try-with-resources, so it closes on every return, and both copy through
 * FileIOUtil.writeFile.
 */
package com.belvilio.rely.hotfix;

import com.belvilio.rely.util.FileIOUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileUtil {

    /**
     * Extracts one named entry to outFile; null when the zip has no such entry.
     */
    public static File getZipOneFile(File zip, String entryName, File outFile) throws IOException {
        // Unlike the whole-zip method, this lets an IOException from opening or reading reach the
        // caller.
        try (ZipFile zipFile = new ZipFile(zip)) {
            ZipEntry entry = zipFile.getEntry(entryName);
            if (entry == null) {
                return null;
            }
            outFile.getParentFile().mkdirs();
            // A failed write also returns null, so null stands both for a missing entry and for a
            // failed copy.
            return FileIOUtil.writeFile(zipFile.getInputStream(entry), outFile) ? outFile : null;
        }
    }

    /**
     * Extracts the whole zip into dir; false when any entry fails.
     */
    public static boolean decompressionWholeZipFile(File zip, File dir) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names keep their folder parts: "lib/a.so" is written to dir/lib/a.so.
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    if (!FileIOUtil.writeFile(zipFile.getInputStream(entry), out)) {
                        // Extraction stops at the first entry that fails. Entries already written
                        // stay on disk.
                        return false;
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // An open or read error returns the same false as a failed write, so callers cannot
            // tell the two apart.
            return false;
        }
    }
}
