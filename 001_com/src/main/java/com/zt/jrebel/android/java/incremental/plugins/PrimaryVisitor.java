/*
 * Drives a pre-order walk over a parsed compilation unit on behalf of a PluginAdapter. Each
 * override first passes the node to the delegate and then calls the base adapter, which moves on
 * to the node's children through this same visitor. As a result, a parent always reaches the
 * delegate before anything inside it. The arg object goes through unchanged, so state shared
 * between callbacks lives in the delegate or in arg. Apart from the import case, every override
 * descends unconditionally.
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
import com.zt.shaded.com.github.javaparser.ast.visitor.VoidVisitorAdapter;

/**
 * Walks the whole syntax tree in pre-order and hands every node to the delegate, whose own visit
 * methods do not descend.
 */
public class PrimaryVisitor extends VoidVisitorAdapter<Object> {

    /**
     * This class does the descending, so a delegate that also descended would receive every nested
     * node more than once.
     */
    private final PluginAdapter delegate;

    /**
     * One delegate serves the visitor's whole life; walking another unit with the same visitor
     * keeps feeding the same delegate.
     */
    public PrimaryVisitor(PluginAdapter delegate) {
        this.delegate = delegate;
    }

    /**
     * No callback marks where a subtree ends. A delegate that needs the enclosing type of a member
     * must find it from the member itself rather than from the last declaration it saw, because
     * after a nested class the last one seen is the wrong type.
     */
    @Override
    public void visit(ClassOrInterfaceDeclaration n, Object arg) {
        delegate.visit(n, arg);
        // Calling super after the delegate is what makes the order pre-order; swapping the two
        // lines would hand children over before their parent.
        super.visit(n, arg);
    }

    /**
     * Enums arrive through this override rather than the class one, since accept dispatches on the
     * node's own class; their constants follow as separate nodes.
     */
    @Override
    public void visit(EnumDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ImportDeclaration n, Object arg) {
        // The delegate is called before the check, so it receives empty imports too and has to
        // handle one with no name.
        delegate.visit(n, arg);
        // A stray ";" among the imports parses as an import without a name.
        if (!n.isEmptyImportDeclaration()) {
            super.visit(n, arg);
        }
    }

