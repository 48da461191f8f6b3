/*
 * Defines the concrete BuildLayout value type and a Gson TypeAdapter that converts it to and from
 * a flat JSON object with 25 named keys. The constructor only forwards every field to
 * $AutoValue_BuildLayout, and the nested adapter's read is the only code here that calls it.
 * Writing takes each value from a BuildLayout getter and hands it to a per-field adapter obtained
 * from Gson. Reading accepts keys in any order, starts each field from an adjustable default, and
 * builds the instance at the end. Defaults are stored on the adapter instance, so any setDefault
 * calls must come before the reads they should affect.
 */
package com.talnolio.jrebel.android.util.layout;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

final class AutoValue_BuildLayout extends $AutoValue_BuildLayout {

  /**
   * Arguments are positional and must follow the superclass order exactly. Several neighbours
   * share a type, such as storePassword, keyAlias and keyPassword (all String), so swapping two of
   * them still compiles but stores values under the wrong fields.
   */
  AutoValue_BuildLayout(
      List<Timing> gradleTimings,
      String applicationId,
      String applicationVariant,
      Path apk,
      Path storeFile,
      String storeType,
      String storePassword,
      String keyAlias,
      String keyPassword,
      List<Path> classpathResourcesPath,
      List<ClasspathEntry> classPath,
      Path resourcePackage,
      Path assetsFolder,
      List<Path> manifestFiles,
      boolean jrebelCompile,
      String disabledIncReason,
      List<String> annotationProcessors,
      List<String> unknownAnnotationProcessors,
      boolean preheated,
      Optional<Integer> minSdkVersion,
      Optional<Integer> targetSdkVersion,
      boolean jackEnabled,
      boolean splitsEnabled,
      String aaptGeneration,
      Java8Support java8Support) {
    super(gradleTimings, applicationId, applicationVariant, apk, storeFile, storeType,
        storePassword, keyAlias, keyPassword, classpathResourcesPath, classPath, resourcePackage,
        assetsFolder, manifestFiles, jrebelCompile, disabledIncReason, annotationProcessors,
        unknownAnnotationProcessors, preheated, minSdkVersion, targetSdkVersion, jackEnabled,
        splitsEnabled, aaptGeneration, java8Support);
  }

  /**
   * Serializes one BuildLayout as a JSON object and deserializes one back. Each of the 25 fields
   * has its own delegate adapter and its own default. A single instance holds both, so every write
   * and read on it shares these settings.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<BuildLayout> {
    /**
     * Every delegate is fixed once in the constructor and reused for all calls. Fields of the same
     * Java type still get separate fields, and each one converts the JSON value under a single
     * key.
     */
    private final TypeAdapter<List<Timing>> gradleTimingsAdapter;
    private final TypeAdapter<String> applicationIdAdapter;
    private final TypeAdapter<String> applicationVariantAdapter;
    private final TypeAdapter<Path> apkAdapter;
    private final TypeAdapter<Path> storeFileAdapter;
    private final TypeAdapter<String> storeTypeAdapter;
    private final TypeAdapter<String> storePasswordAdapter;
    private final TypeAdapter<String> keyAliasAdapter;
    private final TypeAdapter<String> keyPasswordAdapter;
    private final TypeAdapter<List<Path>> classpathResourcesPathAdapter;
    private final TypeAdapter<List<ClasspathEntry>> classPathAdapter;
    private final TypeAdapter<Path> resourcePackageAdapter;
    private final TypeAdapter<Path> assetsFolderAdapter;
    private final TypeAdapter<List<Path>> manifestFilesAdapter;
    private final TypeAdapter<Boolean> jrebelCompileAdapter;
    private final TypeAdapter<String> disabledIncReasonAdapter;
    private final TypeAdapter<List<String>> annotationProcessorsAdapter;
    private final TypeAdapter<List<String>> unknownAnnotationProcessorsAdapter;
    private final TypeAdapter<Boolean> preheatedAdapter;
    private final TypeAdapter<Optional<Integer>> minSdkVersionAdapter;
    private final TypeAdapter<Optional<Integer>> targetSdkVersionAdapter;
    private final TypeAdapter<Boolean> jackEnabledAdapter;
    private final TypeAdapter<Boolean> splitsEnabledAdapter;
    private final TypeAdapter<String> aaptGenerationAdapter;
    private final TypeAdapter<Java8Support> java8SupportAdapter;
    /**
     * These are the starting values for read when a key is absent or its value is JSON null.
     * Reference fields start as null and booleans as false, so a bare {} yields an instance with
     * all references null and all flags false. These values are never consulted by write.
     */
    private List<Timing> defaultGradleTimings = null;
    private String defaultApplicationId = null;
    private String defaultApplicationVariant = null;
    private Path defaultApk = null;
    private Path defaultStoreFile = null;
    private String defaultStoreType = null;
    private String defaultStorePassword = null;
    private String defaultKeyAlias = null;
    private String defaultKeyPassword = null;
    private List<Path> defaultClasspathResourcesPath = null;
    private List<ClasspathEntry> defaultClassPath = null;
    private Path defaultResourcePackage = null;
    private Path defaultAssetsFolder = null;
    private List<Path> defaultManifestFiles = null;
    private boolean defaultJrebelCompile = false;
    private String defaultDisabledIncReason = null;
    private List<String> defaultAnnotationProcessors = null;
    private List<String> defaultUnknownAnnotationProcessors = null;
    private boolean defaultPreheated = false;
    /**
     * These Optional defaults start as null rather than as an Optional object. Unless a setter
     * replaces them, a missing minSdkVersion or targetSdkVersion key passes null to the
     * constructor.
     */
    private Optional<Integer> defaultMinSdkVersion = null;
    private Optional<Integer> defaultTargetSdkVersion = null;
    private boolean defaultJackEnabled = false;
    private boolean defaultSplitsEnabled = false;
    private String defaultAaptGeneration = null;
    private Java8Support defaultJava8Support = null;

