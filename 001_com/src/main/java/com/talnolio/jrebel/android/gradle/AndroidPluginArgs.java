/*
 * Carries four optional Android plugin flags that can each be absent, created through its Builder
 * or read and written as properties by the adapter typeAdapter() returns.
 */
package com.talnolio.jrebel.android.gradle;

import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.proguard.annotation.KeepClassMemberNames;

import org.zeroturnaround.auto.value.props.Name;
import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;

@KeepClassMemberNames
public abstract class AndroidPluginArgs {
  public static final String PREFIX = "android.";

  /**
   * Boxed and nullable so that an unset flag stays distinct from an explicit false; the property
   * adapter skips null flags when writing.
   */
  @Nullable public abstract Boolean enableAapt2();
  @Nullable public abstract Boolean enableD8();
  @Nullable @Name("enableD8.desugaring") public abstract Boolean enableD8Desugaring();
  @Nullable public abstract Boolean enableDesugar();

  public static PropsAdapter<AndroidPluginArgs> typeAdapter(Props props) {
    return new AutoValue_AndroidPluginArgs.AutoPropsAdapter(props);
  }

  public static Builder builder() {
    return new $AutoValue_AndroidPluginArgs.Builder();
  }

  public abstract static class Builder {
    public abstract Builder enableAapt2(Boolean enableAapt2);
    public abstract Builder enableD8(Boolean enableD8);
    public abstract Builder enableD8Desugaring(Boolean enableD8Desugaring);
    public abstract Builder enableDesugar(Boolean enableDesugar);
    public abstract AndroidPluginArgs build();
  }
}
