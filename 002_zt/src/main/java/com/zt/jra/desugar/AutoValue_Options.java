/*
 * A Gson adapter that turns Options values into JSON objects and back, plus a concrete subclass
 * whose constructor gives that adapter something to build. write emits thirteen named fields in a
 * fixed order. read starts every field from a per-adapter default, overwrites it with each
 * matching non-null JSON value, then passes all thirteen values to the AutoValue_Options
 * constructor. The setDefault methods change state held by the adapter instance, so they must run
 * before the read calls they should affect, and they affect every later read on that instance.
 */
package com.zt.jra.desugar;

import com.zt.desugar.shaded.com.google.gson.Gson;
import com.zt.desugar.shaded.com.google.gson.TypeAdapter;
import com.zt.desugar.shaded.com.google.gson.reflect.TypeToken;
import com.zt.desugar.shaded.com.google.gson.stream.JsonReader;
import com.zt.desugar.shaded.com.google.gson.stream.JsonToken;
import com.zt.desugar.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

final class AutoValue_Options extends $AutoValue_Options {
  /**
   * Package-private, so outside code obtains instances through the adapter's read or other code in
   * this package; each argument is forwarded unchanged in the same position.
   */
  AutoValue_Options(
      List<Options.InputOutputPair> inputOutputPairs,
      List<Path> classpath,
      List<Path> bootclasspath,
      boolean allowEmptyBootclasspath,
      boolean onlyDesugarJavac9ForLint,
      boolean alwaysRewriteLongCompare,
      boolean verbose,
      int minSdkVersion,
      boolean desugarInterfaceMethodBodiesIfNeeded,
      boolean desugarTryWithResourcesIfNeeded,
      boolean desugarTryWithResourcesOmitRuntimeClasses,
      boolean copyBridgesFromClasspath,
      boolean coreLibrary) {
    // The superclass constructor takes the same thirteen values in the same order; because nine of
    // them are booleans, a swapped pair would still compile, so keep this list aligned with the
    // parameters.
    super(
        inputOutputPairs,
        classpath,
        bootclasspath,
        allowEmptyBootclasspath,
        onlyDesugarJavac9ForLint,
        alwaysRewriteLongCompare,
        verbose,
        minSdkVersion,
        desugarInterfaceMethodBodiesIfNeeded,
        desugarTryWithResourcesIfNeeded,
        desugarTryWithResourcesOmitRuntimeClasses,
        copyBridgesFromClasspath,
        coreLibrary);
  }

  /**
   * One adapter holds a delegate adapter per property, all fetched once from the given Gson in the
   * constructor, plus a mutable default for each property.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<Options> {
    private final TypeAdapter<List<Options.InputOutputPair>> inputOutputPairsAdapter;

    private final TypeAdapter<List<Path>> classpathAdapter;

    private final TypeAdapter<List<Path>> bootclasspathAdapter;

    private final TypeAdapter<Boolean> allowEmptyBootclasspathAdapter;

    private final TypeAdapter<Boolean> onlyDesugarJavac9ForLintAdapter;

    private final TypeAdapter<Boolean> alwaysRewriteLongCompareAdapter;

    private final TypeAdapter<Boolean> verboseAdapter;

    private final TypeAdapter<Integer> minSdkVersionAdapter;

    private final TypeAdapter<Boolean> desugarInterfaceMethodBodiesIfNeededAdapter;

    private final TypeAdapter<Boolean> desugarTryWithResourcesIfNeededAdapter;

    private final TypeAdapter<Boolean> desugarTryWithResourcesOmitRuntimeClassesAdapter;

    private final TypeAdapter<Boolean> copyBridgesFromClasspathAdapter;

    private final TypeAdapter<Boolean> coreLibraryAdapter;

    /**
     * Defaults start as null for the lists, false for the flags and 0 for minSdkVersion; read
     * falls back to them for any key that is absent or holds JSON null.
     */
    private List<Options.InputOutputPair> defaultInputOutputPairs = null;

    private List<Path> defaultClasspath = null;

    private List<Path> defaultBootclasspath = null;

    private boolean defaultAllowEmptyBootclasspath = false;

    private boolean defaultOnlyDesugarJavac9ForLint = false;

