/*
 * Base for javaparser-backed element infos. It holds the resolver and the declaration node, and
 * lazily builds a map from resolved annotation name to annotation info. That map backs name
 * lookups, matcher checks and subclass output. Subclasses pass their declaration to the
 * constructor and reuse parseAnnotationInfos for parameter annotations.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.AnnotatedElementInfo;
import com.zt.jrebel.android.java.incremental.plugins.AnnotationMatcher;
import com.zt.shaded.com.github.javaparser.ast.body.BodyDeclaration;
import com.zt.shaded.com.github.javaparser.ast.expr.AnnotationExpr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>access visibility of instances are public, while the constructors are package-visible.</p> 
 */
abstract class JavaParserAbstractInfo implements AnnotatedElementInfo {

	private TypeResolver resolver;
	private BodyDeclaration decl;
	private Map<String, JavaParserAnnotationInfo> annotationInfos;

	JavaParserAbstractInfo(TypeResolver resolver, BodyDeclaration decl) {
		this.resolver = resolver;
		this.decl = decl;
	}
	
	
	
	protected TypeResolver getResolver(){
	    return this.resolver;
	}
	
 	BodyDeclaration getDeclaration() {
        return decl;
    }

	@Override
	public JavaParserAnnotationInfo getAnnotation(final String resolvedAnnoName) {
		// The key must be the resolved full name exactly as the resolver produced it; annotations
		// that failed to resolve are not in the map, so asking for them gives null.
		return getAnnotationInfos().get(resolvedAnnoName);
		
	}

	@Override
	public boolean hasAnnotation(AnnotationMatcher matcher) {
		// The matcher sees resolved names only; any single match returns true, so map iteration
		// order doesn't affect the result.
		for (String annotationName : getAnnotationInfos().keySet()) {
			if(matcher.matches(annotationName)) {
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public String toString() {
	    return this.decl.toStringWithoutComments();
	}


	Map<String, JavaParserAnnotationInfo> getAnnotationInfos() {
		// Built on first use and then reused for later calls.
		if (annotationInfos == null) {
			annotationInfos = parseAnnotationInfos(decl.getAnnotations());
		}
		return annotationInfos;
	}

	/**
	 * <p>
	 * note: remove overrides and deprecated annos
	 * </p>
	 */
	final Map<String, JavaParserAnnotationInfo> parseAnnotationInfos(List<AnnotationExpr> annos) {
        Map<String, JavaParserAnnotationInfo> result = new HashMap<String, JavaParserAnnotationInfo>(annos.size());
        for (AnnotationExpr anno : annos) {
            // The owning declaration is the scope even for parameter annotations, so that
            // declaration's file imports and enclosing types apply.
            String annoName= resolver.resolve(decl, anno);
            
            // Names are filtered by substring, so java.lang.Override and java.lang.Deprecated are
            // left out; two annotations resolving to one name keep only the later one.
            if (annoName != null && !annoName.contains("Override") && !annoName.contains("Deprecated")) {
                result.put(annoName, new JavaParserAnnotationInfo(anno, resolver));
            }
        }
        return result;
    }
	
	



}
