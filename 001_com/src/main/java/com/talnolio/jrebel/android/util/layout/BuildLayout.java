/*
 * Describes one application variant's build: Gradle timings, ids, APK path, signing settings,
 * resource locations, annotation processors, SDK versions, Java 8 support mode and classpath.
 * Instances are created through builder() or copied and changed through toBuilder(). The Gson
 * adapter from typeAdapter(gson) serializes them.
 */
package com.talnolio.jrebel.android.util.layout;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

public abstract class BuildLayout {

  public abstract List<Timing> getGradleTimings();

  public abstract String getApplicationId();

  public abstract String getApplicationVariant();

  public abstract Path getApk();

  //---- Signing ----
  @Nullable
  public abstract Path getStoreFile();

  @Nullable
  public abstract String getStoreType();

  @Nullable
  public abstract String getStorePassword();

  @Nullable
  public abstract String getKeyAlias();

  @Nullable
  public abstract String getKeyPassword();

  //---- Resources ----
  public abstract List<Path> getClasspathResourcesPath();

  public abstract Path getResourcePackage();

  public abstract Path getAssetsFolder();

  public abstract List<Path> getManifestFiles();

  /**
   * Paired with getDisabledIncReason, which can be null.
   */
  public abstract boolean isJrebelCompile();

  @Nullable
  public abstract String getDisabledIncReason();

  /**
   * Known and unknown annotation processors are kept in separate string lists.
   */
  public abstract List<String> getAnnotationProcessors();

  public abstract List<String> getUnknownAnnotationProcessors();

  public abstract boolean isPreheated();

  /**
   * Marked with IgnoreHashEquals, a source-only method annotation. The value is optional and has
   * no fixed default here.
   */
  @IgnoreHashEquals
  public abstract Optional<Integer> getMinSdkVersion();

  /**
   * Falls back to 1 when no minimum SDK is present. Optional.empty() gives 1 and Optional.of(21)
   * gives 21.
   */
  public int getMinSdkVersionOrDefault() {
    return getMinSdkVersion().orElse(1);
  }

  /**
   * Unlike the minimum SDK, the target SDK has no helper that supplies a fallback.
   */
  @IgnoreHashEquals
  public abstract Optional<Integer> getTargetSdkVersion();

  public abstract boolean isJackEnabled();

  public abstract boolean isSplitsEnabled();

  public abstract String getAaptGeneration();

  public abstract Java8Support getJava8Support();

  public abstract List<ClasspathEntry> getClassPath();

  /**
   * Copies every field into a builder, so one value can be changed without rebuilding the rest.
   */
  public abstract Builder toBuilder();

  /**
   * Returns a new adapter nested in AutoValue_BuildLayout and bound to the given Gson.
   */
  public static TypeAdapter<BuildLayout> typeAdapter(Gson gson) {
    return new AutoValue_BuildLayout.GsonTypeAdapter(gson);
  }

  public static Builder builder() {
    return new $AutoValue_BuildLayout.Builder();
  }

  /**
   * Every setter returns the builder for chaining, and build() produces the BuildLayout.
   * setMinSdkVersion and setTargetSdkVersion take a plain Integer, while the matching getters
   * return Optional.
   */
  public abstract static class Builder {
    public abstract Builder setGradleTimings(List<Timing> gradleTimings);
    public abstract Builder setApplicationId(String applicationId);
    public abstract Builder setApplicationVariant(String applicationVariant);
    public abstract Builder setApk(Path apk);
    public abstract Builder setStoreFile(Path storeFile);
    public abstract Builder setStoreType(String storeType);
    public abstract Builder setStorePassword(String storePassword);
    public abstract Builder setKeyAlias(String keyAlias);
    public abstract Builder setKeyPassword(String keyPassword);
    public abstract Builder setClasspathResourcesPath(List<Path> classpathResourcesPath);
    public abstract Builder setClassPath(List<ClasspathEntry> classPath);
    public abstract Builder setResourcePackage(Path resourcePackage);
    public abstract Builder setAssetsFolder(Path assetsFolder);
    public abstract Builder setManifestFiles(List<Path> manifestFiles);
    public abstract Builder setJrebelCompile(boolean jrebelCompile);
    public abstract Builder setDisabledIncReason(String disabledIncReason);
    public abstract Builder setAnnotationProcessors(List<String> annotationProcessors);
    public abstract Builder setUnknownAnnotationProcessors(List<String> unknownAnnotationProcessors);
    public abstract Builder setPreheated(boolean preheated);
    public abstract Builder setMinSdkVersion(Integer minSdkVersion);
    public abstract Builder setTargetSdkVersion(Integer targetSdkVersion);
    public abstract Builder setJackEnabled(boolean jackEnabled);
    public abstract Builder setSplitsEnabled(boolean splitsEnabled);
    public abstract Builder setAaptGeneration(String aaptGeneration);
    public abstract Builder setJava8Support(Java8Support java8Support);
    public abstract BuildLayout build();
  }
}
