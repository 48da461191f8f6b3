/*
 * Tracks ANTLR 4 annotations for incremental compiling. The inherited many-to-one logic follows
 * RuleDependency and RuleDependencies annotations, which are persisted through Antlr4PluginData. A
 * separate nullabilityAnnos set records classes that use the ANTLR NotNull or Nullable
 * annotations. That set is transient, is left out of toWire, and is cleared on both commit and
 * rollBack, so it only covers the current round.
 */
package com.zt.jrebel.android.java.incremental.plugins.antlr4;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.MultiClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMetaData;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.ManyToOnePlugin;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.IOException;

/**
 * Handles ANTLR 4 annotations.
 */
public class Antlr4Plugin extends ManyToOnePlugin {
    /**
     * Built fresh with each instance and never serialized, so a deserialized plugin starts with no
     * nullability marks.
     */
    private final transient MarkedClassManager nullabilityAnnos = new MarkedClassManager();

    private static final AnnotationMatcher NULLABILITY_MATCHER =
            AnnotationMatchers.specific("org.antlr.v4.runtime.misc.NotNull", "org.antlr.v4.runtime.misc.Nullable");

    private static final AnnotationMatcher RULE_DEPENDENCY_MATCHER =
            AnnotationMatchers.specific("org.antlr.v4.runtime.RuleDependencies",
                    "org.antlr.v4.runtime.RuleDependency");

    public Antlr4Plugin() {
        super();
    }

    private Antlr4Plugin(Antlr4PluginData data) {
        // Rebuilds only the inherited marker state and metadata; the serviceInterfaces field of
        // the data is not read here.
        super(new MarkedClassManager(data.markedClasses),
                AnnotationMetaData.metaDataFromWire(data.metadata));
    }

    public static Antlr4Plugin deserialize(ByteString data) throws IOException {
        return new Antlr4Plugin(Antlr4PluginData.ADAPTER.decode(data));
    }

    @Override
    public byte[] toWire() {
        // serviceInterfaces is never set, so the encoded message always carries it as an empty
        // list.
        return new Antlr4PluginData.Builder().markedClasses(markerManager.toWire())
                                             .metadata(AnnotationMetaData.metaDataToWire(metadata)).build().encode();
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.ANTLR4;
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(String className) {
        // The generic visitor marks the class in nullabilityAnnos when a NotNull or Nullable
        // annotation matches, while the base visitor handles rule dependencies.
        return new MultiClassInfoVisitor(new GenericClassInfoVisitor(className, nullabilityAnnos, this,
                NULLABILITY_MATCHER), super.createClassInfoVisitor(className));
    }

    @Override
    public boolean isActivated() {
        // A nullability annotation seen in the current round is enough to activate the plugin,
        // even when the rule-dependency state is not active.
        return nullabilityAnnos.isActivated() || super.isActivated();
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return RULE_DEPENDENCY_MATCHER;
    }

    @Override
    public void commit() {
        super.commit();
        // Nullability marks are discarded rather than committed, whether the round succeeds or is
        // rolled back.
        nullabilityAnnos.clear();
    }

    @Override
    public void rollBack() {
        super.rollBack();
        nullabilityAnnos.clear();
    }
}