    /**
     * Looks up every delegate from the given Gson, so the JSON form of Path, Timing,
     * ClasspathEntry, Java8Support, Optional and the lists is whatever that Gson instance is
     * configured with. The parameterized TypeToken lookups return TypeAdapter<?>, so each one is
     * cast to the matching generic type. That is why the method suppresses unchecked warnings.
     */
    @SuppressWarnings("unchecked")
    public GsonTypeAdapter(Gson gson) {
      this.gradleTimingsAdapter = (TypeAdapter<List<Timing>>) gson.getAdapter(TypeToken.getParameterized(List.class, Timing.class));
      this.applicationIdAdapter = gson.getAdapter(String.class);
      this.applicationVariantAdapter = gson.getAdapter(String.class);
      this.apkAdapter = gson.getAdapter(Path.class);
      this.storeFileAdapter = gson.getAdapter(Path.class);
      this.storeTypeAdapter = gson.getAdapter(String.class);
      this.storePasswordAdapter = gson.getAdapter(String.class);
      this.keyAliasAdapter = gson.getAdapter(String.class);
      this.keyPasswordAdapter = gson.getAdapter(String.class);
      this.classpathResourcesPathAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      this.classPathAdapter = (TypeAdapter<List<ClasspathEntry>>) gson.getAdapter(TypeToken.getParameterized(List.class, ClasspathEntry.class));
      this.resourcePackageAdapter = gson.getAdapter(Path.class);
      this.assetsFolderAdapter = gson.getAdapter(Path.class);
      this.manifestFilesAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      this.jrebelCompileAdapter = gson.getAdapter(Boolean.class);
      this.disabledIncReasonAdapter = gson.getAdapter(String.class);
      this.annotationProcessorsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
      this.unknownAnnotationProcessorsAdapter = (TypeAdapter<List<String>>) gson.getAdapter(TypeToken.getParameterized(List.class, String.class));
      this.preheatedAdapter = gson.getAdapter(Boolean.class);
      this.minSdkVersionAdapter = (TypeAdapter<Optional<Integer>>) gson.getAdapter(TypeToken.getParameterized(Optional.class, Integer.class));
      this.targetSdkVersionAdapter = (TypeAdapter<Optional<Integer>>) gson.getAdapter(TypeToken.getParameterized(Optional.class, Integer.class));
      this.jackEnabledAdapter = gson.getAdapter(Boolean.class);
      this.splitsEnabledAdapter = gson.getAdapter(Boolean.class);
      this.aaptGenerationAdapter = gson.getAdapter(String.class);
      this.java8SupportAdapter = gson.getAdapter(Java8Support.class);
    }

