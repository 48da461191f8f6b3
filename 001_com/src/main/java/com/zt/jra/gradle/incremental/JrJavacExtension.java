package com.zt.jra.gradle.incremental;

import com.google.auto.value.AutoValue;

import java.util.List;
import java.util.Optional;

@AutoValue
public abstract class JrJavacExtension {

  /** @return present optional if javac invocation was a full compile with a reason */
  abstract Optional<String> disableReason();

  /** Names of known annotation processors that ran if compilation was incremental */
  abstract List<String> processors();

  /** Names of unknown annotation processors that ran if compilation was incremental */
  abstract List<String> unknownProcessors();

  /**
   * True when compilation changed members related to Dagger.
   */
  abstract boolean daggerMembersChanged();

  public static Builder builder() {
    return new AutoValue_JrJavacExtension.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Left unset, disableReason stays an empty Optional, which marks an incremental compile.
     */
    public abstract Builder disableReason(String disableReason);
    public abstract Builder processors(List<String> processors);
    public abstract Builder unknownProcessors(List<String> unknownProcessors);
    public abstract Builder daggerMembersChanged(boolean daggerMembersChanged);

    public abstract JrJavacExtension build();
  }
}
