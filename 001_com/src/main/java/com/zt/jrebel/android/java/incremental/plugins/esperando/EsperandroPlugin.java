/*
 * Hierarchy plugin for Esperandro SharedPreferences types that also follows interface inheritance.
 * Besides the base logic, it keeps a set of changed candidate classes. The visitor fills this set
 * during scanning, and each recompile query also adds to it. isActivated and
 * getExtraClassesToRecompile walk the ParserCache's interface subtype graph from each candidate.
 * Globally marked subtypes are pulled in, along with the candidates' interface-only supertypes.
 * The set lasts until commit or rollBack clears it, so both queries must run before either of
 * those.
 */
package com.zt.jrebel.android.java.incremental.plugins.esperando;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.jrebel.android.java.incremental.plugins.hierarchy.HierarchyPlugin;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class EsperandroPlugin extends HierarchyPlugin {

    private static final AnnotationMatcher ANNOTATION_MATCHER = AnnotationMatchers.specific(
        "de.devland.esperandro.annotations.SharedPreferences"
    );
    /**
     * Class names whose interface subtypes and supertypes must be checked; a HashSet, so repeated
     * additions of one name are stored once.
     */
    private final Set<String> changedCandidates = new HashSet<>();

    public EsperandroPlugin(final ParserCache cache) {
        super(cache, new MarkedClassManager(), true);
    }

    public EsperandroPlugin(
        final ParserCache cache,
        final ByteString data
    ) throws IOException {
        super(cache, data, true);
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.ESPERANDRO;
    }

    @Nullable
    @Override
    protected DeleteSpec getDeleteSpec(final String className) {
        // Passes the two generated-class suffixes to constructDeleteSpec, so siblings built from
        // either suffix are deleted for the class.
        return constructDeleteSpec(className, "$$Impl", "$Default");
    }

    @Override
    protected AnnotationMatcher getAnnotationMatcher() {
        return ANNOTATION_MATCHER;
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(final String className) {
        return new EsperandroClassInfoVisitor(
            className,
            getMarkedClasses(),
            this,
            getAnnotationMatcher()
        );
    }

    public void addChangedCandidate(final String candidate) {
        changedCandidates.add(candidate);
    }

    @Override
    public boolean isActivated() {
        // Falls back to the candidate walk only when the base class says no. It returns true at
        // the first globally marked interface subnode of any candidate. Candidates the cache has
        // no node for are skipped.
        final boolean hierarchyActivated = super.isActivated();
        if (!hierarchyActivated) {
            for (final String candidate : changedCandidates) {
                final ClassNode node = cache.getClassNode(candidate);
                if (node != null) {
                    final Set<ClassNode> allSubNodes = new HashSet<>();
                    node.getAllInterfaceSubNodes(allSubNodes);
                    for (final ClassNode subNode : allSubNodes) {
                        if (markedClasses.isGloballyMarked(subNode.getName())) {
                            return true;
                        }
                    }
                }
            }
        }
        return hierarchyActivated;
    }

    @Override
    public Set<String> getExtraClassesToRecompile(final Set<String> changedClasses) {
        // The set from the base class is extended in place and returned. Its entries and the
        // changed classes also join the candidates, so they are considered again by later calls
        // until commit or rollBack.
        final Set<String> classes = super.getExtraClassesToRecompile(changedClasses);
        changedCandidates.addAll(classes);
        changedCandidates.addAll(changedClasses);
        for (final String changedCandidate : changedCandidates) {
            final ClassNode node = cache.getClassNode(changedCandidate);
            if (node != null) {
                final Set<ClassNode> subNodes = new HashSet<>();
                node.getAllInterfaceSubNodes(subNodes);
                // Every globally marked class below the candidate in the interface subtype graph
                // is added for recompilation.
                for (final ClassNode subNode : subNodes) {
                    if (markedClasses.isGloballyMarked(subNode.getName())) {
                        classes.add(subNode.getName());
                    }
                }
                final Set<String> withInterfaceSupers = new HashSet<>();
                node.getSuperTypes(withInterfaceSupers);
                final Set<String> noInterfaceSupers = new HashSet<>();
                node.getSuperTypesNoInterfaces(noInterfaceSupers);
                withInterfaceSupers.removeAll(noInterfaceSupers);
                classes.addAll(withInterfaceSupers);
            }
        }
        return classes;
    }

    @Override
    public void rollBack() {
        // Candidates are dropped after the base rollback so a discarded build's changes do not
        // trigger the next one.
        super.rollBack();
        changedCandidates.clear();
    }

    @Override
    public void commit() {
        // Cleared after the base commit so the next build starts with no candidates.
        super.commit();
        changedCandidates.clear();
    }
}
