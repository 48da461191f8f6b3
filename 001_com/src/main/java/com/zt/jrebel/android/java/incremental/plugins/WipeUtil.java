/*
 * Moves files picked by delete specs out of a generated-source folder and a classes folder into a
 * temporary folder, so the removal can later be undone or made final. begin sets the shared static
 * temp path and a fresh map from each temp copy to its original location. wipeAllBySpecs groups
 * specs by package folder, scans each folder one level deep, moves matching files into the temp
 * folder under the same relative path and records them. commit then empties the temp folder, while
 * rollBack moves each recorded file back. begin has to run before the other methods, since they
 * read the static fields it sets.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WipeUtil {

    static final Logger log = LoggerFactory.getLogger(WipeUtil.class);

    /**
     * Temp root shared by every call; a path relative to the classes or apt folder is recreated
     * under it.
     */
    private static Path JREBEL_TMP_PATH;
    /**
     * Keyed by temp location, valued by original location; rollBack walks it, and a second move to
     * the same temp target replaces the earlier entry.
     */
    private static Map<Path, Path> wipedFiles;

    /**
     * Starts a new record, so files wiped before this call can no longer be rolled back.
     */
    public static void begin(Path jrebelTmpPath) {
        JREBEL_TMP_PATH = jrebelTmpPath;
        wipedFiles = new HashMap<>();
    }

    /**
     * Makes the wipe final by deleting everything inside the temp folder while keeping the folder
     * itself; failures are only logged at debug level. The record is not cleared here, so a
     * rollBack after commit would find no temp files and log a failure for each entry.
     */
    public static void commit() {
        try {
            FileUtils.cleanDirectory(JREBEL_TMP_PATH.toFile());
            log.debug("finished committing wiped files");
        } catch (Throwable e) {
            log.debug("failed cleaning the tmp directory {}", JREBEL_TMP_PATH.toFile().getAbsolutePath(), e);
        }
    }

    /**
     * Each entry is handled on its own: a failure is logged and the loop moves on to the next
     * file.
     */
    public static void rollBack() {
        log.debug("need to roll back the wiped classes");
        for (Map.Entry<Path, Path> entry : wipedFiles.entrySet()) {
            Path tmp = entry.getKey();
            Path original = entry.getValue();
            try {
                // Files.move without options fails when the target exists, so a file now at the
                // original location is deleted first.
                if (Files.exists(original)) {
                    Files.delete(original);
                }
                Files.move(tmp, original);
                log.debug("rolled back deleted file {}", original.toFile().getAbsolutePath());
            } catch (Throwable e) {
                log.debug("failed to restore {} back to {}", tmp.toFile().getAbsolutePath(), original.toFile().getAbsolutePath());
                log.debug("error", e);
            }
        }
    }

    /**
     * Returns the absolute paths that matched .class files had before the move. When reproc is
     * true and a temp copy already exists at the target, that copy is kept and the file is not
     * moved, yet it is still recorded and counted.
     */
    public static Set<String> wipeAllBySpecs(List<DeleteSpec> specs, final Path aptSourcesFolder, final Path realAptSourcesFolder, final Path classesFolder, final boolean reproc) {

        final Set<String> deletedClassFiles = new HashSet<>();

        // Grouping lets each package folder be scanned once for all the specs that point at it.
        Map<Path, List<DeleteSpec>> groupedSpecs = groupDeleteSpecs(specs, aptSourcesFolder, classesFolder);

        for (Map.Entry<Path, List<DeleteSpec>> entry : groupedSpecs.entrySet()) {

            final Path pkg = entry.getKey();
            final List<DeleteSpec> deleteSpecs = entry.getValue();

            // Folders that do not exist, or are not directories, are skipped without error.
            if (Files.exists(pkg) && Files.isDirectory(pkg)) {
                try {
                    // No options and depth 1 limit the walk to direct entries of the package
                    // folder; per the NIO contract, subdirectories at that depth also reach
                    // visitFile and are tested like files.
                    Files.walkFileTree(pkg, Collections.emptySet(), 1, new SimpleFileVisitor<Path>() {
                        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                            // Last path element, e.g. "Foo$1.class".
                            String name = file.getName(file.getNameCount() - 1).toString();

                            // The first spec that matches wins; the break below keeps a file from
                            // being moved twice.
                            for (DeleteSpec spec : deleteSpecs) {
                                if (!spec.shouldDelete(name)) continue;

                                if (name.endsWith(".class")) {
                                    deletedClassFiles.add(file.toAbsolutePath().toString());
                                }

                                Path relative;
                                // A folder under classesFolder is relativized against it and any
                                // other folder against the apt folder, so classes/com/a/Foo.class
                                // ends up at tmp/com/a/Foo.class.
                                if (pkg.startsWith(classesFolder)) {
                                    relative = classesFolder.relativize(pkg.resolve(file));
                                } else {
                                    relative = aptSourcesFolder.relativize(pkg.resolve(file));
                                }

                                Path tmpTarget = JREBEL_TMP_PATH.resolve(relative);
                                WipeUtil.log.debug("Moving generated artifact {} at {} to {}", name, pkg, tmpTarget);
                                // Files.move does not create missing parents, so they are created
                                // first.
                                Path parentFolder = Files.createDirectories(tmpTarget.getParent());
                                try {
                                    if (reproc) {
                                        if (!Files.exists(tmpTarget)) {
                                            Files.move(file, tmpTarget);
                                        }
                                    } else {
                                        Files.move(file, tmpTarget);
                                    }
                                } catch (NoSuchFileException ex) {
                                    String stringPath = parentFolder.toFile().getAbsolutePath();
                                    if (!Files.exists(parentFolder)) {
                                        throw new IllegalStateException("failed to create the parent wipe folder " + stringPath);
                                    }
                                    if (!Files.exists(file)) {
                                        throw new IllegalStateException("source wipe file was deleted " + file.toFile().getAbsolutePath());
                                    }
                                    if (!parentFolder.toFile().canWrite()) {
                                        throw new IllegalStateException("no write permission for " + stringPath);
                                    }
                                    throw new IllegalStateException("generic NoSuchFileException when moving wiped file " + file.toFile().getAbsolutePath(), ex);
                                } catch (IOException ex) {
                                    throw new IOException("generic IO exception when moving wiped file " + file.toFile().getAbsolutePath(), ex);
                                }


                                // only caring about deleting actual java files
                                if (spec.getFileKinds().contains(DeleteSpec.Kind.SOURCES)) {
                                    WipeUtil.log.debug("Deleting {} from real apt output", relative);
                                    // The copy under the real apt folder is deleted outright, not
                                    // moved to temp, so rollBack does not restore it.
                                    Files.deleteIfExists(realAptSourcesFolder.resolve(relative));
                                }
                                // Recorded only after a move without error, so rollBack never sees
                                // a file whose move threw.
                                wipedFiles.put(tmpTarget, file);
                                break;
                            }
                            return FileVisitResult.CONTINUE;
                        }
                    });
                } catch (IOException ex) {
                    throw new RuntimeException("Failed deleting processed files in " + pkg, ex);
                }
            }
        }

        return deletedClassFiles;
    }

    /**
     * A spec that names both kinds goes into two groups, one under each root.
     */
    private static Map<Path, List<DeleteSpec>> groupDeleteSpecs(List<DeleteSpec> specs, Path aptSourcesFolder, Path classesFolder) {
        Map<Path, List<DeleteSpec>> groupedSpecsMap = new HashMap<>();

        for (DeleteSpec spec : specs) {
            if (spec.getFileKinds().contains(DeleteSpec.Kind.SOURCES)) {
                groupSpecs(aptSourcesFolder, spec, groupedSpecsMap);
            }

            if (spec.getFileKinds().contains(DeleteSpec.Kind.CLASSES)) {
                groupSpecs(classesFolder, spec, groupedSpecsMap);
            }
        }

        return groupedSpecsMap;
    }

    /**
     * The key is the root resolved with the spec's package path; specs with the same package share
     * one list.
     */
    private static void groupSpecs(Path rootFolder, DeleteSpec spec, Map<Path, List<DeleteSpec>> groupedSpecsMap) {
        Path folder = rootFolder.resolve(spec.getRelativePackagePath());
        List<DeleteSpec> groupedSpecs = groupedSpecsMap.get(folder);
        if (groupedSpecs == null) {
            groupedSpecs = new ArrayList<DeleteSpec>();
            groupedSpecsMap.put(folder, groupedSpecs);
        }
        groupedSpecs.add(spec);
    }
}
