/*
 * Gson factory that claims only Optional types and turns them into a one-field JSON object. The
 * wrapped value goes to whatever adapter Gson has for the declared type argument.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.TypeAdapterFactory;
import com.zt.shaded.com.google.gson.reflect.TypeToken;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

/**
 * Writes Optional the way Gson's reflection did on JDK 8, {"value":21} or {} when empty, without
 * reflecting into java.util, which JDK 16 and later refuse.
 */
public class OptionalTypeAdapterFactory implements TypeAdapterFactory {

  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Returning null tells Gson this factory does not handle the type, so Gson goes on to the next
    // factory.
    if (type.getRawType() != Optional.class) {
      return null;
    }
    // A raw Optional has no type argument, so its value is read and written with Gson's adapter
    // for Object.
    Type valueType = type.getType() instanceof ParameterizedType
        ? ((ParameterizedType) type.getType()).getActualTypeArguments()[0] : Object.class;
    TypeAdapter<Object> valueAdapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(valueType));
    return (TypeAdapter<T>) new TypeAdapter<Optional<Object>>() {
      @Override
      public void write(JsonWriter out, Optional<Object> value) throws IOException {
        // A null Optional field becomes JSON null, which read turns back into null rather than
        // Optional.empty().
        if (value == null) {
          out.nullValue();
          return;
        }
        out.beginObject();
        if (value.isPresent()) {
          out.name("value");
          valueAdapter.write(out, value.get());
        }
        out.endObject();
      }

      @Override
      public Optional<Object> read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          return null;
        }
        Object value = null;
        in.beginObject();
        // Unknown names are skipped, and if "value" appears twice the later one wins. An empty
        // object {} yields Optional.empty().
        while (in.hasNext()) {
          if (in.nextName().equals("value")) {
            value = valueAdapter.read(in);
          } else {
            in.skipValue();
          }
        }
        in.endObject();
        return Optional.ofNullable(value);
      }
    };
  }
}
