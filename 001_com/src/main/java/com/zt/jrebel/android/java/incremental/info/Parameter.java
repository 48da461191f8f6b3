/*
 * Holds one parameter's name, resolved type and annotations, and keeps the map it is given without
 * copying it.
 */
package com.zt.jrebel.android.java.incremental.info;

import java.util.Map;

/**
 * A method or constructor parameter with its resolved type and annotations keyed by resolved
 * annotation name.
 */
public class Parameter {

    private final String name;
    private final String type;
    private final Map<String, ? extends AnnotationInfo> annotationInfos;

    public Parameter(String name, String type, Map<String, ? extends AnnotationInfo> annotationInfos) {
        this.name = name;
        this.type = type;
        this.annotationInfos = annotationInfos;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Map<String, ? extends AnnotationInfo> getAnnotationInfos() {
        return annotationInfos;
    }

    /**
     * Looks the annotation up by its resolved name; for an absent annotation it returns whatever
     * the map gives for a missing key, which is null for the usual maps.
     */
    public AnnotationInfo getAnnotationInfo(String resolvedAnnotationName) {
        return annotationInfos.get(resolvedAnnotationName);
    }
}
