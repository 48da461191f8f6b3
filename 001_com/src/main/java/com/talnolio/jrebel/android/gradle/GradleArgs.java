/*
 * Abstract value type for the settings of a Gradle build: javac and aapt2 sub-settings,
 * desugaring, log and data directories, module and variant, device traits and an optional service
 * port. It is built either through Builder or from properties by the adapter that typeAdapter
 * returns. Nested IncrementalJavacArgs are handled by their own adapter. @KeepClassMemberNames
 * asks ProGuard to keep member names, which matters wherever names are used as keys. The
 * traceLogging flag here is separate from the flag of the same name inside javac().
 */
package com.talnolio.jrebel.android.gradle;

import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.proguard.annotation.KeepClassMemberNames;

import java.nio.file.Path;
import java.util.List;

import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;
import org.zeroturnaround.auto.value.props.Separator;

@KeepClassMemberNames
public abstract class GradleArgs {

  public static final String PREFIX = "com.zt.jra.";

  public abstract IncrementalJavacArgs javac();

  public abstract Aapt2Args aapt2();

  public abstract boolean incrementalDesugar();

  public abstract Path desugarJar();

  public abstract String appLogsDir();

  public abstract boolean traceLogging();

  public abstract String modulePath();

  public abstract String applicationVariantName();

  public abstract boolean sendSplitLayout();

  public abstract Path jrebelDataDir();

  @Nullable
  public abstract Path isolatedCacheDir();

  @Nullable
  public abstract Path isolatedBuildDir();

  @Nullable
  public abstract String preheatTriggerKey();

  @Nullable
  public abstract Integer servicePort();

  @Nullable
  public abstract Integer deviceDensity();

  /**
   * The ',' separator governs how this list maps to a single property value; for example, two ABIs
   * become one value with a comma between them.
   */
  @Separator(',')
  public abstract List<String> deviceAbis();

  @Nullable
  public abstract String deviceVersion();

  @Nullable
  public abstract String overrideVersion();

  /**
   * Adapter that reads and writes this type as properties, built from the given Props so that
   * nested types find their own adapters.
   */
  public static PropsAdapter<GradleArgs> typeAdapter(Props props) {
    return new AutoValue_GradleArgs.AutoPropsAdapter(props);
  }

  public static Builder builder() {
    return new $AutoValue_GradleArgs.Builder();
  }

  /**
   * Holds one setter per accessor, each returning the builder for chaining; build() produces the
   * finished GradleArgs.
   */
  public abstract static class Builder {

    public abstract Builder javac(IncrementalJavacArgs javac);

    public abstract Builder aapt2(Aapt2Args aapt2);

    public abstract Builder incrementalDesugar(boolean incrementalDesugar);

    public abstract Builder desugarJar(Path desugarJar);

    public abstract Builder appLogsDir(String appLogsDir);

    public abstract Builder traceLogging(boolean traceLogging);

    public abstract Builder modulePath(String modulePath);

    public abstract Builder applicationVariantName(String applicationVariantName);

    public abstract Builder sendSplitLayout(boolean sendSplitLayout);

    public abstract Builder jrebelDataDir(Path jrebelDataDir);

    public abstract Builder isolatedCacheDir(Path isolatedCacheDir);

    public abstract Builder isolatedBuildDir(Path isolatedBuildDir);

    public abstract Builder preheatTriggerKey(String preheatTriggerKey);

    public abstract Builder servicePort(Integer servicePort);

    public abstract Builder deviceDensity(Integer deviceDensity);

    public abstract Builder deviceAbis(List<String> deviceAbis);

    public abstract Builder deviceVersion(String deviceVersion);

    public abstract Builder overrideVersion(String overrideVersion);

    public abstract GradleArgs build();
  }
}
