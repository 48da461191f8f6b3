/*
 * Gives IncrementalJavacArgs a concrete class that passes six boolean flags to its superclass,
 * plus a nested adapter that turns those flags into named properties and back. AutoPropsAdapter
 * takes one Boolean adapter per flag from the Props it is built with. Its read method pulls each
 * key, turns a null result into false and builds an instance. Its write method emits the same six
 * keys from the instance's accessors, so each key string must stay identical in read and write for
 * a value to round-trip.
 */
package com.talnolio.jrebel.android.gradle;

import org.zeroturnaround.auto.value.props.CompositeAdapter;
import org.zeroturnaround.auto.value.props.Props;
import org.zeroturnaround.auto.value.props.PropsAdapter;
import org.zeroturnaround.auto.value.props.PropsReader;
import org.zeroturnaround.auto.value.props.PropsWriter;

final class AutoValue_IncrementalJavacArgs extends $AutoValue_IncrementalJavacArgs {

  /**
   * The argument order must match the superclass constructor exactly, because all six parameters
   * share the type boolean and a swap would still compile.
   */
  AutoValue_IncrementalJavacArgs(
      boolean forceSerialization,
      boolean disableBackgroundParsing,
      boolean traceLogging,
      boolean incrementalJavac,
      boolean experimental,
      boolean draft) {
    super(
        forceSerialization,
        disableBackgroundParsing,
        traceLogging,
        incrementalJavac,
        experimental,
        draft);
  }

  public static final class AutoPropsAdapter extends CompositeAdapter<IncrementalJavacArgs> {

    private final PropsAdapter<Boolean> forceSerializationAdapter;
    private final PropsAdapter<Boolean> disableBackgroundParsingAdapter;
    private final PropsAdapter<Boolean> traceLoggingAdapter;
    private final PropsAdapter<Boolean> incrementalJavacAdapter;
    private final PropsAdapter<Boolean> experimentalAdapter;
    private final PropsAdapter<Boolean> draftAdapter;

    /**
     * Every field asks Props for an adapter of the primitive boolean type; each flag keeps its own
     * field so that read and write stay symmetric per key.
     */
    public AutoPropsAdapter(Props props) {
      forceSerializationAdapter = props.adapter(Boolean.TYPE);
      disableBackgroundParsingAdapter = props.adapter(Boolean.TYPE);
      traceLoggingAdapter = props.adapter(Boolean.TYPE);
      incrementalJavacAdapter = props.adapter(Boolean.TYPE);
      experimentalAdapter = props.adapter(Boolean.TYPE);
      draftAdapter = props.adapter(Boolean.TYPE);
    }

    @Override
    public IncrementalJavacArgs read(PropsReader reader) {
      // A null from the adapter, such as for a key the reader does not hold, becomes false. A
      // reader holding only draft=true therefore yields an instance whose five other flags are
      // false.
      Boolean forceSerialization = forceSerializationAdapter.read(reader, "forceSerialization");
      if (forceSerialization == null) {
        forceSerialization = false;
      }

      Boolean disableBackgroundParsing =
          disableBackgroundParsingAdapter.read(reader, "disableBackgroundParsing");
      if (disableBackgroundParsing == null) {
        disableBackgroundParsing = false;
      }

      Boolean traceLogging = traceLoggingAdapter.read(reader, "traceLogging");
      if (traceLogging == null) {
        traceLogging = false;
      }

      Boolean incrementalJavac = incrementalJavacAdapter.read(reader, "incrementalJavac");
      if (incrementalJavac == null) {
        incrementalJavac = false;
      }

      Boolean experimental = experimentalAdapter.read(reader, "experimental");
      if (experimental == null) {
        experimental = false;
      }

      Boolean draft = draftAdapter.read(reader, "draft");
      if (draft == null) {
        draft = false;
      }

      // Values are passed positionally in the constructor's order; the unboxing of each Boolean is
      // safe here because every null was already replaced.
      return new AutoValue_IncrementalJavacArgs(
          forceSerialization,
          disableBackgroundParsing,
          traceLogging,
          incrementalJavac,
          experimental,
          draft);
    }

    @Override
    public void write(PropsWriter writer, IncrementalJavacArgs value) {
      // Each flag is written under the same key read() looks it up by, with none skipped, so
      // read(write(x)) restores all six flags.
      forceSerializationAdapter.write(writer, "forceSerialization", value.forceSerialization());
      disableBackgroundParsingAdapter.write(
          writer, "disableBackgroundParsing", value.disableBackgroundParsing());
      traceLoggingAdapter.write(writer, "traceLogging", value.traceLogging());
      incrementalJavacAdapter.write(writer, "incrementalJavac", value.incrementalJavac());
      experimentalAdapter.write(writer, "experimental", value.experimental());
      draftAdapter.write(writer, "draft", value.draft());
    }
  }
}
