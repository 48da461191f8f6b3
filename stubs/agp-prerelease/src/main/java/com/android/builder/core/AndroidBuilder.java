// Compile-time stand-in of AGP pre-release API, never packaged (stubs/agp-prerelease): ahead of
// AGP 3.0.1 on the class path of agp/agp-prerelease only. It replaces the 3.0.1 class there, so it
// holds every member the files of agp/agp-prerelease call on it; 3.0.1 lacks getMessageReceiver
// (AaptCompat31a01/31a02).
package com.android.builder.core;

import com.android.ide.common.blame.MessageReceiver;
import com.android.sdklib.IAndroidTarget;

public abstract class AndroidBuilder {
    public abstract IAndroidTarget getTarget();
    public abstract ErrorReporter getErrorReporter();
    public abstract MessageReceiver getMessageReceiver();
}
