/*
 * Keeps, per class, the constant field values found in bytecode, an index from field name to
 * declaring classes, each class's compile time constant names, and the field accesses each source
 * class makes. Reads and writes go through a FieldsCacheTransaction built by setupTransaction, so
 * that must run before any delegating method and again after each commit, which drops the
 * transaction. Only the class and field maps are written by toWire and read back by the data
 * constructor; field accesses are held in memory only.
 */
package com.zt.jrebel.android.java.incremental.plugins.fields;

import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.jrebel.java.incremental.plugins.fields.ClassFieldsData;
import com.zt.jrebel.java.incremental.plugins.fields.FieldInfoData;
import com.zt.jrebel.java.incremental.plugins.fields.FieldsCacheData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FieldsCache {
    // Map class name to FieldInfo (which contains field name, value, and declaring class)
    private final Map<String, Set<FieldInfo>> classToFields;
    /**
     * Field name to the names of classes that declare a field with that name; it is rebuilt from
     * the class fields when loading wire data rather than stored.
     */
    private final Map<String, Set<String>> fieldNameToClasses;
    // Map class name to the names of its compile time constant fields
    private final Map<String, Set<String>> classNameToFieldNames;
    // Field accesses per dependent class, collected while parsing sources
   private final transient Map<String,Set<FieldAccessInfo>> fieldExpressionDeps=new HashMap<String, Set<FieldAccessInfo>>();
    /**
     * Null until setupTransaction and again after commit, so every delegating method needs an open
     * transaction.
     */
    private FieldsCacheTransaction transaction;
    FieldsCache() {
        classToFields = new HashMap<String, Set<FieldInfo>>();
        fieldNameToClasses = new HashMap<String, Set<String>>();
        classNameToFieldNames = new HashMap<String, Set<String>>();
    }
    FieldsCache(FieldsCacheData cacheData) {
        classToFields = new HashMap<String, Set<FieldInfo>>(cacheData.classes.size());
        fieldNameToClasses = new HashMap<String, Set<String>>(cacheData.classes.size()*8);
        for (ClassFieldsData classData : cacheData.classes) {
            Set<FieldInfo> fields=new HashSet<FieldInfo>(classData.fields.size());

            for (FieldInfoData fieldData : classData.fields) {
                fields.add(new FieldInfo(fieldData.name,fieldData.value,classData.className));
                // Each field is indexed by name, so class A with X and Y plus class B with X gives
                // X to {A, B} and Y to {A}.
                Set<String> classNames = fieldNameToClasses.get(fieldData.name);
                if(classNames==null){
                    classNames = new HashSet<String>();
                    fieldNameToClasses.put(fieldData.name,classNames);
                }
                classNames.add(classData.className);
            }
            classToFields.put(classData.className,fields);
        }
        // Compile time constant names come straight from the stored key and value list pairs, one
        // set per class.
        classNameToFieldNames =  new HashMap<String, Set<String>>(cacheData.compileTimeConstants.size());
        for (StringListPair compileTimeConstant : cacheData.compileTimeConstants) {
            classNameToFieldNames.put(compileTimeConstant.key,new HashSet<String>(compileTimeConstant.values));
        }
    }

    /**
     * Starts a new overlay over the committed maps; overlay entries of any earlier uncommitted
     * transaction are dropped.
     */
    public void setupTransaction(){
        transaction = new FieldsCacheTransaction(classToFields,fieldNameToClasses,classNameToFieldNames,fieldExpressionDeps);
    }
    void addField(FieldInfo fieldInfo) {
        transaction.addField(fieldInfo);
    }

    void addFieldExpression(String fieldName, String dependent) {
       transaction.addFieldExpression(fieldName,dependent);
    }

    Map<String, Set<FieldAccessInfo>> getAllFieldAccess() {
        return transaction.getAllFieldAccess();
    }

    /**
     * Returns null when no class declares a field of that name.
     */
    Set<String> getDeclaringClasses(FieldAccessInfo info) {
        return transaction.getDeclaringClasses(info);
    }

    /**
     * Throws IllegalStateException if the class has no field with that name.
     */
    FieldInfo getFieldInfoFromClass(String className, String fieldName) {
        return transaction.getFieldInfoFromClass(className,fieldName);
    }

    boolean containsField(String className, String fieldName) {
       return transaction.constainsField(className,fieldName);
    }

    /**
     * Updates the stored value as a side effect, so only the first call with a new value returns
     * true.
     */
    boolean fieldValueChanged(String className, String fieldName, String value) {
        return transaction.fieldValueChagned(className,fieldName,value);
    }

    /**
     * Clears the committed access map directly; accesses still pending in the open transaction are
     * kept and reach this map at commit.
     */
    void clearFieldAccessDeps() {
        fieldExpressionDeps.clear();
    }

    void clearFieldAccessDepForClass(String className) {
        fieldExpressionDeps.remove(className);
    }
    void cleanupRemovedSource(String className) {
        transaction.cleanupRemovedSource(className);
    }
    void addCompileTimeConstantNamesForClass(String className, Set<String> compileTimeFieldNames) {
       transaction.addCompileTimeConstantNamesForClass(className,compileTimeFieldNames);
    }
    Set<String> getCompileTimeConstantNames(String className) {
        return transaction.getCompileTimeConstants(className);
    }
    /**
     * Merges the overlay into the committed maps key by key, so setupTransaction must be called
     * before the next use.
     */
    public void commit(){
        transaction.commit();
        transaction = null;
    }
    /**
     * Only committed state is written; entries held only in an open transaction's overlay are left
     * out.
     */
    public FieldsCacheData toWire(){
        List<ClassFieldsData> classes = new ArrayList<ClassFieldsData>(classToFields.size());
        for (Map.Entry<String, Set<FieldInfo>> entry : classToFields.entrySet()) {
            List<FieldInfoData> fields = new ArrayList<FieldInfoData>(entry.getValue().size());
            for (FieldInfo fieldInfo : entry.getValue()) {
                fields.add(fieldInfo.toWire());
            }
            classes.add(new ClassFieldsData(entry.getKey(),fields));
        }
        List<StringListPair> constants = new ArrayList<StringListPair>(classNameToFieldNames.size());
        for (Map.Entry<String, Set<String>> entry : classNameToFieldNames.entrySet()) {
            constants.add(new StringListPair(entry.getKey(),new ArrayList<String>(entry.getValue())));
        }
        return new FieldsCacheData(classes,constants);
    }
    /**
     * These getters hand out the live maps, so changes by callers alter the cache.
     */
    Map<String, Set<String>> getFieldNameToClasses() {
        return fieldNameToClasses;
    }

    Map<String, Set<FieldInfo>> getClassToFields() {
        return classToFields;
    }

    Map<String, Set<String>> getClassNameToFieldNames() {
        return classNameToFieldNames;
    }
}
