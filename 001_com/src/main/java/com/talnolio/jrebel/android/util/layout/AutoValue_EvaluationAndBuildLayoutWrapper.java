/*
 * Converts EvaluationAndBuildLayoutWrapper values to and from JSON objects with the keys
 * isSplitLayout, evaluationLayout and buildLayout, handing the nested layouts to whatever adapters
 * the supplied Gson resolves for those types. Writing emits the three keys in a fixed order.
 * Reading starts from per-instance defaults, replaces only keys present with non-null values and
 * ignores unknown keys.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;

final class AutoValue_EvaluationAndBuildLayoutWrapper extends $AutoValue_EvaluationAndBuildLayoutWrapper {
  AutoValue_EvaluationAndBuildLayoutWrapper(
      boolean isSplitLayout,
      EvaluationLayout evaluationLayout,
      BuildLayout buildLayout) {
    super(isSplitLayout, evaluationLayout, buildLayout);
  }

  public static final class GsonTypeAdapter extends TypeAdapter<EvaluationAndBuildLayoutWrapper> {

    private final TypeAdapter<Boolean> isSplitLayoutAdapter;
    private final TypeAdapter<EvaluationLayout> evaluationLayoutAdapter;
    private final TypeAdapter<BuildLayout> buildLayoutAdapter;
    /**
     * Primitive default, so input that lacks isSplitLayout or holds null for it reads as false
     * unless setDefaultIsSplitLayout was called first.
     */
    private boolean defaultIsSplitLayout = false;
    private EvaluationLayout defaultEvaluationLayout = null;
    private BuildLayout defaultBuildLayout = null;

    public GsonTypeAdapter(Gson gson) {
      // Adapters are resolved once here and reused by every write and read on this instance.
      this.isSplitLayoutAdapter = gson.getAdapter(Boolean.class);
      this.evaluationLayoutAdapter = gson.getAdapter(EvaluationLayout.class);
      this.buildLayoutAdapter = gson.getAdapter(BuildLayout.class);
    }

    public GsonTypeAdapter setDefaultIsSplitLayout(boolean defaultIsSplitLayout) {
      this.defaultIsSplitLayout = defaultIsSplitLayout;
      return this;
    }

    public GsonTypeAdapter setDefaultEvaluationLayout(EvaluationLayout defaultEvaluationLayout) {
      this.defaultEvaluationLayout = defaultEvaluationLayout;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildLayout(BuildLayout defaultBuildLayout) {
      this.defaultBuildLayout = defaultBuildLayout;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, EvaluationAndBuildLayoutWrapper object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      jsonWriter.beginObject();
      jsonWriter.name("isSplitLayout");
      // The boolean getter result is boxed for the Boolean adapter.
      isSplitLayoutAdapter.write(jsonWriter, object.isSplitLayout());
      jsonWriter.name("evaluationLayout");
      evaluationLayoutAdapter.write(jsonWriter, object.evaluationLayout());
      jsonWriter.name("buildLayout");
      buildLayoutAdapter.write(jsonWriter, object.buildLayout());
      jsonWriter.endObject();
    }

    @Override
    public EvaluationAndBuildLayoutWrapper read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // Input that is neither null nor an object start, such as a bare string, makes beginObject
      // throw.
      jsonReader.beginObject();
      boolean isSplitLayout = defaultIsSplitLayout;
      EvaluationLayout evaluationLayout = defaultEvaluationLayout;
      BuildLayout buildLayout = defaultBuildLayout;
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // Nulls are consumed and skipped, which keeps them from overwriting defaults and from
        // reaching the unboxing of isSplitLayout below.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "isSplitLayout": {
            isSplitLayout = isSplitLayoutAdapter.read(jsonReader);
            continue;
          }
          case "evaluationLayout": {
            evaluationLayout = evaluationLayoutAdapter.read(jsonReader);
            continue;
          }
          case "buildLayout": {
            buildLayout = buildLayoutAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Unknown keys have their whole value skipped, nested objects and arrays included, so
            // extra fields do not fail the read.
            jsonReader.skipValue();
          }
        }
      }
      jsonReader.endObject();
      // If a key repeats, its last value is the one passed on here.
      return new AutoValue_EvaluationAndBuildLayoutWrapper(isSplitLayout, evaluationLayout, buildLayout);
    }
  }

}
