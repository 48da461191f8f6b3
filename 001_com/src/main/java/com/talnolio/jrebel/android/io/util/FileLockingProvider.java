/*
 * Runs a callable while holding an exclusive or shared lock, waiting up to a timeout. Both methods
 * return the callable's result and pass its checked exceptions through unchanged.
 * TriThrowingCallable declares up to three checked exception types. Its sub-interfaces fill the
 * unused slots with RuntimeException, so callers need not declare exceptions their action cannot
 * throw.
 */
package com.talnolio.jrebel.android.io.util;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public interface FileLockingProvider {

  <T, E1 extends Exception, E2 extends Exception, E3 extends Exception>
      T exclusiveLock(
          TriThrowingCallable<T, E1, E2, E3> lockedAction, long timeout, TimeUnit timeUnit)
          throws E1, E2, E3, IOException, TimeoutException, InterruptedException;

  <T, E1 extends Exception, E2 extends Exception, E3 extends Exception>
      T sharedLock(
          TriThrowingCallable<T, E1, E2, E3> lockedAction, long timeout, TimeUnit timeUnit)
          throws E1, E2, E3, IOException, TimeoutException, InterruptedException;

  /**
   * A lambda typed as NonThrowingCallable makes the lock methods declare only the lock's own
   * IOException, TimeoutException and InterruptedException.
   */
  interface NonThrowingCallable<T>
      extends TriThrowingCallable<T, RuntimeException, RuntimeException, RuntimeException> {}

  interface UniThrowingCallable<T, E1 extends Exception>
      extends TriThrowingCallable<T, E1, RuntimeException, RuntimeException> {}

  interface DuThrowingCallable<T, E1 extends Exception, E2 extends Exception>
      extends TriThrowingCallable<T, E1, E2, RuntimeException> {}

  /**
   * Overrides call() to narrow Callable's blanket Exception down to E1, E2 and E3.
   */
  interface TriThrowingCallable<
          T, E1 extends Exception, E2 extends Exception, E3 extends Exception>
      extends Callable<T> {
    @Override
    T call() throws E1, E2, E3;
  }
}
