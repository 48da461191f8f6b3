/*
 * Persists an incremental compiler's state as two files: a data file holding IncrementalData and a
 * small metadata file holding a CompilationMetadata with format version, version string and
 * timestamp, each encoded with its type's ADAPTER. read returns the data only when the metadata
 * matches the current format version and version string and is newer than the given timestamp.
 * write hands encoding to an executor, whose task writes temporary files and swaps them in under
 * an exclusive lock, while read holds a shared lock from the same FileLockingProvider. Failures
 * inside read, clear and the write task are logged and turned into null or ignored.
 */
package com.zt.jrebel.android.java.incremental;

import com.talnolio.jrebel.android.io.util.FileLockingProvider;
import com.zt.jrebel.java.incremental.CompilationMetadata;
import com.zt.jrebel.java.incremental.IncrementalData;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

class Serialization {

    public static final Logger log = LoggerFactory.getLogger(Serialization.class);

    /**
     * Stored in each metadata file; read rejects any file whose version differs, so changing this
     * value discards earlier state.
     */
    private static final int METADATA_VERSION = 1;

    /**
     * Wait limit passed to every lock request in this class.
     */
    private static final int LOCK_TIMEOUT_SECONDS = 5;

    /**
     * One generator shared by all tasks, used only for temporary file suffixes.
     */
    private static final Random RNG = new Random();

    /**
     * Deletes both files inside one exclusive lock; deleteQuietly ignores missing files, and any
     * exception from locking is only logged at debug level.
     */
    static void clear(File metaFile, File protoFile, FileLockingProvider lockingProvider) {
        try {
            lockingProvider.exclusiveLock(
                    new FileLockingProvider.UniThrowingCallable<Void, IOException>() {
                        @Override
                        public Void call() throws IOException {
                            FileUtils.deleteQuietly(metaFile);
                            FileUtils.deleteQuietly(protoFile);
                            return null;
                        }
                    },
                    LOCK_TIMEOUT_SECONDS,
                    TimeUnit.SECONDS);
        } catch (Exception e) {
            log.debug("Exception thrown while clearing metadata", e);
        }
    }

