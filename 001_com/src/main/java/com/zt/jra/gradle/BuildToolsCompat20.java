/*
 * Answers build-tools questions for an app plugin by reading the plugin's non-public
 * AndroidBuilder field through reflection and then querying its target info and boot classpath.
 * Each public method goes through getAndroidBuilder, and the field lookup is repeated on every
 * call rather than cached. The feature checks compare only the major number of the build-tools
 * revision against fixed thresholds.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.BasePlugin;
import com.android.builder.core.AndroidBuilder;
import com.android.sdklib.BuildToolInfo;
import com.zt.jra.gradle.compat.BuildToolsCompat;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class BuildToolsCompat20 implements BuildToolsCompat {

    @Override
    public File getLocation(AppPlugin plugin) {
        return getBuildtools(plugin).getLocation();
    }

    @Override
    public boolean getZipalignSharedObjects(AppPlugin plugin) {
        // Only the major number counts: a revision of 25.0.3 has major 25, which passes this check
        // of 23 or more.
        return getBuildtools(plugin).getRevision().getMajor() >= 23;
    }

    @Override
    public boolean aapt2SupportsPinning(AppPlugin plugin) {
        // With the same 25.0.3 revision, major 25 is below 26, so this returns false; 26.0.0 or
        // later returns true.
        return getBuildtools(plugin).getRevision().getMajor() >= 26;
    }

    @Override
    public String getBuildToolsVersion(AppPlugin plugin) {
        return getBuildtools(plugin).getRevision().toString();
    }

    @Override
    public List<Path> getBootClasspath(AppPlugin plugin) {
        // The builder's boot classpath files are converted to Path objects in their original
        // order.
        return getAndroidBuilder(plugin).getBootClasspath(true).stream()
                .map(File::toPath)
                .collect(Collectors.toList());
    }

    private BuildToolInfo getBuildtools(AppPlugin plugin) {
        AndroidBuilder builder = getAndroidBuilder(plugin);
        return builder.getTargetInfo().getBuildTools();
    }

    private AndroidBuilder getAndroidBuilder(AppPlugin plugin) {
        try {
            // The field is looked up on BasePlugin, so any AppPlugin inherits it; a missing field
            // or denied access becomes a RuntimeException.
            Field f = BasePlugin.class.getDeclaredField("androidBuilder");
            f.setAccessible(true);
            return (AndroidBuilder) f.get(plugin);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
