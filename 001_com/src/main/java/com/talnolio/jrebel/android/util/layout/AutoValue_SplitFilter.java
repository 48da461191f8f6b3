/*
 * Provides the concrete SplitFilter subclass and a Gson adapter that maps a SplitFilter to a JSON
 * object with "kind" and "value" keys and back. A null filter is written as JSON null. Reading
 * starts from defaults that the chained setters can change before read runs. It takes recognized
 * keys in any order and skips unknown keys and explicit nulls.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_SplitFilter extends $AutoValue_SplitFilter {

  AutoValue_SplitFilter(String kind, String value) {
    super(kind, value);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SplitFilter> {

    private final TypeAdapter<String> kindAdapter;
    private final TypeAdapter<String> valueAdapter;

    private String defaultKind = null;
    private String defaultValue = null;

    public GsonTypeAdapter(Gson gson) {
      // Both fields are strings, so the two adapters come from the same getAdapter(String.class)
      // lookup.
      this.kindAdapter = gson.getAdapter(String.class);
      this.valueAdapter = gson.getAdapter(String.class);
    }

    public GsonTypeAdapter setDefaultKind(String defaultKind) {
      this.defaultKind = defaultKind;
      return this;
    }

    public GsonTypeAdapter setDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, SplitFilter object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("kind");
      kindAdapter.write(jsonWriter, object.getKind());
      jsonWriter.name("value");
      valueAdapter.write(jsonWriter, object.getValue());
      jsonWriter.endObject();
    }

    @Override
    public SplitFilter read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String kind = defaultKind;
      String value = defaultValue;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null keeps the current default. With no defaults set, {"kind":null} leaves
        // kind null.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "kind": {
            kind = kindAdapter.read(jsonReader);
            break;
          }
          case "value": {
            value = valueAdapter.read(jsonReader);
            break;
          }
          // Unrecognized keys are skipped. {"kind":"abi","value":"x86","extra":1} reads as ("abi",
          // "x86").
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // If a key repeats, its last occurrence wins, because each case overwrites the local
      // variable.
      return new AutoValue_SplitFilter(kind, value);
    }
  }
}
