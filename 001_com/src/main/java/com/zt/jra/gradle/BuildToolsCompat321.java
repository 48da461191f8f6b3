/*
 * Answers build-tools questions for an app plugin by reading the plugin's non-public GlobalScope
 * field through reflection, taking the AndroidBuilder from that scope, and querying its target
 * info and boot classpath. Every public method routes through getAndroidBuilder, which repeats the
 * reflective lookup on each call instead of caching it. The two feature checks compare only the
 * major number of the build-tools revision with fixed thresholds.
 */
package com.zt.jra.gradle;

import com.android.build.gradle.AppPlugin;
import com.android.build.gradle.BasePlugin;
import com.android.build.gradle.internal.scope.GlobalScope;
import com.android.builder.core.AndroidBuilder;
import com.android.sdklib.BuildToolInfo;
import com.zt.jra.gradle.compat.BuildToolsCompat;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

public class BuildToolsCompat321 implements BuildToolsCompat {

    @Override
    public File getLocation(AppPlugin plugin) {
        return getBuildtools(plugin).getLocation();
    }

    @Override
    public boolean getZipalignSharedObjects(AppPlugin plugin) {
        // Compares only the major number, so revision 25.0.3 gives 25, which meets the threshold
        // of 23 and returns true.
        return getBuildtools(plugin).getRevision().getMajor() >= 23;
    }

    @Override
    public boolean aapt2SupportsPinning(AppPlugin plugin) {
        // Revision 25.0.3 yields major 25, below 26, so pinning is reported unsupported; any
        // revision with major 26 or above returns true.
        return getBuildtools(plugin).getRevision().getMajor() >= 26;
    }

    @Override
    public String getBuildToolsVersion(AppPlugin plugin) {
        // The full revision string is returned, not only the major number used by the checks
        // above.
        return getBuildtools(plugin).getRevision().toString();
    }

    @Override
    public List<Path> getBootClasspath(AppPlugin plugin) {
        // Each boot classpath file from the builder becomes a Path, keeping the list order.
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
            // The builder is reached in two steps: the GlobalScope field declared on BasePlugin,
            // then the scope's own getter; a missing field or denied access is rethrown as a
            // RuntimeException.
            Field f = BasePlugin.class.getDeclaredField("globalScope");
            f.setAccessible(true);
            GlobalScope scope = (GlobalScope) f.get(plugin);
            return scope.getAndroidBuilder();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
