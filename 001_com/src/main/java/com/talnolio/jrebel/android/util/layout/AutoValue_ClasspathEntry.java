/*
 * Converts ClasspathEntry values to and from JSON objects with the keys archivePath and type,
 * handing each value to an adapter looked up once from the supplied Gson. Writing always emits
 * both keys in that order. Reading accepts them in any order, skips unknown keys and starts from
 * defaults set through the chaining setters, which must be called before the reads they should
 * affect.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;

final class AutoValue_ClasspathEntry extends $AutoValue_ClasspathEntry {
  AutoValue_ClasspathEntry(Path archivePath, ClasspathEntry.Type type) {
    super(archivePath, type);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ClasspathEntry> {

    private final TypeAdapter<Path> archivePathAdapter;
    private final TypeAdapter<ClasspathEntry.Type> typeAdapter;
    /**
     * Defaults live on the adapter instance and apply to every later read until changed.
     */
    private Path defaultArchivePath = null;
    private ClasspathEntry.Type defaultType = null;

    public GsonTypeAdapter(Gson gson) {
      this.archivePathAdapter = gson.getAdapter(Path.class);
      this.typeAdapter = gson.getAdapter(ClasspathEntry.Type.class);
    }

    public GsonTypeAdapter setDefaultArchivePath(Path defaultArchivePath) {
      this.defaultArchivePath = defaultArchivePath;
      return this;
    }

    public GsonTypeAdapter setDefaultType(ClasspathEntry.Type defaultType) {
      this.defaultType = defaultType;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, ClasspathEntry object) throws IOException {
      // A null entry becomes a JSON null instead of an object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("archivePath");
      archivePathAdapter.write(jsonWriter, object.getArchivePath());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.getType());
      jsonWriter.endObject();
    }

    @Override
    public ClasspathEntry read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      Path archivePath = defaultArchivePath;
      ClasspathEntry.Type type = defaultType;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // An explicit null is consumed and ignored, so it never clears a default: with defaultType
        // set to T, input {"type": null, "x": 1} yields type T, skips x and keeps the default
        // archive path.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "archivePath": {
            archivePath = this.archivePathAdapter.read(jsonReader);
            continue;
          }
          case "type": {
            type = this.typeAdapter.read(jsonReader);
            continue;
          }
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // A repeated key leaves its last value here.
      return new AutoValue_ClasspathEntry(archivePath, type);
    }
  }

}
