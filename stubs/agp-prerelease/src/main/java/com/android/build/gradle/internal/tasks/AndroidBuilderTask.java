// Compile-time stand-in of AGP pre-release API, never packaged (stubs/agp-prerelease): ahead of
// AGP 3.0.1 on the class path of agp/agp-prerelease only. AndroidBuilderTask (3.1.0-alpha01/02),
// which AaptCompat31a01/31a02 name only as a class.
package com.android.build.gradle.internal.tasks;

public abstract class AndroidBuilderTask {
}
