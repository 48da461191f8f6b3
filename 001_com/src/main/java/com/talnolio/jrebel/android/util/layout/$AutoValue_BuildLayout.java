/*
 * Holds one build's layout as an immutable value: the app's identity and variant, the output APK,
 * optional signing settings, the classpath, the resource and manifest inputs, the annotation
 * processors and several build flags. The constructor checks each required field for null, while
 * the five signing fields and disabledIncReason may stay null. equals, hashCode and toString all
 * walk the fields in the same declaration order. The nested Builder gathers values through chained
 * setters and can be seeded from an existing value via toBuilder. Its build method checks that
 * every required field was set before passing them all to the AutoValue_BuildLayout constructor.
 */
package com.talnolio.jrebel.android.util.layout;

import com.talnolio.jrebel.android.util.json.Timing;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

/**
 * Abstract, so a value only comes from a concrete subclass; the Builder's build method creates
 * AutoValue_BuildLayout, whose constructor arguments follow this class's constructor order.
 */
abstract class $AutoValue_BuildLayout extends BuildLayout {

  /**
   * Lists are stored exactly as passed, with no copy. If a caller later changes a list, the change
   * shows through the getter and also alters the results of equals and hashCode.
   */
  private final List<Timing> gradleTimings;
  private final String applicationId;
  private final String applicationVariant;
  private final Path apk;
  /**
   * The signing fields, from storeFile through keyPassword, are the only fields besides
   * disabledIncReason that may be null.
   */
  private final Path storeFile;
  private final String storeType;
  private final String storePassword;
  private final String keyAlias;
  private final String keyPassword;
  private final List<Path> classpathResourcesPath;
  private final List<ClasspathEntry> classPath;
  private final Path resourcePackage;
  private final Path assetsFolder;
  private final List<Path> manifestFiles;
  /**
   * Primitive booleans cannot be null, so the constructor needs no check for them. The Builder
   * tracks whether each one was set by using a boxed Boolean instead.
   */
  private final boolean jrebelCompile;
  private final String disabledIncReason;
  private final List<String> annotationProcessors;
  private final List<String> unknownAnnotationProcessors;
  private final boolean preheated;
  /**
   * The Optional itself is never null; a value that was never given is represented as
   * Optional.empty().
   */
  private final Optional<Integer> minSdkVersion;
  private final Optional<Integer> targetSdkVersion;
  private final boolean jackEnabled;
  private final boolean splitsEnabled;
  private final String aaptGeneration;
  private final Java8Support java8Support;

  /**
   * Checks run in parameter order, so the first null required argument decides the exception. For
   * example, if both apk and classPath are null, the message is "Null apk". Fields assigned before
   * the throw don't matter, because the half-built object is never returned.
   */
  $AutoValue_BuildLayout(
      List<Timing> gradleTimings,
      String applicationId,
      String applicationVariant,
      Path apk,
      @Nullable Path storeFile,
      @Nullable String storeType,
      @Nullable String storePassword,
      @Nullable String keyAlias,
      @Nullable String keyPassword,
      List<Path> classpathResourcesPath,
      List<ClasspathEntry> classPath,
      Path resourcePackage,
      Path assetsFolder,
      List<Path> manifestFiles,
      boolean jrebelCompile,
      @Nullable String disabledIncReason,
      List<String> annotationProcessors,
      List<String> unknownAnnotationProcessors,
      boolean preheated,
      Optional<Integer> minSdkVersion,
      Optional<Integer> targetSdkVersion,
      boolean jackEnabled,
      boolean splitsEnabled,
      String aaptGeneration,
      Java8Support java8Support) {
    if (gradleTimings == null) {
      throw new NullPointerException("Null gradleTimings");
    }
    this.gradleTimings = gradleTimings;
    if (applicationId == null) {
      throw new NullPointerException("Null applicationId");
    }
    this.applicationId = applicationId;
    if (applicationVariant == null) {
      throw new NullPointerException("Null applicationVariant");
    }
    this.applicationVariant = applicationVariant;
    if (apk == null) {
      throw new NullPointerException("Null apk");
    }
    this.apk = apk;
    // These signing values are copied in without any check, because null is an accepted value for
    // each of them.
    this.storeFile = storeFile;
    this.storeType = storeType;
    this.storePassword = storePassword;
    this.keyAlias = keyAlias;
    this.keyPassword = keyPassword;
    if (classpathResourcesPath == null) {
      throw new NullPointerException("Null classpathResourcesPath");
    }
    this.classpathResourcesPath = classpathResourcesPath;
    if (classPath == null) {
      throw new NullPointerException("Null classPath");
    }
    this.classPath = classPath;
    if (resourcePackage == null) {
      throw new NullPointerException("Null resourcePackage");
    }
    this.resourcePackage = resourcePackage;
    if (assetsFolder == null) {
      throw new NullPointerException("Null assetsFolder");
    }
    this.assetsFolder = assetsFolder;
    if (manifestFiles == null) {
      throw new NullPointerException("Null manifestFiles");
    }
    this.manifestFiles = manifestFiles;
    // disabledIncReason is assigned without a check, since it may be null.
    this.jrebelCompile = jrebelCompile;
    this.disabledIncReason = disabledIncReason;
    if (annotationProcessors == null) {
      throw new NullPointerException("Null annotationProcessors");
    }
    this.annotationProcessors = annotationProcessors;
    if (unknownAnnotationProcessors == null) {
      throw new NullPointerException("Null unknownAnnotationProcessors");
    }
    this.unknownAnnotationProcessors = unknownAnnotationProcessors;
    this.preheated = preheated;
    // The check is on the Optional wrapper, not on its content. A caller with no SDK level must
    // pass Optional.empty(), not null.
    if (minSdkVersion == null) {
      throw new NullPointerException("Null minSdkVersion");
    }
    this.minSdkVersion = minSdkVersion;
    if (targetSdkVersion == null) {
      throw new NullPointerException("Null targetSdkVersion");
    }
    this.targetSdkVersion = targetSdkVersion;
    this.jackEnabled = jackEnabled;
    this.splitsEnabled = splitsEnabled;
    if (aaptGeneration == null) {
      throw new NullPointerException("Null aaptGeneration");
    }
    this.aaptGeneration = aaptGeneration;
    if (java8Support == null) {
      throw new NullPointerException("Null java8Support");
    }
    this.java8Support = java8Support;
  }

