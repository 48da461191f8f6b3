/*
 * Annotation helpers shared by the annotation-qualified lookups in this package.
 */
package org.zeroturnaround.auto.value.props;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Set;

final class Util {

  /**
   * The annotation set of a plain, unqualified lookup.
   */
  static final Set<Annotation> NO_ANNOTATIONS = Collections.emptySet();

  private Util() {
  }

  static boolean isAnnotationPresent(
      Set<? extends Annotation> annotations, Class<? extends Annotation> annotationClass) {
    for (Annotation annotation : annotations) {
      // Compares annotationType by identity, so the same annotation class loaded by another class
      // loader does not match. An empty set gives false.
      if (annotation.annotationType() == annotationClass) {
        return true;
      }
    }
    return false;
  }
}