    /**
     * Each setDefault method replaces one default and returns this, so calls can be chained
     * straight after construction. A change affects only reads that start afterwards, and it
     * affects every later read on this instance.
     */
    public GsonTypeAdapter setDefaultGradleTimings(List<Timing> defaultGradleTimings) {
      this.defaultGradleTimings = defaultGradleTimings;
      return this;
    }

    public GsonTypeAdapter setDefaultApplicationId(String defaultApplicationId) {
      this.defaultApplicationId = defaultApplicationId;
      return this;
    }

    public GsonTypeAdapter setDefaultApplicationVariant(String defaultApplicationVariant) {
      this.defaultApplicationVariant = defaultApplicationVariant;
      return this;
    }

    public GsonTypeAdapter setDefaultApk(Path defaultApk) {
      this.defaultApk = defaultApk;
      return this;
    }

    public GsonTypeAdapter setDefaultStoreFile(Path defaultStoreFile) {
      this.defaultStoreFile = defaultStoreFile;
      return this;
    }

    public GsonTypeAdapter setDefaultStoreType(String defaultStoreType) {
      this.defaultStoreType = defaultStoreType;
      return this;
    }

    public GsonTypeAdapter setDefaultStorePassword(String defaultStorePassword) {
      this.defaultStorePassword = defaultStorePassword;
      return this;
    }

    public GsonTypeAdapter setDefaultKeyAlias(String defaultKeyAlias) {
      this.defaultKeyAlias = defaultKeyAlias;
      return this;
    }

    public GsonTypeAdapter setDefaultKeyPassword(String defaultKeyPassword) {
      this.defaultKeyPassword = defaultKeyPassword;
      return this;
    }

    public GsonTypeAdapter setDefaultClasspathResourcesPath(List<Path> defaultClasspathResourcesPath) {
      this.defaultClasspathResourcesPath = defaultClasspathResourcesPath;
      return this;
    }

    public GsonTypeAdapter setDefaultClassPath(List<ClasspathEntry> defaultClassPath) {
      this.defaultClassPath = defaultClassPath;
      return this;
    }

    public GsonTypeAdapter setDefaultResourcePackage(Path defaultResourcePackage) {
      this.defaultResourcePackage = defaultResourcePackage;
      return this;
    }

    public GsonTypeAdapter setDefaultAssetsFolder(Path defaultAssetsFolder) {
      this.defaultAssetsFolder = defaultAssetsFolder;
      return this;
    }

    public GsonTypeAdapter setDefaultManifestFiles(List<Path> defaultManifestFiles) {
      this.defaultManifestFiles = defaultManifestFiles;
      return this;
    }

    /**
     * Boolean defaults are primitives, so a flag can never start a read as null. An absent or null
     * jrebelCompile key gives whatever was set here, or false.
     */
    public GsonTypeAdapter setDefaultJrebelCompile(boolean defaultJrebelCompile) {
      this.defaultJrebelCompile = defaultJrebelCompile;
      return this;
    }

    public GsonTypeAdapter setDefaultDisabledIncReason(String defaultDisabledIncReason) {
      this.defaultDisabledIncReason = defaultDisabledIncReason;
      return this;
    }

    public GsonTypeAdapter setDefaultAnnotationProcessors(List<String> defaultAnnotationProcessors) {
      this.defaultAnnotationProcessors = defaultAnnotationProcessors;
      return this;
    }

    public GsonTypeAdapter setDefaultUnknownAnnotationProcessors(List<String> defaultUnknownAnnotationProcessors) {
      this.defaultUnknownAnnotationProcessors = defaultUnknownAnnotationProcessors;
      return this;
    }

    public GsonTypeAdapter setDefaultPreheated(boolean defaultPreheated) {
      this.defaultPreheated = defaultPreheated;
      return this;
    }

