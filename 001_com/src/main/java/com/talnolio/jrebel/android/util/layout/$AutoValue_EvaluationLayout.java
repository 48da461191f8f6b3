/*
 * Holds an immutable description of a project evaluation as fifteen properties: project, cache,
 * data, SDK, build-tools and build directories, several version strings, a zipalign flag, three
 * path lists and a dexer type. Equality and hashing cover every property. Instances are only made
 * through the nested Builder. Its setters reject null as they are called, and its build() collects
 * every unset required property into one IllegalStateException before it constructs
 * AutoValue_EvaluationLayout. Only isolatedGradleCacheDir may be absent.
 */
package com.talnolio.jrebel.android.util.layout;

import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.List;

abstract class $AutoValue_EvaluationLayout extends EvaluationLayout {

  private final Path projectRoot;

  /**
   * The only property allowed to be null. It is left unset unless setIsolatedGradleCacheDir is
   * given a path.
   */
  private final Path isolatedGradleCacheDir;

  private final Path rebelDataDir;

  private final String buildSystemVersion;

  private final String androidPluginVersion;

  private final String rebelPluginVersion;

  private final Path sdkDir;

  private final Path buildToolsDir;

  /**
   * Stored as a primitive, so once built it is always true or false. The Builder keeps it boxed so
   * that it can tell when it was never set.
   */
  private final boolean zipalignSharedObjects;

  /**
   * The three List fields keep the reference they are given, in order. They are not copied here,
   * so any later change through that list shows in the getters, equals and hashCode.
   */
  private final List<Path> bootClassPath;

  private final List<Path> gradleFiles;

  private final List<Path> projectCleanedMarkerFiles;

  private final Path buildDirectory;

  private final String compileSdkVersion;

  private final DexerType dexerType;

  $AutoValue_EvaluationLayout(
      Path projectRoot,
      @Nullable Path isolatedGradleCacheDir,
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
    // Each required argument is checked in parameter order, so the first null one decides the
    // NullPointerException message. For example, a null sdkDir together with a null dexerType
    // reports "Null sdkDir".
    if (projectRoot == null) {
      throw new NullPointerException("Null projectRoot");
    }
    this.projectRoot = projectRoot;
    this.isolatedGradleCacheDir = isolatedGradleCacheDir;
    if (rebelDataDir == null) {
      throw new NullPointerException("Null rebelDataDir");
    }
    this.rebelDataDir = rebelDataDir;
    if (buildSystemVersion == null) {
      throw new NullPointerException("Null buildSystemVersion");
    }
    this.buildSystemVersion = buildSystemVersion;
    if (androidPluginVersion == null) {
      throw new NullPointerException("Null androidPluginVersion");
    }
    this.androidPluginVersion = androidPluginVersion;
    if (rebelPluginVersion == null) {
      throw new NullPointerException("Null rebelPluginVersion");
    }
    this.rebelPluginVersion = rebelPluginVersion;
    if (sdkDir == null) {
      throw new NullPointerException("Null sdkDir");
    }
    this.sdkDir = sdkDir;
    if (buildToolsDir == null) {
      throw new NullPointerException("Null buildToolsDir");
    }
    this.buildToolsDir = buildToolsDir;
    this.zipalignSharedObjects = zipalignSharedObjects;
    if (bootClassPath == null) {
      throw new NullPointerException("Null bootClassPath");
    }
    this.bootClassPath = bootClassPath;
    if (gradleFiles == null) {
      throw new NullPointerException("Null gradleFiles");
    }
    this.gradleFiles = gradleFiles;
    if (projectCleanedMarkerFiles == null) {
      throw new NullPointerException("Null projectCleanedMarkerFiles");
    }
    this.projectCleanedMarkerFiles = projectCleanedMarkerFiles;
    if (buildDirectory == null) {
      throw new NullPointerException("Null buildDirectory");
    }
    this.buildDirectory = buildDirectory;
    if (compileSdkVersion == null) {
      throw new NullPointerException("Null compileSdkVersion");
    }
    this.compileSdkVersion = compileSdkVersion;
    if (dexerType == null) {
      throw new NullPointerException("Null dexerType");
    }
    this.dexerType = dexerType;
  }

