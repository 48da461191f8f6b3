/*
 * sync makes two passes over trees that list walks: the first copies from src whatever is new or
 * differs, and the second deletes from dst whatever no longer exists in src.
 */
package com.zt.jra.gradle.util;

import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * One-way mirror of a folder: new and changed files are copied to the destination and files gone
 * from the source are deleted there. Paths the filter rejects are left alone on both sides.
 */
public class FolderSyncer {

  public static void sync(Path src, Path dst, Predicate<Path> filter) throws IOException {
    // Both paths are made absolute and normalized first, so out/./x and out/x count as the same
    // folder and nothing is mirrored.
    if (src.toAbsolutePath().normalize().equals(dst.toAbsolutePath().normalize())) {
      return;
    }
    for (Path file : list(src, filter)) {
      // Resolving the relative path as a string still works when src and dst lie on different file
      // systems.
      Path target = dst.resolve(src.relativize(file).toString());
      if (Files.isDirectory(file)) {
        Files.createDirectories(target);
      } else if (!Files.isRegularFile(target) || Files.size(target) != Files.size(file)
          || !Files.getLastModifiedTime(target).equals(Files.getLastModifiedTime(file))) {
        // A file is copied when the target is missing, is not a regular file, or differs in size
        // or modification time; COPY_ATTRIBUTES brings the source time along, so the next sync
        // skips the file.
        Files.createDirectories(target.getParent());
        Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    // Deepest first, so a folder is emptied before it is deleted.
    List<Path> existing = list(dst, filter);
    Collections.reverse(existing);
    for (Path file : existing) {
      if (!Files.exists(src.resolve(dst.relativize(file).toString()))) {
        try {
          Files.delete(file);
        } catch (DirectoryNotEmptyException e) {
          // Still holds paths the filter rejects; those are left alone, so the folder stays.
        }
      }
    }
  }

  /**
   * A missing dst gives an empty list, so a first sync deletes nothing.
   */
  private static List<Path> list(Path root, Predicate<Path> filter) throws IOException {
    if (!Files.isDirectory(root)) {
      return new ArrayList<>();
    }
    try (Stream<Path> files = Files.walk(root)) {
      return files.filter(path -> !path.equals(root) && filter.test(path)).collect(Collectors.toList());
    }
  }
}
