// Stand-in (stubs/zip) for the outside zip library whose package this is: one new entry of a zip,
// as ZipUtil.addEntries takes it.
package org.zeroturnaround.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

/**
 * Unlike zt-zip's interface, this stub declares no getPath().
 */
public interface ZipEntrySource {
    /** The entry to write, asked once per write. */
    ZipEntry getEntry();

    InputStream getInputStream() throws IOException;
}
