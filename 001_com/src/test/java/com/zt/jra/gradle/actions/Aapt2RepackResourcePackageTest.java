/*
 * Builds a one-entry zip package and an assets tree in a temporary folder, runs the repack action
 * on them, then reopens the zip to check the entry count, names, compression methods, CRC and
 * bytes. The read helper returns an entry's full content so it can be compared byte for byte.
 */
package com.zt.jra.gradle.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zt.shaded.org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Raw assets added to an existing resource package: old entries kept, new ones under assets/,
 * the no-compress extensions STORED with their CRC, the rest compressed.
 */
public class Aapt2RepackResourcePackageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void addsAssetsToThePackage() throws IOException {
        File pkg = tmp.newFile("resources.ap_");
        byte[] manifest = "<manifest/>".getBytes(StandardCharsets.UTF_8);
        // The manifest is written with the stream's default method, so the package starts with
        // exactly one entry, and that entry must survive the repack.
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(pkg.toPath()))) {
            out.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            out.write(manifest);
        }
        File assets = tmp.newFolder("assets");
        // 2000 repeated bytes make a file that is not in the no-compress list, so it is expected
        // to come out DEFLATED.
        byte[] text = new byte[2000];
        Arrays.fill(text, (byte) 'a');
        // The bytes need not form a real image: the .png suffix, passed below as a no-compress
        // extension, is what decides STORED.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        // The nested docs folder checks that the path relative to the assets folder is kept, which
        // gives the entry name assets/docs/readme.txt.
        Files.createDirectories(assets.toPath().resolve("docs"));
        Files.write(assets.toPath().resolve("docs/readme.txt"), text);
        Files.write(assets.toPath().resolve("icon.png"), png);

        // Passing null shows that execute needs no argument object on this path.
        new Aapt2RepackResourcePackage(pkg, assets, Arrays.asList(".png")).execute(null);

        try (ZipFile zip = new ZipFile(pkg)) {
            // Three entries: the original manifest plus the two asset files.
            assertEquals(3, zip.size());
            assertArrayEquals(manifest, read(zip, "AndroidManifest.xml"));
            ZipEntry textEntry = zip.getEntry("assets/docs/readme.txt");
            assertEquals(ZipEntry.DEFLATED, textEntry.getMethod());
            assertArrayEquals(text, read(zip, "assets/docs/readme.txt"));
            ZipEntry pngEntry = zip.getEntry("assets/icon.png");
            assertEquals(ZipEntry.STORED, pngEntry.getMethod());
            // A STORED entry must carry the CRC-32 of its uncompressed bytes, so the expected
            // value is computed from the same bytes that were written.
            CRC32 crc = new CRC32();
            crc.update(png);
            assertEquals(crc.getValue(), pngEntry.getCrc());
            assertArrayEquals(png, read(zip, "assets/icon.png"));
        }
    }

    private static byte[] read(ZipFile zip, String name) throws IOException {
        try (InputStream in = zip.getInputStream(zip.getEntry(name))) {
            return IOUtils.toByteArray(in);
        }
    }
}
