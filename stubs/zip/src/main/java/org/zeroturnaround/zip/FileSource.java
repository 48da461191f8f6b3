// Stand-in (stubs/zip) for the outside zip library whose package this is: a file to be written
// under the given entry path.
package org.zeroturnaround.zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * Unlike zt-zip's FileSource, a directory here still gets a FileInputStream rather than a null
 * stream.
 */
public class FileSource implements ZipEntrySource {
    private final String path;
    private final File file;

    public FileSource(String path, File file) {
        this.path = path;
        this.file = file;
    }

    /**
     * Carries the file's size, so a subclass that sets the CRC and STORED has a complete entry.
     * The method is left unset: the entry is compressed unless a subclass says otherwise.
     */
    @Override
    public ZipEntry getEntry() {
        ZipEntry entry = new ZipEntry(path);
        entry.setSize(file.length());
        entry.setTime(file.lastModified());
        return entry;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new FileInputStream(file);
    }
}
