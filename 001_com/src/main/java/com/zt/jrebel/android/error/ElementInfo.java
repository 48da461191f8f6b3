package com.zt.jrebel.android.error;

import com.google.auto.value.AutoValue;
import com.zt.shaded.com.google.gson.Gson;
import com.zt.shaded.com.google.gson.TypeAdapter;

import javax.annotation.Nullable;

/**
 * Serializable snapshot of one stack frame, under the JSON names of StackTraceElement's own
 * fields.
 */
@AutoValue
public abstract class ElementInfo {

    public abstract String declaringClass();

    public abstract String methodName();

    @Nullable
    public abstract String fileName();

    /**
     * Negative when unknown, -2 for a native method, as in StackTraceElement.
     */
    public abstract int lineNumber();

    /**
     * fileName may be null for frames without source information; it is copied as is.
     */
    public static ElementInfo toInfo(StackTraceElement element) {
        return new AutoValue_ElementInfo(element.getClassName(), element.getMethodName(), element.getFileName(), element.getLineNumber());
    }

    /**
     * The StackTraceElement constructor throws NullPointerException when declaringClass or
     * methodName is null.
     */
    public StackTraceElement toElement() {
        return new StackTraceElement(declaringClass(), methodName(), fileName(), lineNumber());
    }

    /**
     * Returns a new adapter for each call, bound to the given Gson.
     */
    public static TypeAdapter<ElementInfo> typeAdapter(Gson gson) {
        return new AutoValue_ElementInfo.GsonTypeAdapter(gson);
    }
}
