/*
 * Abstract value type for six incremental javac switches, all of them booleans. It is created
 * either through Builder or through the adapter returned by typeAdapter. When that adapter reads,
 * it treats missing values as false.
 */
package com.talnolio.jrebel.android.gradle;

import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;

public abstract class IncrementalJavacArgs {

  public abstract boolean forceSerialization();

  public abstract boolean disableBackgroundParsing();

  public abstract boolean traceLogging();

  public abstract boolean incrementalJavac();

  public abstract boolean experimental();

  public abstract boolean draft();

  /**
   * Returns the nested adapter, whose property keys are the accessor names.
   */
  public static PropsAdapter<IncrementalJavacArgs> typeAdapter(Props props) {
    return new AutoValue_IncrementalJavacArgs.AutoPropsAdapter(props);
  }

  public static Builder builder() {
    return new $AutoValue_IncrementalJavacArgs.Builder();
  }

  /**
   * One chained setter per flag; build() produces the finished instance.
   */
  public abstract static class Builder {

    public abstract Builder forceSerialization(boolean forceSerialization);

    public abstract Builder disableBackgroundParsing(boolean disableBackgroundParsing);

    public abstract Builder traceLogging(boolean traceLogging);

    public abstract Builder incrementalJavac(boolean incrementalJavac);

    public abstract Builder experimental(boolean experimental);

    public abstract Builder draft(boolean draft);

    public abstract IncrementalJavacArgs build();
  }
}
