/*
 * Records the string forms of annotated elements found in one class and compares two such records
 * to detect changed declarations. The comparison ignores order but counts repeats. The wire
 * helpers convert a name-to-metadata map to and from parallel key and value lists.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.jrebel.android.java.incremental.info.AnnotatedElementInfo;
import com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataData;
import com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnotationMetaData {
    private static final Logger log = LoggerFactory.getLogger(AnnotationMetaData.class);

    private List<String> declarations = new ArrayList<String>();

    public AnnotationMetaData() {
    }

    public AnnotationMetaData(List<String> declarations) {
        // Keeps the given list itself, so later add calls write into the caller's list.
        this.declarations = declarations;
    }

    public void add(AnnotatedElementInfo element) {
        // Elements are stored only as their toString form, so two elements are equal here when
        // their strings are equal.
        declarations.add(element.toString());
    }

    public boolean metaDataChanged(AnnotationMetaData otherData) {
        boolean changed = false;
        // Starts as a copy of this object's own declarations, and each entry of otherData removes
        // one match. An entry that cannot be removed is new, and whatever is left over was
        // removed. Example: this [A, B, B] against other [B, C]: B removes one B, C is new, A and
        // B remain, so the result is true.
        List<String> copyOfOtherDeclarations = new ArrayList<String>(declarations);

        for (String otherString : otherData.declarations) {
            boolean removed = copyOfOtherDeclarations.remove(otherString);
            if (!removed) {
                log.debug("found new member {}", otherString);
                changed = true;
            }
        }

        if (!copyOfOtherDeclarations.isEmpty()) {
            log.debug("found removed member(s) {}", Arrays.toString(copyOfOtherDeclarations.toArray()));
            changed = true;
        }

        return changed;
    }

    public boolean containsDeclaration(AnnotatedElementInfo element) {
        return declarations.contains(element.toString());
    }

    public AnnotationMetaDataData toWire() {
        return new AnnotationMetaDataData(declarations);
    }

    public static AnnotationMetaDataGroupsData metaDataToWire(Map<String, AnnotationMetaData> data) {
        List<String> keys = new ArrayList<String>(data.size());
        List<AnnotationMetaDataData> values = new ArrayList<AnnotationMetaDataData>(data.size());

        for (Map.Entry<String, AnnotationMetaData> entry : data.entrySet()) {
            keys.add(entry.getKey());
            values.add(entry.getValue().toWire());
        }

        return new AnnotationMetaDataGroupsData(keys, values);
    }

    public static Map<String, AnnotationMetaData> metaDataFromWire(AnnotationMetaDataGroupsData allData) {
        Map<String, AnnotationMetaData> map = new HashMap<String, AnnotationMetaData>(allData.keys.size());
        // keys and values are parallel lists read by index, so values must be at least as long as
        // keys.
        for (int i = 0; i < allData.keys.size(); i++) {
            String key = allData.keys.get(i);
            AnnotationMetaDataData annotationMetaDataData = allData.values.get(i);
            AnnotationMetaData metaData = new AnnotationMetaData(annotationMetaDataData.declarations);
            map.put(key, metaData);
        }

        return map;
    }

    public int getSize() {
        return declarations.size();
    }
}
