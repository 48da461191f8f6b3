/*
 * Converts EvaluationLayout values to and from a single JSON object holding fifteen properties:
 * paths, version strings, a zipalign flag, three lists of paths and a dexer type. Each property
 * has its own adapter, resolved once from the supplied Gson, and its own default, which callers
 * set through chaining setters before reading. write emits every key in one fixed order. read
 * starts from the defaults, overwrites only keys present with non-null values, skips unknown keys
 * and hands the result to the concrete constructor.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.com.google.gson.reflect.TypeToken;
import com.zt.shaded.com.google.gson.stream.JsonReader;
import com.zt.shaded.com.google.gson.stream.JsonToken;
import com.zt.shaded.com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

/**
 * Concrete type that read builds; its constructor takes the fifteen values in the same order read
 * passes them and forwards them to its superclass.
 */
final class AutoValue_EvaluationLayout extends $AutoValue_EvaluationLayout {
  AutoValue_EvaluationLayout(
      Path projectRoot,
      Path isolatedGradleCacheDir,
      Path rebelDataDir,
      String buildSystemVersion,
      String androidPluginVersion,
      String rebelPluginVersion,
      Path sdkDir,
      Path buildToolsDir,
      boolean zipalignSharedObjects,
      List<Path> bootClassPath,
      List<Path> gradleFiles,
      List<Path> projectCleanedMarkerFiles,
      Path buildDirectory,
      String compileSdkVersion,
      DexerType dexerType) {
    super(projectRoot, isolatedGradleCacheDir, rebelDataDir, buildSystemVersion, androidPluginVersion, rebelPluginVersion, sdkDir, buildToolsDir, zipalignSharedObjects, bootClassPath, gradleFiles, projectCleanedMarkerFiles, buildDirectory, compileSdkVersion, dexerType);
  }

  /**
   * One instance holds both the resolved adapters and the mutable defaults, so defaults set for
   * one use carry over to every later read on the same instance.
   */
  public static final class GsonTypeAdapter extends TypeAdapter<EvaluationLayout> {

    private final TypeAdapter<Path> projectRootAdapter;
    private final TypeAdapter<Path> isolatedGradleCacheDirAdapter;
    private final TypeAdapter<Path> rebelDataDirAdapter;
    private final TypeAdapter<String> buildSystemVersionAdapter;
    private final TypeAdapter<String> androidPluginVersionAdapter;
    private final TypeAdapter<String> rebelPluginVersionAdapter;
    private final TypeAdapter<Path> sdkDirAdapter;
    private final TypeAdapter<Path> buildToolsDirAdapter;
    private final TypeAdapter<Boolean> zipalignSharedObjectsAdapter;
    private final TypeAdapter<List<Path>> bootClassPathAdapter;
    private final TypeAdapter<List<Path>> gradleFilesAdapter;
    private final TypeAdapter<List<Path>> projectCleanedMarkerFilesAdapter;
    private final TypeAdapter<Path> buildDirectoryAdapter;
    private final TypeAdapter<String> compileSdkVersionAdapter;
    private final TypeAdapter<DexerType> dexerTypeAdapter;
    /**
     * Every reference default starts as null, so without setters a missing key produces null for
     * that property.
     */
    private Path defaultProjectRoot = null;
    private Path defaultIsolatedGradleCacheDir = null;
    private Path defaultRebelDataDir = null;
    private String defaultBuildSystemVersion = null;
    private String defaultAndroidPluginVersion = null;
    private String defaultRebelPluginVersion = null;
    private Path defaultSdkDir = null;
    private Path defaultBuildToolsDir = null;
    /**
     * Primitive flag: missing or null in the input yields false unless a different default is set.
     */
    private boolean defaultZipalignSharedObjects = false;
    /**
     * With a null list default, a layout read from input lacking the key receives null for that
     * list from this code, not an empty list.
     */
    private List<Path> defaultBootClassPath = null;
    private List<Path> defaultGradleFiles = null;
    private List<Path> defaultProjectCleanedMarkerFiles = null;
    private Path defaultBuildDirectory = null;
    private String defaultCompileSdkVersion = null;
    private DexerType defaultDexerType = null;

