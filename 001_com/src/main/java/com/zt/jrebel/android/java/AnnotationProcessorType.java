/*
 * Maps annotation processor class names to the processor families they belong to. Each family
 * carries a support level and, for some, a list of extra argument names. Each constant lists its
 * class names, some built through ClassNames.shadeGuard, which turns '|' into '.' and drops '#'. A
 * static block runs once after all constants exist and indexes every listed name into lookup.
 * fromProcClasses then resolves a caller's class names through that index and puts misses into a
 * collection the caller supplies. The same name may sit under several constants, so one name can
 * yield more than one type.
 */
package com.zt.jrebel.android.java;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum AnnotationProcessorType {
    /**
     * shadeGuard turns "#dagger|internal.codegen.ValidationProcessor" into
     * "dagger.internal.codegen.ValidationProcessor". The same four names are listed again under
     * INJECT, so lookup maps each of them to both DAGGER1 and INJECT.
     */
    DAGGER1(ClassNames.shadeGuard("#dagger|internal.codegen.ValidationProcessor"),
            ClassNames.shadeGuard("#dagger|internal.codegen.InjectAdapterProcessor"),
            ClassNames.shadeGuard("#dagger|internal.codegen.ModuleAdapterProcessor"),
            ClassNames.shadeGuard("#dagger|internal.codegen.GraphAnalysisProcessor")),
    /**
     * The component processor name is also listed under INJECT, so it resolves to DAGGER2 and
     * INJECT together, while the second name resolves to DAGGER2 alone.
     */
    DAGGER2(ClassNames.shadeGuard("#dagger|internal.codegen.ComponentProcessor"),
            ClassNames.shadeGuard("#dagger|android.processor.AndroidProcessor")),
    BUTTERKNIFE("butterknife.internal.ButterKnifeProcessor",
            "butterknife.compiler.ButterKnifeProcessor",
            "butterknife.internal.InjectViewProcessor"),
    PARCELER("org.parceler.ParcelAnnotationProcessor"),
    ICEPICK("icepick.processor.IcepickProcessor"),
    INJECT(ClassNames.shadeGuard("#dagger|internal.codegen.ValidationProcessor"),
            ClassNames.shadeGuard("#dagger|internal.codegen.InjectAdapterProcessor"),
            ClassNames.shadeGuard("#dagger|internal.codegen.ModuleAdapterProcessor"),
            ClassNames.shadeGuard("#dagger|internal.codegen.GraphAnalysisProcessor"),
            ClassNames.shadeGuard("#dagger|internal.codegen.ComponentProcessor")),
    DEEPLINK("com.airbnb.deeplinkdispatch.DeepLinkProcessor"),
    EVENTBUS("org.greenrobot.eventbus.annotationprocessor.EventBusAnnotationProcessor",
            "de.greenrobot.event.annotationprocessor.EventBusAnnotationProcessor"),
    /**
     * Mixes four shadeGuard-built names, each starting "com.google.auto." once '|' becomes '.',
     * with eight plain names. None of these twelve appears under another constant, so each
     * resolves to AUTOVALUE alone.
     */
    AUTOVALUE(
            ClassNames.shadeGuard("com|google.auto.value.processor.AutoAnnotationProcessor"),
            ClassNames.shadeGuard("com|google.auto.value.processor.AutoValueBuilderProcessor"),
            ClassNames.shadeGuard("com|google.auto.value.processor.AutoValueProcessor"),
            ClassNames.shadeGuard("com|google.auto.value.extension.memoized.MemoizedValidator"),

            "auto.parcel.processor.AutoParcelProcessor",
            "auto.parcel.processor.AutoParcelBuilderProcessor",
            "com.ryanharter.auto.value.gson.AutoValueGsonAdapterFactoryProcessor",
            "me.tatarka.gsonvalue.GsonValueProcessor",
            "me.tatarka.gsonvalue.GsonValueTypeAdapterFactoryProcessor",
            "com.ryanharter.auto.value.moshi.AutoValueMoshiAdapterFactoryProcessor",
            "auto.parcelgson.processor.AutoParcelBuilderProcessor",
            "auto.parcelgson.processor.AutoParcelProcessor"),
    DART("com.f2prateek.dart.internal.InjectExtraProcessor",
            "com.f2prateek.dart.processor.InjectExtraProcessor"),
    HENSON("com.f2prateek.dart.henson.processor.HensonExtraProcessor"),
    EPOXY("com.airbnb.epoxy.EpoxyProcessor"),
    ROBOGUICE("roboguice.roboblender.RoboGuiceAnnotationProcessor"),
    ACTIVITYROUTER(ClassNames.shadeGuard("com|github.mzule.activityrouter.compiler.RouterProcessor")),
    /**
     * The two runtime.misc names are also listed under ANTLR4, so either one adds both DATABINDING
     * and ANTLR4, while the first name adds only DATABINDING.
     */
    DATABINDING("android.databinding.annotationprocessor.ProcessDataBinding",
            "org.antlr.v4.runtime.misc.NullUsageProcessor",
            "org.antlr.v4.runtime.misc.RuleDependencyProcessor"),
    ANDROID_ANNOTATIONS("org.androidannotations.internal.AndroidAnnotationProcessor",
            "org.androidannotations.AndroidAnnotationProcessor"){
        // Replaces the empty default with twelve names, building a new array on each call.
        @Override
        public String[] getEffectiveArgs(){
            // expected options
            return new String[] {
                    "Trace",
                    "androidManifestFile",
                    "resourcePackageName",
                    "logFile",
                    "logLevel",
                    "logAppenderConsole",
                    "logAppenderFile",
                    "threadControl",
                    "classSuffix",
                    "generateFinalClasses",
                    "library",
                    "encoding",
            };
        }
    },
    AUTOSERVICE(ClassNames.shadeGuard("com|google.auto.service.processor.AutoServiceProcessor")),
    REALM("io.realm.processor.RealmProcessor"),
    ANTLR4("org.antlr.v4.runtime.misc.NullUsageProcessor",
            "org.antlr.v4.runtime.misc.RuleDependencyProcessor"),
    PERMISSIONS("permissions.dispatcher.processor.PermissionsProcessor"),
    AUTOFACTORY(ClassNames.shadeGuard("com|google.auto.factory.processor.AutoFactoryProcessor")),
    /**
     * One of five constants with a body that overrides getEffectiveArgs; its three names replace
     * the empty default.
     */
    FRAGMENTARGS("com.hannesdorfmann.fragmentargs.processor.ArgProcessor"){
        @Override
        public String[] getEffectiveArgs(){
            return new String[] {
                    "fragmentArgsLib",
                    "fragmentArgsSupportAnnotations",
                    "fragmentArgsBuilderAnnotations",
            };
        }
    },
    MPERMISSIONS("com.zhy.m.permission.PermissionProcessor"),
    LOGANSQUARE("com.bluelinelabs.logansquare.processor.JsonAnnotationProcessor"),
    STORIOSQLLITE("com.pushtorefresh.storio.sqlite.annotations.processor.StorIOSQLiteProcessor"),
    REQUERY("io.requery.processor.EntityProcessor"),
    DBFLOW("com.raizlabs.android.dbflow.processor.DBFlowProcessor"){
        @Override
        public String[] getEffectiveArgs(){
            return new String[] {
                    "targetModuleName",
            };
        }
    },
    JACKSONSPOTIFY("com.spotify.jackson.ctbind.DeserializeProcessor"),
    ESPERANDRO("de.devland.esperandro.processor.EsperandroAnnotationProcessor"),
    OLLIE("ollie.internal.codegen.OllieProcessor"),
    POCKETKNIFE("pocketknife.internal.codegen.PocketKnifeProcessor"),
    LIFECYCLE("android.arch.lifecycle.LifecycleProcessor"),
    GLIDE("com.bumptech.glide.annotation.compiler.GlideAnnotationProcessor"),
    ROOM("android.arch.persistence.room.RoomProcessor"),
    BUNDLES_ARGUMENT("com.neenbedankt.bundles.processor.FragmentArgumentsProcessor"),
    BUNDLES_FROZEN("com.neenbedankt.bundles.processor.FrozenFieldsProcessor"),
    MOXY("com.arellomobile.mvp.compiler.MvpCompiler"){
        @Override
        public String[] getEffectiveArgs(){
            return new String[] {
                    "moxyReflectorPackage",
            };
        }
    },
    DATAENUM("com.spotify.dataenum.processor.DataEnumProcessor"),
    LITHO("com.facebook.litho.specmodels.processor.ComponentsProcessor",
            "com.facebook.litho.specmodels.processor.testing.ComponentsTestingProcessor",
            "com.facebook.litho.sections.specmodels.processor.SectionsComponentProcessor"),
    STAG("com.vimeo.stag.processor.StagProcessor"){
        @Override
        public String[] getEffectiveArgs(){
            return new String[] {
                    "stagAssumeHungarianNotation",
                    "stagGeneratedPackageName",
                    "stagDebug",
            };
        }
    },
    /**
     * Uses the two-argument constructor to mark these names UNSUPPORTED. Only this constant and
     * KAPT1 do so; every other constant goes through the one-argument constructor and gets
     * SUPPORTED.
     */
    LOMBOK(AnnotationProcessorSupportLevel.UNSUPPORTED,
            "lombok.core.AnnotationProcessor",
            "lombok.launch.AnnotationProcessorHider$AnnotationProcessor",
            "lombok.launch.AnnotationProcessorHider$ClaimingProcessor"),
    /**
     * Has no class names, so lookup never holds it; fromProcClasses adds it only when
     * isKaptWrappedProc matches.
     */
    KAPT1(AnnotationProcessorSupportLevel.UNSUPPORTED);

    /**
     * The names given for this constant; the static block indexes every entry, and
     * getProcessorClasses returns this same array.
     */
    private final String[] procClasses;
    private final AnnotationProcessorSupportLevel supportLevel;

    AnnotationProcessorType(String... procClasses) {
        this(AnnotationProcessorSupportLevel.SUPPORTED,procClasses);
    }

    AnnotationProcessorType(AnnotationProcessorSupportLevel supportLevel,String... procClasses) {
        this.supportLevel = supportLevel;
        this.procClasses = procClasses;
    }

    /**
     * Default for constants without a body: an empty array. ANDROID_ANNOTATIONS, FRAGMENTARGS,
     * DBFLOW, MOXY and STAG return their own fixed lists instead.
     */
    public String[] getEffectiveArgs() {
        return new String[] {};
    }

    public final String[] getProcessorClasses() {
        return procClasses;
    }

    public AnnotationProcessorSupportLevel getSupportLevel() {
        return supportLevel;
    }

    /**
     * Keyed by processor class name. Each list holds the constants naming that class, in
     * declaration order, so "dagger.internal.codegen.ComponentProcessor" maps to [DAGGER2,
     * INJECT].
     */
    private static final Map<String,List<AnnotationProcessorType>> lookup;

    static {
        // Enum constants are initialized before this block in textual order, so values() already
        // returns every constant here.
        lookup = new HashMap<>();
        for (AnnotationProcessorType type : values()) {
            for (String procClass : type.procClasses) {
                // The first constant naming a class creates its list, and later constants naming
                // the same class append to it, so no stored list is ever empty.
                List<AnnotationProcessorType> typeList = lookup.get(procClass);
                if(typeList == null) {
                    typeList = new ArrayList<>();
                    lookup.put(procClass,typeList);
                }
                typeList.add(type);
            }
        }
    }

    /**
     * Returns the union of types for all given names, and every name that is neither a __gen class
     * nor in lookup is added to unknownClassesOut. Example:
     * [dagger.internal.codegen.ComponentProcessor, __gen.Foo, x.Y] yields {DAGGER2, INJECT, KAPT1}
     * and adds x.Y. An empty input returns an empty set and leaves unknownClassesOut untouched.
     */
    public static Set<AnnotationProcessorType> fromProcClasses(Collection<String> procClasses,
            Collection<String> unknownClassesOut) {
        // A HashSet, so a type reached through several names appears once and the iteration order
        // is not defined.
        Set<AnnotationProcessorType> processorTypes = new HashSet<>();
        for (String procClass : procClasses) {
            // The __gen test runs first, so a matching name never reaches lookup or
            // unknownClassesOut.
            if(isKaptWrappedProc(procClass)) {
                processorTypes.add(KAPT1);
            } else {
                List<AnnotationProcessorType> types = lookup.get(procClass);
                // An unknown name given twice is passed to unknownClassesOut.add twice; whether
                // both copies stay depends on that collection.
                if(types!=null) processorTypes.addAll(types);
                else unknownClassesOut.add(procClass);
            }
        }
        return processorTypes;
    }

    /**
     * Skips the six-character prefix "__gen." and then requires no further dot. "__gen.Foo" passes
     * and "__gen.a.Foo" fails. "__gen." alone passes because the remainder is empty, while "__gen"
     * fails the prefix test.
     */
    private static boolean isKaptWrappedProc(String procClass) {
        // a class directly in the "__gen" package, with no further subpackage
        return procClass.startsWith("__gen.") && procClass.substring(6).indexOf('.') == -1;
    }
}
