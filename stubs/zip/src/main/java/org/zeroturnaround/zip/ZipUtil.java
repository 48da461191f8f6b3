// Stand-in (stubs/zip) for the outside zip library whose package this is: adding entries to an
// existing zip file, on the JDK's zip classes.
package org.zeroturnaround.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {
    private ZipUtil() {
    }

    /**
     * Rewrites {@code zip} with its old entries, each with its old method, followed by
     * {@code entries}; the new file replaces the old one when all is written.
     */
    public static void addEntries(File zip, ZipEntrySource[] entries) {
        Path tmp = zip.toPath().resolveSibling(zip.getName() + ".tmp");
        try {
            try (ZipFile in = new ZipFile(zip); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
                for (Enumeration<? extends ZipEntry> old = in.entries(); old.hasMoreElements(); ) {
                    ZipEntry entry = new ZipEntry(old.nextElement());
                    if (entry.getMethod() != ZipEntry.STORED) {
                        entry.setCompressedSize(-1); // deflated anew, to a size of its own
                    }
                    write(out, entry, in.getInputStream(entry));
                }
                for (ZipEntrySource source : entries) {
                    write(out, source.getEntry(), source.getInputStream());
                }
            }
            Files.move(tmp, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // zt-zip wraps I/O failures in its own ZipException; this stub throws a plain
            // RuntimeException.
            throw new RuntimeException("Failed to add entries to " + zip, e);
        } finally {
            tmp.toFile().delete();
        }
    }

    private static void write(ZipOutputStream out, ZipEntry entry, InputStream data) throws IOException {
        out.putNextEntry(entry);
        try (InputStream in = data) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        }
        out.closeEntry();
    }
}