  @Override
  public Path getProjectRoot() {
    return projectRoot;
  }

  @Nullable
  @Override
  public Path getIsolatedGradleCacheDir() {
    return isolatedGradleCacheDir;
  }

  @Override
  public Path getRebelDataDir() {
    return rebelDataDir;
  }

  @Override
  public String getBuildSystemVersion() {
    return buildSystemVersion;
  }

  @Override
  public String getAndroidPluginVersion() {
    return androidPluginVersion;
  }

  @Override
  public String getRebelPluginVersion() {
    return rebelPluginVersion;
  }

  @Override
  public Path getSdkDir() {
    return sdkDir;
  }

  @Override
  public Path getBuildToolsDir() {
    return buildToolsDir;
  }

  @Override
  public boolean getZipalignSharedObjects() {
    return zipalignSharedObjects;
  }

  @Override
  public List<Path> getBootClassPath() {
    return bootClassPath;
  }

  @Override
  public List<Path> getGradleFiles() {
    return gradleFiles;
  }

  @Override
  public List<Path> getProjectCleanedMarkerFiles() {
    return projectCleanedMarkerFiles;
  }

  @Override
  public Path getBuildDirectory() {
    return buildDirectory;
  }

  @Override
  public String getCompileSdkVersion() {
    return compileSdkVersion;
  }

  @Override
  public DexerType getDexerType() {
    return dexerType;
  }