    /**
     * Passing Optional.empty() here makes a missing minSdkVersion key arrive as an empty Optional
     * instead of null.
     */
    public GsonTypeAdapter setDefaultMinSdkVersion(Optional<Integer> defaultMinSdkVersion) {
      this.defaultMinSdkVersion = defaultMinSdkVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultTargetSdkVersion(Optional<Integer> defaultTargetSdkVersion) {
      this.defaultTargetSdkVersion = defaultTargetSdkVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultJackEnabled(boolean defaultJackEnabled) {
      this.defaultJackEnabled = defaultJackEnabled;
      return this;
    }

    public GsonTypeAdapter setDefaultSplitsEnabled(boolean defaultSplitsEnabled) {
      this.defaultSplitsEnabled = defaultSplitsEnabled;
      return this;
    }

    public GsonTypeAdapter setDefaultAaptGeneration(String defaultAaptGeneration) {
      this.defaultAaptGeneration = defaultAaptGeneration;
      return this;
    }

    public GsonTypeAdapter setDefaultJava8Support(Java8Support defaultJava8Support) {
      this.defaultJava8Support = defaultJava8Support;
      return this;
    }

    /**
     * Writes the object as one JSON object whose keys have the same names read expects, so output
     * from write can be fed back to read. The key order is fixed, but read does not depend on it.
     */
    @Override
    public void write(JsonWriter jsonWriter, BuildLayout object) throws IOException {
      // A null BuildLayout becomes a single JSON null, not an empty object. Read maps that null
      // back to a null result.
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Every key is written even when its value is null. The null value goes to the delegate
      // adapter, and Gson's writer settings decide how it appears.
      jsonWriter.beginObject();
      jsonWriter.name("gradleTimings");
      gradleTimingsAdapter.write(jsonWriter, object.getGradleTimings());
      jsonWriter.name("applicationId");
      applicationIdAdapter.write(jsonWriter, object.getApplicationId());
      jsonWriter.name("applicationVariant");
      applicationVariantAdapter.write(jsonWriter, object.getApplicationVariant());
      jsonWriter.name("apk");
      apkAdapter.write(jsonWriter, object.getApk());
      jsonWriter.name("storeFile");
      storeFileAdapter.write(jsonWriter, object.getStoreFile());
      jsonWriter.name("storeType");
      storeTypeAdapter.write(jsonWriter, object.getStoreType());
      jsonWriter.name("storePassword");
      storePasswordAdapter.write(jsonWriter, object.getStorePassword());
      jsonWriter.name("keyAlias");
      keyAliasAdapter.write(jsonWriter, object.getKeyAlias());
      jsonWriter.name("keyPassword");
      keyPasswordAdapter.write(jsonWriter, object.getKeyPassword());
      jsonWriter.name("classpathResourcesPath");
      classpathResourcesPathAdapter.write(jsonWriter, object.getClasspathResourcesPath());
      jsonWriter.name("classPath");
      classPathAdapter.write(jsonWriter, object.getClassPath());
      jsonWriter.name("resourcePackage");
      resourcePackageAdapter.write(jsonWriter, object.getResourcePackage());
      jsonWriter.name("assetsFolder");
      assetsFolderAdapter.write(jsonWriter, object.getAssetsFolder());
      jsonWriter.name("manifestFiles");
      manifestFilesAdapter.write(jsonWriter, object.getManifestFiles());
      jsonWriter.name("jrebelCompile");
      // The boolean flags go through Boolean adapters. The getter's value is boxed before the
      // delegate writes it as true or false.
      jrebelCompileAdapter.write(jsonWriter, object.isJrebelCompile());
      jsonWriter.name("disabledIncReason");
      disabledIncReasonAdapter.write(jsonWriter, object.getDisabledIncReason());
      jsonWriter.name("annotationProcessors");
      annotationProcessorsAdapter.write(jsonWriter, object.getAnnotationProcessors());
      jsonWriter.name("unknownAnnotationProcessors");
      unknownAnnotationProcessorsAdapter.write(jsonWriter, object.getUnknownAnnotationProcessors());
      jsonWriter.name("preheated");
      preheatedAdapter.write(jsonWriter, object.isPreheated());
      jsonWriter.name("minSdkVersion");
      // The Optional value is passed as returned, so how an empty or null Optional appears in the
      // JSON is left to the Optional adapter registered in Gson.
      minSdkVersionAdapter.write(jsonWriter, object.getMinSdkVersion());
      jsonWriter.name("targetSdkVersion");
      targetSdkVersionAdapter.write(jsonWriter, object.getTargetSdkVersion());
      jsonWriter.name("jackEnabled");
      jackEnabledAdapter.write(jsonWriter, object.isJackEnabled());
      jsonWriter.name("splitsEnabled");
      splitsEnabledAdapter.write(jsonWriter, object.isSplitsEnabled());
      jsonWriter.name("aaptGeneration");
      aaptGenerationAdapter.write(jsonWriter, object.getAaptGeneration());
      jsonWriter.name("java8Support");
      java8SupportAdapter.write(jsonWriter, object.getJava8Support());
      jsonWriter.endObject();
    }

    /**
     * Builds a BuildLayout from a JSON object by starting every field at its default and
     * overwriting only the fields whose keys appear with a non-null value. Keys may come in any
     * order. If a key appears twice, the later value wins, because each case simply reassigns the
     * local.
     */
    @Override
    public BuildLayout read(JsonReader jsonReader) throws IOException {
      // A top-level JSON null must be consumed with nextNull so the reader moves past it. It then
      // yields a null BuildLayout.
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // beginObject throws if the next token is not an object start. An array or a primitive here
      // fails at this point, before any field is read.
      jsonReader.beginObject();
      // The defaults are copied into locals at the start of each read. A default changed while one
      // read is in progress does not alter the values that read already took.
      List<Timing> gradleTimings = defaultGradleTimings;
      String applicationId = defaultApplicationId;
      String applicationVariant = defaultApplicationVariant;
      Path apk = defaultApk;
      Path storeFile = defaultStoreFile;
      String storeType = defaultStoreType;
      String storePassword = defaultStorePassword;
      String keyAlias = defaultKeyAlias;
      String keyPassword = defaultKeyPassword;
      List<Path> classpathResourcesPath = defaultClasspathResourcesPath;
      List<ClasspathEntry> classPath = defaultClassPath;
      Path resourcePackage = defaultResourcePackage;
      Path assetsFolder = defaultAssetsFolder;
      List<Path> manifestFiles = defaultManifestFiles;
      boolean jrebelCompile = defaultJrebelCompile;
      String disabledIncReason = defaultDisabledIncReason;
      List<String> annotationProcessors = defaultAnnotationProcessors;
      List<String> unknownAnnotationProcessors = defaultUnknownAnnotationProcessors;
      boolean preheated = defaultPreheated;
      Optional<Integer> minSdkVersion = defaultMinSdkVersion;
      Optional<Integer> targetSdkVersion = defaultTargetSdkVersion;
      boolean jackEnabled = defaultJackEnabled;
      boolean splitsEnabled = defaultSplitsEnabled;
      String aaptGeneration = defaultAaptGeneration;
      Java8Support java8Support = defaultJava8Support;
      // hasNext becomes false at the object's closing brace. Each pass consumes exactly one name
      // and one value, which keeps the reader in step with the object.
      while (jsonReader.hasNext()) {
        String name = jsonReader.nextName();
        // An explicit null is consumed and the field keeps its default. For example, {"preheated":
        // null} leaves preheated at defaultPreheated. This also means the Boolean delegates below
        // never return null into a primitive local, which would otherwise throw a
        // NullPointerException on unboxing.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        // Key matching is by exact, case-sensitive string equality. "ApplicationId" or
        // "application_id" therefore falls into the default branch and is ignored rather than
        // read.
        switch (name) {
          case "gradleTimings": {
            gradleTimings = gradleTimingsAdapter.read(jsonReader);
            continue;
          }
          case "applicationId": {
            applicationId = applicationIdAdapter.read(jsonReader);
            continue;
          }
          case "applicationVariant": {
            applicationVariant = applicationVariantAdapter.read(jsonReader);
            continue;
          }
          case "apk": {
            apk = apkAdapter.read(jsonReader);
            continue;
          }
          case "storeFile": {
            storeFile = storeFileAdapter.read(jsonReader);
            continue;
          }
          case "storeType": {
            storeType = storeTypeAdapter.read(jsonReader);
            continue;
          }
          case "storePassword": {
            storePassword = storePasswordAdapter.read(jsonReader);
            continue;
          }
          case "keyAlias": {
            keyAlias = keyAliasAdapter.read(jsonReader);
            continue;
          }
          case "keyPassword": {
            keyPassword = keyPasswordAdapter.read(jsonReader);
            continue;
          }
          case "classpathResourcesPath": {
            classpathResourcesPath = classpathResourcesPathAdapter.read(jsonReader);
            continue;
          }
          case "classPath": {
            classPath = classPathAdapter.read(jsonReader);
            continue;
          }
          case "resourcePackage": {
            resourcePackage = resourcePackageAdapter.read(jsonReader);
            continue;
          }
          case "assetsFolder": {
            assetsFolder = assetsFolderAdapter.read(jsonReader);
            continue;
          }
          case "manifestFiles": {
            manifestFiles = manifestFilesAdapter.read(jsonReader);
            continue;
          }
          case "jrebelCompile": {
            // The delegate returns a Boolean, which is unboxed into the primitive local. A
            // non-null token that is not a boolean makes the delegate fail, and the read stops
            // with that exception.
            jrebelCompile = jrebelCompileAdapter.read(jsonReader);
            continue;
          }
          case "disabledIncReason": {
            disabledIncReason = disabledIncReasonAdapter.read(jsonReader);
            continue;
          }
          case "annotationProcessors": {
            annotationProcessors = annotationProcessorsAdapter.read(jsonReader);
            continue;
          }
          case "unknownAnnotationProcessors": {
            unknownAnnotationProcessors = unknownAnnotationProcessorsAdapter.read(jsonReader);
            continue;
          }
          case "preheated": {
            preheated = preheatedAdapter.read(jsonReader);
            continue;
          }
          case "minSdkVersion": {
            // The whole non-null JSON value is handed to the Optional adapter. The result replaces
            // the default even when it is an empty Optional.
            minSdkVersion = minSdkVersionAdapter.read(jsonReader);
            continue;
          }
          case "targetSdkVersion": {
            targetSdkVersion = targetSdkVersionAdapter.read(jsonReader);
            continue;
          }
          case "jackEnabled": {
            jackEnabled = jackEnabledAdapter.read(jsonReader);
            continue;
          }
          case "splitsEnabled": {
            splitsEnabled = splitsEnabledAdapter.read(jsonReader);
            continue;
          }
          case "aaptGeneration": {
            aaptGeneration = aaptGenerationAdapter.read(jsonReader);
            continue;
          }
          case "java8Support": {
            java8Support = java8SupportAdapter.read(jsonReader);
            continue;
          }
          // Unknown keys have their entire value skipped, including nested objects or arrays. For
          // example, {"extra": [1, 2], "apk": "a.apk"} still reads apk correctly. Without
          // skipValue the next nextName call would land on a value token and throw.
          default: {
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace so that the enclosing reader, for example one parsing a list of
      // these objects, continues from the correct token.
      jsonReader.endObject();
      // Fields that were never supplied are passed with their default values, which can include
      // nulls for references and for the Optionals. The argument order must match the
      // constructor's parameter order one for one.
      return new AutoValue_BuildLayout(
          gradleTimings,
          applicationId,
          applicationVariant,
          apk,
          storeFile,
          storeType,
          storePassword,
          keyAlias,
          keyPassword,
          classpathResourcesPath,
          classPath,
          resourcePackage,
          assetsFolder,
          manifestFiles,
          jrebelCompile,
          disabledIncReason,
          annotationProcessors,
          unknownAnnotationProcessors,
          preheated,
          minSdkVersion,
          targetSdkVersion,
          jackEnabled,
          splitsEnabled,
          aaptGeneration,
          java8Support);
    }
  }
}
