/*
 * Tests whether a file belongs to a reloadable AAR by looking up the absolute path of its
 * containing directory in a set of paths. The set is fetched at most once through a memoized
 * supplier.
 */
package com.zt.jra.gradle.incremental;

import com.zt.jrebel.android.lambda.utils.Suppliers;

import java.io.File;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Class responsible for deciding whether a given file belongs to a reloadable aar.
 *
 */
public class ReloadableAarLookup implements Predicate<File> {
  private final Supplier<Set<String>> reloadableAarSupplier;

  ReloadableAarLookup(final Supplier<Set<String>> reloadableAarSupplier) {
    this.reloadableAarSupplier = Suppliers.memoize(reloadableAarSupplier);
  }

  @Override
  public boolean test(final File file) {

    File parent = file.getParentFile();
    // A jar in the jars folder of an exploded-aar tree is matched by the AAR's own directory. For
    // example ".../exploded-aar/x/jars/classes.jar" is looked up as ".../exploded-aar/x".
    if (parent.getAbsolutePath().contains("exploded-aar") && parent.getName().equals("jars")) {
      parent = parent.getParentFile();
    }

    return reloadableAarSupplier.get().contains(parent.getAbsolutePath());
  }
}
