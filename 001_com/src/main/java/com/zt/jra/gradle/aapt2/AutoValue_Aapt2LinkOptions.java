/*
 * Immutable set of options for one aapt2 link run, built through the nested Builder. The Builder
 * rejects null in every object setter and starts the four Optional properties as empty. Its build
 * method reports every unset required property in a single exception before the private
 * constructor runs, so an instance never holds a null field. equals, hashCode and toString cover
 * all eleven properties, and equals reads the other side through its accessors.
 */
package com.zt.jra.gradle.aapt2;

import com.zt.jra.gradle.SymbolFile;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

/**
 * Only the nested Builder creates instances, through the private constructor below.
 */
final class AutoValue_Aapt2LinkOptions extends Aapt2LinkOptions {

  private final boolean debug;
  private final Path androidJar;
  private final Path manifest;
  private final Path outputFile;
  /**
   * Never null: the Builder defaults each Optional property to Optional.empty() and wraps set
   * values with Optional.of.
   */
  private final Optional<String> customPackage;
  private final boolean emitSyms;
  private final Optional<File> symsFile;
  private final Optional<File> javaOut;
  private final Optional<File> assetsFolder;
  /**
   * The collection passed to the Builder is stored as is, so later changes to it by the caller
   * show through this object and change its equals and hashCode results.
   */
  private final Collection<String> noCompressExtensions;
  private final Collection<SymbolFile> inputSymbols;

  /**
   * Does no checks of its own and relies on Builder.build having rejected missing required
   * properties first.
   */
  private AutoValue_Aapt2LinkOptions(
      boolean debug,
      Path androidJar,
      Path manifest,
      Path outputFile,
      Optional<String> customPackage,
      boolean emitSyms,
      Optional<File> symsFile,
      Optional<File> javaOut,
      Optional<File> assetsFolder,
      Collection<String> noCompressExtensions,
      Collection<SymbolFile> inputSymbols) {
    this.debug = debug;
    this.androidJar = androidJar;
    this.manifest = manifest;
    this.outputFile = outputFile;
    this.customPackage = customPackage;
    this.emitSyms = emitSyms;
    this.symsFile = symsFile;
    this.javaOut = javaOut;
    this.assetsFolder = assetsFolder;
    this.noCompressExtensions = noCompressExtensions;
    this.inputSymbols = inputSymbols;
  }

  @Override
  boolean debug() {
    return debug;
  }

  @Override
  Path androidJar() {
    return androidJar;
  }

  @Override
  Path manifest() {
    return manifest;
  }

  @Override
  Path outputFile() {
    return outputFile;
  }

  @Override
  Optional<String> customPackage() {
    return customPackage;
  }

  @Override
  boolean emitSyms() {
    return emitSyms;
  }

  @Override
  Optional<File> symsFile() {
    return symsFile;
  }

  @Override
  Optional<File> javaOut() {
    return javaOut;
  }

  @Override
  Optional<File> assetsFolder() {
    return assetsFolder;
  }

  @Override
  Collection<String> noCompressExtensions() {
    return noCompressExtensions;
  }

  @Override
  Collection<SymbolFile> inputSymbols() {
    return inputSymbols;
  }

