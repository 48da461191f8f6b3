package com.zt.jra.gradle.incremental;

import com.zt.jrebel.android.lambda.utils.Suppliers;

import java.io.File;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Class responsible for deciding whether a given jar file is to be included as reloadable jar in incremental java compilation.
 *
 */
public class ReloadableJarLookup implements Predicate<File> {
  /**
   * Memoized in the constructor; the jar set is read once on the first test and reused.
   */
  private final Supplier<Set<String>> reloadableJarSupplier;

  ReloadableJarLookup(final Supplier<Set<String>> reloadableJarSupplier) {
    this.reloadableJarSupplier = Suppliers.memoize(reloadableJarSupplier);
  }

  @Override
  public boolean test(final File file) {
    // Matches only by exact absolute path, so relative or differently spelled paths to the same
    // jar are not found.
    return reloadableJarSupplier.get().contains(file.getAbsolutePath());
  }
}
