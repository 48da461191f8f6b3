/*
 * Serves one HTTP request by invoking one reflected endpoint method. serve first builds the
 * argument array from the request, filling each parameter from the body, a query parameter or a
 * header according to its annotation. It then calls the method through the HandlerResultWrapper
 * and serializes the return value with the converter into a 200 response. For methods marked with
 * UsesCurrentRequest, the session is published through CurrentRequest for the duration of the
 * call.
 */
package com.zt.jrebel.android.http.retrofit;

import com.zt.jrebel.android.http.HandlerResultWrapper;
import com.zt.jrebel.android.http.NanoHTTPD;
import com.zt.jrebel.android.http.NanoHandler;
import com.zt.shaded.org.slf4j.Logger;
import com.zt.shaded.org.slf4j.LoggerFactory;
import com.zt.shaded.retrofit.converter.ConversionException;
import com.zt.shaded.retrofit.converter.Converter;
import com.zt.shaded.retrofit.http.Body;
import com.zt.shaded.retrofit.http.Header;
import com.zt.shaded.retrofit.http.Query;
import com.zt.shaded.retrofit.mime.TypedByteArray;
import com.zt.shaded.retrofit.mime.TypedInput;
import com.zt.shaded.retrofit.mime.TypedOutput;
import com.zt.shaded.retrofit.mime.TypedString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class NanoRetrofitAdapter implements NanoHandler {
    private static final Logger log = LoggerFactory.getLogger(NanoRetrofitAdapter.class);

    private final Converter converter;
    private final Object target;
    private final Method method;
    private final HandlerResultWrapper handlerResultWrapper;
    private final boolean usesCurrentRequest;

    public NanoRetrofitAdapter(Converter converter, Object target, Method method,
                               HandlerResultWrapper handlerResultWrapper, boolean usesCurrentRequest) {
        this.converter = converter;
        this.target = target;
        this.method = method;
        this.handlerResultWrapper = handlerResultWrapper;
        this.usesCurrentRequest = usesCurrentRequest;
    }

    public void validate() {
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < types.length; i++) {
            validateParameter(types[i], annotations[i]);
        }
    }


    private void validateParameter(Class<?> type, Annotation[] annotations) {
        if (isAnnotationPresent(annotations, Query.class)) {
            if (!ParserUtil.isSupported(type)) {
                throw new AssertionError(method + " has unsupported parameter type " + type.getName());
            }
        }
    }

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session) throws Exception {
        // Parse all parameters.
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // Parameters are resolved in declaration order; the index passed is 1-based and
            // appears only in log and error text.
            args[i] = handleParameter(session, i + 1, types[i], annotations[i]);
        }

        // Execute method.
        Object result;
        if (usesCurrentRequest) {
            // The session is bound to this thread only for the invocation and removed in finally,
            // so a later request served by the same thread never sees it, even when the method
            // throws.
            CurrentRequest.requests.set(session);
        }
        try {
            final Object[] methodArgs = args;
            result = handlerResultWrapper.execute(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    return method.invoke(target, methodArgs);
                }
            });
        } catch (InvocationTargetException e) {
            // Method.invoke wraps the endpoint's own exceptions; if that wrapper reaches here, the
            // underlying Exception is rethrown so callers see the endpoint's real failure, while
            // an Error cause keeps the wrapper.
            Throwable c = e.getCause();
            if (c instanceof Exception) {
                throw (Exception) c;
            }
            throw e;
        } finally {
            if (usesCurrentRequest) {
                CurrentRequest.requests.remove();
            }
        }

        // Format result.
        return handleResponse(result);
    }

    private Object handleParameter(NanoHTTPD.IHTTPSession session, int index, Class<?> type, Annotation[] annotations) throws IOException, ConversionException {
        log.trace("Handling {}. parameter {}", index, type);

        // Lookup order is @Body, then @Query, then @Header; a parameter carrying several of these
        // is filled from the first match.
        if (isAnnotationPresent(annotations, Body.class)) {
            byte[] bytes = RequestUtil.readBody(session);
            String mimetype = session.getHeaders().get("content-type");
            // The content type is required even for TypedString, which always decodes the bytes as
            // UTF-8.
            if (mimetype == null) {
                throw new IllegalArgumentException("Request is missing content type");
            } else {
                log.trace("Raw request: {} {}", mimetype, new String(bytes));
            }

            if (type.equals(TypedString.class)) {
                return new TypedString(new String(bytes, "UTF-8"));
            }

            // Every other body type goes to the converter together with the request's content type
            // and raw bytes.
            TypedInput body = new TypedByteArray(mimetype, bytes);
            Object result = converter.fromBody(body, type);
            log.trace("Request: {}", result);
            return result;
        }

        Query query = getAnnotation(annotations, Query.class);
        if (query != null) {
            String value = session.getParms().get(query.value());
            log.trace("Query param: {} {}", query, value);
            // A missing query parameter gives null to the parser: a String parameter receives
            // null, a boolean becomes false, and an int or Integer parameter throws
            // NumberFormatException.
            return ParserUtil.valueOf(value, type);
        }

        Header header = getAnnotation(annotations, Header.class);
        if (header != null) {
            String value = session.getHeaders().get(header.value());
            log.trace("Header param: {} {}", header, value);
            return ParserUtil.valueOf(value, type);
        }

        // An unannotated parameter reports its position, for example "2. parameter of ..."; an
        // annotated one with no supported annotation lists what it carries.
        if (annotations.length == 0) {
            throw new IllegalArgumentException(index + ". parameter of " + method + " is not annotated.");
        }
        throw new IllegalArgumentException("Unsupported annotations: " + Arrays.toString(annotations));
    }

    private static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> type) {
        return getAnnotation(annotations, type) != null;
    }

    private static <T extends Annotation> T getAnnotation(Annotation[] annotations, Class<T> type) {
        for (Annotation annotation : annotations) {
            // The cast matches because annotationType equals the requested class; the first
            // annotation of that type is returned.
            if (annotation != null && type.equals(annotation.annotationType())) {
                return (T) annotation;
            }
        }
        return null;
    }

    private NanoHTTPD.Response handleResponse(Object result) throws IOException {
        log.trace("Response: {}", result);
        // The whole serialized body is buffered into a byte array so the response can stream it
        // back; the status is always OK, whatever the result.
        TypedOutput output = converter.toBody(result);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        output.writeTo(out);
        byte[] bytes = out.toByteArray();
        log.trace("Raw response: {} {}", output.mimeType(), new String(bytes));
        return new NanoHTTPD.Response(NanoHTTPD.Response.Status.OK, output.mimeType(), new ByteArrayInputStream(bytes));
    }
}
