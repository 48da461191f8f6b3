/*
 * Describes a nullable aapt2 executable path and a required aapt2 root path, created through its
 * Builder or read and written as properties via the adapter typeAdapter() supplies.
 */
package com.talnolio.jrebel.android.gradle;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;

import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;

public abstract class Aapt2Args {
  @Nullable
  public abstract Path aapt2Binary();
  public abstract Path aapt2Root();

  /**
   * Each call builds a new adapter from the given Props.
   */
  public static PropsAdapter<Aapt2Args> typeAdapter(Props props) {
    return new AutoValue_Aapt2Args.AutoPropsAdapter(props);
  }

  public static Builder builder() {
    return new $AutoValue_Aapt2Args.Builder();
  }

  public abstract static class Builder {
    public abstract Builder aapt2Binary(Path path);
    public abstract Builder aapt2Root(Path path);
    public abstract Aapt2Args build();
  }
}
