// Compile-time stand-in of AGP pre-release API, never packaged (stubs/agp-prerelease): ahead of
// AGP 3.0.1 on the class path of agp/agp-prerelease only. SplitScope (3.0.0-alpha1..5, later
// OutputScope) with the members AaptCompat30 calls.
package com.android.build.gradle.internal.scope;

import com.android.build.VariantOutput;
import com.android.ide.common.build.ApkData;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class SplitScope {
    public abstract ApkData getMainSplit();
    public abstract List<ApkData> getSplitsByType(VariantOutput.OutputType outputType);
    public abstract void addOutputForSplit(TaskOutputHolder.OutputType outputType, ApkData apkData, File file);
    public abstract void save(TaskOutputHolder.OutputType outputType, File folder) throws IOException;
}
