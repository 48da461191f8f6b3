/*
 * Fans one visiting pass out to several PluginAdapter instances, so a caller can run a group of
 * plugins as if it were one. The preProcess and postProcess hooks and every visit overload loop
 * over the held collection. Each calls the same method, with the same node and the same arg, on
 * every adapter in the collection's iteration order. No override calls the superclass version, so
 * this class adds no behaviour of its own: any work, or any descent into child nodes, is done by
 * the adapters it holds. The collection is the only state, and it is shared with whoever passed it
 * in rather than copied.
 */
package com.zt.jrebel.android.java.incremental.plugins;

import com.zt.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zt.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zt.shaded.com.github.javaparser.ast.PackageDeclaration;
import com.zt.shaded.com.github.javaparser.ast.TypeParameter;
import com.zt.shaded.com.github.javaparser.ast.body.AnnotationDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.AnnotationMemberDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.ClassOrInterfaceDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.ConstructorDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.EmptyMemberDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.EmptyTypeDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.EnumConstantDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.EnumDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.FieldDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.InitializerDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.MethodDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.MultiTypeParameter;
import com.zt.shaded.com.github.javaparser.ast.body.Parameter;
import com.zt.shaded.com.github.javaparser.ast.body.VariableDeclarator;
import com.zt.shaded.com.github.javaparser.ast.body.VariableDeclaratorId;
import com.zt.shaded.com.github.javaparser.ast.comments.BlockComment;
import com.zt.shaded.com.github.javaparser.ast.comments.JavadocComment;
import com.zt.shaded.com.github.javaparser.ast.comments.LineComment;
import com.zt.shaded.com.github.javaparser.ast.expr.ArrayAccessExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.ArrayCreationExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.AssignExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.BinaryExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.BooleanLiteralExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.CastExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.CharLiteralExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.ClassExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.ConditionalExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.DoubleLiteralExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.EnclosedExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.FieldAccessExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.InstanceOfExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.IntegerLiteralExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.IntegerLiteralMinValueExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.LambdaExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.LongLiteralExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.LongLiteralMinValueExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.MarkerAnnotationExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.MemberValuePair;
import com.zt.shaded.com.github.javaparser.ast.expr.MethodCallExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.MethodReferenceExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.NameExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.NormalAnnotationExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.NullLiteralExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.ObjectCreationExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.QualifiedNameExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.SingleMemberAnnotationExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.StringLiteralExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.SuperExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.ThisExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.TypeExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.UnaryExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.VariableDeclarationExpr;
import com.zt.shaded.com.github.javaparser.ast.stmt.AssertStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.BlockStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.BreakStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.CatchClause;
import com.zt.shaded.com.github.javaparser.ast.stmt.ContinueStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.DoStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.EmptyStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.ExplicitConstructorInvocationStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.ExpressionStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.ForStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.ForeachStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.IfStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.LabeledStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.ReturnStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.SwitchEntryStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.SwitchStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.SynchronizedStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.ThrowStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.TryStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.TypeDeclarationStmt;
import com.zt.shaded.com.github.javaparser.ast.stmt.WhileStmt;
import com.zt.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.zt.shaded.com.github.javaparser.ast.type.IntersectionType;
import com.zt.shaded.com.github.javaparser.ast.type.PrimitiveType;
import com.zt.shaded.com.github.javaparser.ast.type.ReferenceType;
import com.zt.shaded.com.github.javaparser.ast.type.UnionType;
import com.zt.shaded.com.github.javaparser.ast.type.UnknownType;
import com.zt.shaded.com.github.javaparser.ast.type.VoidType;
import com.zt.shaded.com.github.javaparser.ast.type.WildcardType;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;

/**
 * Instances come only from the static of factories because the constructor is private. Since the
 * type is itself a PluginAdapter, one composite can be placed inside another, and the inner one
 * then runs its adapters at its own slot in the outer order.
 */
public class PluginMultiVisitor extends PluginAdapter {

    /**
     * Held by reference, so adding to or removing from the caller's collection after construction
     * changes which adapters later calls reach. Its iteration order is the call order for every
     * method in this class.
     */
    private final Collection<PluginAdapter> adapters;

    /**
     * Varargs form: Arrays.asList gives a fixed-size list backed by the given array, so of(a, b)
     * calls a before b on every hook and node. Writing into that array afterwards would change
     * which adapters run. Calling of() with no arguments gives an adapter on which every method
     * does nothing.
     */
    public static PluginAdapter of(PluginAdapter...adapters) {
        // Delegates to the collection form so both factories build the same kind of composite.
        return of(Arrays.asList(adapters));
    }

    /**
     * Returns the composite typed as the plain PluginAdapter, so callers need nothing beyond the
     * base type. A null collection is accepted here but makes the first forwarded call throw
     * NullPointerException from the for-each loop.
     */
    public static PluginAdapter of(Collection<PluginAdapter> adapters) {
        return new PluginMultiVisitor(adapters);
    }

    /**
     * No validation or copy is made; the reference is stored as given.
     */
    private PluginMultiVisitor(Collection<PluginAdapter> adapters) {
        this.adapters = adapters;
    }