  @Override
  public List<Timing> getGradleTimings() {
    return gradleTimings;
  }

  @Override
  public String getApplicationId() {
    return applicationId;
  }

  @Override
  public String getApplicationVariant() {
    return applicationVariant;
  }

  @Override
  public Path getApk() {
    return apk;
  }

  @Nullable
  @Override
  public Path getStoreFile() {
    return storeFile;
  }

  @Nullable
  @Override
  public String getStoreType() {
    return storeType;
  }

  @Nullable
  @Override
  public String getStorePassword() {
    return storePassword;
  }

  @Nullable
  @Override
  public String getKeyAlias() {
    return keyAlias;
  }

  @Nullable
  @Override
  public String getKeyPassword() {
    return keyPassword;
  }

  @Override
  public List<Path> getClasspathResourcesPath() {
    return classpathResourcesPath;
  }

  @Override
  public List<ClasspathEntry> getClassPath() {
    return classPath;
  }

  @Override
  public Path getResourcePackage() {
    return resourcePackage;
  }

  @Override
  public Path getAssetsFolder() {
    return assetsFolder;
  }

  @Override
  public List<Path> getManifestFiles() {
    return manifestFiles;
  }

  @Override
  public boolean isJrebelCompile() {
    return jrebelCompile;
  }

  @Nullable
  @Override
  public String getDisabledIncReason() {
    return disabledIncReason;
  }

  @Override
  public List<String> getAnnotationProcessors() {
    return annotationProcessors;
  }

  @Override
  public List<String> getUnknownAnnotationProcessors() {
    return unknownAnnotationProcessors;
  }

  @Override
  public boolean isPreheated() {
    return preheated;
  }

  @Override
  public Optional<Integer> getMinSdkVersion() {
    return minSdkVersion;
  }

  @Override
  public Optional<Integer> getTargetSdkVersion() {
    return targetSdkVersion;
  }

  @Override
  public boolean isJackEnabled() {
    return jackEnabled;
  }

  @Override
  public boolean isSplitsEnabled() {
    return splitsEnabled;
  }

  @Override
  public String getAaptGeneration() {
    return aaptGeneration;
  }

  @Override
  public Java8Support getJava8Support() {
    return java8Support;
  }