    /**
     * Reached only when the unit declares a package; for a file in the default package the
     * delegate gets no call here.
     */
    @Override
    public void visit(PackageDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Annotation type declarations come here, and their members come through the next override,
     * not through the class and method callbacks.
     */
    @Override
    public void visit(AnnotationDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(AnnotationMemberDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ArrayAccessExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ArrayCreationExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ArrayInitializerExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(AssertStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(AssignExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(BinaryExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Comments are nodes too, and each comment kind has its own override; they reach the delegate
     * only where the base adapter walks into them.
     */
    @Override
    public void visit(BlockComment n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A block reaches the delegate before its statements, which follow in source order.
     */
    @Override
    public void visit(BlockStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(BooleanLiteralExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(BreakStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(CastExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(CatchClause n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(CharLiteralExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ClassExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Each class type written in the source arrives here, and a generic type such as List<String>
     * is followed by its argument types.
     */
    @Override
    public void visit(ClassOrInterfaceType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * When a whole unit is visited, this is the first callback, coming before the unit's package,
     * imports and types.
     */
    @Override
    public void visit(CompilationUnit n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ConditionalExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Constructors do not pass through the method override, so a delegate collecting callables
     * needs both overrides.
     */
    @Override
    public void visit(ConstructorDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ContinueStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(DoStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(DoubleLiteralExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A stray ";" among members is forwarded like any other node, and the delegate decides whether
     * it matters.
     */
    @Override
    public void visit(EmptyMemberDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(EmptyStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * The same holds for a stray ";" between top-level types.
     */
    @Override
    public void visit(EmptyTypeDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(EnclosedExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Enum constants come after their enum, and the members of a constant's body are walked like
     * class members.
     */
    @Override
    public void visit(EnumConstantDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Covers this(...) and super(...) calls at the start of a constructor body; these do not
     * arrive as method calls.
     */
    @Override
    public void visit(ExplicitConstructorInvocationStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ExpressionStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(FieldAccessExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A field declaration with several variables, such as int a, b; arrives once here and then
     * once per variable through the declarator override.
     */
    @Override
    public void visit(FieldDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ForStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ForeachStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(IfStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(InitializerDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(InstanceOfExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(IntegerLiteralExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Minimum-value literals have their own node class, so the delegate's plain integer literal
     * callback does not see them; the long form has its own override below.
     */
    @Override
    public void visit(IntegerLiteralMinValueExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(JavadocComment n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(LabeledStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A lambda body is walked like a method body, after the lambda itself.
     */
    @Override
    public void visit(LambdaExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(LineComment n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(LongLiteralExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(LongLiteralMinValueExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Annotations come in three classes (marker, single-value and normal), each with its own
     * override, so a delegate watching annotations needs all three.
     */
    @Override
    public void visit(MarkerAnnotationExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Named elements of a normal annotation, such as value = 1, follow the annotation itself.
     */
    @Override
    public void visit(MemberValuePair n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A call arrives before its scope and arguments, so in a.b().c() the delegate sees the outer
     * call c first.
     */
    @Override
    public void visit(MethodCallExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Abstract and interface methods have no body, so only their signature parts follow.
     */
    @Override
    public void visit(MethodDeclaration n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Method references such as String::length come here, not through the method call override.
     */
    @Override
    public void visit(MethodReferenceExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(MultiTypeParameter n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(NameExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(NormalAnnotationExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(NullLiteralExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A new expression reaches the delegate before its arguments and any anonymous class body,
     * whose members follow as ordinary declarations.
     */
    @Override
    public void visit(ObjectCreationExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * This is the syntax tree's Parameter from the import list, not the info class of the same
     * simple name in the incremental info package.
     */
    @Override
    public void visit(Parameter n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(PrimitiveType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * For a.b.c the delegate gets a.b.c, then a.b as its qualifier, then a as a plain name,
     * because the base adapter descends into each qualifier.
     */
    @Override
    public void visit(QualifiedNameExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ReferenceType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ReturnStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(SingleMemberAnnotationExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(StringLiteralExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(SuperExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Each case label and the default label arrive here before the statements under them.
     */
    @Override
    public void visit(SwitchEntryStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(SwitchStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(SynchronizedStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ThisExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(ThrowStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Catch clauses are forwarded separately, through their own override, after the try statement
     * itself.
     */
    @Override
    public void visit(TryStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A class declared inside a method body reaches the delegate twice in different forms: first
     * as this statement, then as the class declaration it wraps.
     */
    @Override
    public void visit(TypeDeclarationStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(TypeExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Type parameters of classes and methods come here, with their bounds following.
     */
    @Override
    public void visit(TypeParameter n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(UnaryExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Stands for a missing type, as on an untyped lambda parameter, so there is no type name to
     * read from it.
     */
    @Override
    public void visit(UnknownType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Local declarations in method bodies use this node, and, as with fields, each declared
     * variable follows as its own declarator.
     */
    @Override
    public void visit(VariableDeclarationExpr n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(VariableDeclarator n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Holds the declared name and any array brackets written after it, as in int a[].
     */
    @Override
    public void visit(VariableDeclaratorId n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * The return type void is a node of its own and is forwarded like any other type.
     */
    @Override
    public void visit(VoidType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    @Override
    public void visit(WhileStmt n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * A wildcard such as ? extends T is followed by its bound types.
     */
    @Override
    public void visit(WildcardType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Intersection types, written with & in bounds or casts, come here, and their member types
     * follow.
     */
    @Override
    public void visit(IntersectionType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }

    /**
     * Union types of multi-catch clauses arrive here, followed by each alternative. This is the
     * last override, and a node class without an override would be walked but never shown to the
     * delegate.
     */
    @Override
    public void visit(UnionType n, Object arg) {
        delegate.visit(n, arg);
        super.visit(n, arg);
    }
}
