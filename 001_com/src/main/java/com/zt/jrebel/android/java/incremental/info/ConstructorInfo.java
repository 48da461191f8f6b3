package com.zt.jrebel.android.java.incremental.info;

import java.util.Collection;

public interface ConstructorInfo extends AnnotatedElementInfo {
    
    /**
     * resolve of types contained in this method's parameters.
     * @return <em>fullname-of-all-the-types</em> contained in this`constructor's parameters. The returned collection should never contains primitive or void-typed parameter.
     * <p>eg: <p>for test source: <pre>{@code
     * import android.view.View;
     * public class Test{
     *   public Test(boolean isOk, List<View$OnClickListener> listeners, Map<String, String> params){}
     * }}</pre>
     * the result of calling <code>getResolvedParamTypes()</code> is: java.util.List, java.util.Map (注意: fullclassnames are without generic types)
     * </p>
     */
    Collection<String> getResolvedParamTypes();
    
}
