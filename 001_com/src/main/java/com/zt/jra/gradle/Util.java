package com.zt.jra.gradle;

import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Small helpers of the plugin. The plugin jar's manifest carries the version this class's package
 * reports.
 */
public class Util {

  /**
   * Returns the package attribute of the manifest's root element, or null when it has none.
   */
  public static String getApplicationId(Path manifest) {
    try {
      // Parses the whole file. Any read or parse failure comes out as a RuntimeException naming
      // the manifest.
      String pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
          .parse(manifest.toFile()).getDocumentElement().getAttribute("package");
      // The DOM reports a missing attribute as empty text, so an absent package and one with no
      // text both give null.
      return pkg.isEmpty() ? null : pkg;
    } catch (Exception e) {
      throw new RuntimeException("Unable to read the package of " + manifest, e);
    }
  }
}
