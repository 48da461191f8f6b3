/*
 * Inspects one class during analysis and reports to the AndroidAnnotationsPlugin which types it
 * injects. The class-level annotations decide whether the class is an enhanced component, and the
 * field and method visits collect injected types only after that has been set. A type comes either
 * from the declared type of the annotated member or from a class given inside a Bean annotation.
 * postProcess then either registers the collected list and marks the class as enhanced, or removes
 * its mark.
 */
package com.zt.jrebel.android.java.incremental.plugins.androidannotations;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.ClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.info.ConstructorInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.info.MethodInfo;
import com.zt.jrebel.android.java.incremental.info.Parameter;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatchers;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Visits a component class.  If it is an enhanced component, its injected dependencies are recorded and it is marked
 * as enhanced; otherwise, it is unmarked.
 */
class AndroidAnnotationsVisitor implements ClassInfoVisitor {
    static final Logger log = LoggerFactory.getLogger(AndroidAnnotationsVisitor.class);

    private final String className;
    private final MarkedClassManager enhanchedComponents;
    private final AndroidAnnotationsPlugin plugin;

    // did we see any enhancing (E*) annotation?
    private boolean triggered = false;
    // the components dependencies
    private final List<String> deps = new ArrayList<>();

    /**
     * A prefix match, so any annotation in that package whose simple name starts with E, for
     * example EActivity or EBean, makes the class an enhanced component.
     */
    private static final AnnotationMatcher TRIGGER = AnnotationMatchers.prefix("org.androidannotations.annotations.E");
    private static final String BEAN_ANNO = "org.androidannotations.annotations.Bean";
    private static final String APP_ANNO = "org.androidannotations.annotations.App";
    private static final AnnotationMatcher MATCHER = AnnotationMatchers.specific(APP_ANNO, BEAN_ANNO);

    AndroidAnnotationsVisitor(String className, MarkedClassManager enhancedComponents,
                              AndroidAnnotationsPlugin plugin) {
        this.className = className;
        this.enhanchedComponents = enhancedComponents;
        this.plugin = plugin;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        // visitClassInfo has to run before the field and method visits, because those return early
        // while triggered is still false.
        if (ci.hasAnnotation(TRIGGER)) {
            log.debug("Found enhanced component {}", className);
            triggered = true;
        }
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        if (!triggered) {
            return;
        }

        if (fi.hasAnnotation(MATCHER)) {
            String type = fi.getFieldType();

            // When a field carries Bean, the class named in the annotation can replace the field
            // type; an App field always records its declared type.
            AnnotationInfo bean = fi.getAnnotation(BEAN_ANNO);
            if (bean != null) {
                registerBeanDep(bean, type);
            } else {
                deps.add(type);
            }
        }
    }

    @Override
    public void visitMethodInfo(MethodInfo mi) {
        if (!triggered) {
            return;
        }

        if (mi.hasAnnotation(MATCHER)) {
            Collection<String> resolvedTypes = mi.getResolvedParamTypes();
            // Only annotated methods that take exactly one resolved parameter contribute;
            // annotated methods with zero or several parameters are ignored.
            if (resolvedTypes.size() == 1) {
                String type = resolvedTypes.iterator().next();

                AnnotationInfo beanInfo = mi.getAnnotation(BEAN_ANNO);
                if (beanInfo != null) {
                    registerBeanDep(beanInfo, type);
                } else {
                    deps.add(type);
                }
            }
        } else if (mi.hasAnnotatedParameter(MATCHER)) {
            // Method-level annotation is absent here, so each parameter is checked: App parameters
            // add their own type, and Bean parameters go through registerBeanDep.
            for (Parameter param : mi.getParameters()) {
                if (param.getAnnotationInfo(APP_ANNO) != null) {
                    deps.add(param.getType());
                } else {
                    AnnotationInfo beanInfo = param.getAnnotationInfo(BEAN_ANNO);
                    if (beanInfo != null) {
                        registerBeanDep(beanInfo, param.getType());
                    }
                }
            }

            // Every resolved parameter type is added afterwards as well, so a type can appear more
            // than once in deps; the plugin's per-type sets collapse such repeats.
            deps.addAll(mi.getResolvedParamTypes());
        }
    }

    /**
     * Registers the dependency embedded in a Bean annotation, or, if none is found, the type of the
     * field/parameter/etc.
     */
    private void registerBeanDep(AnnotationInfo info, String type) {
        List<? extends AnnotationValue> values;

        // The "__SIMPLE_VALUE" entry is tried first and then "value", and each is used only when
        // there is exactly one value that resolves to a class. Example: @Bean(Impl.class) on a
        // field of type Api records Impl; if no class resolves, Api is recorded.
        values = info.getAnnotationValues("__SIMPLE_VALUE");
        if (values.size() == 1) {
            String resolvedType = values.get(0).getResolvedClassType();
            if (resolvedType != null) {
                deps.add(resolvedType);

                return;
            }
        }

        values = info.getAnnotationValues("value");
        if (values.size() == 1) {
            String resolvedType = values.get(0).getResolvedClassType();
            if (resolvedType != null) {
                deps.add(resolvedType);

                return;
            }
        }

        deps.add(type);
    }

    @Override
    public void visitConstructorInfo(ConstructorInfo ci) {
        // constructors are not inspected
    }

    /**
     * Called once the class has been visited; a class that no longer has an E annotation has its
     * enhanced mark removed, which getExtraClassesToRecompile treats as an unmarked component.
     */
    @Override
    public void postProcess() {
        if (triggered) {
            plugin.registerDeps(className, deps);

            enhanchedComponents.addClass(className);
        } else {
            enhanchedComponents.removeMarkedClass(className);
        }
    }
}
