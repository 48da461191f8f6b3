/*
 * Tracks across incremental builds which classes are Realm objects and which carry @RealmModule,
 * keeping each set in its own MarkedClassManager. Per-class visitors update the two managers, and
 * getExtraClassesToRecompile and getFilesToDelete then read them to choose what to rebuild and
 * which generated io.realm sources to drop. commit or rollBack ends the round. toWire and the
 * ByteString constructor save and restore both managers.
 */
package com.zt.jrebel.android.java.incremental.plugins.realm;

import com.zt.jrebel.android.java.AnnotationProcessorType;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.MultiClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.AbstractProcessingPlugin;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpec;
import com.zt.jrebel.android.java.incremental.plugins.DeleteSpecs;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RealmPlugin extends AbstractProcessingPlugin {
    static final Logger log = LoggerFactory.getLogger(RealmPlugin.class);
    private final MarkedClassManager realmObjects;
    private final MarkedClassManager realmModules;

    /**
     * Feeds the generic visitor that marks module classes in realmModules.
     */
    private final AnnotationMatcher MODULE_MATCHER = AnnotationMatchers
            .specific("io.realm.annotations.RealmModule");

    public RealmPlugin() {
        realmObjects = new MarkedClassManager();
        realmModules = new MarkedClassManager();
    }

    /**
     * Restores the state written by toWire, and fails with IOException when the data cannot be
     * decoded.
     */
    public RealmPlugin(final ByteString data) throws IOException {
        final RealmPluginData realmData = RealmPluginData.ADAPTER
                .decode(data);
        realmObjects = new MarkedClassManager(realmData.realmObjects);
        realmModules = new MarkedClassManager(realmData.realmModules);
    }

    @Nullable
    @Override
    public ClassInfoVisitor createClassInfoVisitor(final String className) {
        // Runs both checks in one pass over the class: the generic visitor marks @RealmModule
        // classes in realmModules, and the Realm object visitor marks model classes in
        // realmObjects.
        return new MultiClassInfoVisitor(
                new GenericClassInfoVisitor(className, realmModules, this, MODULE_MATCHER),
                new RealmObjectVisitor(className, realmObjects)
        );
    }

    @Override
    public AnnotationProcessorType getType() {
        return AnnotationProcessorType.REALM;
    }

    @Override
    public boolean isActivated() {

        return realmObjects.isActivated() || realmModules.isActivated();
    }

    @Override
    public void classNameRemoved(final String className) {
        // A deleted source class is dropped from both sets, whichever one held it.
        realmObjects.removeMarkedClass(className);
        realmModules.removeMarkedClass(className);
    }

    @Override
    public Set<String> getExtraClassesToRecompile(final Set<String> changedClasses) {
        // The changed set is not consulted: each call returns every globally marked object and
        // module in a fresh set.
        final Set<String> recompClasses = new HashSet<>();
        recompClasses.addAll(realmObjects.getGloballyMarkedClasses());
        recompClasses.addAll(realmModules.getGloballyMarkedClasses());
        return recompClasses;
    }

    @Override
    public List<DeleteSpec> getFilesToDelete(final Set<File> changedSources) {
        final ArrayList<DeleteSpec> specs = new ArrayList<>();

        // Each class that stopped being a Realm object loses its generated proxy pair, e.g.
        // com.app.Dog maps to io.realm.DogRealmProxy and io.realm.DogRealmProxyInterface.
        for (final String unmarkedClass : realmObjects.getUnmarkedClasses()) {
            final String simpleName = simpleName(unmarkedClass);
            log.debug("Should delete {}", simpleName + "RealmProxy");
            specs.add(DeleteSpecs.specific("io.realm", simpleName + "RealmProxy"));
            specs.add(DeleteSpecs.specific("io.realm", simpleName + "RealmProxyInterface"));
        }
        // A class that is no longer a module loses its mediator, e.g. com.app.AppModule maps to
        // io.realm.AppModuleMediator.
        for (final String unmarkedModule : realmModules.getUnmarkedClasses()) {
            final String simpleName = simpleName(unmarkedModule);
            specs.add(DeleteSpecs.specific("io.realm", simpleName + "Mediator"));
        }
        // Also requires at least one unmarked object, so a build that never had Realm objects asks
        // for no default-module deletion.
        if (realmObjects.getGloballyMarkedClasses().isEmpty() &&
                !realmObjects.getUnmarkedClasses().isEmpty()) { // remove the default module if no more RealmObjects exist
            specs.add(DeleteSpecs.specific("io.realm", "DefaultRealmModule"));
            specs.add(DeleteSpecs.specific("io.realm", "DefaultRealmModuleMediator"));
        }
        return specs;
    }


    @Override
    public void commit() {
        realmModules.commit();
        realmObjects.commit();
    }

    @Override
    public void rollBack() {
        realmObjects.rollBack();
        realmModules.rollBack();
    }

    @Override
    public byte[] toWire() {
        return new RealmPluginData(
                realmObjects.toWire(),
                realmModules.toWire()
        ).encode();
    }

    /**
     * Takes the text after the last dot. With no dot ("Dog") or a trailing dot ("com.app."), the
     * whole name is returned unchanged.
     */
    private static String simpleName(final String className) {
        final int start = className.lastIndexOf('.') + 1;
        if (start == 0 || start == className.length()) {
            return className;
        }
        return className.substring(start);
    }
}
