/*
 * Gson adapter pair that stores a Path as a plain JSON string and rebuilds it with Paths.get.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.JsonDeserializationContext;
import com.zt.shaded.com.google.gson.JsonDeserializer;
import com.zt.shaded.com.google.gson.JsonElement;
import com.zt.shaded.com.google.gson.JsonParseException;
import com.zt.shaded.com.google.gson.JsonPrimitive;
import com.zt.shaded.com.google.gson.JsonSerializationContext;
import com.zt.shaded.com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Writes a Path as its string form and reads it back on the default file system.
 */
public class PathSerializer implements JsonSerializer<Path>, JsonDeserializer<Path> {

  @Override
  public JsonElement serialize(Path src, Type typeOfSrc, JsonSerializationContext context) {
    return new JsonPrimitive(src.toString());
  }

  @Override
  public Path deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
    // The text is taken as it is, so a relative path stays relative and separators are read with
    // the current platform's rules.
    return Paths.get(json.getAsString());
  }
}
