package com.zt.jrebel.android.java.incremental.plugins.fields;

import com.zt.jrebel.android.java.incremental.ParserCache;
import com.zt.jrebel.android.java.incremental.plugins.PluginAdapter;
import com.zt.shaded.com.github.javaparser.ast.expr.FieldAccessExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.NameExpr;

import java.io.File;

/**
 * Records every name a source reads that may be a constant field, under the source's top-level
 * class; names that no class declares as a constant are dropped when the dependency tree is built.
 */
class FieldDependencyParser extends PluginAdapter {

    private final FieldsCache cache;
    private final String className;

    FieldDependencyParser(FieldsCache cache, ParserCache parserCache, DependencyBuilder depBuilder, String className) {
        this.cache = cache;
        this.className = className;
    }

    @Override
    public void preProcess(File compilationUnitFolder) {
        // Entries from the earlier parse of this class are cleared first, so names the source no
        // longer reads do not linger.
        cache.clearFieldAccessDepForClass(className);
    }

    @Override
    public void visit(NameExpr n, Object arg) {
        // Every simple name is recorded, including locals and parameters that share a constant's
        // name.
        cache.addFieldExpression(n.getName(), className);
    }

    @Override
    public void visit(FieldAccessExpr n, Object arg) {
        // Only the last part is recorded: Config.MAX gives "MAX".
        cache.addFieldExpression(n.getField(), className);
    }
}
