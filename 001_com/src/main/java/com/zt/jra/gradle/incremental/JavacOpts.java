/*
 * Cleans the annotation processor path inside a javac option list in place, keeping only entries
 * that look like archives or are directories.
 */
package com.zt.jra.gradle.incremental;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.util.List;

public class JavacOpts {
  static final Logger log = LoggerFactory.getLogger(JavacOpts.class);

  /** Drops processor path entries that are neither .zip or .jar files nor directories. */
  static void sanitizeProcessorPath(List<String> options) {
    // The index ends up at the value after -processorpath, or at 0 when the flag is missing or is
    // the last option. For example, [-g, -processorpath, a.jar:x.txt] gives 2, and with ':' as the
    // separator only a.jar is kept unless x.txt is a directory.
    int processorPathIndex = options.indexOf("-processorpath");
    if (processorPathIndex + 1 >= options.size()) {
      processorPathIndex = -1;
    }
    processorPathIndex++;

    if (processorPathIndex != 0) {
      StringBuilder sanitizedProcessorPath = new StringBuilder();
      String[] processorPath = options.get(processorPathIndex).split(File.pathSeparator);
      log.debug("Sanitizing {}", options.get(processorPathIndex));

      for (String processorCpEntry : processorPath) {
        if (isValidPathEntry(new File(processorCpEntry))) {
          sanitizedProcessorPath.append(processorCpEntry);
          sanitizedProcessorPath.append(File.pathSeparator);
        }
      }
      // If no entry survives, the option keeps its original value.
      if (sanitizedProcessorPath.length() > 0) {
        sanitizedProcessorPath.delete(
            sanitizedProcessorPath.length() - File.pathSeparator.length(),
            sanitizedProcessorPath.length());
        options.set(processorPathIndex, sanitizedProcessorPath.toString());
      }
      log.debug("Sanitized path {}", options.get(processorPathIndex));
    }
  }

  static boolean isValidPathEntry(File entry) {
    return (entry.getName().endsWith(".zip")
        || entry.getName().endsWith(".jar")
        || entry.isDirectory());
  }
}
