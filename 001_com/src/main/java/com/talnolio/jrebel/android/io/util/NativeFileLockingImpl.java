/*
 * Locks one file across threads and across processes by taking two nested locks. A static map
 * holds one ReentrantReadWriteLock per absolute lock-file path to coordinate threads in this VM,
 * and an OS file lock on the file coordinates other processes. Each method first creates the
 * parent directories and opens the file read-write, which creates it if missing. It then takes the
 * VM lock, polls for the file lock until the deadline, runs the action and releases in reverse
 * order. Every exit, whether success, timeout or exception, closes the file and removes the path's
 * entry from the map.
 */
package com.talnolio.jrebel.android.io.util;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NativeFileLockingImpl implements FileLockingProvider {
  private static final Logger log = LoggerFactory.getLogger(NativeFileLockingImpl.class);

  private final Path lockFile;

  /**
   * Keyed by absolute path string, so relative and absolute forms of one file share an entry.
   */
  private static final ConcurrentHashMap<String, ReadWriteLock> vmLocksForFiles =
      new ConcurrentHashMap<>();

  public NativeFileLockingImpl(Path lockFile) {
    this.lockFile = lockFile;
  }

  @Override
  public <T, E1 extends Exception, E2 extends Exception, E3 extends Exception>
      T exclusiveLock(
          TriThrowingCallable<T, E1, E2, E3> lockedAction, long timeout, TimeUnit timeUnit)
          throws E1, E2, E3, IOException, TimeoutException, InterruptedException {
    Files.createDirectories(lockFile.getParent());

    // The absolute form is the map key and appears in log and timeout messages.
    String absoluteLockFile = lockFile.toAbsolutePath().toString();
    try (RandomAccessFile raf = new RandomAccessFile(lockFile.toFile(), "rw")) {
      // computeIfAbsent is atomic, so threads racing here for the same path get the same lock
      // instance.
      ReadWriteLock lock =
          vmLocksForFiles.computeIfAbsent(absoluteLockFile, s -> new ReentrantReadWriteLock());

      final long start = System.nanoTime();
      // The deadline is fixed before waiting on the VM lock, so the file-lock loop only gets the
      // time left over. With a 5 s timeout and a 3 s VM wait, about 2 s remain, roughly 20 polls
      // at 100 ms. If the VM wait uses the whole timeout, the loop body never runs.
      final long end = start + timeUnit.toNanos(timeout);

      if (lock.writeLock().tryLock(timeout, timeUnit)) {
        try {
          log.debug("Took an exclusive vm lock for file {}", absoluteLockFile);

          while (System.nanoTime() < end) {
            FileLock fileLock = null;
            try {
              // Position 0 and size Long.MAX_VALUE cover the whole file, including bytes past its
              // current end. tryLock returns null when another process holds a conflicting lock.
              fileLock = raf.getChannel().tryLock(0L, Long.MAX_VALUE, false);
            } catch (OverlappingFileLockException ofle) {
              log.debug(
                  "Cannot get exclusive file lock because of an exception", ofle);
            }
            if (fileLock == null ) {
              Thread.sleep(100L);
            } else {
              try {
                log.debug("Took exclusive file lock {}", fileLock);
                // The action's own exceptions propagate out through both finally blocks, releasing
                // the file lock and then the VM lock.
                return lockedAction.call();
              } finally {
                log.debug("Releasing exclusive lock for file lock {}", fileLock);
                // A lock already invalidated, for example by its channel closing, is only logged;
                // release() is still called.
                if (!fileLock.isValid()) {
                  log.debug("File lock is not valid. Releasing it does nothing!");
                }
                fileLock.release();
              }
            }
          }
        } finally {
          log.debug("Releasing exclusive vm lock for lock file {}", absoluteLockFile);
          lock.writeLock().unlock();
        }
      }
      // Reached when the VM lock was not obtained within the timeout or the polling loop ran past
      // the deadline.
      log.debug("Ran out of retries");
      throw new TimeoutException(
          "FileLocks timed out after " + timeout + " " + timeUnit + " for " + absoluteLockFile);
    } finally {
      log.debug("Removing vm ReentrantReadWriteLock instance for {}", absoluteLockFile);
      vmLocksForFiles.remove(absoluteLockFile);
    }
  }

  @Override
  public <T, E1 extends Exception, E2 extends Exception, E3 extends Exception>
      T sharedLock(
          TriThrowingCallable<T, E1, E2, E3> lockedAction, long timeout, TimeUnit timeUnit)
          throws E1, E2, E3, IOException, TimeoutException, InterruptedException {
    Files.createDirectories(lockFile.getParent());

    String absoluteLockFile = lockFile.toAbsolutePath().toString();
    try (RandomAccessFile raf = new RandomAccessFile(lockFile.toFile(), "rw")) {
      ReadWriteLock lock =
          vmLocksForFiles.computeIfAbsent(absoluteLockFile, s -> new ReentrantReadWriteLock());

      final long start = System.nanoTime();
      final long end = start + timeUnit.toNanos(timeout);

      // The read lock lets several threads of this VM enter at once, unlike the write lock used
      // for exclusive access.
      if (lock.readLock().tryLock(timeout, timeUnit)) {
        try {
          log.debug("Took a shared vm lock for file {}", absoluteLockFile);

          while (System.nanoTime() < end) {
            FileLock fileLock = null;
            try {
              // The true argument requests a shared lock, which other processes' shared locks do
              // not block. Within this VM, an overlapping lock already held by another thread
              // makes this call throw, so that thread retries every 100 ms until the other
              // releases.
              fileLock = raf.getChannel().tryLock(0L, Long.MAX_VALUE, true);
            } catch (OverlappingFileLockException ofle) {
              log.debug(
                  "Cannot get shared file lock because of an exception", ofle);
            }
            if (fileLock == null ) {
              Thread.sleep(100L);
            } else {
              try {
                log.debug("Took shared file lock {}", fileLock);
                return lockedAction.call();
              } finally {
                log.debug("Releasing shared lock for file lock {}", fileLock);
                if (!fileLock.isValid()) {
                  log.debug("File lock is not valid. Releasing it does nothing!");
                }
                fileLock.release();
              }
            }
          }
        } finally {
          log.debug("Releasing shared vm lock for lock file {}", absoluteLockFile);
          lock.readLock().unlock();
        }
      }
      log.debug("Ran out of retries");
      throw new TimeoutException(
          "FileLocks timed out after " + timeout + " " + timeUnit + " for " + absoluteLockFile);
    } finally {
      log.debug("Removing vm ReentrantReadWriteLock instance for {}", absoluteLockFile);
      vmLocksForFiles.remove(absoluteLockFile);
    }
  }
}
