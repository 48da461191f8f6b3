/*
 * Converts a Throwable and its cause chain into an immutable value tree that Gson can serialize,
 * and rebuilds such a tree into chained RemoteThrowables. toInfo walks the throwable recursively,
 * copying the type name, the message and each stack frame. toThrowable reverses this, folding
 * prefix, type and message into one message string.
 */
package com.zt.jrebel.android.error;

import com.google.auto.value.AutoValue;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class ThrowableInfo {

    @Nullable
    public abstract String prefix();

    public abstract String type();

    @Nullable
    public abstract String message();

    public abstract List<ElementInfo> stackTrace();

    @Nullable
    public abstract ThrowableInfo cause();

    public static ThrowableInfo toInfo(Throwable t) {
        return toInfo(null, t);
    }

    public static ThrowableInfo toInfo(String prefix, Throwable t) {
        List<ElementInfo> stackTrace = new ArrayList<>();

        for (StackTraceElement element : t.getStackTrace()) {
            stackTrace.add(ElementInfo.toInfo(element));
        }

        ThrowableInfo cause = null;
        if (t.getCause() != null) {
            // Causes are converted without a prefix; only the outermost info carries one.
            cause = toInfo(t.getCause());
        }

        return builder().prefix(prefix).type(t.getClass().getName()).message(t.getMessage()).stackTrace(stackTrace).cause(cause).build();
    }

    public RemoteThrowable toThrowable() {
        String msg = "";

        if (prefix() != null) {
            msg += prefix();
        }

        // The type is left out for RemoteThrowable, so a trace that goes through several round
        // trips does not keep repeating that class name.
        if (!type().equals(RemoteThrowable.class.getName())) {
            msg += type();
        }

        // Example: prefix "remote ", type java.io.IOException and message "boom" give "remote
        // java.io.IOException: boom"; a RemoteThrowable type with no prefix gives just "boom".
        if (message() != null) {
            if (msg.isEmpty()) {
                msg = message();
            } else {
                msg += ": " + message();
            }
        }

        RemoteThrowable result = new RemoteThrowable(msg);

        StackTraceElement[] st = new StackTraceElement[stackTrace().size()];
        int i = 0;
        for (ElementInfo info : stackTrace()) {
            st[i++] = info.toElement();
        }

        result.setStackTrace(st);

        // Rebuilding recurses down the cause chain, so the result mirrors the original nesting.
        if (cause() != null) {
            result.initCause(cause().toThrowable());
        }

        return result;
    }

    public static Builder builder() {
        return new $AutoValue_ThrowableInfo.Builder();
    }

    public static TypeAdapter<ThrowableInfo> typeAdapter(Gson gson) {
        return new AutoValue_ThrowableInfo.GsonTypeAdapter(gson);
    }

    @AutoValue.Builder
    public static abstract class Builder {

        public abstract Builder prefix(String prefix);

        public abstract Builder type(String type);

        public abstract Builder message(String message);

        public abstract Builder stackTrace(List<ElementInfo> stackTrace);

        public abstract Builder cause(ThrowableInfo cause);

        public abstract ThrowableInfo build();
    }
}