  @Override
  public String toString() {
    return "Aapt2LinkOptions{"
        + "debug=" + debug + ", "
        + "androidJar=" + androidJar + ", "
        + "manifest=" + manifest + ", "
        + "outputFile=" + outputFile + ", "
        + "customPackage=" + customPackage + ", "
        + "emitSyms=" + emitSyms + ", "
        + "symsFile=" + symsFile + ", "
        + "javaOut=" + javaOut + ", "
        + "assetsFolder=" + assetsFolder + ", "
        + "noCompressExtensions=" + noCompressExtensions + ", "
        + "inputSymbols=" + inputSymbols
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Aapt2LinkOptions, not only this class, and compares through the accessors, so
    // equality depends on the other object's accessor values and not on its concrete type.
    if (o instanceof Aapt2LinkOptions) {
      Aapt2LinkOptions that = (Aapt2LinkOptions) o;
      // The Optional and collection comparisons use their equals, so two empty Optionals are
      // equal, and collection equality follows the collection's own contract.
      return (this.debug == that.debug())
           && (this.androidJar.equals(that.androidJar()))
           && (this.manifest.equals(that.manifest()))
           && (this.outputFile.equals(that.outputFile()))
           && (this.customPackage.equals(that.customPackage()))
           && (this.emitSyms == that.emitSyms())
           && (this.symsFile.equals(that.symsFile()))
           && (this.javaOut.equals(that.javaOut()))
           && (this.assetsFolder.equals(that.assetsFolder()))
           && (this.noCompressExtensions.equals(that.noCompressExtensions()))
           && (this.inputSymbols.equals(that.inputSymbols()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, before each field, multiplies by 1000003 and then XORs in that field's
    // hash. Field order therefore changes the result, and int overflow simply wraps.
    int h$ = 1;
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= debug ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= androidJar.hashCode();
    h$ *= 1000003;
    h$ ^= manifest.hashCode();
    h$ *= 1000003;
    h$ ^= outputFile.hashCode();
    h$ *= 1000003;
    h$ ^= customPackage.hashCode();
    h$ *= 1000003;
    h$ ^= emitSyms ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= symsFile.hashCode();
    h$ *= 1000003;
    h$ ^= javaOut.hashCode();
    h$ *= 1000003;
    h$ ^= assetsFolder.hashCode();
    h$ *= 1000003;
    h$ ^= noCompressExtensions.hashCode();
    h$ *= 1000003;
    h$ ^= inputSymbols.hashCode();
    return h$;
  }

  static final class Builder extends Aapt2LinkOptions.Builder {
    /**
     * Boxed so that null means the setter was never called, which build reports as missing. A
     * primitive would silently default to false.
     */
    private Boolean debug;
    private Path androidJar;
    private Path manifest;
    private Path outputFile;
    /**
     * Optional properties start empty, so build never treats them as missing.
     */
    private Optional<String> customPackage = Optional.empty();
    private Boolean emitSyms;
    private Optional<File> symsFile = Optional.empty();
    private Optional<File> javaOut = Optional.empty();
    private Optional<File> assetsFolder = Optional.empty();
    /**
     * No default, so both collections must be set before build succeeds, even when they are empty.
     */
    private Collection<String> noCompressExtensions;
    private Collection<SymbolFile> inputSymbols;
    @Override
    public Aapt2LinkOptions.Builder debug(boolean debug) {
      this.debug = debug;
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder androidJar(Path androidJar) {
      if (androidJar == null) {
        throw new NullPointerException("Null androidJar");
      }
      this.androidJar = androidJar;
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder manifest(Path manifest) {
      if (manifest == null) {
        throw new NullPointerException("Null manifest");
      }
      this.manifest = manifest;
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder outputFile(Path outputFile) {
      if (outputFile == null) {
        throw new NullPointerException("Null outputFile");
      }
      this.outputFile = outputFile;
      return this;
    }
    /**
     * Takes the plain value and wraps it. Once a value is set, this Builder cannot return the
     * property to empty.
     */
    @Override
    public Aapt2LinkOptions.Builder customPackage(String customPackage) {
      if (customPackage == null) {
        throw new NullPointerException("Null customPackage");
      }
      this.customPackage = Optional.of(customPackage);
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder emitSyms(boolean emitSyms) {
      this.emitSyms = emitSyms;
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder symsFile(File symsFile) {
      if (symsFile == null) {
        throw new NullPointerException("Null symsFile");
      }
      this.symsFile = Optional.of(symsFile);
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder javaOut(File javaOut) {
      if (javaOut == null) {
        throw new NullPointerException("Null javaOut");
      }
      this.javaOut = Optional.of(javaOut);
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder assetsFolder(File assetsFolder) {
      if (assetsFolder == null) {
        throw new NullPointerException("Null assetsFolder");
      }
      this.assetsFolder = Optional.of(assetsFolder);
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder noCompressExtensions(Collection<String> noCompressExtensions) {
      if (noCompressExtensions == null) {
        throw new NullPointerException("Null noCompressExtensions");
      }
      this.noCompressExtensions = noCompressExtensions;
      return this;
    }
    @Override
    public Aapt2LinkOptions.Builder inputSymbols(Collection<SymbolFile> inputSymbols) {
      if (inputSymbols == null) {
        throw new NullPointerException("Null inputSymbols");
      }
      this.inputSymbols = inputSymbols;
      return this;
    }
    @Override
    public Aapt2LinkOptions build() {
      // Collects every missing name, each with a leading space. For example, if only manifest and
      // emitSyms were never set, the message is "Missing required properties: manifest emitSyms".
      String missing = "";
      if (debug == null) {
        missing += " debug";
      }
      if (androidJar == null) {
        missing += " androidJar";
      }
      if (manifest == null) {
        missing += " manifest";
      }
      if (outputFile == null) {
        missing += " outputFile";
      }
      if (emitSyms == null) {
        missing += " emitSyms";
      }
      if (noCompressExtensions == null) {
        missing += " noCompressExtensions";
      }
      if (inputSymbols == null) {
        missing += " inputSymbols";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing debug and emitSyms cannot throw here because the checks above rejected null for
      // both.
      return new AutoValue_Aapt2LinkOptions(
          debug,
          androidJar,
          manifest,
          outputFile,
          customPackage,
          emitSyms,
          symsFile,
          javaOut,
          assetsFolder,
          noCompressExtensions,
          inputSymbols);
    }
  }

}
