/*
 * Holds one annotation argument's source text and, on request, resolves it as a class literal
 * against the annotation's file.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.shaded.com.github.javaparser.ast.expr.AnnotationExpr;

class JavaParserAnnotationValue implements AnnotationValue {
	
	private String rawValue;
	private TypeResolver resolver;
	private AnnotationExpr scope;

	JavaParserAnnotationValue(String raw, TypeResolver resolver, AnnotationExpr scope) {
		this.rawValue= raw;
		this.resolver= resolver;
		this.scope=scope;
	}

	// resolve `X.class`
	@Override
	public String getResolvedClassType() {
		// Only text ending in ".class" counts. The part before the first ".class" goes to the
		// resolver, so "Foo.Bar.class" resolves "Foo.Bar"; a failed resolution also gives null.
		if (rawValue.endsWith(".class")) {
			return this.resolver.resolve(scope, rawValue.substring(0, rawValue.indexOf(".class")));
		}
		return null;
	}

	@Override
	public String getRawValue() {
		return this.rawValue;
	}


}
