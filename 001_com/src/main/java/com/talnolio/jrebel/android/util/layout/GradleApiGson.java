/*
 * Builds one shared Gson instance in a static initializer. It registers a Path serializer,
 * Optional support, a Void deserializer, the build-info factory and the error-type factory. All
 * registrations happen before create(), and the result is stored once in a final field.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.jrebel.android.error.ErrorTypeAdapterFactory;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.GsonBuilder;
import com.zt.shaded.com.google.gson.JsonDeserializer;

import java.nio.file.Path;

public class GradleApiGson {

  public final static Gson gson;

  static {
    GsonBuilder gsonBuilder = new GsonBuilder();
    // registerTypeHierarchyAdapter makes PathSerializer apply to every Path implementation class,
    // not only to the Path interface itself.
    gsonBuilder.registerTypeHierarchyAdapter(Path.class, new PathSerializer());
    gsonBuilder.registerTypeAdapterFactory(new OptionalTypeAdapterFactory());
    // The endpoints' Void replies: JDK 16+ refuses Gson's reflection into java.lang.Void.
    gsonBuilder.registerTypeAdapter(Void.class, (JsonDeserializer<Void>) (json, typeOfT, context) -> null);
    // Supplies the adapters for the layout value types in this package.
    gsonBuilder.registerTypeAdapterFactory(new AutoValueGson_BuildInfoTypeAdapterFactory());
    // Registers the adapters from ErrorTypeAdapterFactory.create() as well.
    gsonBuilder.registerTypeAdapterFactory(ErrorTypeAdapterFactory.create());
    gson = gsonBuilder.create();
  }
}
