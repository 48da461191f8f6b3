/*
 * Layers per-transaction maps over a FieldsCache's committed maps: each lookup checks the
 * transaction's own map for a key and falls back to the committed map, taking one whole set rather
 * than merging the two. New keys are stored in the transaction's maps and reach the committed maps
 * only through commit, which replaces committed entries key by key. When a lookup finds a set in
 * the committed map, additions go into that set directly, and value changes edit the FieldInfo in
 * place, so those take effect without commit.
 */
package com.zt.jrebel.android.java.incremental.plugins.fields;

import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FieldsCacheTransaction {
    /**
     * The committed maps passed in by FieldsCache; held by reference and written by commit.
     */
    private final Map<String, Set<FieldInfo>> originalClassToFields;
    private final Map<String, Set<String>> originalFieldNameToClasses;
    private final Map<String, Set<String>> originalClassNameToFieldNames;
    private final transient Map<String, Set<FieldAccessInfo>> originalFieldExpressionDeps;
    /**
     * Entries added during this transaction; an entry here hides the committed entry for the same
     * key.
     */
    private final Map<String, Set<FieldInfo>> classToFields = new HashMap<String, Set<FieldInfo>>();
    private final Map<String, Set<String>> fieldNameToClasses = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> classNameToFieldNames = new HashMap<String, Set<String>>();
    private final transient Map<String, Set<FieldAccessInfo>> fieldExpressionDeps = new HashMap<String, Set<FieldAccessInfo>>();

    public FieldsCacheTransaction(Map<String, Set<FieldInfo>> originalClassToFields, Map<String, Set<String>> originalFieldNameToClasses, Map<String, Set<String>> originalClassNameToFieldNames, Map<String, Set<FieldAccessInfo>> originalFieldExpressionDeps) {
        this.originalClassToFields = originalClassToFields;
        this.originalClassNameToFieldNames = originalClassNameToFieldNames;
        this.originalFieldExpressionDeps = originalFieldExpressionDeps;
        this.originalFieldNameToClasses = originalFieldNameToClasses;
        log.trace("created new fields cache transaction");
    }

    public void commit(){
        log.trace("committing fields cache transaction");
        // putAll replaces per key, so a name set given to addCompileTimeConstantNamesForClass
        // supersedes the committed set for that class.
        originalClassToFields.putAll(classToFields);
        originalFieldNameToClasses.putAll(fieldNameToClasses);
        originalFieldExpressionDeps.putAll(fieldExpressionDeps);
        originalClassNameToFieldNames.putAll(classNameToFieldNames);
    }
    /**
     * Get compile time field names of the specified class name
     */
    public Set<String> getCompileTimeConstants(String className) {
        // The stored set is returned as is, so callers share it; a class absent from both maps
        // gets an immutable empty set.
        Set<String> constants = classNameToFieldNames.get(className);
        if(constants==null){
            log.trace("had to lookup from cache for {}",className);
            constants = originalClassNameToFieldNames.get(className);
        }
        if( constants== null) {
            constants = Collections.emptySet();
        }
        return constants;
    }

    public void addCompileTimeConstantNamesForClass(String className, Set<String> compileTimeFieldNames) {
        // Replaces rather than merges any pending set for the class, and hides the committed one
        // until commit.
        classNameToFieldNames.put(className,compileTimeFieldNames);
    }
    /**
     * Remove any cached values for source file to prevent stale access repointing to deleted field accesses.
     */
    public void cleanupRemovedSource(String className) {
        // Only the transaction's own maps are touched; entries held in the committed maps stay and
        // are still found by the fallback lookups.
        classToFields.remove(className);
        fieldExpressionDeps.remove(className);
        for(Set<String> set: fieldNameToClasses.values()){
            set.remove(className);
        }
        classNameToFieldNames.remove(className);
    }

    public void addField(FieldInfo fieldInfo) {
        // If the class already has a committed set the field is added to it directly; a new set is
        // created here only when neither map has one.
        Set<FieldInfo> classToFieldSet = getClassToFields(fieldInfo.getDeclaringClass());
        if(classToFieldSet==null){
            classToFieldSet=new HashSet<FieldInfo>();
            classToFields.put(fieldInfo.getDeclaringClass(),classToFieldSet);
        }
        classToFieldSet.add(fieldInfo);
        Set<String> fieldClasses = getfieldNameToClasses(fieldInfo.getName());
        if(fieldClasses==null){
            fieldClasses =new HashSet<String>();
            fieldNameToClasses.put(fieldInfo.getName(),fieldClasses);
        }
        fieldClasses.add(fieldInfo.getDeclaringClass());

    }
    public void addFieldExpression(String fieldName,String dependent){
        // dependent is the accessing class; each call records one FieldAccessInfo carrying just
        // the field name.
        Set<FieldAccessInfo> infos = getFieldExpressionDeps(dependent);
        if(infos==null){
            infos = new HashSet<FieldAccessInfo>();
            fieldExpressionDeps.put(dependent,infos);
        }
        infos.add(new FieldAccessInfo(fieldName));
    }
    private Set<FieldAccessInfo> getFieldExpressionDeps(String dependent){
        Set<FieldAccessInfo> infos = fieldExpressionDeps.get(dependent);
        if(infos==null){
            infos = originalFieldExpressionDeps.get(dependent);
        }
        return infos;
    }
    private Set<FieldInfo> getClassToFields(String declaringClass){
        Set<FieldInfo> classToFieldSet = classToFields.get(declaringClass);
        if(classToFieldSet==null){
            classToFieldSet = originalClassToFields.get(declaringClass);
        }
        return classToFieldSet;
    }
    private Set<String> getfieldNameToClasses(String fieldName){
        Set<String> fieldClasses = fieldNameToClasses.get(fieldName);
        if(fieldClasses==null){
            fieldClasses=originalFieldNameToClasses.get(fieldName);
        }
        return fieldClasses;
    }
    public Map<String, Set<FieldAccessInfo>> getAllFieldAccess() {
        // Copies the committed map, then lets pending entries replace it per key; the sets
        // themselves are shared, not copied.
        Map<String, Set<FieldAccessInfo>> all = new HashMap<String, Set<FieldAccessInfo>>(originalFieldExpressionDeps);
        all.putAll(fieldExpressionDeps);
        return all;
    }
    public Set<String> getDeclaringClasses(FieldAccessInfo info) {
        Set<String> result = fieldNameToClasses.get(info.getName());
        if(result==null){
            result = originalFieldNameToClasses.get(info.getName());
        }
        return result;
    }
    public FieldInfo getFieldInfoFromClass(String className, String fieldName) {
        // DependencyBuilder calls this only for classes listed under the field name, so a linear
        // scan that finds no match is treated as an illegal state.
        Set<FieldInfo> infos = classToFields.get(className);
        if(infos==null){
            infos = originalClassToFields.get(className);
        }
        if(infos!=null){
            for (FieldInfo fieldInfo : infos) {
                if(fieldInfo.getName().equals(fieldName)){
                    return fieldInfo;
                }
            }
        }
        throw new IllegalStateException("Field info for " + fieldName + " not found when it should be present in class " + className);
    }
    public boolean constainsField(String className, String fieldName) {
        // Matches by field name only; the stored value is not compared.
        Set<FieldInfo> infos = getClassToFields(className);
        if(infos==null){
            return  false;
        }
        for (FieldInfo info : infos) {
            if(info.getName().equals(fieldName)){
                return true;
            }
        }
        return false;
    }
    /**
     * Example: stored value "1", called with "2" returns true and stores "2"; a second call with
     * "2" returns false. An unknown class or field also returns false.
     */
    public boolean fieldValueChagned(String className, String fieldName, String value) {
        Set<FieldInfo> infos = getClassToFields(className);
        if(infos==null){
            return  false;
        }
        for (FieldInfo info : infos) {
            if(info.getName().equals(fieldName)){
               if(!info.getValue().equals(value)){
                   info.setValue(value);
                   return true;
               }
                return false;
            }
        }
        return false;
    }
    private static final Logger log = LoggerFactory.getLogger(FieldsCacheTransaction.class);
}