    /**
     * Returns null, rather than throwing, when the metadata file is absent, when its format
     * version, version string or timestamp check fails, or on any exception.
     */
    static IncrementalData read(
            File metaFile,
            File protoFile,
            FileLockingProvider lockingProvider,
            String jrebelVersion,
            long timestamp) {
        log.debug(
                "Checking incremental meta, timestamp = {} meta_version = {} version = {}",
                timestamp,
                METADATA_VERSION,
                jrebelVersion);
        try {
            // Checked before locking, so a missing file returns null without waiting for the lock.
            if (!metaFile.exists()) {
                return null;
            } else {
                return lockingProvider.sharedLock(
                        new FileLockingProvider.UniThrowingCallable<IncrementalData, Exception>() {

                            @Override
                            public IncrementalData call() throws Exception {
                                try (InputStream in =
                                        new BufferedInputStream(new FileInputStream(metaFile))) {
                                    CompilationMetadata meta = CompilationMetadata.ADAPTER.decode(in);
                                    log.debug(
                                            "Got last compilation meta from disk, timestamp = {} meta_version = {} version = {}",
                                            meta.compileTime,
                                            meta.metadataVersion,
                                            meta.jrebelVersion);
                                    // A null version from decoding counts as a mismatch.
                                    if (meta.metadataVersion == null
                                            || meta.metadataVersion != METADATA_VERSION) {
                                        return null;
                                    }
                                    // The stored compile time must be strictly later than
                                    // timestamp: with timestamp 1000, a stored 1000 gives null and
                                    // 1001 passes.
                                    if (meta.compileTime == null || meta.compileTime <= timestamp) {
                                        return null;
                                    }
                                    // Called on the given string, so a null stored version simply
                                    // fails the comparison.
                                    if (!jrebelVersion.equals(meta.jrebelVersion)) {
                                        return null;
                                    }
                                }
                                // The data file is opened only after all metadata checks pass,
                                // still inside the same shared lock.
                                try (InputStream in =
                                        new BufferedInputStream(
                                                new FileInputStream(protoFile))) {
                                    return IncrementalData.ADAPTER.decode(in);
                                }
                            }
                        },
                        LOCK_TIMEOUT_SECONDS,
                        TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            log.debug("Exception thrown while deserializing metadata", e);
            return null;
        }
    }

    /**
     * Only queues a SerializationTask and returns. compiler.toWire() runs later on the executor's
     * thread, so it captures the compiler's state at that moment, not at this call.
     */
    static void write(
            Executor executor,
            File metaFile,
            File protoFile,
            FileLockingProvider lockingProvider,
            String jrebelVersion,
            long timestamp,
            JavaIncrementalCompiler compiler) {
        executor.execute(
                new SerializationTask(
                        metaFile, protoFile, lockingProvider, jrebelVersion, timestamp, compiler));
    }

    private static void writeProtoFile(File location, IncrementalData data) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(location))) {
            IncrementalData.ADAPTER.encode(out, data);
        }
    }

    private static void writeMetaFile(File location, CompilationMetadata data) throws IOException {
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(location))) {
            CompilationMetadata.ADAPTER.encode(out, data);
        }
    }

    private static class SerializationTask implements Runnable {

        private final File metaFile;
        private final File protoFile;
        private final String jrebelVersion;
        private final long timestamp;
        private final JavaIncrementalCompiler compiler;
        private final FileLockingProvider lockingProvider;

        private SerializationTask(
                File metaFile,
                File protoFile,
                FileLockingProvider lockingProvider,
                String jrebelVersion,
                long timestamp,
                JavaIncrementalCompiler compiler) {
            this.metaFile = metaFile;
            this.lockingProvider = lockingProvider;
            this.protoFile = protoFile;
            this.jrebelVersion = jrebelVersion;
            this.timestamp = timestamp;
            this.compiler = compiler;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            // A random suffix, which may be negative, keeps concurrent tasks for the same files
            // from sharing temporary names.
            int random = RNG.nextInt();
            final File tmpMetaFile = new File(metaFile.getAbsolutePath() + ".tmp" + random);
            final File tmpProtoFile = new File(protoFile.getAbsolutePath() + ".tmp" + random);
            try {
                // Encoding and writing happen outside the lock, so readers are held up only for
                // the rename step below.
                writeProtoFile(tmpProtoFile, compiler.toWire());
                writeMetaFile(
                        tmpMetaFile, new CompilationMetadata(METADATA_VERSION, jrebelVersion, timestamp));

                // Both replacements happen inside one exclusive lock, the data file first and then
                // the metadata file.
                lockingProvider.exclusiveLock(
                        new FileLockingProvider.UniThrowingCallable<Void, IOException>() {
                            @Override
                            public Void call() throws IOException {
                                // commons-io moveFile fails when the destination exists, so any
                                // old file is deleted first.
                                if (protoFile.exists()) {
                                    FileUtils.forceDelete(protoFile);
                                }
                                FileUtils.moveFile(tmpProtoFile, protoFile);
                                if (metaFile.exists()) {
                                    FileUtils.forceDelete(metaFile);
                                }
                                FileUtils.moveFile(tmpMetaFile, metaFile);
                                return null;
                            }
                        },
                        LOCK_TIMEOUT_SECONDS,
                        TimeUnit.SECONDS);

            } catch (Throwable e) {
                // Throwable is caught, so an Error raised during the task is logged here as well.
                log.warn("Serializing metadata failed", e);
            } finally {
                // After a successful move the temporary files no longer exist and these deletes do
                // nothing; after a failure they remove whatever was left behind.
                FileUtils.deleteQuietly(tmpMetaFile);
                FileUtils.deleteQuietly(tmpProtoFile);
                log.debug("PROTO: Writing serialized data to disk took {}ms", System.currentTimeMillis() - start);
            }
        }
    }
}
