/*
 * Provides the concrete SplitArtifact subclass and a Gson adapter that turns a SplitArtifact into
 * a JSON object with "name", "path" and "filters" keys and back. Writing hands each field to the
 * adapter Gson supplies for its type, and a null artifact becomes JSON null. Reading starts each
 * field from its configured default and overwrites it for each recognized key. It skips unknown
 * keys and explicit nulls, then builds the instance. Set the defaults through the chained setters
 * before calling read, because read copies them when it starts.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

final class AutoValue_SplitArtifact extends $AutoValue_SplitArtifact {

  AutoValue_SplitArtifact(String name, Path path, List<SplitFilter> filters) {
    super(name, path, filters);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<SplitArtifact> {

    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<Path> pathAdapter;
    private final TypeAdapter<List<SplitFilter>> filtersAdapter;

    /**
     * These defaults apply to any key that is missing or null in the input. They stay null unless
     * a setter is called.
     */
    private String defaultName = null;
    private Path defaultPath = null;
    private List<SplitFilter> defaultFilters = null;

    public GsonTypeAdapter(Gson gson) {
      this.nameAdapter = gson.getAdapter(String.class);
      this.pathAdapter = gson.getAdapter(Path.class);
      // getParameterized builds the List<SplitFilter> type so that Gson picks the element adapter
      // for SplitFilter. The cast is unchecked because getAdapter returns a wildcard-typed
      // adapter.
      this.filtersAdapter = (TypeAdapter<List<SplitFilter>>) gson.getAdapter(TypeToken.getParameterized(List.class, SplitFilter.class));
    }

    /**
     * Each setter returns this, so calls can be chained, for example new
     * GsonTypeAdapter(gson).setDefaultName("main").
     */
    public GsonTypeAdapter setDefaultName(String defaultName) {
      this.defaultName = defaultName;
      return this;
    }

    public GsonTypeAdapter setDefaultPath(Path defaultPath) {
      this.defaultPath = defaultPath;
      return this;
    }

    public GsonTypeAdapter setDefaultFilters(List<SplitFilter> defaultFilters) {
      this.defaultFilters = defaultFilters;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, SplitArtifact object) throws IOException {
      // A null artifact becomes JSON null, and read turns that back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Fields are written in the fixed order name, path, filters, but read accepts the keys in
      // any order.
      jsonWriter.beginObject();
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.getName());
      jsonWriter.name("path");
      pathAdapter.write(jsonWriter, object.getPath());
      jsonWriter.name("filters");
      filtersAdapter.write(jsonWriter, object.getFilters());
      jsonWriter.endObject();
    }

    @Override
    public SplitArtifact read(JsonReader jsonReader) throws IOException {
      // The null token must be consumed so the reader moves past it before null is returned.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String name = defaultName;
      Path path = defaultPath;
      List<SplitFilter> filters = defaultFilters;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null keeps the default instead of storing null. With default name "main",
        // {"name":null} yields name "main".
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "name": {
            name = nameAdapter.read(jsonReader);
            break;
          }
          case "path": {
            path = pathAdapter.read(jsonReader);
            break;
          }
          case "filters": {
            filters = filtersAdapter.read(jsonReader);
            break;
          }
          // Unknown keys are skipped so that extra fields do not fail the read.
          default: {
            jsonReader.skipValue();
            break;
          }
        }
      }
      jsonReader.endObject();
      // If a key appears twice, the last value wins. {"name":"a","name":"b"} gives name "b".
      return new AutoValue_SplitArtifact(name, path, filters);
    }
  }
}