  /**
   * Prints every field in declaration order, with each value's own toString. A null nullable field
   * prints as "null", and an absent SDK level prints as Optional.empty.
   */
  @Override
  public String toString() {
    return "BuildLayout{"
         + "gradleTimings=" + gradleTimings + ", "
         + "applicationId=" + applicationId + ", "
         + "applicationVariant=" + applicationVariant + ", "
         + "apk=" + apk + ", "
         + "storeFile=" + storeFile + ", "
         + "storeType=" + storeType + ", "
         + "storePassword=" + storePassword + ", "
         + "keyAlias=" + keyAlias + ", "
         + "keyPassword=" + keyPassword + ", "
         + "classpathResourcesPath=" + classpathResourcesPath + ", "
         + "classPath=" + classPath + ", "
         + "resourcePackage=" + resourcePackage + ", "
         + "assetsFolder=" + assetsFolder + ", "
         + "manifestFiles=" + manifestFiles + ", "
         + "jrebelCompile=" + jrebelCompile + ", "
         + "disabledIncReason=" + disabledIncReason + ", "
         + "annotationProcessors=" + annotationProcessors + ", "
         + "unknownAnnotationProcessors=" + unknownAnnotationProcessors + ", "
         + "preheated=" + preheated + ", "
         + "minSdkVersion=" + minSdkVersion + ", "
         + "targetSdkVersion=" + targetSdkVersion + ", "
         + "jackEnabled=" + jackEnabled + ", "
         + "splitsEnabled=" + splitsEnabled + ", "
         + "aaptGeneration=" + aaptGeneration + ", "
         + "java8Support=" + java8Support
        + "}";
  }

  /**
   * Compares against any BuildLayout, not only this class, by reading the other object's getters.
   * The nullable fields use a null-safe comparison, the booleans use ==, and the Lists and
   * Optionals use equals, so lists must hold equal elements in the same order.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through and returns false.
    if (o instanceof BuildLayout) {
      BuildLayout that = (BuildLayout) o;
      // The && chain stops at the first field that differs, so later getters on the other object
      // are not called.
      return this.gradleTimings.equals(that.getGradleTimings())
          && this.applicationId.equals(that.getApplicationId())
          && this.applicationVariant.equals(that.getApplicationVariant())
          && this.apk.equals(that.getApk())
          && (this.storeFile == null ? that.getStoreFile() == null : this.storeFile.equals(that.getStoreFile()))
          && (this.storeType == null ? that.getStoreType() == null : this.storeType.equals(that.getStoreType()))
          && (this.storePassword == null ? that.getStorePassword() == null : this.storePassword.equals(that.getStorePassword()))
          && (this.keyAlias == null ? that.getKeyAlias() == null : this.keyAlias.equals(that.getKeyAlias()))
          && (this.keyPassword == null ? that.getKeyPassword() == null : this.keyPassword.equals(that.getKeyPassword()))
          && this.classpathResourcesPath.equals(that.getClasspathResourcesPath())
          && this.classPath.equals(that.getClassPath())
          && this.resourcePackage.equals(that.getResourcePackage())
          && this.assetsFolder.equals(that.getAssetsFolder())
          && this.manifestFiles.equals(that.getManifestFiles())
          && this.jrebelCompile == that.isJrebelCompile()
          && (this.disabledIncReason == null ? that.getDisabledIncReason() == null : this.disabledIncReason.equals(that.getDisabledIncReason()))
          && this.annotationProcessors.equals(that.getAnnotationProcessors())
          && this.unknownAnnotationProcessors.equals(that.getUnknownAnnotationProcessors())
          && this.preheated == that.isPreheated()
          && this.minSdkVersion.equals(that.getMinSdkVersion())
          && this.targetSdkVersion.equals(that.getTargetSdkVersion())
          && this.jackEnabled == that.isJackEnabled()
          && this.splitsEnabled == that.isSplitsEnabled()
          && this.aaptGeneration.equals(that.getAaptGeneration())
          && this.java8Support.equals(that.getJava8Support());
    }
    return false;
  }

  /**
   * Folds each field in with the same step: multiply by 1000003, then XOR in the field's hash. For
   * example, h starts at 1 and becomes 1000003; an empty gradleTimings list has hash 1, so the XOR
   * gives 1000002. Int overflow in later steps just wraps. Fields that equals treats as equal give
   * equal hashes.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= gradleTimings.hashCode();
    h *= 1000003;
    h ^= applicationId.hashCode();
    h *= 1000003;
    h ^= applicationVariant.hashCode();
    h *= 1000003;
    h ^= apk.hashCode();
    h *= 1000003;
    // A null nullable field contributes 0, which matches equals treating two nulls as equal.
    h ^= (storeFile == null) ? 0 : storeFile.hashCode();
    h *= 1000003;
    h ^= (storeType == null) ? 0 : storeType.hashCode();
    h *= 1000003;
    h ^= (storePassword == null) ? 0 : storePassword.hashCode();
    h *= 1000003;
    h ^= (keyAlias == null) ? 0 : keyAlias.hashCode();
    h *= 1000003;
    h ^= (keyPassword == null) ? 0 : keyPassword.hashCode();
    h *= 1000003;
    h ^= classpathResourcesPath.hashCode();
    h *= 1000003;
    h ^= classPath.hashCode();
    h *= 1000003;
    h ^= resourcePackage.hashCode();
    h *= 1000003;
    h ^= assetsFolder.hashCode();
    h *= 1000003;
    h ^= manifestFiles.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h ^= jrebelCompile ? 1231 : 1237;
    h *= 1000003;
    h ^= (disabledIncReason == null) ? 0 : disabledIncReason.hashCode();
    h *= 1000003;
    h ^= annotationProcessors.hashCode();
    h *= 1000003;
    h ^= unknownAnnotationProcessors.hashCode();
    h *= 1000003;
    h ^= preheated ? 1231 : 1237;
    h *= 1000003;
    h ^= minSdkVersion.hashCode();
    h *= 1000003;
    h ^= targetSdkVersion.hashCode();
    h *= 1000003;
    h ^= jackEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= splitsEnabled ? 1231 : 1237;
    h *= 1000003;
    h ^= aaptGeneration.hashCode();
    h *= 1000003;
    h ^= java8Support.hashCode();
    return h;
  }

  /**
   * The new builder starts filled with this value's fields. Setting a field on it never changes
   * this object, but the builder holds the same list instances.
   */
  @Override
  public BuildLayout.Builder toBuilder() {
    return new $AutoValue_BuildLayout.Builder(this);
  }