    /**
     * Runs each adapter's postProcess with the same directory, in the same forward order used for
     * preProcess rather than reversed. An adapter that must clean up after another therefore has
     * to be placed after it. A throw from one adapter ends the loop and skips the rest.
     */
    @Override
    public void postProcess(File sourceCodesDir) {
        for (PluginAdapter adapter : adapters) {
            adapter.postProcess(sourceCodesDir);
        }
    }

    /**
     * The composite does not enforce that this runs before any visit; the caller must call it
     * first. With of(a, b), a.preProcess(dir) completes before b.preProcess(dir) starts.
     */
    @Override
    public void preProcess(File sourceCodesDir) {
        for (PluginAdapter adapter : adapters) {
            adapter.preProcess(sourceCodesDir);
        }
    }

    /**
     * Every adapter receives the same node instance, so a change an earlier adapter makes to the
     * declaration is what later adapters see. With of(a, b), b sees cd after a has edited it.
     */
    @Override
    public void visit(ClassOrInterfaceDeclaration cd, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(cd, arg);
        }
    }

    /**
     * The arg object is passed on untouched, so if it is mutable the adapters share it and can
     * hand data to each other through it.
     */
    @Override
    public void visit(EnumDeclaration ed, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(ed, arg);
        }
    }

    /**
     * Import and package nodes are forwarded like any other. An adapter that collects names across
     * a file gets them in the order the caller's traversal invokes this method, with no sorting or
     * filtering by the composite.
     */
    @Override
    public void visit(ImportDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(PackageDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(AnnotationDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(AnnotationMemberDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ArrayAccessExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ArrayCreationExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ArrayInitializerExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(AssertStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(AssignExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(BinaryExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * Comment nodes are forwarded too, so an adapter that should ignore comments must do so
     * itself.
     */
    @Override
    public void visit(BlockComment n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(BlockStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(BooleanLiteralExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(BreakStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(CastExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(CatchClause n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(CharLiteralExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ClassExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ClassOrInterfaceType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * For a whole file this is one call per adapter, not an interleaved walk. With of(a, b), a
     * handles the complete unit, including any descent it makes into children, and returns before
     * b starts on it.
     */
    @Override
    public void visit(CompilationUnit n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ConditionalExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * Because super.visit is never called, the composite itself never walks from this node to its
     * children. Whether nested nodes are reached depends on what each adapter's own visit does.
     */
    @Override
    public void visit(ConstructorDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ContinueStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(DoStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(DoubleLiteralExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(EmptyMemberDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(EmptyStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(EmptyTypeDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(EnclosedExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(EnumConstantDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ExplicitConstructorInvocationStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ExpressionStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(FieldAccessExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * With an empty adapter collection this, like every method here, returns at once without doing
     * anything.
     */
    @Override
    public void visit(FieldDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ForStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ForeachStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(IfStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(InitializerDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(InstanceOfExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * Each node class has its own overload because Java chooses overloads from the static type.
     * Each one forwards to the matching overload on the adapters, so the exact node type is kept.
     */
    @Override
    public void visit(IntegerLiteralExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(IntegerLiteralMinValueExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(JavadocComment n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(LabeledStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * A null element inside the collection throws NullPointerException when the loop reaches it,
     * after earlier adapters have already run on this node.
     */
    @Override
    public void visit(LambdaExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(LineComment n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(LongLiteralExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(LongLiteralMinValueExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(MarkerAnnotationExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(MemberValuePair n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * If an adapter throws here, adapters after it never see this call while earlier ones have
     * already acted, so the group is left partly applied.
     */
    @Override
    public void visit(MethodCallExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * For of(a, b, c) this makes three calls, a.visit(n, arg), b.visit(n, arg) and c.visit(n,
     * arg), each returning before the next starts.
     */
    @Override
    public void visit(MethodDeclaration n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(MethodReferenceExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(MultiTypeParameter n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(NameExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(NormalAnnotationExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(NullLiteralExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * Adapters are not told which others exist or what they did; any coordination has to go
     * through the node itself or through arg.
     */
    @Override
    public void visit(ObjectCreationExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(Parameter n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(PrimitiveType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(QualifiedNameExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ReferenceType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ReturnStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(SingleMemberAnnotationExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(StringLiteralExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(SuperExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(SwitchEntryStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(SwitchStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(SynchronizedStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ThisExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(ThrowStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * If one of the adapters is itself a composite, its adapters run here as a group at that
     * position, so of(a, of(b, c), d) calls a, b, c, d in that order.
     */
    @Override
    public void visit(TryStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(TypeDeclarationStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(TypeExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(TypeParameter n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(UnaryExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(UnknownType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * An earlier adapter that removes or replaces this node in its parent does not stop later
     * adapters here, because they still receive the same n object.
     */
    @Override
    public void visit(VariableDeclarationExpr n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(VariableDeclarator n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(VariableDeclaratorId n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(VoidType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(WhileStmt n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(WildcardType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    /**
     * Any visit overload on the base class that this class does not override would run the base
     * behaviour instead of reaching the adapters. Each node kind therefore needs a matching
     * override here, as intersection and union types have.
     */
    @Override
    public void visit(IntersectionType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }

    @Override
    public void visit(UnionType n, Object arg) {
        for (PluginAdapter adapter : adapters) {
            adapter.visit(n, arg);
        }
    }
}
