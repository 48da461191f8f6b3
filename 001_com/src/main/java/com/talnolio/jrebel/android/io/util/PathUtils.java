package com.talnolio.jrebel.android.io.util;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Utils to deal with java path API */
public class PathUtils {

  private static final Logger log = LoggerFactory.getLogger(PathUtils.class);

  /**
   * Creates only the last path element, so a missing parent makes createDirectory throw. It
   * returns silently if anything, even a regular file, already exists at the path.
   */
  public static void ensureFolderExists(Path path) throws IOException {
    if (Files.exists(path)) {
      return;
    }

    try {
      // Another creator may win the race between the exists check and this call; the resulting
      // FileAlreadyExistsException is ignored.
      Files.createDirectory(path);
    } catch (FileAlreadyExistsException ignored) {
    }
  }

  /**
   * Returns at once if the path does not exist. Otherwise it removes the directory so that the
   * original path vanishes in one step where the file system allows it.
   */
  public static void deleteDirectoryAtomicallyIfExists(Path rootPath) throws IOException {
    if (!Files.exists(rootPath)) {
      return;
    }

    // A sibling name with a random UUID suffix, such as build becoming build-<uuid>, keeps the
    // temporary name from colliding with existing entries.
    Path deletePath =
        rootPath.resolveSibling(rootPath.getFileName().toString() + "-" + UUID.randomUUID().toString());
    try {
      // Do a cheap atomic delete
      Files.move(rootPath, deletePath, StandardCopyOption.ATOMIC_MOVE);
      deleteDirectory(deletePath);
    } catch (AtomicMoveNotSupportedException e) {
      // If the move was not successful, remove the directory itself
      log.debug("Atomic move is not supported. Deleting the directory not atomically.", e);
      deleteDirectory(rootPath);
    }
  }

  /**
   * Files.walk lists each directory before its contents, and reverse order places children first.
   * For d, d/f, d/s and d/s/x it yields d/s/x, d/s, d/f and d, so each directory is empty when
   * deleted. Try-with-resources closes the walk's open directory handles.
   */
  private static void deleteDirectory(Path dir) throws IOException {
    try (Stream<Path> dirStream = Files.walk(dir)) {
      List<Path> sortedFileTree =
          dirStream.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
      for (Path path : sortedFileTree) {
        Files.delete(path);
      }
    }
  }
}
