/*
 * Scans one class for Litho spec and event annotations during an incremental build and records
 * what it finds in the plugin's markers. visitClassInfo runs first: it notes whether a spec or an
 * event annotation is present, stores the generated class name in the shared map and collects the
 * event class types. postProcess must follow. It passes the collected metadata to
 * LithoPlugin.updateMetaData and then marks or unmarks the class in the spec and event marker
 * managers.
 */
package com.zt.jrebel.android.java.incremental.plugins.litho;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LithoClassInfoVisitor extends GenericClassInfoVisitor {

    private static final Logger log = LoggerFactory.getLogger(LithoClassInfoVisitor.class);

    /**
     * Any one of these four annotations makes the class count as a spec.
     */
    private static final String[] LAYOUT_SPEC_ANNOTATION = new String[]{
            "com.facebook.litho.annotations.LayoutSpec",
            "com.facebook.litho.annotations.MountSpec",
            "com.facebook.litho.sections.annotations.DiffSectionSpec",
            "com.facebook.litho.sections.annotations.GroupSectionSpec",
    };

    private static final String CLASS_EVENT_ANNOTATION = "com.facebook.litho.annotations.Event";

    private final LithoPlugin lithoPlugin;

    private boolean specClassFound;
    private boolean eventClassFound;

    /**
     * Map shared with the plugin: LithoPlugin passes its pending newGeneratedNames, so names
     * written here stay uncommitted until the plugin commits.
     */
    private Map<String, String> generatedNames;

    /**
     * Resolved class types listed in the spec annotation's events values; they are handed to the
     * plugin only when the spec's metadata changed.
     */
    private List<String> events = new ArrayList<>();

    private final MarkedClassManager eventMarker;

    public LithoClassInfoVisitor(String className,
                                 MarkedClassManager markerManager,
                                 MarkedClassManager eventMarker,
                                 LithoPlugin plugin,
                                 AnnotationMatcher matcher,
                                 boolean processMethods,
                                 Map<String, String> generatedNames) {
        super(className, markerManager, plugin, matcher, processMethods);
        this.eventMarker = eventMarker;
        lithoPlugin = plugin;
        this.generatedNames = generatedNames;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        super.visitClassInfo(ci);
        for (String annotation : LAYOUT_SPEC_ANNOTATION) {
            AnnotationInfo specAnno = ci.getAnnotation(annotation);
            if (specAnno != null) {
                specClassFound = true;
                // Quotes are stripped from each value string before it is stored, e.g.
                // "FooComponent" becomes FooComponent, and with several values the last one wins.
                // When there is no value, the empty string is stored, which
                // LithoPlugin.getFilesToDelete reads as "derive the name by dropping the Spec
                // suffix".
                List<? extends AnnotationValue> value = specAnno.getAnnotationValues("value");
                if (!value.isEmpty()) {
                    for (AnnotationValue annotationValue : value) {
                        generatedNames.put(className, annotationValue.getRawValue().replace("\"", ""));
                    }
                } else {
                    generatedNames.put(className, "");
                }

                List<? extends AnnotationValue> eventAnnotations = specAnno.getAnnotationValues("events");
                if (!eventAnnotations.isEmpty()) {
                    for (AnnotationValue av : eventAnnotations) {
                        String resolvedClassType = av.getResolvedClassType();
                        events.add(resolvedClassType);
                    }
                }
            }
        }

        AnnotationInfo annotation = ci.getAnnotation(CLASS_EVENT_ANNOTATION);
        if (annotation != null) {
            eventClassFound = true;
        }
    }

    @Override
    public void postProcess() {
        // updateMetaData both records the inherited metadata and reports whether it changed.
        boolean changedMembers = plugin.updateMetaData(className, metadata);
        // A spec whose metadata is unchanged keeps its current marker state and events, while a
        // class with no spec annotation is always unmarked.
        if (specClassFound && changedMembers) {
            markerManager.addClass(className);
            lithoPlugin.addEvents(className, events);
        } else if (!specClassFound) {
            markerManager.removeMarkedClass(className);
        }
        // The event marker follows the same rule, keyed on the class-level Event annotation.
        if (eventClassFound && changedMembers) {
            eventMarker.addClass(className);
        } else if (!eventClassFound) {
            eventMarker.removeMarkedClass(className);
        }
    }
}
