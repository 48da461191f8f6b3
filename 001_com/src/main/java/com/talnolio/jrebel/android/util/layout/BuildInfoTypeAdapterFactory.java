/*
 * Static entry point that returns a new AutoValueGson_BuildInfoTypeAdapterFactory for registering
 * with a GsonBuilder.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.TypeAdapterFactory;

public abstract class BuildInfoTypeAdapterFactory implements TypeAdapterFactory {
  public static TypeAdapterFactory create() {
    return new AutoValueGson_BuildInfoTypeAdapterFactory();
  }
}