  /**
   * Prints every property in declaration order, including a null isolatedGradleCacheDir as "null".
   * The lists use their own toString.
   */
  @Override
  public String toString() {
    return "EvaluationLayout{"
        + "projectRoot=" + projectRoot
        + ", isolatedGradleCacheDir=" + isolatedGradleCacheDir
        + ", rebelDataDir=" + rebelDataDir
        + ", buildSystemVersion=" + buildSystemVersion
        + ", androidPluginVersion=" + androidPluginVersion
        + ", rebelPluginVersion=" + rebelPluginVersion
        + ", sdkDir=" + sdkDir
        + ", buildToolsDir=" + buildToolsDir
        + ", zipalignSharedObjects=" + zipalignSharedObjects
        + ", bootClassPath=" + bootClassPath
        + ", gradleFiles=" + gradleFiles
        + ", projectCleanedMarkerFiles=" + projectCleanedMarkerFiles
        + ", buildDirectory=" + buildDirectory
        + ", compileSdkVersion=" + compileSdkVersion
        + ", dexerType=" + dexerType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EvaluationLayout) {
      EvaluationLayout that = (EvaluationLayout) o;
      // Compares through the accessors of the other EvaluationLayout, so it works for any
      // implementation. Path equality compares the paths as written and does not touch the file
      // system, so a relative path and an absolute path to the same directory differ. The lists
      // compare element by element in order, so the same gradle files in a different order make
      // two layouts unequal. Version strings must match exactly, so "1.0" and "1.0.0" differ.
      return (this.projectRoot.equals(that.getProjectRoot()))
          && ((this.isolatedGradleCacheDir == null) ? (that.getIsolatedGradleCacheDir() == null) : this.isolatedGradleCacheDir.equals(that.getIsolatedGradleCacheDir()))
          && (this.rebelDataDir.equals(that.getRebelDataDir()))
          && (this.buildSystemVersion.equals(that.getBuildSystemVersion()))
          && (this.androidPluginVersion.equals(that.getAndroidPluginVersion()))
          && (this.rebelPluginVersion.equals(that.getRebelPluginVersion()))
          && (this.sdkDir.equals(that.getSdkDir()))
          && (this.buildToolsDir.equals(that.getBuildToolsDir()))
          && (this.zipalignSharedObjects == that.getZipalignSharedObjects())
          && (this.bootClassPath.equals(that.getBootClassPath()))
          && (this.gradleFiles.equals(that.getGradleFiles()))
          && (this.projectCleanedMarkerFiles.equals(that.getProjectCleanedMarkerFiles()))
          && (this.buildDirectory.equals(that.getBuildDirectory()))
          && (this.compileSdkVersion.equals(that.getCompileSdkVersion()))
          && (this.dexerType.equals(that.getDexerType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds all fifteen properties in declaration order, multiplying by 1000003 and then XORing
    // each one, and int overflow wraps. A null isolatedGradleCacheDir contributes 0, and the flag
    // contributes 1231 or 1237, which keeps the result consistent with equals.
    int h = 1;
    h *= 1000003;
    h ^= projectRoot.hashCode();
    h *= 1000003;
    h ^= (isolatedGradleCacheDir == null) ? 0 : isolatedGradleCacheDir.hashCode();
    h *= 1000003;
    h ^= rebelDataDir.hashCode();
    h *= 1000003;
    h ^= buildSystemVersion.hashCode();
    h *= 1000003;
    h ^= androidPluginVersion.hashCode();
    h *= 1000003;
    h ^= rebelPluginVersion.hashCode();
    h *= 1000003;
    h ^= sdkDir.hashCode();
    h *= 1000003;
    h ^= buildToolsDir.hashCode();
    h *= 1000003;
    h ^= zipalignSharedObjects ? 1231 : 1237;
    h *= 1000003;
    h ^= bootClassPath.hashCode();
    h *= 1000003;
    h ^= gradleFiles.hashCode();
    h *= 1000003;
    h ^= projectCleanedMarkerFiles.hashCode();
    h *= 1000003;
    h ^= buildDirectory.hashCode();
    h *= 1000003;
    h ^= compileSdkVersion.hashCode();
    h *= 1000003;
    h ^= dexerType.hashCode();
    return h;
  }

  /**
   * Each field stays null until its setter is called. Because the setters for required properties
   * reject null, a null here at build() time can only mean that the setter was never called.
   * Setters can be called in any order and repeated, and the last value wins.
   */
  static final class Builder extends EvaluationLayout.Builder {
    private Path projectRoot;
    private Path isolatedGradleCacheDir;
    private Path rebelDataDir;
    private String buildSystemVersion;
    private String androidPluginVersion;
    private String rebelPluginVersion;
    private Path sdkDir;
    private Path buildToolsDir;
    /**
     * Boxed so that a missing call to setZipalignSharedObjects can be detected: null means unset,
     * which build() reports, rather than defaulting silently to false.
     */
    private Boolean zipalignSharedObjects;
    private List<Path> bootClassPath;
    private List<Path> gradleFiles;
    private List<Path> projectCleanedMarkerFiles;
    private Path buildDirectory;
    private String compileSdkVersion;
    private DexerType dexerType;
    Builder() {
    }
    @Override
    public EvaluationLayout.Builder setProjectRoot(Path projectRoot) {
      // Rejects null right away, so the failure points at the bad call instead of surfacing later
      // in build().
      if (projectRoot == null) {
        throw new NullPointerException("Null projectRoot");
      }
      this.projectRoot = projectRoot;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setIsolatedGradleCacheDir(@Nullable Path isolatedGradleCacheDir) {
      // Accepts null, so calling this with null clears a path set earlier and leaves the property
      // absent.
      this.isolatedGradleCacheDir = isolatedGradleCacheDir;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setRebelDataDir(Path rebelDataDir) {
      if (rebelDataDir == null) {
        throw new NullPointerException("Null rebelDataDir");
      }
      this.rebelDataDir = rebelDataDir;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setBuildSystemVersion(String buildSystemVersion) {
      if (buildSystemVersion == null) {
        throw new NullPointerException("Null buildSystemVersion");
      }
      this.buildSystemVersion = buildSystemVersion;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setAndroidPluginVersion(String androidPluginVersion) {
      if (androidPluginVersion == null) {
        throw new NullPointerException("Null androidPluginVersion");
      }
      this.androidPluginVersion = androidPluginVersion;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setRebelPluginVersion(String rebelPluginVersion) {
      if (rebelPluginVersion == null) {
        throw new NullPointerException("Null rebelPluginVersion");
      }
      this.rebelPluginVersion = rebelPluginVersion;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setSdkDir(Path sdkDir) {
      if (sdkDir == null) {
        throw new NullPointerException("Null sdkDir");
      }
      this.sdkDir = sdkDir;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setBuildToolsDir(Path buildToolsDir) {
      if (buildToolsDir == null) {
        throw new NullPointerException("Null buildToolsDir");
      }
      this.buildToolsDir = buildToolsDir;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setZipalignSharedObjects(boolean zipalignSharedObjects) {
      this.zipalignSharedObjects = zipalignSharedObjects;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setBootClassPath(List<Path> bootClassPath) {
      // Only null is rejected. An empty list is accepted and kept as an empty boot class path.
      if (bootClassPath == null) {
        throw new NullPointerException("Null bootClassPath");
      }
      this.bootClassPath = bootClassPath;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setGradleFiles(List<Path> gradleFiles) {
      if (gradleFiles == null) {
        throw new NullPointerException("Null gradleFiles");
      }
      this.gradleFiles = gradleFiles;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setProjectCleanedMarkerFiles(List<Path> projectCleanedMarkerFiles) {
      if (projectCleanedMarkerFiles == null) {
        throw new NullPointerException("Null projectCleanedMarkerFiles");
      }
      this.projectCleanedMarkerFiles = projectCleanedMarkerFiles;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setBuildDirectory(Path buildDirectory) {
      if (buildDirectory == null) {
        throw new NullPointerException("Null buildDirectory");
      }
      this.buildDirectory = buildDirectory;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setCompileSdkVersion(String compileSdkVersion) {
      if (compileSdkVersion == null) {
        throw new NullPointerException("Null compileSdkVersion");
      }
      this.compileSdkVersion = compileSdkVersion;
      return this;
    }
    @Override
    public EvaluationLayout.Builder setDexerType(DexerType dexerType) {
      if (dexerType == null) {
        throw new NullPointerException("Null dexerType");
      }
      this.dexerType = dexerType;
      return this;
    }
    @Override
    public EvaluationLayout build() {
      // Collects every unset required property before failing, so one exception names them all.
      // For example, if only setProjectRoot and setSdkDir were called, the message lists the other
      // twelve required names, starting " rebelDataDir buildSystemVersion" and ending "
      // dexerType". Of the fifteen properties, fourteen are checked here, and
      // isolatedGradleCacheDir is skipped because it may be null.
      String missing = "";
      if (this.projectRoot == null) {
        missing += " projectRoot";
      }
      if (this.rebelDataDir == null) {
        missing += " rebelDataDir";
      }
      if (this.buildSystemVersion == null) {
        missing += " buildSystemVersion";
      }
      if (this.androidPluginVersion == null) {
        missing += " androidPluginVersion";
      }
      if (this.rebelPluginVersion == null) {
        missing += " rebelPluginVersion";
      }
      if (this.sdkDir == null) {
        missing += " sdkDir";
      }
      if (this.buildToolsDir == null) {
        missing += " buildToolsDir";
      }
      if (this.zipalignSharedObjects == null) {
        missing += " zipalignSharedObjects";
      }
      if (this.bootClassPath == null) {
        missing += " bootClassPath";
      }
      if (this.gradleFiles == null) {
        missing += " gradleFiles";
      }
      if (this.projectCleanedMarkerFiles == null) {
        missing += " projectCleanedMarkerFiles";
      }
      if (this.buildDirectory == null) {
        missing += " buildDirectory";
      }
      if (this.compileSdkVersion == null) {
        missing += " compileSdkVersion";
      }
      if (this.dexerType == null) {
        missing += " dexerType";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Reached only when every required property is set. The constructor checks each argument for
      // null again, which does not fail here because the Builder setters already rejected null.
      return new AutoValue_EvaluationLayout(
          this.projectRoot,
          this.isolatedGradleCacheDir,
          this.rebelDataDir,
          this.buildSystemVersion,
          this.androidPluginVersion,
          this.rebelPluginVersion,
          this.sdkDir,
          this.buildToolsDir,
          this.zipalignSharedObjects,
          this.bootClassPath,
          this.gradleFiles,
          this.projectCleanedMarkerFiles,
          this.buildDirectory,
          this.compileSdkVersion,
          this.dexerType);
    }
  }

}
