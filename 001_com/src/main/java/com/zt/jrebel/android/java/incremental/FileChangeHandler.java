/*
 * Keeps a synchronized map from absolute file path to a fingerprint of last-modified time and
 * CRC32 of the content, and classifies a file against its stored entry. A handler starts empty or
 * from a list of FingerPrintData, entries are added through addFingerPrint or through
 * fileChangedType with update set, and toWire turns the map back into that list form. The file is
 * read for its checksum only when the timestamps differ, so an unchanged timestamp counts as no
 * change without any read.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.jrebel.java.incremental.FingerPrintData;
import com.zt.shaded.org.apache.commons.io.FileUtils;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

/**
 * Tracks file fingerprints (last modified timestamp and CRC32 checksum), keyed by absolute path,
 * to detect whether files have changed.
 */
public class FileChangeHandler {

    public static final Logger log = LoggerFactory.getLogger(FileChangeHandler.class);

    private final Map<String, FingerPrint> fingerPrints;

    public FileChangeHandler() {
        this.fingerPrints = Collections.synchronizedMap(new HashMap<>(1000));
    }

    public FileChangeHandler(List<FingerPrintData> wireData) {
        this.fingerPrints = Collections.synchronizedMap(new HashMap<>(wireData.size()));
        for (FingerPrintData print : wireData) {
            fingerPrints.put(print.key, new FingerPrint(print.timestamp, print.checksum));
        }
    }

    public void addFingerPrint(Path path) {
        File file = path.toFile();

        // The key is the absolute path, the same key fileChangedType looks up, so relative and
        // absolute Paths to one file share an entry; computing the CRC reads the whole file.
        fingerPrints.put(path.toFile().getAbsolutePath(),
                new FingerPrint(file.lastModified(), computeCrc(path)));
    }

    /**
     * Unknown path gives CONTENT_CHANGE, equal timestamp gives NO_CHANGES, and a new timestamp
     * with the same CRC gives TIMESTAMP_CHANGE. For example, a stored (1000, c) against a file at
     * 2000 with CRC c gives TIMESTAMP_CHANGE. That case never stores the new timestamp, so later
     * calls read the file again.
     */
    public FileChangeType fileChangedType(Path path, boolean update) {
        File file = path.toFile();
        FingerPrint old = fingerPrints.get(path.toFile().getAbsolutePath());
        FileChangeType changeType = FileChangeType.NO_CHANGES;

        if (old != null) {
            boolean fileChanged = old.getTimestamp() != file.lastModified();
            if (fileChanged) {
                changeType = FileChangeType.TIMESTAMP_CHANGE;
                // An unreadable file makes computeCrc return -1, which no real CRC32 value (0 to
                // 2^32-1) equals, so the file reports CONTENT_CHANGE.
                boolean changed = old.getChecksum() != computeCrc(path);
                if (changed) {
                    changeType = FileChangeType.CONTENT_CHANGE;
                    if (update) {
                        addFingerPrint(path);
                    }
                }
            }
        } else {
            // Consider adding new fingerprint as changed;
            if (update) {
                addFingerPrint(path);
            }
            changeType = FileChangeType.CONTENT_CHANGE;
        }
        return changeType;
    }

    /**
     * The key must be the absolute path string that addFingerPrint stored.
     */
    public void removeFingerPrint(String key) {
        fingerPrints.remove(key);
    }

    public List<FingerPrintData> toWire() {
        List<FingerPrintData> prints = new ArrayList<>(fingerPrints.size());
        for (Map.Entry<String, FingerPrint> printEntry : fingerPrints.entrySet()) {
            prints.add(new FingerPrintData(printEntry.getKey(),
                    printEntry.getValue().getTimestamp(),
                    printEntry.getValue().getChecksum()));
        }
        return prints;
    }

    /**
     * Returns the live key view, so removals through it also remove fingerprints.
     */
    Set<String> getStoredFiles() {
        return fingerPrints.keySet();
    }

    public void addAll(Map<String, FingerPrint> prints) {
        this.fingerPrints.putAll(prints);
    }

    /**
     * Hands out the live map itself, not a copy.
     */
    public Map<String, FingerPrint> getFingerPrintMap() {
        return this.fingerPrints;
    }

    private static long computeCrc(Path path) {
        try {
            byte[] bytes = FileUtils.readFileToByteArray(path.toFile());
            CRC32 crc = new CRC32();
            crc.update(bytes);
            return crc.getValue();
        } catch (IOException ex) {
            log.debug("failed computing checksum for {}", path);
            return -1;
        }
    }

    public enum FileChangeType {
        NO_CHANGES, // File is in cache and no change detected
        TIMESTAMP_CHANGE, // File is in cache, timestamp has changed, but content is still the same
        CONTENT_CHANGE; // File is not in cache or its content has changed
    }
}
