/*
 * Reads build-tools facts from the Android AppPlugin: install location, version, boot classpath,
 * and the flags for zipaligning shared objects and aapt2 pinning.
 */
package com.zt.jra.gradle.compat;

import com.android.build.gradle.AppPlugin;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

public interface BuildToolsCompat {
    File getLocation(AppPlugin plugin);
    boolean getZipalignSharedObjects(AppPlugin plugin);
    boolean aapt2SupportsPinning(AppPlugin plugin);

    String getBuildToolsVersion(AppPlugin plugin);

    List<Path> getBootClasspath(AppPlugin plugin);
}
