/*
 * A Gson adapter for Options.InputOutputPair that writes an object with "input" and "output" path
 * fields and reads one back into an AutoValue_Options_InputOutputPair. Each field starts from a
 * default set on the adapter instance, is replaced by any non-null JSON value under its key, and
 * other keys are skipped.
 */
package com.zt.jra.desugar;

import com.zt.desugar.shaded.com.google.gson.Gson;
import com.zt.desugar.shaded.com.google.gson.TypeAdapter;
import com.zt.desugar.shaded.com.google.gson.stream.JsonReader;
import com.zt.desugar.shaded.com.google.gson.stream.JsonToken;
import com.zt.desugar.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;

/**
 * AutoValue implementation of {@link Options.InputOutputPair}.
 */
final class AutoValue_Options_InputOutputPair extends $AutoValue_Options_InputOutputPair {

  AutoValue_Options_InputOutputPair(Path input, Path output) {
    super(input, output);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<Options.InputOutputPair> {

    private final TypeAdapter<Path> inputAdapter;
    private final TypeAdapter<Path> outputAdapter;
    /**
     * Both defaults start null and, once set, apply to every later read on this instance where a
     * key is absent or null.
     */
    private Path defaultInput = null;
    private Path defaultOutput = null;

    public GsonTypeAdapter(Gson gson) {
      this.inputAdapter = gson.getAdapter(Path.class);
      this.outputAdapter = gson.getAdapter(Path.class);
    }

    public GsonTypeAdapter setDefaultInput(Path defaultInput) {
      this.defaultInput = defaultInput;
      return this;
    }

    public GsonTypeAdapter setDefaultOutput(Path defaultOutput) {
      this.defaultOutput = defaultOutput;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, Options.InputOutputPair object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("input");
      inputAdapter.write(jsonWriter, object.getInput());
      jsonWriter.name("output");
      outputAdapter.write(jsonWriter, object.getOutput());
      jsonWriter.endObject();
    }

    @Override
    public Options.InputOutputPair read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Path input = defaultInput;
      Path output = defaultOutput;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // A JSON null under either key is consumed and the default kept, e.g. {"input":null}
        // leaves input at defaultInput.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "input": {
            input = inputAdapter.read(jsonReader);
            break;
          }
          case "output": {
            output = outputAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped value and all, so extra fields in the object are ignored.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // With no defaults set, {"output":"x"} produces a pair whose input is null.
      return new AutoValue_Options_InputOutputPair(input, output);
    }
  }

}
