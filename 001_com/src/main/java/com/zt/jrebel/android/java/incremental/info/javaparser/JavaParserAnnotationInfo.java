/*
 * Wraps one parsed annotation expression and turns its children into a lazily cached map from
 * member name to value wrappers, with a lone unnamed argument stored under SIMPLE_VALUE. Public
 * value lookups go through that cache. Nested annotations are found by scanning the expression's
 * child nodes up to three levels deep and are rebuilt on every call. Each value keeps the
 * annotation expression as its resolution scope, so class literals resolve against that file's
 * imports.
 */
package com.zt.jrebel.android.java.incremental.info.javaparser;

import com.zt.jrebel.android.java.incremental.TypeResolver;
import com.zt.jrebel.android.java.incremental.info.AnnotationInfo;
import com.zt.jrebel.android.java.incremental.info.AnnotationValue;
import com.zt.shaded.com.github.javaparser.ast.Node;
import com.zt.shaded.com.github.javaparser.ast.expr.AnnotationExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.ArrayInitializerExpr;
import com.zt.shaded.com.github.javaparser.ast.expr.MemberValuePair;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class JavaParserAnnotationInfo implements AnnotationInfo {
	public static final Logger log= LoggerFactory.getLogger(JavaParserAnnotationInfo.class);
    private final AnnotationExpr expr;
    private Map<String, List<JavaParserAnnotationValue>> annotationValues;
    private TypeResolver resolver;

    JavaParserAnnotationInfo(final AnnotationExpr expr, TypeResolver resolver) {
        this.expr = expr;
        this.resolver= resolver;
    }
    
    
    @Override
    public String toString() {
        // Name: Value;
        StringBuilder builder= new StringBuilder();
        // Each entry prints as key, a colon, then its values back to back with no separator. A
        // class literal shows its resolved name when resolution succeeds, otherwise its raw text.
        // The annotation's source text is appended last.
        for (Map.Entry<String, List<JavaParserAnnotationValue>> e : getAnnotationValues().entrySet()) {
            builder.append(e.getKey()).append(":");
            for (JavaParserAnnotationValue l : e.getValue()) {
                String classLitteral= l.getResolvedClassType();
                builder.append(classLitteral != null ? classLitteral : l.getRawValue());
            }
        }
        builder.append(expr.toStringWithoutComments());
        return builder.toString();
    }
    
    
 

    @Override
    public List<? extends AnnotationValue> getAnnotationValues(final String valueName) {
        // A missing name gives an immutable empty list instead of null. A single unnamed argument
        // such as @A(x) is stored under SIMPLE_VALUE, not under "value".
        List<? extends AnnotationValue> values= getAnnotationValues().get(valueName);
        return (values != null) ? values : Collections.emptyList();
    }

    @Override
    public List<AnnotationInfo> getNestedAnnotations() {
        ArrayList<AnnotationInfo> result= new ArrayList<AnnotationInfo>();

        // MemberValuePair/NormalAnnotationExpr/Annotation

        List<Node> children1 = this.expr.getChildrenNodes();
        // Searches up to three levels deep: values, member value pairs and array initializers.
        for (Node child1 : children1) {
            // Level one finds @Outer(@Inner). Level two finds a pair value x = @Inner or a bare
            // array {@A, @B}. Level three finds x = {@A, @B}; annotations nested deeper are not
            // returned.
            if (child1 instanceof AnnotationExpr) {
                result.add(new JavaParserAnnotationInfo((AnnotationExpr)child1, resolver));
                continue;
            }
            List<Node> children2 = child1.getChildrenNodes();
            for (Node child2 : children2) {
                if(child2 instanceof AnnotationExpr){
                    result.add(new JavaParserAnnotationInfo((AnnotationExpr)child2, resolver));
                } else {
                    for (Node child3 : child2.getChildrenNodes()) {
                        if (child3 instanceof AnnotationExpr) {
                            result.add(new JavaParserAnnotationInfo((AnnotationExpr)child3, resolver));
                        }
                    }
                }
            }
        }
        return result;
    }

    
    /**@return never null*/
    private Map<String, List<JavaParserAnnotationValue>> getAnnotationValues() {
        // Computed once; later calls return the same map.
        if (annotationValues == null) {
            HashMap<String, List<JavaParserAnnotationValue>> result= new HashMap<String, List<JavaParserAnnotationValue>>();

            // Name(rawValue)/Name(MemberValuePair/NormalAnnotationExpr/SingleMemberAnnotationExpr/Annotation)

            List<Node> children1 = this.expr.getChildrenNodes();
            // A non-pair child is stored under SIMPLE_VALUE and replaces any earlier entry there,
            // so the last such child wins.
            for (Node child1 : children1) {
                // `Bbb=Ccc` / `{ccc, ddd}`
                String fullString=child1.toString().trim();
                // A member pair child such as "path = x"; the key is the text
                // before the first '='.
                if (child1 instanceof MemberValuePair) {
                    // String[] myValue() default { "ccc" };
                    String valueName= fullString.substring(0, fullString.indexOf("=")).trim();
                    // Each child of the pair is treated as its value; a later child under the same
                    // key replaces an earlier one.
                    List<Node> children2 = child1.getChildrenNodes();
                    for (Node child2 : children2) {
                        String valueStr = child2.toStringWithoutComments().trim();
                        // An array initializer with a comma, e.g. {a, b}, gives two values; a
                        // one-element array has no comma and takes the other branch.
                        if (valueStr.contains(",") && child2 instanceof ArrayInitializerExpr) {
                            // multi values
                            List<Node> children3 = child2.getChildrenNodes();
                            // E.g. x = {A.class, B.class} gives two values, "A.class" and
                            // "B.class", kept as source text.
                            List<JavaParserAnnotationValue> values= new ArrayList<>();
                            for (Node child3 : children3) {
                                values.add(new JavaParserAnnotationValue(child3.toStringWithoutComments().trim(), this.resolver, expr));
                            }
                            result.put(valueName, values);
                        }else {
                            // Name("values")
                            String value= child2.toString().replace('{', ' ').replace('}', ' ').trim();
                            // The singleton list is immutable.
                            result.put(valueName, Collections.singletonList(new JavaParserAnnotationValue(value, this.resolver, expr)));
                        }
                    }
                } else {
                    // eg : `@ActivityRouter("second")`, so the string of `child1` is purely the value.
                    result.put(SIMPLE_VALUE, Collections.singletonList(new JavaParserAnnotationValue(fullString, this.resolver, expr)));
                }
            }
            
            // Stored only after the whole map is built.
            this.annotationValues= result;
        }
        return annotationValues;
    }

}