    private boolean defaultAlwaysRewriteLongCompare = false;

    private boolean defaultVerbose = false;

    private int defaultMinSdkVersion = 0;

    private boolean defaultDesugarInterfaceMethodBodiesIfNeeded = false;

    private boolean defaultDesugarTryWithResourcesIfNeeded = false;

    private boolean defaultDesugarTryWithResourcesOmitRuntimeClasses = false;

    private boolean defaultCopyBridgesFromClasspath = false;

    private boolean defaultCoreLibrary = false;

    public GsonTypeAdapter(Gson gson) {
      // TypeToken.getParameterized builds the full List<InputOutputPair> type, so Gson resolves an
      // element adapter and not a raw list; getAdapter returns a wildcard-typed adapter for such a
      // token, hence the unchecked cast.
      this.inputOutputPairsAdapter = (TypeAdapter<List<Options.InputOutputPair>>) gson.getAdapter(TypeToken.getParameterized(List.class, Options.InputOutputPair.class));
      this.classpathAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      this.bootclasspathAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      // Boxed Boolean and Integer adapters are used; read can unbox their results into primitives
      // because JSON nulls are discarded before any of these adapters is called.
      this.allowEmptyBootclasspathAdapter = gson.getAdapter(Boolean.class);
      this.onlyDesugarJavac9ForLintAdapter = gson.getAdapter(Boolean.class);
      this.alwaysRewriteLongCompareAdapter = gson.getAdapter(Boolean.class);
      this.verboseAdapter = gson.getAdapter(Boolean.class);
      this.minSdkVersionAdapter = gson.getAdapter(Integer.class);
      this.desugarInterfaceMethodBodiesIfNeededAdapter = gson.getAdapter(Boolean.class);
      this.desugarTryWithResourcesIfNeededAdapter = gson.getAdapter(Boolean.class);
      this.desugarTryWithResourcesOmitRuntimeClassesAdapter = gson.getAdapter(Boolean.class);
      this.copyBridgesFromClasspathAdapter = gson.getAdapter(Boolean.class);
      this.coreLibraryAdapter = gson.getAdapter(Boolean.class);
    }

    /**
     * Each setter stores the reference it is given and returns this, so calls can be chained, for
     * example new GsonTypeAdapter(gson).setDefaultVerbose(true).setDefaultMinSdkVersion(21).
     */
    public GsonTypeAdapter setDefaultInputOutputPairs(List<Options.InputOutputPair> defInputOutputPairs) {
      this.defaultInputOutputPairs = defInputOutputPairs;
      return this;
    }

    public GsonTypeAdapter setDefaultClasspath(List<Path> defClasspath) {
      this.defaultClasspath = defClasspath;
      return this;
    }

    /**
     * A default list set here is handed as the same reference to every Options that read builds
     * without a bootclasspath key.
     */
    public GsonTypeAdapter setDefaultBootclasspath(List<Path> defBootclasspath) {
      this.defaultBootclasspath = defBootclasspath;
      return this;
    }

    public GsonTypeAdapter setDefaultAllowEmptyBootclasspath(boolean defAllowEmptyBootclasspath) {
      this.defaultAllowEmptyBootclasspath = defAllowEmptyBootclasspath;
      return this;
    }

    public GsonTypeAdapter setDefaultOnlyDesugarJavac9ForLint(boolean defOnlyDesugarJavac9ForLint) {
      this.defaultOnlyDesugarJavac9ForLint = defOnlyDesugarJavac9ForLint;
      return this;
    }

    public GsonTypeAdapter setDefaultAlwaysRewriteLongCompare(boolean defAlwaysRewriteLongCompare) {
      this.defaultAlwaysRewriteLongCompare = defAlwaysRewriteLongCompare;
      return this;
    }

    public GsonTypeAdapter setDefaultVerbose(boolean defVerbose) {
      this.defaultVerbose = defVerbose;
      return this;
    }

