/*
 * Describes the project and tool environment: project root and data directories, build-system and
 * plugin version strings, SDK and build-tools directories, boot classpath, Gradle files,
 * clean-marker files, build directory, compile SDK and dexer type. Instances are made through
 * builder() and serialized with typeAdapter(gson).
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.List;

public abstract class EvaluationLayout {

  public abstract Path getProjectRoot();

  @Nullable
  public abstract Path getIsolatedGradleCacheDir();

  public abstract Path getRebelDataDir();

  public abstract String getBuildSystemVersion();

  public abstract String getAndroidPluginVersion();

  public abstract String getRebelPluginVersion();

  public abstract Path getSdkDir();

  public abstract Path getBuildToolsDir();

  /**
   * This boolean accessor uses a get prefix, unlike the is prefix used in BuildLayout.
   */
  public abstract boolean getZipalignSharedObjects();

  public abstract List<Path> getBootClassPath();

  public abstract List<Path> getGradleFiles();

  public abstract List<Path> getProjectCleanedMarkerFiles();

  public abstract Path getBuildDirectory();

  /**
   * Held as a String, whereas BuildLayout keeps its minimum and target SDK versions as
   * Optional<Integer>.
   */
  public abstract String getCompileSdkVersion();

  /**
   * One of BUCK, PLUGIN or D8.
   */
  public abstract DexerType getDexerType();

  public static TypeAdapter<EvaluationLayout> typeAdapter(Gson gson) {
    return new AutoValue_EvaluationLayout.GsonTypeAdapter(gson);
  }

  public static Builder builder() {
    return new $AutoValue_EvaluationLayout.Builder();
  }

  /**
   * Each setter returns the builder so calls chain, and build() yields the EvaluationLayout. There
   * is no toBuilder, so changing an instance means building a new one.
   */
  public abstract static class Builder {
    public abstract Builder setProjectRoot(Path projectRoot);
    public abstract Builder setIsolatedGradleCacheDir(Path isolatedGradleCacheDir);
    public abstract Builder setRebelDataDir(Path rebelDataDir);
    public abstract Builder setBuildSystemVersion(String buildSystemVersion);
    public abstract Builder setAndroidPluginVersion(String androidPluginVersion);
    public abstract Builder setRebelPluginVersion(String rebelPluginVersion);
    public abstract Builder setSdkDir(Path sdkDir);
    public abstract Builder setBuildToolsDir(Path buildToolsDir);
    public abstract Builder setZipalignSharedObjects(boolean zipalignSharedObjects);
    public abstract Builder setBootClassPath(List<Path> bootClassPath);
    public abstract Builder setGradleFiles(List<Path> gradleFiles);
    public abstract Builder setProjectCleanedMarkerFiles(List<Path> projectCleanedMarkerFiles);
    public abstract Builder setBuildDirectory(Path buildDirectory);
    public abstract Builder setCompileSdkVersion(String compileSdkVersion);
    public abstract Builder setDexerType(DexerType dexerType);
    public abstract EvaluationLayout build();
  }
}
