/*
 * Records, for one class at a time during incremental analysis, whether the class's collected
 * supertypes include any of the six framework type names below. visitClassInfo runs the base
 * handling, then looks the class up in the shared parser cache and sets isSuperMVP on the first
 * matching supertype. Method, constructor and field infos reach the inherited metadata only while
 * that flag is set, so visitClassInfo must run before the member visits for them to be recorded.
 * postProcess then adds the class to the shared mvpClasses manager, or removes it when no match
 * was found.
 */
package com.zt.jrebel.android.java.incremental.plugins.moxy;

import com.zt.jrebel.android.java.incremental.ClassNode;
import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

import java.util.HashSet;
import java.util.Set;

public class MoxyClassInfoVisitor extends GenericClassInfoVisitor {

    private static final String MVP_COMPAT_ACTIVITY = "com.arellomobile.mvp.MvpAppCompatActivity";
    private static final String MVP_COMPAT_FRAGMENT = "com.arellomobile.mvp.MvpAppCompatFragment";
    private static final String MVP_COMPAT_DIALOG_FRAGMENT = "com.arellomobile.mvp.MvpAppCompatDialogFragment";
    private static final String MVP_PRESENTER = "com.arellomobile.mvp.MvpPresenter";
    private static final String MVP_VIEW = "com.arellomobile.mvp.MvpView";
    private static final String MVP_DEFAULT_VIEW = "com.arellomobile.mvp.DefaultView";

    /**
     * Shared parser cache, used only to fetch this class's node and its supertypes.
     */
    private final ParserCache cache;
    /**
     * Owned by MoxyPlugin and shared by every visitor it creates; this visitor only adds or
     * removes its own className.
     */
    private MarkedClassManager mvpClasses;
    /**
     * Starts false and is only ever set to true, so one match keeps it set for the rest of this
     * visitor's use.
     */
    private boolean isSuperMVP;

    public MoxyClassInfoVisitor(String className, MarkedClassManager markerManager,
                                MarkedClassManager mvpClasses, MoxyPlugin moxyPlugin, AnnotationMatcher annotationMatcher, ParserCache cache) {
        super(className, markerManager, moxyPlugin, annotationMatcher);
        this.mvpClasses = mvpClasses;
        this.cache = cache;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        super.visitClassInfo(ci);
        detectMvpClasses();
    }

    private void detectMvpClasses() {
        // With no node in the cache the flag stays false, no members are recorded, and postProcess
        // drops the class from mvpClasses.
        ClassNode node = cache.getClassNode(className);
        if (node != null) {
            Set<String> superNames = new HashSet<>();
            // getSuperTypes fills the set passed in; using a set means a name reached by more than
            // one path is checked once.
            node.getSuperTypes(superNames);
            for (String superClassName : superNames) {
                if (superClassName.equals(MVP_COMPAT_ACTIVITY)
                        || superClassName.equals(MVP_PRESENTER)
                        || superClassName.equals(MVP_COMPAT_DIALOG_FRAGMENT)
                        || superClassName.equals(MVP_COMPAT_FRAGMENT)
                        || superClassName.equals(MVP_DEFAULT_VIEW)
                        || superClassName.equals(MVP_VIEW)) {
                    isSuperMVP = true;
                    // The first match decides the result, so the remaining supertypes are not
                    // checked.
                    return;
                }
            }
        }
    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        super.visitMethodInfo(mi);
        if (isSuperMVP) {
            metadata.add(mi);
        }
    }

    @Override
    public void visitConstructorInfo(ConstructorInfo ci) {
        super.visitConstructorInfo(ci);
        if (isSuperMVP) {
            metadata.add(ci);
        }
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        super.visitFieldInfo(fi);
        if (isSuperMVP) {
            metadata.add(fi);
        }
    }

    @Override
    public void postProcess() {
        super.postProcess();
        // Exactly one of these two calls is made per visited class.
        if (isSuperMVP) {
            mvpClasses.addClass(className);
        } else {
            mvpClasses.removeMarkedClass(className);
        }
    }
}