    /**
     * With this set to 21, input such as {"verbose":true} reads back with minSdkVersion 21 and
     * verbose true.
     */
    public GsonTypeAdapter setDefaultMinSdkVersion(int defMinSdkVersion) {
      this.defaultMinSdkVersion = defMinSdkVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultDesugarInterfaceMethodBodiesIfNeeded(boolean defDesugarInterfaceMethodBodiesIfNeeded) {
      this.defaultDesugarInterfaceMethodBodiesIfNeeded = defDesugarInterfaceMethodBodiesIfNeeded;
      return this;
    }

    public GsonTypeAdapter setDefaultDesugarTryWithResourcesIfNeeded(boolean defDesugarTryWithResourcesIfNeeded) {
      this.defaultDesugarTryWithResourcesIfNeeded = defDesugarTryWithResourcesIfNeeded;
      return this;
    }

    public GsonTypeAdapter setDefaultDesugarTryWithResourcesOmitRuntimeClasses(boolean defDesugarTryWithResourcesOmitRuntimeClasses) {
      this.defaultDesugarTryWithResourcesOmitRuntimeClasses = defDesugarTryWithResourcesOmitRuntimeClasses;
      return this;
    }

    public GsonTypeAdapter setDefaultCopyBridgesFromClasspath(boolean defCopyBridgesFromClasspath) {
      this.defaultCopyBridgesFromClasspath = defCopyBridgesFromClasspath;
      return this;
    }

    public GsonTypeAdapter setDefaultCoreLibrary(boolean defCoreLibrary) {
      this.defaultCoreLibrary = defCoreLibrary;
      return this;
    }

    @Override
    public void write(JsonWriter jsonWriter, Options object) throws IOException {
      // A null Options is written as JSON null, which read turns back into null.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // The key strings written here must match the case labels in read exactly, or a round trip
      // silently replaces that value with its default.
      jsonWriter.beginObject();
      jsonWriter.name("inputOutputPairs");
      inputOutputPairsAdapter.write(jsonWriter, object.inputOutputPairs());
      jsonWriter.name("classpath");
      classpathAdapter.write(jsonWriter, object.classpath());
      jsonWriter.name("bootclasspath");
      bootclasspathAdapter.write(jsonWriter, object.bootclasspath());
      jsonWriter.name("allowEmptyBootclasspath");
      allowEmptyBootclasspathAdapter.write(jsonWriter, object.allowEmptyBootclasspath());
      jsonWriter.name("onlyDesugarJavac9ForLint");
      onlyDesugarJavac9ForLintAdapter.write(jsonWriter, object.onlyDesugarJavac9ForLint());
      jsonWriter.name("alwaysRewriteLongCompare");
      alwaysRewriteLongCompareAdapter.write(jsonWriter, object.alwaysRewriteLongCompare());
      jsonWriter.name("verbose");
      verboseAdapter.write(jsonWriter, object.verbose());
      jsonWriter.name("minSdkVersion");
      // The int is boxed to Integer so the Integer adapter can write it.
      minSdkVersionAdapter.write(jsonWriter, object.minSdkVersion());
      jsonWriter.name("desugarInterfaceMethodBodiesIfNeeded");
      desugarInterfaceMethodBodiesIfNeededAdapter.write(jsonWriter, object.desugarInterfaceMethodBodiesIfNeeded());
      jsonWriter.name("desugarTryWithResourcesIfNeeded");
      desugarTryWithResourcesIfNeededAdapter.write(jsonWriter, object.desugarTryWithResourcesIfNeeded());
      jsonWriter.name("desugarTryWithResourcesOmitRuntimeClasses");
      desugarTryWithResourcesOmitRuntimeClassesAdapter.write(jsonWriter, object.desugarTryWithResourcesOmitRuntimeClasses());
      jsonWriter.name("copyBridgesFromClasspath");
      copyBridgesFromClasspathAdapter.write(jsonWriter, object.copyBridgesFromClasspath());
      jsonWriter.name("coreLibrary");
      coreLibraryAdapter.write(jsonWriter, object.coreLibrary());
      jsonWriter.endObject();
    }

    @Override
    public Options read(JsonReader jsonReader) throws IOException {
      // A JSON null in place of the whole object is consumed and yields null rather than an
      // Options.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      jsonReader.beginObject();
      // Every local begins at the configured default, so a key missing from the JSON keeps that
      // default; with no setters called, {} yields null lists, all flags false and minSdkVersion
      // 0.
      List<Options.InputOutputPair> inputOutputPairs = defaultInputOutputPairs;
      List<Path> classpath = defaultClasspath;
      List<Path> bootclasspath = defaultBootclasspath;
      boolean allowEmptyBootclasspath = defaultAllowEmptyBootclasspath;
      boolean onlyDesugarJavac9ForLint = defaultOnlyDesugarJavac9ForLint;
      boolean alwaysRewriteLongCompare = defaultAlwaysRewriteLongCompare;
      boolean verbose = defaultVerbose;
      int minSdkVersion = defaultMinSdkVersion;
      boolean desugarInterfaceMethodBodiesIfNeeded = defaultDesugarInterfaceMethodBodiesIfNeeded;
      boolean desugarTryWithResourcesIfNeeded = defaultDesugarTryWithResourcesIfNeeded;
      boolean desugarTryWithResourcesOmitRuntimeClasses = defaultDesugarTryWithResourcesOmitRuntimeClasses;
      boolean copyBridgesFromClasspath = defaultCopyBridgesFromClasspath;
      boolean coreLibrary = defaultCoreLibrary;
      // The loop runs until the closing brace; if a key appears twice, the later value wins
      // because each case simply reassigns its local, e.g. {"verbose":true,"verbose":false} gives
      // false.
      while (jsonReader.hasNext()) {
        String _name = jsonReader.nextName();
        // An explicit null is consumed and the default kept, so {"minSdkVersion":null} leaves
        // minSdkVersion at its default instead of failing on unboxing.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "inputOutputPairs": {
            inputOutputPairs = inputOutputPairsAdapter.read(jsonReader);
            break;
          }
          case "classpath": {
            classpath = classpathAdapter.read(jsonReader);
            break;
          }
          case "bootclasspath": {
            bootclasspath = bootclasspathAdapter.read(jsonReader);
            break;
          }
          case "allowEmptyBootclasspath": {
            allowEmptyBootclasspath = allowEmptyBootclasspathAdapter.read(jsonReader);
            break;
          }
          case "onlyDesugarJavac9ForLint": {
            onlyDesugarJavac9ForLint = onlyDesugarJavac9ForLintAdapter.read(jsonReader);
            break;
          }
          case "alwaysRewriteLongCompare": {
            alwaysRewriteLongCompare = alwaysRewriteLongCompareAdapter.read(jsonReader);
            break;
          }
          case "verbose": {
            verbose = verboseAdapter.read(jsonReader);
            break;
          }
          case "minSdkVersion": {
            minSdkVersion = minSdkVersionAdapter.read(jsonReader);
            break;
          }
          case "desugarInterfaceMethodBodiesIfNeeded": {
            desugarInterfaceMethodBodiesIfNeeded = desugarInterfaceMethodBodiesIfNeededAdapter.read(jsonReader);
            break;
          }
          case "desugarTryWithResourcesIfNeeded": {
            desugarTryWithResourcesIfNeeded = desugarTryWithResourcesIfNeededAdapter.read(jsonReader);
            break;
          }
          case "desugarTryWithResourcesOmitRuntimeClasses": {
            desugarTryWithResourcesOmitRuntimeClasses = desugarTryWithResourcesOmitRuntimeClassesAdapter.read(jsonReader);
            break;
          }
          case "copyBridgesFromClasspath": {
            copyBridgesFromClasspath = copyBridgesFromClasspathAdapter.read(jsonReader);
            break;
          }
          case "coreLibrary": {
            coreLibrary = coreLibraryAdapter.read(jsonReader);
            break;
          }
          // Unrecognised keys have their value, nested arrays or objects included, skipped whole,
          // so extra fields do not stop parsing.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Consuming the closing brace leaves the reader just past this object, where an enclosing
      // adapter expects it to be.
      jsonReader.endObject();
      // Arguments go in the constructor's parameter order, which differs from nothing else here
      // but must stay in step with it.
      return new AutoValue_Options(inputOutputPairs, classpath, bootclasspath, allowEmptyBootclasspath, onlyDesugarJavac9ForLint, alwaysRewriteLongCompare, verbose, minSdkVersion, desugarInterfaceMethodBodiesIfNeeded, desugarTryWithResourcesIfNeeded, desugarTryWithResourcesOmitRuntimeClasses, copyBridgesFromClasspath, coreLibrary);
    }
  }
}
