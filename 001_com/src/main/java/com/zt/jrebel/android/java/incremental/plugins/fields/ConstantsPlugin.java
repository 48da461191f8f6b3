package com.zt.jrebel.android.java.incremental.plugins.fields;

import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.plugins.AbstractCompilerPlugin;
import com.zt.jrebel.android.java.incremental.plugins.PluginAdapter;
import com.zt.jrebel.java.incremental.plugins.fields.ConstantsPluginData;
import com.zt.shaded.okio.ByteString;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.objectweb.asm.ClassVisitor;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Tracks compile time constant fields and which sources read them, so a changed constant value can
 * force recompiling the sources that inlined it.
 */
public class ConstantsPlugin extends AbstractCompilerPlugin {
    public static final String ID= "constantfields";
    private final ParserCache parserCache;
    private final FieldsCache fieldsCache;
    private final DependencyBuilder depBuilder;
    /**
     * Filled by addChangedConstant during a compile and emptied on commit or rollback; it is never
     * written by toWire.
     */
    private final transient Set<FieldInfo> changedCompileTimeConstants = new HashSet<FieldInfo>();

    public ConstantsPlugin(ParserCache parserCache) {
        this.parserCache = parserCache;
        fieldsCache =new FieldsCache();

        depBuilder = new DependencyBuilder() ;
    }

    /**
     * Restores state saved by toWire; decode failures surface as IOException.
     */
    public ConstantsPlugin( ParserCache cache,ByteString bytes)throws IOException {
        parserCache = cache;
        ConstantsPluginData data = ConstantsPluginData.ADAPTER.decode(bytes);
        fieldsCache = new FieldsCache(data.cache);
        depBuilder = new DependencyBuilder(data.deps);
    }
    @Override public byte[] toWire() {
        // Field state and dependency state are serialized together, so the two constructors must
        // stay in step with this order.
        return new ConstantsPluginData(fieldsCache.toWire(),depBuilder.toWire()).encode();
    }

    @Override public String getId() {
        return ID;
    }

    @Override public void setupTransaction() {
        fieldsCache.setupTransaction();
    }

    /**
     * Create {@link CompileTimeConstantVisitor} that is responsible for extracting all compile time constant values
     * form classes
     */
    @Nullable @Override public ClassVisitor createBytecodeVisitor(ClassVisitor cv, String className) {
        return new CompileTimeConstantVisitor(this,cv,className,fieldsCache);
    }

    /**
     * Create a source code visitor to parse  dependent field names
     */
    @Nullable @Override public PluginAdapter createSourceVisitor(TypeResolver resolver, String className) {
        return new FieldDependencyParser(fieldsCache,parserCache,depBuilder,className);
    }

    /**
     * Our plugin has no sources to compile but has classes to recompile based on changes from constants
     *
     * @return all the class names that changed as a result of compile time constants
     */
    @Override public Set<String> getClassesToRecompile() {
        // The tree must be rebuilt first so accesses parsed in this transaction are counted before
        // looking up dependents.
        depBuilder.buildDependencyTree(fieldsCache,parserCache);
        Set<String> recompileDeps = new HashSet<String>();
        for (FieldInfo info : changedCompileTimeConstants) {
            Set<String> toRecompile = depBuilder.getRecompileDeps(info);
            for (String dep : toRecompile) {
                // Dependencies are stored as source paths and mapped back to class names here.
                String className = parserCache.getClassNameFromJavaSourcePath(dep);
                recompileDeps.add(className);
            }
        }
        return recompileDeps;
    }

    @Override public void initialPostProcess() {
        depBuilder.buildDependencyTree(fieldsCache,parserCache);
    }

    @Override public void commit() {
        // Pending changed constants are dropped before the cache commits so they do not leak into
        // the next transaction.
        clearRecompileState();
        fieldsCache.commit();
    }

    @Override public void rollBack() {
        clearRecompileState();
        // Only dependency diffs are dropped; the fields cache has no rollback call, so its
        // transaction object stays in place until the next setup.
        depBuilder.rollBack();
    }

    /**
     * Clear any temp state needed to determine recompilation classes.
     */
    public void clearRecompileState() {
        changedCompileTimeConstants.clear();
    }

    /**
     * Both removals are deferred: dependencies until toWire, field data until the transaction
     * commits. Dependencies are stored under the reading class's source path.
     */
    @Override public void classNameRemoved(String className) {
        depBuilder.removeDependenciesForClass(parserCache.getSourcePathFromClassName(className));
        fieldsCache.cleanupRemovedSource(className);
    }

    void addChangedConstant(FieldInfo fieldInfo) {
        changedCompileTimeConstants.add(fieldInfo);
    }
}
