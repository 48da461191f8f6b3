/*
 * Immutable set of options for one aapt2 link, made through builder(). The package-private
 * accessors are read when the link command line is assembled: each extension becomes a "-0"
 * argument, and each input symbol file adds one de-duplicated --extra-packages entry. The optional
 * values are exposed as Optional, so unset ones add no argument.
 */
package com.zt.jra.gradle.aapt2;

import com.zt.jra.gradle.SymbolFile;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

/**
 * Options for one aapt2 link of compiled .flat files into a resource package.
 */
public abstract class Aapt2LinkOptions {
  /**
   * aapt's default list of extensions that are stored uncompressed.
   */
  public static final String[] DEFAULT_NOCOMPRESS_EXT = {
      ".jpg", ".jpeg", ".png", ".gif", ".wav", ".mp2", ".mp3", ".ogg", ".aac", ".mpg", ".mpeg",
      ".mid", ".midi", ".smf", ".jet", ".rtttl", ".imy", ".xmf", ".mp4", ".m4a", ".m4v", ".3gp",
      ".3gpp", ".3g2", ".3gpp2", ".amr", ".awb", ".wma", ".wmv", ".webm", ".mkv"
  };

  abstract boolean debug();
  abstract Path androidJar();
  abstract Path manifest();
  abstract Path outputFile();
  abstract Optional<String> customPackage();
  abstract boolean emitSyms();
  /**
   * When present, the file is read as stable ids if it already exists, and it is also written as
   * --emit-ids output when emitSyms() is true.
   */
  abstract Optional<File> symsFile();
  abstract Optional<File> javaOut();
  abstract Optional<File> assetsFolder();
  /**
   * Each entry becomes its own "-0" argument, for example DEFAULT_NOCOMPRESS_EXT gives 31 such
   * pairs.
   */
  abstract Collection<String> noCompressExtensions();
  /**
   * A package-aware file contributes the package on its first line, others contribute packageName;
   * the same package from two files is passed once.
   */
  abstract Collection<SymbolFile> inputSymbols();

  public static Builder builder() {
    return new AutoValue_Aapt2LinkOptions.Builder();
  }

  public abstract static class Builder {
    public abstract Builder debug(boolean debug);
    public abstract Builder androidJar(Path androidJar);
    public abstract Builder manifest(Path manifest);
    public abstract Builder outputFile(Path outputFile);
    public abstract Builder customPackage(String customPackage);
    public abstract Builder emitSyms(boolean emitSyms);
    public abstract Builder symsFile(File symsFile);
    public abstract Builder javaOut(File javaOut);
    public abstract Builder assetsFolder(File assetsFolder);
    public abstract Builder noCompressExtensions(Collection<String> noCompressExtensions);
    public abstract Builder inputSymbols(Collection<SymbolFile> inputSymbols);
    public abstract Aapt2LinkOptions build();
  }
}