  /**
   * Every field starts null, which stands for "not set yet". The only exceptions are the two SDK
   * levels, which start empty and so can never be reported as missing.
   */
  static final class Builder extends BuildLayout.Builder {
    private List<Timing> gradleTimings;
    private String applicationId;
    private String applicationVariant;
    private Path apk;
    private Path storeFile;
    private String storeType;
    private String storePassword;
    private String keyAlias;
    private String keyPassword;
    private List<Path> classpathResourcesPath;
    private List<ClasspathEntry> classPath;
    private Path resourcePackage;
    private Path assetsFolder;
    private List<Path> manifestFiles;
    /**
     * Boxed rather than primitive, so build can tell that a flag was never set (null) apart from
     * one set to false.
     */
    private Boolean jrebelCompile;
    private String disabledIncReason;
    private List<String> annotationProcessors;
    private List<String> unknownAnnotationProcessors;
    private Boolean preheated;
    /**
     * Starts empty, so the built value reports no minimum SDK level unless setMinSdkVersion is
     * called.
     */
    private Optional<Integer> minSdkVersion = Optional.empty();
    private Optional<Integer> targetSdkVersion = Optional.empty();
    private Boolean jackEnabled;
    private Boolean splitsEnabled;
    private String aaptGeneration;
    private Java8Support java8Support;
    Builder() {
    }
    /**
     * Copies the fields through the source's getters. The boolean getters autobox into non-null
     * Booleans, so a builder seeded from a value produced by this class can call build straight
     * away.
     */
    private Builder(BuildLayout source) {
      this.gradleTimings = source.getGradleTimings();
      this.applicationId = source.getApplicationId();
      this.applicationVariant = source.getApplicationVariant();
      this.apk = source.getApk();
      this.storeFile = source.getStoreFile();
      this.storeType = source.getStoreType();
      this.storePassword = source.getStorePassword();
      this.keyAlias = source.getKeyAlias();
      this.keyPassword = source.getKeyPassword();
      this.classpathResourcesPath = source.getClasspathResourcesPath();
      this.classPath = source.getClassPath();
      this.resourcePackage = source.getResourcePackage();
      this.assetsFolder = source.getAssetsFolder();
      this.manifestFiles = source.getManifestFiles();
      this.jrebelCompile = source.isJrebelCompile();
      this.disabledIncReason = source.getDisabledIncReason();
      this.annotationProcessors = source.getAnnotationProcessors();
      this.unknownAnnotationProcessors = source.getUnknownAnnotationProcessors();
      this.preheated = source.isPreheated();
      this.minSdkVersion = source.getMinSdkVersion();
      this.targetSdkVersion = source.getTargetSdkVersion();
      this.jackEnabled = source.isJackEnabled();
      this.splitsEnabled = source.isSplitsEnabled();
      this.aaptGeneration = source.getAaptGeneration();
      this.java8Support = source.getJava8Support();
    }
    /**
     * The required setters throw at once on null, so the error appears at the call that caused it
     * rather than later in build.
     */
    @Override
    public BuildLayout.Builder setGradleTimings(List<Timing> gradleTimings) {
      if (gradleTimings == null) {
        throw new NullPointerException("Null gradleTimings");
      }
      this.gradleTimings = gradleTimings;
      return this;
    }
    @Override
    public BuildLayout.Builder setApplicationId(String applicationId) {
      if (applicationId == null) {
        throw new NullPointerException("Null applicationId");
      }
      this.applicationId = applicationId;
      return this;
    }
    @Override
    public BuildLayout.Builder setApplicationVariant(String applicationVariant) {
      if (applicationVariant == null) {
        throw new NullPointerException("Null applicationVariant");
      }
      this.applicationVariant = applicationVariant;
      return this;
    }
    @Override
    public BuildLayout.Builder setApk(Path apk) {
      if (apk == null) {
        throw new NullPointerException("Null apk");
      }
      this.apk = apk;
      return this;
    }
    /**
     * The nullable setters accept null, which lets a caller clear a signing value copied in by
     * toBuilder.
     */
    @Override
    public BuildLayout.Builder setStoreFile(@Nullable Path storeFile) {
      this.storeFile = storeFile;
      return this;
    }
    @Override
    public BuildLayout.Builder setStoreType(@Nullable String storeType) {
      this.storeType = storeType;
      return this;
    }
    @Override
    public BuildLayout.Builder setStorePassword(@Nullable String storePassword) {
      this.storePassword = storePassword;
      return this;
    }
    @Override
    public BuildLayout.Builder setKeyAlias(@Nullable String keyAlias) {
      this.keyAlias = keyAlias;
      return this;
    }
    @Override
    public BuildLayout.Builder setKeyPassword(@Nullable String keyPassword) {
      this.keyPassword = keyPassword;
      return this;
    }
    @Override
    public BuildLayout.Builder setClasspathResourcesPath(List<Path> classpathResourcesPath) {
      if (classpathResourcesPath == null) {
        throw new NullPointerException("Null classpathResourcesPath");
      }
      this.classpathResourcesPath = classpathResourcesPath;
      return this;
    }
    @Override
    public BuildLayout.Builder setClassPath(List<ClasspathEntry> classPath) {
      if (classPath == null) {
        throw new NullPointerException("Null classPath");
      }
      this.classPath = classPath;
      return this;
    }
    @Override
    public BuildLayout.Builder setResourcePackage(Path resourcePackage) {
      if (resourcePackage == null) {
        throw new NullPointerException("Null resourcePackage");
      }
      this.resourcePackage = resourcePackage;
      return this;
    }
    @Override
    public BuildLayout.Builder setAssetsFolder(Path assetsFolder) {
      if (assetsFolder == null) {
        throw new NullPointerException("Null assetsFolder");
      }
      this.assetsFolder = assetsFolder;
      return this;
    }
    @Override
    public BuildLayout.Builder setManifestFiles(List<Path> manifestFiles) {
      if (manifestFiles == null) {
        throw new NullPointerException("Null manifestFiles");
      }
      this.manifestFiles = manifestFiles;
      return this;
    }
    @Override
    public BuildLayout.Builder setJrebelCompile(boolean jrebelCompile) {
      this.jrebelCompile = jrebelCompile;
      return this;
    }
    @Override
    public BuildLayout.Builder setDisabledIncReason(@Nullable String disabledIncReason) {
      this.disabledIncReason = disabledIncReason;
      return this;
    }
    @Override
    public BuildLayout.Builder setAnnotationProcessors(List<String> annotationProcessors) {
      if (annotationProcessors == null) {
        throw new NullPointerException("Null annotationProcessors");
      }
      this.annotationProcessors = annotationProcessors;
      return this;
    }
    @Override
    public BuildLayout.Builder setUnknownAnnotationProcessors(List<String> unknownAnnotationProcessors) {
      if (unknownAnnotationProcessors == null) {
        throw new NullPointerException("Null unknownAnnotationProcessors");
      }
      this.unknownAnnotationProcessors = unknownAnnotationProcessors;
      return this;
    }
    @Override
    public BuildLayout.Builder setPreheated(boolean preheated) {
      this.preheated = preheated;
      return this;
    }
    /**
     * Wraps the level in Optional.of. Passing null throws, so this setter can only store a present
     * value, never an empty one.
     */
    @Override
    public BuildLayout.Builder setMinSdkVersion(Integer minSdkVersion) {
      if (minSdkVersion == null) {
        throw new NullPointerException("Null minSdkVersion");
      }
      this.minSdkVersion = Optional.of(minSdkVersion);
      return this;
    }
    @Override
    public BuildLayout.Builder setTargetSdkVersion(Integer targetSdkVersion) {
      if (targetSdkVersion == null) {
        throw new NullPointerException("Null targetSdkVersion");
      }
      this.targetSdkVersion = Optional.of(targetSdkVersion);
      return this;
    }
    @Override
    public BuildLayout.Builder setJackEnabled(boolean jackEnabled) {
      this.jackEnabled = jackEnabled;
      return this;
    }
    @Override
    public BuildLayout.Builder setSplitsEnabled(boolean splitsEnabled) {
      this.splitsEnabled = splitsEnabled;
      return this;
    }
    @Override
    public BuildLayout.Builder setAaptGeneration(String aaptGeneration) {
      if (aaptGeneration == null) {
        throw new NullPointerException("Null aaptGeneration");
      }
      this.aaptGeneration = aaptGeneration;
      return this;
    }
    @Override
    public BuildLayout.Builder setJava8Support(Java8Support java8Support) {
      if (java8Support == null) {
        throw new NullPointerException("Null java8Support");
      }
      this.java8Support = java8Support;
      return this;
    }
    /**
     * Reports every unset required field at once instead of only the first. For example, if only
     * apk and preheated were never set, the message is "Missing required properties: apk
     * preheated".
     */
    @Override
    public BuildLayout build() {
      // Each absent field appends a leading space and its name; the string stays empty only when
      // nothing is missing.
      String missing = "";
      if (this.gradleTimings == null) {
        missing += " gradleTimings";
      }
      if (this.applicationId == null) {
        missing += " applicationId";
      }
      if (this.applicationVariant == null) {
        missing += " applicationVariant";
      }
      if (this.apk == null) {
        missing += " apk";
      }
      if (this.classpathResourcesPath == null) {
        missing += " classpathResourcesPath";
      }
      if (this.classPath == null) {
        missing += " classPath";
      }
      if (this.resourcePackage == null) {
        missing += " resourcePackage";
      }
      if (this.assetsFolder == null) {
        missing += " assetsFolder";
      }
      if (this.manifestFiles == null) {
        missing += " manifestFiles";
      }
      // Null here means setJrebelCompile was never called, because the copy constructor and the
      // setter both store non-null values.
      if (this.jrebelCompile == null) {
        missing += " jrebelCompile";
      }
      if (this.annotationProcessors == null) {
        missing += " annotationProcessors";
      }
      if (this.unknownAnnotationProcessors == null) {
        missing += " unknownAnnotationProcessors";
      }
      if (this.preheated == null) {
        missing += " preheated";
      }
      if (this.jackEnabled == null) {
        missing += " jackEnabled";
      }
      if (this.splitsEnabled == null) {
        missing += " splitsEnabled";
      }
      if (this.aaptGeneration == null) {
        missing += " aaptGeneration";
      }
      if (this.java8Support == null) {
        missing += " java8Support";
      }
      // The nullable signing fields, disabledIncReason and the two SDK Optionals are not checked.
      // They are either allowed to be null or always hold at least an empty Optional.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Fields are passed in the constructor's declaration order. Reordering them would assign
      // values to the wrong parameters wherever two adjacent parameters share a type.
      return new AutoValue_BuildLayout(
          this.gradleTimings,
          this.applicationId,
          this.applicationVariant,
          this.apk,
          this.storeFile,
          this.storeType,
          this.storePassword,
          this.keyAlias,
          this.keyPassword,
          this.classpathResourcesPath,
          this.classPath,
          this.resourcePackage,
          this.assetsFolder,
          this.manifestFiles,
          this.jrebelCompile,
          this.disabledIncReason,
          this.annotationProcessors,
          this.unknownAnnotationProcessors,
          this.preheated,
          this.minSdkVersion,
          this.targetSdkVersion,
          this.jackEnabled,
          this.splitsEnabled,
          this.aaptGeneration,
          this.java8Support);
    }
  }

}
