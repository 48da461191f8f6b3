// Compile-time stand-in of AGP pre-release API, never packaged (stubs/agp-prerelease): ahead of
// AGP 3.0.1 on the class path of agp/agp-prerelease only. LinkApplicationAndroidResourcesTask
// (3.1.0-alpha02); the getters AaptCompat31a02 calls on it come from ProcessAndroidResources.
package com.android.build.gradle.internal.res;

import com.android.build.gradle.tasks.ProcessAndroidResources;

public abstract class LinkApplicationAndroidResourcesTask extends ProcessAndroidResources {
}