    public GsonTypeAdapter(Gson gson) {
      // Several fields ask Gson for the same type, and each gets whatever adapter the Gson
      // instance provides for Path, String, Boolean, List of Path or DexerType. Registering a
      // custom adapter there therefore changes every property of that type at once.
      this.projectRootAdapter = gson.getAdapter(Path.class);
      this.isolatedGradleCacheDirAdapter = gson.getAdapter(Path.class);
      this.rebelDataDirAdapter = gson.getAdapter(Path.class);
      this.buildSystemVersionAdapter = gson.getAdapter(String.class);
      this.androidPluginVersionAdapter = gson.getAdapter(String.class);
      this.rebelPluginVersionAdapter = gson.getAdapter(String.class);
      this.sdkDirAdapter = gson.getAdapter(Path.class);
      this.buildToolsDirAdapter = gson.getAdapter(Path.class);
      this.zipalignSharedObjectsAdapter = gson.getAdapter(Boolean.class);
      // getParameterized yields a wildcard TypeToken, so the adapter for List of Path needs this
      // unchecked cast; the three list properties make the same request.
      this.bootClassPathAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      this.gradleFilesAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      this.projectCleanedMarkerFilesAdapter = (TypeAdapter<List<Path>>) gson.getAdapter(TypeToken.getParameterized(List.class, Path.class));
      this.buildDirectoryAdapter = gson.getAdapter(Path.class);
      this.compileSdkVersionAdapter = gson.getAdapter(String.class);
      this.dexerTypeAdapter = gson.getAdapter(DexerType.class);
    }

    /**
     * Each setter stores one default and returns this so calls can be chained before the adapter
     * is used to read.
     */
    public GsonTypeAdapter setDefaultProjectRoot(Path defaultProjectRoot) {
      this.defaultProjectRoot = defaultProjectRoot;
      return this;
    }

    public GsonTypeAdapter setDefaultIsolatedGradleCacheDir(Path defaultIsolatedGradleCacheDir) {
      this.defaultIsolatedGradleCacheDir = defaultIsolatedGradleCacheDir;
      return this;
    }

