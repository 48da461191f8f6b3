/*
 * Converts ProjectLayout values to and from JSON objects holding an evaluationLayout and a
 * buildLayout, each handled by the adapter the supplied Gson resolves for that type. Writing emits
 * both keys in a fixed order. Reading starts from defaults set on this adapter, replaces only keys
 * present with non-null values and skips unknown keys.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_ProjectLayout extends $AutoValue_ProjectLayout {
  AutoValue_ProjectLayout(
      EvaluationLayout evaluationLayout,
      BuildLayout buildLayout) {
    super(evaluationLayout, buildLayout);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<ProjectLayout> {

    private final TypeAdapter<EvaluationLayout> evaluationLayoutAdapter;
    private final TypeAdapter<BuildLayout> buildLayoutAdapter;
    private EvaluationLayout defaultEvaluationLayout = null;
    private BuildLayout defaultBuildLayout = null;

    public GsonTypeAdapter(Gson gson) {
      this.evaluationLayoutAdapter = gson.getAdapter(EvaluationLayout.class);
      this.buildLayoutAdapter = gson.getAdapter(BuildLayout.class);
    }

    /**
     * Setters return this so defaults can be chained, as in new
     * GsonTypeAdapter(gson).setDefaultEvaluationLayout(e).setDefaultBuildLayout(b), and they
     * affect every later read.
     */
    public GsonTypeAdapter setDefaultEvaluationLayout(EvaluationLayout defaultEvaluationLayout) {
      this.defaultEvaluationLayout = defaultEvaluationLayout;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildLayout(BuildLayout defaultBuildLayout) {
      this.defaultBuildLayout = defaultBuildLayout;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, ProjectLayout object) throws IOException {
      // A null layout is written as a JSON null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("evaluationLayout");
      evaluationLayoutAdapter.write(jsonWriter, object.evaluationLayout());
      jsonWriter.name("buildLayout");
      buildLayoutAdapter.write(jsonWriter, object.buildLayout());
      jsonWriter.endObject();
    }

    @Override
    public ProjectLayout read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the object yields null.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      EvaluationLayout evaluationLayout = defaultEvaluationLayout;
      BuildLayout buildLayout = defaultBuildLayout;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // An explicit null is consumed and ignored, so {"buildLayout": null} keeps the default
        // build layout instead of clearing it.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "evaluationLayout": {
            evaluationLayout = evaluationLayoutAdapter.read(jsonReader);
            continue;
          }
          case "buildLayout": {
            buildLayout = buildLayoutAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Unknown keys are skipped whole, so extra fields do not fail the read.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // A key repeated in the input leaves its last value here.
      return new AutoValue_ProjectLayout(evaluationLayout, buildLayout);
    }
  }

}
