// Compile-time stand-in of AGP pre-release API, never packaged (stubs/agp-prerelease): ahead of
// AGP 3.0.1 on the class path of agp/agp-prerelease only. It replaces the 3.0.1 class there, so it
// holds every member the files of agp/agp-prerelease call on it; no served AGP has getSplitScope
// (AaptCompat30).
package com.android.build.gradle.internal.variant;

import com.android.build.gradle.internal.scope.OutputScope;
import com.android.build.gradle.internal.scope.SplitScope;

public abstract class BaseVariantData {
    public abstract SplitScope getSplitScope();
    public abstract OutputScope getOutputScope();
}
