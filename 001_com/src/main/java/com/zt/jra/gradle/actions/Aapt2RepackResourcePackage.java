/*
 * Walks an assets directory and appends each regular file to an existing zip resource package as
 * an entry under "assets/". execute builds one entry source per file through createFileSource,
 * then passes them all to ZipUtil.addEntries in a single call. A file whose entry path ends with
 * one of the configured suffixes becomes an UncompressedFileSource. That source reads the whole
 * file to compute the CRC a stored entry needs. I/O failures are rethrown unchecked.
 */
package com.zt.jra.gradle.actions;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;

import org.gradle.api.Action;
import org.gradle.api.Task;
import org.zeroturnaround.zip.FileSource;
import org.zeroturnaround.zip.ZipEntrySource;
import org.zeroturnaround.zip.ZipUtil;

/**
 * Picks up raw assets and adds them under assets/ to the resource package.
 */
public class Aapt2RepackResourcePackage implements Action<Task> {
    private final File resourcePackage;
    private final File assetsDir;
    private final List<String> noCompressExt;

    public Aapt2RepackResourcePackage(File resourcePackage, File assetsDir, List<String> noCompressExtensions) {
        this.resourcePackage = resourcePackage;
        this.assetsDir = assetsDir;
        this.noCompressExt = noCompressExtensions;
    }

    @Override
    public void execute(Task task) {
        Path root = assetsDir.toPath();
        try (Stream<Path> assets = Files.walk(root)) {
            // Directories are skipped, and paths are made relative to the assets root with
            // separators turned into '/', so "img\a.png" on Windows becomes "assets/img/a.png".
            List<ZipEntrySource> sources = assets
                    .filter(Files::isRegularFile)
                    .map(p -> createFileSource("assets/" + root.relativize(p).toString().replace(File.separatorChar, '/'), p, noCompressExt))
                    .collect(Collectors.toList());

            // The whole list goes into one addEntries call, so the package is changed once rather
            // than once per file.
            ZipUtil.addEntries(resourcePackage, sources.toArray(new ZipEntrySource[0]));
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
    }

    private static FileSource createFileSource(
            String relativePath,
            Path path,
            List<String> noCompressExt) {
        // Matching is a plain suffix test on the full entry path, so "assets/a.png" matches either
        // ".png" or "png".
        if (noCompressExt.stream().anyMatch(relativePath::endsWith)) {
            return new UncompressedFileSource(relativePath, path.toFile());
        }
        return new FileSource(relativePath, path.toFile());
    }

    private static class UncompressedFileSource extends FileSource {
        private final File file;

        UncompressedFileSource(String relativePath, File file) {
            super(relativePath, file);
            this.file = file;
        }

        @Override
        public ZipEntry getEntry() {
            ZipEntry e = super.getEntry();
            CRC32 crc = new CRC32();
            byte[] buf = new byte[4096];
            try (BufferedInputStream fin = new BufferedInputStream(new FileInputStream(file))) {
                int n;
                while ((n = fin.read(buf)) != -1) {
                    crc.update(buf, 0, n);
                }
            } catch (IOException ioe) {
                throw new RuntimeException(ioe);
            }
            // A STORED entry has no compressed stream to derive a checksum from, so the CRC is set
            // before the entry is written; it is recomputed by a full read on each getEntry call.
            e.setCrc(crc.getValue());
            e.setMethod(ZipEntry.STORED);
            return e;
        }
    }
}
