/*
 * Reads one class's annotation info for DBFlow annotations and reports what it finds to
 * DBFlowPlugin and to three extra marker sets. visitClassInfo records a Database class's
 * generated-class separator. For a Table, QueryModel or ModelView class, it records the database
 * and the many-to-many references, and notes whether allFields is set. visitFieldInfo adds fields
 * to metadata only once allFields has been seen, so class info must be visited before fields.
 * postProcess then adds the class to, or removes it from, the database and table markers according
 * to what the visit detected.
 */
package com.zt.jrebel.android.java.incremental.plugins.dbflow;

import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.jrebel.android.java.incremental.info.ClassInfo;
import com.zt.jrebel.android.java.incremental.info.FieldInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.jrebel.android.java.incremental.plugins.GenericClassInfoVisitor;
import com.zt.jrebel.android.java.incremental.plugins.MarkedClassManager;

import java.util.List;

public class DBFlowClassInfoVisitor extends GenericClassInfoVisitor {

    private final MarkedClassManager databaseMarker;

    private final MarkedClassManager tableMarker;

    private final MarkedClassManager extraMarker;

    private final DBFlowPlugin plugin;

    /**
     * Set by visitClassInfo and read in postProcess to choose between adding and removing the
     * class.
     */
    private boolean databaseDetected;

    private boolean tableDetected;

    /**
     * Set by visitClassInfo and read by visitFieldInfo, so fields visited before the class info
     * are not collected.
     */
    private boolean allFieldsHandling;

    public DBFlowClassInfoVisitor(String className, MarkedClassManager markerManager, MarkedClassManager databaseMarker, MarkedClassManager tableMarker, MarkedClassManager extraMarker, DBFlowPlugin plugin, AnnotationMatcher annotationMatcher) {
        super(className, markerManager, plugin, annotationMatcher);
        this.databaseMarker = databaseMarker;
        this.tableMarker = tableMarker;
        this.extraMarker = extraMarker;
        this.plugin = plugin;
    }

    @Override
    public void visitClassInfo(ClassInfo ci) {
        super.visitClassInfo(ci);

        AnnotationInfo annotation = ci.getAnnotation("com.raizlabs.android.dbflow.annotation.Database");
        if(annotation != null){
            databaseDetected = true;
            // Defaults to "_". Only a single generatedClassSeparator value overrides it, with the
            // quotes removed from its raw form: for example, a raw "\"$$\"" becomes "$$".
            String generatedSeparatorName = "_";
            List<? extends AnnotationValue> generatedSeparatorNames = annotation.getAnnotationValues("generatedClassSeparator");
            if(generatedSeparatorNames.size() == 1){
                for (AnnotationValue value : generatedSeparatorNames){
                    generatedSeparatorName = value.getRawValue().replace("\"", "");
                }
            }
            plugin.addGeneratedSeparatorName(className, generatedSeparatorName);
        }

        annotation = ci.getAnnotation("com.raizlabs.android.dbflow.annotation.Table");
        // The first of Table, QueryModel and ModelView that is present is used, and the others are
        // ignored.
        if(annotation == null){
            annotation = ci.getAnnotation("com.raizlabs.android.dbflow.annotation.QueryModel");
        }
        if(annotation == null){
            annotation = ci.getAnnotation("com.raizlabs.android.dbflow.annotation.ModelView");
        }
        if(annotation != null){
            tableDetected = true;
            // Stays empty unless exactly one database value is present, in which case its resolved
            // class type is used.
            String database = "";
            List<? extends AnnotationValue> databaseRefs = annotation.getAnnotationValues("database");
            if(databaseRefs.size() == 1){
                for (AnnotationValue value : databaseRefs){
                    database = value.getResolvedClassType();
                }
            }
            plugin.addTableToDatabase(className, database);


            List<? extends AnnotationValue> allFieldsRefs = annotation.getAnnotationValues("allFields");
            for(AnnotationValue value : allFieldsRefs){
                // The raw value is compared to the literal "true". When it matches, the
                // superclass, if there is one, is also added to extraMarker.
                if(value.getRawValue().equals("true")){
                    allFieldsHandling = true;
                    if(ci.getSuperClassName() != null)
                        extraMarker.addClass(ci.getSuperClassName());
                }
            }

            // Called for every table-like class, even one without many-to-many annotations, before
            // any referenced tables are registered.
            plugin.registerManyToMany(className, "");

            annotation = ci.getAnnotation("com.raizlabs.android.dbflow.annotation.ManyToMany");
            if(annotation != null){
                List<? extends AnnotationValue> referencedRefs = annotation.getAnnotationValues("referencedTable");
                for(AnnotationValue value : referencedRefs){
                    plugin.registerManyToMany(className, value.getResolvedClassType());
                }
            }

            annotation = ci.getAnnotation("com.raizlabs.android.dbflow.annotation.MultipleManyToMany");
            if(annotation != null){
                // Each annotation nested inside MultipleManyToMany is read like a single
                // ManyToMany, and every referencedTable value is registered.
                List<AnnotationInfo> annotations = annotation.getNestedAnnotations();
                for(AnnotationInfo multiAnnotation : annotations){
                    List<? extends AnnotationValue> referencedRefs = multiAnnotation.getAnnotationValues("referencedTable");
                    for(AnnotationValue value : referencedRefs){
                        plugin.registerManyToMany(className, value.getResolvedClassType());
                    }
                }
            }
        }
        // Runs for every visited class, table-like or not: a class already held globally by
        // extraMarker is added to extraMarker for this visit as well.
        if(extraMarker.getGloballyMarkedClasses().contains(className)){

            extraMarker.addClass(this.className);
        }
    }

    @Override
    public void visitFieldInfo(FieldInfo fi) {
        super.visitFieldInfo(fi);
        // Field info is collected only for classes whose table annotation set allFields to "true".
        if(allFieldsHandling){
            metadata.add(fi);
        }
    }

    @Override
    public void postProcess(){
        super.postProcess();

        // The else branches unmark a class whose annotation is no longer present, so markers
        // follow the current source.
        if(databaseDetected){
            databaseMarker.addClass(className);
        } else{
            databaseMarker.removeMarkedClass(className);
        }
        if(tableDetected){
            tableMarker.addClass(className);
        } else{
            tableMarker.removeMarkedClass(className);
        }
    }
}
