/*
 * Concrete stack frame together with the Gson adapter that converts it to and from a JSON object.
 * The adapter looks up one delegate adapter per property when it is created. write() emits the
 * four keys in a fixed order, and read() fills local variables key by key before building a new
 * frame through the checked constructor. Unknown keys are skipped, and a missing required key
 * makes read() throw.
 */
package com.zt.jrebel.android.error;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Stack frame whose adapter maps the JSON keys "declaringClass", "methodName", "fileName" and
 * "lineNumber".
 */
final class AutoValue_ElementInfo extends $AutoValue_ElementInfo {

    /**
     * Passes the values to the checked superclass constructor, so a null class or method name
     * throws NullPointerException.
     */
    AutoValue_ElementInfo(String declaringClass, String methodName, String fileName, int lineNumber) {
        super(declaringClass, methodName, fileName, lineNumber);
    }

    public static final class GsonTypeAdapter extends TypeAdapter<ElementInfo> {

        private final TypeAdapter<String> declaringClassAdapter;
        private final TypeAdapter<String> methodNameAdapter;
        private final TypeAdapter<String> fileNameAdapter;
        private final TypeAdapter<Integer> lineNumberAdapter;

        /**
         * Delegate adapters are fetched once per adapter instance, not on every read or write.
         */
        public GsonTypeAdapter(Gson gson) {
            this.declaringClassAdapter = gson.getAdapter(String.class);
            this.methodNameAdapter = gson.getAdapter(String.class);
            this.fileNameAdapter = gson.getAdapter(String.class);
            this.lineNumberAdapter = gson.getAdapter(Integer.class);
        }

        @Override
        public void write(JsonWriter jsonWriter, ElementInfo object) throws IOException {
            // A null frame is written as JSON null rather than an empty object.
            if (object == null) {
                jsonWriter.nullValue();
                return;
            }
            jsonWriter.beginObject();
            jsonWriter.name("declaringClass");
            declaringClassAdapter.write(jsonWriter, object.declaringClass());
            jsonWriter.name("methodName");
            methodNameAdapter.write(jsonWriter, object.methodName());
            jsonWriter.name("fileName");
            fileNameAdapter.write(jsonWriter, object.fileName());
            jsonWriter.name("lineNumber");
            // The int is boxed to Integer for the Integer adapter.
            lineNumberAdapter.write(jsonWriter, object.lineNumber());
            jsonWriter.endObject();
        }

        @Override
        public ElementInfo read(JsonReader jsonReader) throws IOException {
            // A JSON null at the top level reads back as a null frame, matching what write() emits
            // for null.
            if (jsonReader.peek() == JsonToken.NULL) {
                jsonReader.nextNull();
                return null;
            }
            jsonReader.beginObject();
            String declaringClass = null;
            String methodName = null;
            String fileName = null;
            int lineNumber = 0;
            while (jsonReader.hasNext()) {
                String _name = jsonReader.nextName();
                // A JSON null is consumed and skipped, so the property keeps its initial value.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.nextNull();
                    continue;
                }
                switch (_name) {
                    case "declaringClass": {
                        declaringClass = declaringClassAdapter.read(jsonReader);
                        break;
                    }
                    case "methodName": {
                        methodName = methodNameAdapter.read(jsonReader);
                        break;
                    }
                    case "fileName": {
                        fileName = fileNameAdapter.read(jsonReader);
                        break;
                    }
                    case "lineNumber": {
                        lineNumber = lineNumberAdapter.read(jsonReader);
                        break;
                    }
                    default: {
                        jsonReader.skipValue();
                        break;
                    }
                }
            }
            jsonReader.endObject();
            // If "declaringClass" or "methodName" was missing or null, the constructor throws
            // NullPointerException, e.g. {"methodName":"m"} fails with "Null declaringClass".
            return new AutoValue_ElementInfo(declaringClass, methodName, fileName, lineNumber);
        }
    }
}