    public GsonTypeAdapter setDefaultRebelDataDir(Path defaultRebelDataDir) {
      this.defaultRebelDataDir = defaultRebelDataDir;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildSystemVersion(String defaultBuildSystemVersion) {
      this.defaultBuildSystemVersion = defaultBuildSystemVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultAndroidPluginVersion(String defaultAndroidPluginVersion) {
      this.defaultAndroidPluginVersion = defaultAndroidPluginVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultRebelPluginVersion(String defaultRebelPluginVersion) {
      this.defaultRebelPluginVersion = defaultRebelPluginVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultSdkDir(Path defaultSdkDir) {
      this.defaultSdkDir = defaultSdkDir;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildToolsDir(Path defaultBuildToolsDir) {
      this.defaultBuildToolsDir = defaultBuildToolsDir;
      return this;
    }

    public GsonTypeAdapter setDefaultZipalignSharedObjects(boolean defaultZipalignSharedObjects) {
      this.defaultZipalignSharedObjects = defaultZipalignSharedObjects;
      return this;
    }

    public GsonTypeAdapter setDefaultBootClassPath(List<Path> defaultBootClassPath) {
      this.defaultBootClassPath = defaultBootClassPath;
      return this;
    }

    public GsonTypeAdapter setDefaultGradleFiles(List<Path> defaultGradleFiles) {
      this.defaultGradleFiles = defaultGradleFiles;
      return this;
    }

    public GsonTypeAdapter setDefaultProjectCleanedMarkerFiles(List<Path> defaultProjectCleanedMarkerFiles) {
      this.defaultProjectCleanedMarkerFiles = defaultProjectCleanedMarkerFiles;
      return this;
    }

    public GsonTypeAdapter setDefaultBuildDirectory(Path defaultBuildDirectory) {
      this.defaultBuildDirectory = defaultBuildDirectory;
      return this;
    }

    public GsonTypeAdapter setDefaultCompileSdkVersion(String defaultCompileSdkVersion) {
      this.defaultCompileSdkVersion = defaultCompileSdkVersion;
      return this;
    }

    public GsonTypeAdapter setDefaultDexerType(DexerType defaultDexerType) {
      this.defaultDexerType = defaultDexerType;
      return this;
    }

    /**
     * Writes null for a null layout; otherwise writes all fifteen keys in this fixed order, each
     * through its property's adapter, whether or not the value equals its default.
     */
    @Override
    public void write(JsonWriter jsonWriter, EvaluationLayout object) throws IOException {
      if (object == null) {
        jsonWriter.nullValue();
        return;
      }
      // Keys are written even when a value is null, with encoding of that value left to its
      // adapter.
      jsonWriter.beginObject();
      jsonWriter.name("projectRoot");
      projectRootAdapter.write(jsonWriter, object.getProjectRoot());
      jsonWriter.name("isolatedGradleCacheDir");
      isolatedGradleCacheDirAdapter.write(jsonWriter, object.getIsolatedGradleCacheDir());
      jsonWriter.name("rebelDataDir");
      rebelDataDirAdapter.write(jsonWriter, object.getRebelDataDir());
      jsonWriter.name("buildSystemVersion");
      buildSystemVersionAdapter.write(jsonWriter, object.getBuildSystemVersion());
      jsonWriter.name("androidPluginVersion");
      androidPluginVersionAdapter.write(jsonWriter, object.getAndroidPluginVersion());
      jsonWriter.name("rebelPluginVersion");
      rebelPluginVersionAdapter.write(jsonWriter, object.getRebelPluginVersion());
      jsonWriter.name("sdkDir");
      sdkDirAdapter.write(jsonWriter, object.getSdkDir());
      jsonWriter.name("buildToolsDir");
      buildToolsDirAdapter.write(jsonWriter, object.getBuildToolsDir());
      jsonWriter.name("zipalignSharedObjects");
      // The primitive getter result is boxed for the Boolean adapter.
      zipalignSharedObjectsAdapter.write(jsonWriter, object.getZipalignSharedObjects());
      jsonWriter.name("bootClassPath");
      bootClassPathAdapter.write(jsonWriter, object.getBootClassPath());
      jsonWriter.name("gradleFiles");
      gradleFilesAdapter.write(jsonWriter, object.getGradleFiles());
      jsonWriter.name("projectCleanedMarkerFiles");
      projectCleanedMarkerFilesAdapter.write(jsonWriter, object.getProjectCleanedMarkerFiles());
      jsonWriter.name("buildDirectory");
      buildDirectoryAdapter.write(jsonWriter, object.getBuildDirectory());
      jsonWriter.name("compileSdkVersion");
      compileSdkVersionAdapter.write(jsonWriter, object.getCompileSdkVersion());
      jsonWriter.name("dexerType");
      dexerTypeAdapter.write(jsonWriter, object.getDexerType());
      jsonWriter.endObject();
    }

    /**
     * Traced example with no defaults set: {"zipalignSharedObjects": true, "dexerType": null,
     * "extra": [1, 2]} gives the flag true, keeps dexerType at its null default, skips the whole
     * extra array and leaves every other reference property null.
     */
    @Override
    public EvaluationLayout read(JsonReader jsonReader) throws IOException {
      if (jsonReader.peek() == JsonToken.NULL) {
        jsonReader.nextNull();
        return null;
      }
      // Any token other than null or an object start, such as a bare string or an array, makes
      // beginObject throw.
      jsonReader.beginObject();
      // Every local starts from its default so that keys absent from the input fall back to it.
      Path projectRoot = defaultProjectRoot;
      Path isolatedGradleCacheDir = defaultIsolatedGradleCacheDir;
      Path rebelDataDir = defaultRebelDataDir;
      String buildSystemVersion = defaultBuildSystemVersion;
      String androidPluginVersion = defaultAndroidPluginVersion;
      String rebelPluginVersion = defaultRebelPluginVersion;
      Path sdkDir = defaultSdkDir;
      Path buildToolsDir = defaultBuildToolsDir;
      boolean zipalignSharedObjects = defaultZipalignSharedObjects;
      List<Path> bootClassPath = defaultBootClassPath;
      List<Path> gradleFiles = defaultGradleFiles;
      List<Path> projectCleanedMarkerFiles = defaultProjectCleanedMarkerFiles;
      Path buildDirectory = defaultBuildDirectory;
      String compileSdkVersion = defaultCompileSdkVersion;
      DexerType dexerType = defaultDexerType;
      // Keys may arrive in any order; a repeated key overwrites the earlier value, so the last
      // occurrence wins.
      while (jsonReader.hasNext()) {
        final String _name = jsonReader.nextName();
        // An explicit null is consumed and ignored rather than assigned, so null in the input can
        // never override a non-null default.
        if (jsonReader.peek() == JsonToken.NULL) {
          jsonReader.nextNull();
          continue;
        }
        switch (_name) {
          case "projectRoot": {
            projectRoot = projectRootAdapter.read(jsonReader);
            continue;
          }
          case "isolatedGradleCacheDir": {
            isolatedGradleCacheDir = isolatedGradleCacheDirAdapter.read(jsonReader);
            continue;
          }
          case "rebelDataDir": {
            rebelDataDir = rebelDataDirAdapter.read(jsonReader);
            continue;
          }
          case "buildSystemVersion": {
            buildSystemVersion = buildSystemVersionAdapter.read(jsonReader);
            continue;
          }
          case "androidPluginVersion": {
            androidPluginVersion = androidPluginVersionAdapter.read(jsonReader);
            continue;
          }
          case "rebelPluginVersion": {
            rebelPluginVersion = rebelPluginVersionAdapter.read(jsonReader);
            continue;
          }
          case "sdkDir": {
            sdkDir = sdkDirAdapter.read(jsonReader);
            continue;
          }
          case "buildToolsDir": {
            buildToolsDir = buildToolsDirAdapter.read(jsonReader);
            continue;
          }
          case "zipalignSharedObjects": {
            // Unboxing never meets a null token here, because null values were already skipped
            // above.
            zipalignSharedObjects = zipalignSharedObjectsAdapter.read(jsonReader);
            continue;
          }
          case "bootClassPath": {
            bootClassPath = bootClassPathAdapter.read(jsonReader);
            continue;
          }
          case "gradleFiles": {
            gradleFiles = gradleFilesAdapter.read(jsonReader);
            continue;
          }
          case "projectCleanedMarkerFiles": {
            projectCleanedMarkerFiles = projectCleanedMarkerFilesAdapter.read(jsonReader);
            continue;
          }
          case "buildDirectory": {
            buildDirectory = buildDirectoryAdapter.read(jsonReader);
            continue;
          }
          case "compileSdkVersion": {
            compileSdkVersion = compileSdkVersionAdapter.read(jsonReader);
            continue;
          }
          case "dexerType": {
            dexerType = dexerTypeAdapter.read(jsonReader);
            continue;
          }
          default: {
            // Unrecognized keys have their whole value skipped, nested objects and arrays
            // included, so extra fields do not fail the read; the switch then ends and the loop
            // moves on.
            jsonReader.skipValue();
          }
        }
      }
      // Consumes the closing brace so the reader sits after this object for whatever the caller
      // reads next.
      jsonReader.endObject();
      // Arguments must stay in the constructor's parameter order; several share a type, so
      // swapping two Paths or two Strings would still compile and silently mix up properties.
      return new AutoValue_EvaluationLayout(projectRoot, isolatedGradleCacheDir, rebelDataDir, buildSystemVersion, androidPluginVersion, rebelPluginVersion, sdkDir, buildToolsDir, zipalignSharedObjects, bootClassPath, gradleFiles, projectCleanedMarkerFiles, buildDirectory, compileSdkVersion, dexerType);
    }
  }

}
