/*
 * Closes resources while ignoring failures. A null argument does nothing. An IOException from
 * close() is logged at debug level and swallowed, but other exceptions still propagate.
 */
package com.talnolio.jrebel.android.io.util;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipFile;

public class IOUtils2 {
  private static final Logger log = LoggerFactory.getLogger(IOUtils2.class);

  /**
   * Overload for ZipFile; same behaviour as the Closeable version.
   */
  public static void closeQuietlyAndLog(ZipFile zf) {
    if (zf != null) {
      try {
        zf.close();
      } catch (IOException ioe) {
        log.debug("Unable to close a resource", ioe);
      }
    }
  }

  public static void closeQuietlyAndLog(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ioe) {
        log.debug("Unable to close a resource", ioe);
      }
    }
  }
}
