/*
 * Callback contract for handing a caught failure to a reporter.
 */
package com.zt.jra.gradle;

@FunctionalInterface
public interface ErrorHandler {
  void reportFailure(Throwable throwable);
}
