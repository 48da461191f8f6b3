/*
 * Routes Gson adapter requests for the layout model types to each type's own static
 * typeAdapter(gson) method. Gson passes in the requested type. The first listed class that the
 * requested raw class is assignable to decides the adapter, and any other type gets null.
 */
package com.talnolio.jrebel.android.util.layout;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;

public final class AutoValueGson_BuildInfoTypeAdapterFactory extends BuildInfoTypeAdapterFactory {
  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Class<T> rawType = (Class<T>) type.getRawType();
    // The test is isAssignableFrom, so subclasses match as well. A request for
    // AutoValue_BuildLayout is therefore served by BuildLayout.typeAdapter.
    if (Timing.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) Timing.typeAdapter(gson);
    }
    if (EvaluationLayout.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) EvaluationLayout.typeAdapter(gson);
    }
    if (BuildLayout.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) BuildLayout.typeAdapter(gson);
    }
    if (ClasspathEntry.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ClasspathEntry.typeAdapter(gson);
    }
    if (ProjectLayout.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) ProjectLayout.typeAdapter(gson);
    }
    if (SplitArtifact.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SplitArtifact.typeAdapter(gson);
    }
    if (SplitFilter.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) SplitFilter.typeAdapter(gson);
    }
    if (EvaluationAndBuildLayoutWrapper.class.isAssignableFrom(rawType)) {
      return (TypeAdapter<T>) EvaluationAndBuildLayoutWrapper.typeAdapter(gson);
    }
    // Null tells Gson that this factory does not handle the type, so Gson tries its other
    // adapters. A raw List taken from List<Timing> ends up here.
    return null;
  }
}
