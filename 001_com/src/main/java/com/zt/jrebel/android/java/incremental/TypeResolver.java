/*
 * Maps type names found in a parsed Java source tree to fully qualified names, with nested types
 * joined by '$', or returns null. The Type, ClassOrInterfaceType and annotation overloads only
 * turn their node into name text and hand it to the string overload. That overload tries, in
 * order: primitives and void unchanged, dotted names, enclosing and top-level types of the same
 * file, single-type imports, the file's own package, then java.lang and wildcard imports. The
 * scope node must lie under a CompilationUnit, because the file's imports and package are read
 * from it.
 */
package com.zt.jrebel.android.java.incremental;

import com.zt.jrebel.android.java.incremental.info.Infos;
import com.zt.jrebel.android.java.incremental.types.TypeFinder;
import com.zt.shaded.com.github.javaparser.ast.CompilationUnit;
import com.zt.shaded.com.github.javaparser.ast.ImportDeclaration;
import com.zt.shaded.com.github.javaparser.ast.Node;
import com.zt.shaded.com.github.javaparser.ast.body.BodyDeclaration;
import com.zt.shaded.com.github.javaparser.ast.body.TypeDeclaration;
import com.zt.shaded.com.github.javaparser.ast.expr.AnnotationExpr;
import com.zt.shaded.com.github.javaparser.ast.type.ClassOrInterfaceType;
import com.zt.shaded.com.github.javaparser.ast.type.PrimitiveType;
import com.zt.shaded.com.github.javaparser.ast.type.ReferenceType;
import com.zt.shaded.com.github.javaparser.ast.type.Type;
import com.zt.shaded.com.github.javaparser.ast.type.VoidType;
import com.zt.shaded.org.jetbrains.annotations.Nullable;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class TypeResolver {

	public static final Logger log= LoggerFactory.getLogger(TypeResolver.class);
	
	/**
	 * Consulted for dotted, same-package and wildcard lookups; names found among local
	 * declarations or single-type imports are returned without asking it.
	 */
	private final TypeFinder typeFinder;

	public TypeResolver(TypeFinder typeFinder) {
		this.typeFinder = typeFinder;
	}

	@Nullable
	public String resolve(Node scope, ClassOrInterfaceType node) {
		// Rebuilds the qualified text from the scope chain, e.g. Map.Entry has name Entry with
		// scope Map and becomes "Map.Entry"; type arguments are not part of getName, so generics
		// drop out here.
		String name = node.getName();
		ClassOrInterfaceType parent = node.getScope();
		while (parent != null) {
			name = parent.getName() + "." + name;
			parent = parent.getScope();
		}
		return resolve(scope, name);
	};

	@Nullable
	public String resolve(Node scope, AnnotationExpr anno) {
		return resolve(scope, anno.getName().toStringWithoutComments());
	};

	@Nullable
	public String resolve(Node scope, Type type) {
		if (type instanceof ClassOrInterfaceType) {
			return resolve(scope, (ClassOrInterfaceType) type);
		} else if (type instanceof ReferenceType) {
			// Array types are unwrapped to their element type, so String[] resolves the same way
			// as String.
			return resolve(scope, ((ReferenceType) type).getType());
		} else if ((type instanceof PrimitiveType) || (type instanceof VoidType)) {
			return resolve(scope, type.toStringWithoutComments());
		} else {
			// Any other Type kind is left unresolved.
			return null;
		}
	};

	@Deprecated
	@Nullable
	public String resolve(Node scope, String name) {
		// long, void ... 没有必要继续解析~ 
		if ((Infos.isPrimitiveOrVoid(name))) {
			return name;
		}
		if (name.contains("<")) { // remove `<generic_name>` of the type, case: `Foo<Bar>`
			name = name.substring(0, name.indexOf("<"));
		}
		// Imports and package always come from the file that contains the scope node.
		CompilationUnit cu = getCompilationUnit(scope);
		List<ImportDeclaration> imports = cu.getImports();
		// Foo.Bar
		if (name.indexOf('.') != -1) { // for case `ClassName.InnerClass`
		    // already full qualified
		    String result = resolveByFullname(name);
		    if (result != null) {
		        return result;
		    }
		    // first try resolve `ClassName`(Foo), but there is no ClassName imported directly.
		    int lastIdx = name.lastIndexOf('.');
		    // For "Foo.Bar" this gives outer "Foo" and inner "Bar". "Foo" is resolved recursively
		    // through every step, e.g. to "a.b.Foo", and then "a.b.Foo$Bar" is checked; longer
		    // chains recurse once per dot.
		    String outerName = name.substring(0, lastIdx);
			String innerName = name.substring(lastIdx + 1);
		    String resolvedOuter = resolve(scope, outerName);
		    if (resolvedOuter != null) {
		        String resolvedInner = resolveByFullname(resolvedOuter + "$" + innerName);
		        if (resolvedInner != null) {
		            return resolvedInner;
		        }
		    }
		}
		// Foo
		
		// 1. 尝试从local中找
		String result = resolveByLocalScope(cu, scope, name);
		// Checked before imports, so a nested or same-file type shadows an imported type with the
		// same simple name.
		if (result != null) return result;
		
		
		// 2. 尝试从单名import中找(with class name)
		result = resolveByImports(imports, name);
		if (result != null) return result;
		
		// 3. 尝试从同包名中找
		if (cu.getPackage() == null) {
			// Default package: the bare name is looked up as it is.
			result = resolveByFullname(name);
		}else {
			result = resolveByFullname( cu.getPackage().getPackageName() + "." + name);
		}
		if (result != null) return result;
		
		// 4. 尝试从代理import中找(所有被`import xx.xx.*;`中导入的包)
		result = resolveByStarImports(imports, name);

		// Every step failed; the caller receives null and only a debug line is logged.
		if (result == null) {
			log.debug("failed to resolve type {}", name);
		}

		return result;
	};

	
	/**
	 * 'android.app.Activity'
	 * 'my.app.Activity$InnerClass'
	 */
	private String resolveByFullname(String name) {
		// Builds candidates by turning dots into '$' from the right, e.g. "a.b.C" gives "a.b.C",
		// "a.b$C", "a$b$C". They are tried in that order, so the existing form with the most dots
		// wins.
		List<String> candidates= new ArrayList<>();
		candidates.add(name);
		String inner = name;
		int end = inner.length();
		int idx;
		while ((idx = inner.lastIndexOf(".", end)) != -1) {// test forms: `a.b.C.D.E`, `a.b.C.D$E`, a.b.C$D$E, these all could be inner class. 
			inner = inner.substring(0, idx) + '$' + inner.substring(idx+1);
			end = idx;
			candidates.add(inner);
		}
		for (String candidate : candidates) {
			if (typeFinder.exists(candidate)) {
				return candidate;
			}
		}
		return null;
	}

	private String resolveByLocalScope(CompilationUnit cu, Node scope, String name) {
		// Climbs to the nearest enclosing type declaration; if there is none, the scope sits at
		// file level and only the file's top-level types are compared.
		Node node = scope;
		while (node != null) {
			if ((node instanceof TypeDeclaration)) {
				break;
			}
			node = node.getParentNode();
		}
		if (node == null) { // CompilationUnit
			for (TypeDeclaration typeDeclaration : cu.getTypes()) {
				// 本包内~~~~
				if (name.equals(typeDeclaration.getName())) {
					if (cu.getPackage() != null) {
						// A top-level type matches by simple name and is qualified with the file's
						// package, without asking the TypeFinder.
						return cu.getPackage().getPackageName() + '.' + name;
					} else {
						return name;
					}
				}
			}
			return null;
		} else {
			TypeDeclaration decl = (TypeDeclaration) node;
			if (decl.getName().equals(name)) {
				return ClassNodeUpdater.buildFqcn(node);
			}
			// Inner class in this class. 
			for (BodyDeclaration bodyDeclaration : decl.getMembers()) {
				if (bodyDeclaration instanceof TypeDeclaration) {
					if (((TypeDeclaration)bodyDeclaration).getName().equals(name)) {
						return ClassNodeUpdater.buildFqcn(node) + "$" + name;
					}
				}
			}
			return resolveByLocalScope(cu, decl.getParentNode(), name);
		} 
	}

	private String resolveByImports(List<ImportDeclaration> imports, String name) {
		for (ImportDeclaration anImport : imports) {
			if (!anImport.isAsterisk()) {
				if (anImport.isEmptyImportDeclaration()) {
					continue;
				}
				if (anImport.isStatic() == false) {
					// Compares the import's last name segment, so "import a.b.Foo;" matches "Foo"
					// and returns "a.b.Foo" without an existence check; static single imports are
					// skipped.
					if (anImport.getName().getName().equals(name)) {
						return anImport.getName().toString();
					}
				}

			}
		}
		return null;
	}

	private String resolveByStarImports(List<ImportDeclaration> imports, String name) {
		List<String> candidates = new ArrayList<>(imports.size() + 1);
		// java.lang is tried before any wildcard import, like its implicit import. Static wildcard
		// imports are not excluded, so their class name serves as a prefix and member types can be
		// found through the '$' forms.
		candidates.add("java.lang"); // java.lang wildcard import 
		
		for (ImportDeclaration anImport : imports) {
			if (anImport.isAsterisk()) {
				if (anImport.isEmptyImportDeclaration()) {
					continue;
				}
				candidates.add(anImport.getName().toString());
			} 
		}
		
		for (String candidate : candidates) {
			String result = resolveByFullname(candidate + "."+ name);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	
	private static CompilationUnit getCompilationUnit(Node scope) {
		Node node = scope;
		// Follows parent links up to the enclosing CompilationUnit.
		while (node instanceof CompilationUnit == false) {
			node = node.getParentNode();
		}
		return (CompilationUnit) node;
	}
	
	
}
