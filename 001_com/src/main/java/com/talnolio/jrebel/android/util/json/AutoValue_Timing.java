/*
 * Provides the concrete final Timing class and a Gson TypeAdapter that converts it to and from a
 * JSON object. write always emits all six fields in a fixed order. read accepts fields in any
 * order and starts each field from a configurable default. JSON nulls and unknown names leave that
 * default in place. A read still goes through the superclass constructor, so a missing type with
 * no default type fails there.
 */
package com.talnolio.jrebel.android.util.json;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_Timing extends $AutoValue_Timing {
  AutoValue_Timing(
      String project,
      String name,
      String type,
      long start,
      long finish,
      boolean report) {
    super(project, name, type, start, finish, report);
  }

  /**
   * Per-field adapters come from the Gson instance, so any registered String, Long or Boolean
   * adapters are used.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<com.talnolio.jrebel.android.util.json.Timing> {
    private final TypeAdapter<String> projectAdapter;
    private final TypeAdapter<String> nameAdapter;
    private final TypeAdapter<String> typeAdapter;
    private final TypeAdapter<Long> startAdapter;
    private final TypeAdapter<Long> finishAdapter;
    private final TypeAdapter<Boolean> reportAdapter;
    /**
     * Fallback values for fields that are absent or null in the JSON; every default starts as
     * null, 0 or false.
     */
    private String defaultProject = null;
    private String defaultName = null;
    private String defaultType = null;
    private long defaultStart = 0L;
    private long defaultFinish = 0L;
    private boolean defaultReport = false;

    public GsonTypeAdapter(Gson gson) {
      this.projectAdapter = gson.getAdapter(String.class);
      this.nameAdapter = gson.getAdapter(String.class);
      this.typeAdapter = gson.getAdapter(String.class);
      this.startAdapter = gson.getAdapter(Long.class);
      this.finishAdapter = gson.getAdapter(Long.class);
      this.reportAdapter = gson.getAdapter(Boolean.class);
    }

    /**
     * The setters return this so they can be chained, and they affect only reads made after the
     * call.
     */
    public GsonTypeAdapter setDefaultProject(String defaultProject) {
      this.defaultProject = defaultProject;
      return this;
    }

    public GsonTypeAdapter setDefaultName(String defaultName) {
      this.defaultName = defaultName;
      return this;
    }

    public GsonTypeAdapter setDefaultType(String defaultType) {
      this.defaultType = defaultType;
      return this;
    }

    public GsonTypeAdapter setDefaultStart(long defaultStart) {
      this.defaultStart = defaultStart;
      return this;
    }

    public GsonTypeAdapter setDefaultFinish(long defaultFinish) {
      this.defaultFinish = defaultFinish;
      return this;
    }

    public GsonTypeAdapter setDefaultReport(boolean defaultReport) {
      this.defaultReport = defaultReport;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, com.talnolio.jrebel.android.util.json.Timing object) throws IOException {
      // A null Timing becomes a JSON null rather than an empty object.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("project");
      projectAdapter.write(jsonWriter, object.project());
      jsonWriter.name("name");
      nameAdapter.write(jsonWriter, object.name());
      jsonWriter.name("type");
      typeAdapter.write(jsonWriter, object.type());
      jsonWriter.name("start");
      // The long is boxed to Long for the adapter.
      startAdapter.write(jsonWriter, object.start());
      jsonWriter.name("finish");
      finishAdapter.write(jsonWriter, object.finish());
      jsonWriter.name("report");
      reportAdapter.write(jsonWriter, object.report());
      jsonWriter.endObject();
    }

    @Override
    public com.talnolio.jrebel.android.util.json.Timing read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null decodes to a null Timing instead of an error.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      String project = defaultProject;
      String name = defaultName;
      String type = defaultType;
      long start = defaultStart;
      long finish = defaultFinish;
      boolean report = defaultReport;
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null value is consumed and ignored, so {"start":null} leaves start at
        // defaultStart, 0 unless it was changed.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "project": {
            project = projectAdapter.read(jsonReader);
            continue;
          }
          case "name": {
            name = nameAdapter.read(jsonReader);
            continue;
          }
          case "type": {
            type = typeAdapter.read(jsonReader);
            continue;
          }
          case "start": {
            // Unboxing the Long is fine here because the NULL token was already filtered out
            // above.
            start = startAdapter.read(jsonReader);
            continue;
          }
          case "finish": {
            finish = finishAdapter.read(jsonReader);
            continue;
          }
          case "report": {
            report = reportAdapter.read(jsonReader);
            continue;
          }
          // Unknown names have their whole value skipped, including nested objects, so extra
          // fields do not break parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // With no "type" in the JSON and defaultType still null, this throws
      // NullPointerException("Null type").
      return new AutoValue_Timing(
          project,
          name,
          type,
          start,
          finish,
          report);
    }
  }

}
