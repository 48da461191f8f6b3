/*
 * Turns endpoint objects into HTTP routes by reflecting over the one interface each object
 * implements. Every interface method that carries a Retrofit verb annotation becomes a
 * NanoRetrofitAdapter, which is checked by validate, wrapped in an HttpMethodHandler for its verb
 * and stored under its annotated path. The public entry points load that path map into a Router
 * and wrap the router's handler in RootHandler. Setups found unsupported here (wrong interface
 * count, PATCH, unparseable @Query types) throw while the routes are being built.
 */
package com.zt.jrebel.android.http.retrofit;

import com.zt.jrebel.android.http.HandlerResultWrapper;
import com.zt.jrebel.android.http.MultiHandler;
import com.zt.jrebel.android.http.NanoHTTPD;
import com.zt.jrebel.android.http.NanoHandler;
import com.zt.jrebel.android.http.RootHandler;
import com.zt.jrebel.android.http.Router;
import com.zt.jrebel.android.http.RouterHandler;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;
import com.zt.shaded.retrofit.converter.Converter;
import com.zt.shaded.retrofit.converter.GsonConverter;
import com.zt.shaded.retrofit.http.DELETE;
import com.zt.shaded.retrofit.http.GET;
import com.zt.shaded.retrofit.http.HEAD;
import com.zt.shaded.retrofit.http.PATCH;
import com.zt.shaded.retrofit.http.POST;
import com.zt.shaded.retrofit.http.PUT;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class HandlerFactory {
    private static final Logger log = LoggerFactory.getLogger(HandlerFactory.class);

    /**
     * Built once during class initialization; if newConverter throws, the class fails to
     * initialize and none of its methods can be used.
     */
    private static final Converter DEFAULT_CONVERTER = newConverter();

    private static Converter newConverter() {
        try {
            return new GsonConverter(GsonFactory.newGson());
        } catch (Exception e) {
            log.warn("Could not create converter", e);
            throw new IllegalArgumentException("Could not find converter", e);
        }
    }

    /**
     * Create the routes.
     * @param localEndpoints  should be a list of objects that each implement a single interface
     *                        with @GET, @PUT, @POST, @DELETE or @HEAD annotations on
     *                        the interfaces method.
     */
    public static Map<String, NanoHandler> createRetrofitRoutes(Converter converter,
                                                                HandlerResultWrapper handlerResultWrapper,
                                                                Object ... localEndpoints) {
        Map<String, NanoHandler> routes = new HashMap<String, NanoHandler>();
        // Endpoints are processed in argument order and all share one map, so paths from different
        // endpoints are merged together.
        for (Object localEndpoint : localEndpoints) {
            Class<?> iface = getInterface(localEndpoint);
            // getMethods returns the interface's public methods, including those inherited from
            // its superinterfaces; a method without a supported verb annotation gives a null route
            // and is skipped.
            for (Method method : iface.getMethods()) {
                Route route = getRoute(method);
                if (route != null) {
                    log.trace("Found {} {} -> {}", route.method, route.path, method);
                    boolean usesCurrentRequest = method.isAnnotationPresent(UsesCurrentRequest.class);
                    NanoRetrofitAdapter nano = new NanoRetrofitAdapter(converter, localEndpoint, method,
                            handlerResultWrapper, usesCurrentRequest);
                    // validate runs now so that a bad @Query parameter type throws during setup
                    // rather than during a request.
                    nano.validate();
                    // Methods on the same path with other verbs are all asked in turn; each answers
                    // only its own verb.
                    routes.merge(route.path, new HttpMethodHandler(nano, route.method),
                            (first, next) -> new MultiHandler().addHandler(first).addHandler(next));
                }
            }
        }
        return routes;
    }

    public static NanoHandler newRetrofitHandler(Object ... localEndpoints) {
        return newRetrofitHandler(DEFAULT_CONVERTER, localEndpoints);
    }

    public static NanoHandler newRetrofitHandler(Converter converter, Object ... localEndpoints) {
        return new RootHandler(newRetrofitRouterHandler(converter, localEndpoints));
    }

    public static RouterHandler newRetrofitRouterHandler(Converter converter, Object ... localEndpoints) {
        Router router = new Router();
        // Routes built here always use HandlerResultWrapper.Adapter as the result wrapper;
        // createRetrofitRoutes accepts any other wrapper directly.
        router.addMap(createRetrofitRoutes(converter, new HandlerResultWrapper.Adapter(), localEndpoints));
        return router.createHandler();
    }

    private static Class<?> getInterface(Object localEndpoint) {
        // getInterfaces lists only the interfaces declared directly on the endpoint's own class,
        // not those of its superclasses; zero or several throw, so an endpoint implementing both
        // its API interface and, say, Runnable is rejected.
        Class<?>[] interfaces = localEndpoint.getClass().getInterfaces();
        if (interfaces.length != 1) {
            throw new IllegalArgumentException("Single interface expected for " + localEndpoint + " instead of " + Arrays.toString(interfaces));
        }
        return interfaces[0];
    }

    private static Route getRoute(Method method) {
        // The first verb annotation found wins; the order of getAnnotations is not specified, so a
        // method should carry only one.
        for (Annotation annotation : method.getAnnotations()) {
            Route result = getRoute(annotation);
            if (result != null) {
                return result;
            }
        }
        return null;
    }

    private static Route getRoute(Annotation annotation) {
        Class<? extends Annotation> annotationClass = annotation.annotationType();
        if (annotationClass.equals(GET.class)) {
            return new Route(NanoHTTPD.Method.GET, ((GET) annotation).value());
        }
        if (annotationClass.equals(PUT.class)) {
            return new Route(NanoHTTPD.Method.PUT, ((PUT) annotation).value());
        }
        if (annotationClass.equals(POST.class)) {
            return new Route(NanoHTTPD.Method.POST, ((POST) annotation).value());
        }
        if (annotationClass.equals(DELETE.class)) {
            return new Route(NanoHTTPD.Method.DELETE, ((DELETE) annotation).value());
        }
        if (annotationClass.equals(HEAD.class)) {
            return new Route(NanoHTTPD.Method.HEAD, ((HEAD) annotation).value());
        }
        // A PATCH method aborts route creation rather than being skipped silently.
        if (annotationClass.equals(PATCH.class)) {
            throw new IllegalArgumentException(annotationClass + " is not supported by NanoHttpd.");
        }
        return null;
    }

    private static class Route {
        public final NanoHTTPD.Method method;
        public final String path;

        private Route(NanoHTTPD.Method method, String path) {
            this.method = method;
            this.path = path;
        }
    }
}
