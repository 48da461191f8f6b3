/*
 * Converts throwable snapshots to and from JSON objects with Gson. write emits the five properties
 * in a fixed order, each through the adapter resolved for its type. read accepts the keys in any
 * order and builds the value through the package-private constructor below. All delegate adapters
 * are looked up once, when the adapter is built.
 */
package com.zt.jrebel.android.error;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.List;

/**
 * Throwable snapshot whose adapter maps the JSON keys "prefix", "type", "message", "stackTrace"
 * and "cause"; the cause is written through this same adapter, one nested object per level.
 */
final class AutoValue_ThrowableInfo extends $AutoValue_ThrowableInfo {

    /**
     * Called from read with whatever properties were found; a key missing from the JSON arrives
     * here as null.
     */
    AutoValue_ThrowableInfo(String prefix, String type, String message, List<ElementInfo> stackTrace, ThrowableInfo cause) {
        super(prefix, type, message, stackTrace, cause);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<ThrowableInfo> {

        /**
         * These are fixed after construction, so the adapter keeps no state between calls.
         */
        private final TypeAdapter<String> prefixAdapter;
        private final TypeAdapter<String> typeAdapter;
        private final TypeAdapter<String> messageAdapter;
        private final TypeAdapter<List<ElementInfo>> stackTraceAdapter;
        private final TypeAdapter<ThrowableInfo> causeAdapter;

        /**
         * The cause adapter is asked for while this one is being created, so Gson hands back a
         * placeholder that delegates to the finished adapter.
         */
        @SuppressWarnings("unchecked")
        public GsonTypeAdapter(Gson gson) {
            this.prefixAdapter = gson.getAdapter(String.class);
            this.typeAdapter = gson.getAdapter(String.class);
            this.messageAdapter = gson.getAdapter(String.class);
            // The parameterized token makes Gson pick an adapter for a List of ElementInfo, so
            // each frame is converted through the ElementInfo adapter. getAdapter returns a
            // wildcard type, hence the unchecked cast.
            this.stackTraceAdapter = (TypeAdapter<List<ElementInfo>>) gson.getAdapter(TypeToken.getParameterized(List.class, ElementInfo.class));
            this.causeAdapter = gson.getAdapter(ThrowableInfo.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, ThrowableInfo object) throws IOException {
            // Writing null emits JSON null, which is how the cause chain ends at the innermost
            // throwable.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("prefix");
            prefixAdapter.write(jsonWriter, object.prefix());
            jsonWriter.name("type");
            typeAdapter.write(jsonWriter, object.type());
            jsonWriter.name("message");
            messageAdapter.write(jsonWriter, object.message());
            jsonWriter.name("stackTrace");
            stackTraceAdapter.write(jsonWriter, object.stackTrace());
            jsonWriter.name("cause");
            // For an IOException caused by an EOFException, this writes a nested object for the
            // EOFException, and that object's own cause is null.
            causeAdapter.write(jsonWriter, object.cause());
            jsonWriter.endObject();
        }

        @Override
        public ThrowableInfo read(JsonReader jsonReader) throws IOException {
            // Only a null at the top level reaches this branch; a null property value is skipped
            // inside the loop before any delegate sees it.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String prefix = null;
            String type = null;
            String message = null;
            List<ElementInfo> stackTrace = null;
            ThrowableInfo cause = null;
            // If a key appears twice, the later value overwrites the earlier one.
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and skipped, so the property stays null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "prefix": {
                        prefix = prefixAdapter.read(jsonReader);
                        break;
                    }
                    case "type": {
                        type = typeAdapter.read(jsonReader);
                        break;
                    }
                    case "message": {
                        message = messageAdapter.read(jsonReader);
                        break;
                    }
                    case "stackTrace": {
                        stackTrace = stackTraceAdapter.read(jsonReader);
                        break;
                    }
                    case "cause": {
                        cause = causeAdapter.read(jsonReader);
                        break;
                    }
                    // Unknown keys are skipped together with their whole value, nested objects
                    // included, so extra properties do not fail the read.
                    default: {
                        jsonReader.skipValue();
                        break;
                    }
                }
            }
            jsonReader.endObject();
            return new AutoValue_ThrowableInfo(prefix, type, message, stackTrace, cause);
        }
    }
}
