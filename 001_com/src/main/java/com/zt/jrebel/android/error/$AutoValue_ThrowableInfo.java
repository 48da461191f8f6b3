/*
 * Base value class for a serializable snapshot of a throwable and its cause chain. The Builder
 * collects the five values, build() rejects a missing type or stack trace, and the result is
 * passed to the constructor, which checks the same two fields again. equals, hashCode and toString
 * walk the stack trace list and recurse into the cause, so the cost grows with the length of the
 * chain. The stack trace list is kept by reference.
 */
package com.zt.jrebel.android.error;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Immutable throwable snapshot: type and stackTrace are required, while prefix, message and cause
 * may be null; instances are built through Builder.
 */
abstract class $AutoValue_ThrowableInfo extends ThrowableInfo {

    private final String prefix;
    private final String type;
    private final String message;
    private final List<ElementInfo> stackTrace;
    private final ThrowableInfo cause;

    /**
     * Checks run in field order, so with both type and stackTrace null the exception names type.
     */
    $AutoValue_ThrowableInfo(
            @Nullable String prefix,
            String type,
            @Nullable String message,
            List<ElementInfo> stackTrace,
            @Nullable ThrowableInfo cause) {
        this.prefix = prefix;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
        this.message = message;
        if (stackTrace == null) {
            throw new NullPointerException("Null stackTrace");
        }
        // The list is stored as passed in, so later changes to that list show through
        // stackTrace(), equals and hashCode.
        this.stackTrace = stackTrace;
        this.cause = cause;
    }

    @Override
    @Nullable
    public String prefix() {
        return prefix;
    }

    @Override
    public String type() {
        return type;
    }

    @Override
    @Nullable
    public String message() {
        return message;
    }

    @Override
    public List<ElementInfo> stackTrace() {
        return stackTrace;
    }

    @Override
    @Nullable
    public ThrowableInfo cause() {
        return cause;
    }

    @Override
    public String toString() {
        // The cause is printed through its own toString, so a chain of causes appears as nested
        // ThrowableInfo{...} text.
        return "ThrowableInfo{"
                + "prefix=" + prefix + ", "
                + "type=" + type + ", "
                + "message=" + message + ", "
                + "stackTrace=" + stackTrace + ", "
                + "cause=" + cause
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ThrowableInfo) {
            ThrowableInfo that = (ThrowableInfo) o;
            // The cause is compared with its own equals, so whole chains compare by value.
            return ((this.prefix == null) ? (that.prefix() == null) : this.prefix.equals(that.prefix()))
                    && (this.type.equals(that.type()))
                    && ((this.message == null) ? (that.message() == null) : this.message.equals(that.message()))
                    && (this.stackTrace.equals(that.stackTrace()))
                    && ((this.cause == null) ? (that.cause() == null) : this.cause.equals(that.cause()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals: null optional fields contribute 0, and the cause's hashCode recurses
        // down the chain, so objects equal by value hash alike.
        int h = 1;
        h *= 1000003;
        h ^= (prefix == null) ? 0 : this.prefix.hashCode();
        h *= 1000003;
        h ^= this.type.hashCode();
        h *= 1000003;
        h ^= (message == null) ? 0 : this.message.hashCode();
        h *= 1000003;
        h ^= this.stackTrace.hashCode();
        h *= 1000003;
        h ^= (cause == null) ? 0 : this.cause.hashCode();
        return h;
    }

    /**
     * Every field starts null. prefix, message and cause may stay null, while build() requires
     * type and stackTrace.
     */
    static final class Builder extends ThrowableInfo.Builder {
        private String prefix;
        private String type;
        private String message;
        private List<ElementInfo> stackTrace;
        private ThrowableInfo cause;
        Builder() {
        }
        @Override
        public ThrowableInfo.Builder prefix(@Nullable String prefix) {
            this.prefix = prefix;
            return this;
        }
        @Override
        public ThrowableInfo.Builder type(String type) {
            // Required setters reject null right away, so a null can't reach build() through them.
            if (type == null) {
                throw new NullPointerException("Null type");
            }
            this.type = type;
            return this;
        }
        @Override
        public ThrowableInfo.Builder message(@Nullable String message) {
            this.message = message;
            return this;
        }
        @Override
        public ThrowableInfo.Builder stackTrace(List<ElementInfo> stackTrace) {
            // The same list instance is handed on to the built object.
            if (stackTrace == null) {
                throw new NullPointerException("Null stackTrace");
            }
            this.stackTrace = stackTrace;
            return this;
        }
        @Override
        public ThrowableInfo.Builder cause(@Nullable ThrowableInfo cause) {
            this.cause = cause;
            return this;
        }
        @Override
        public ThrowableInfo build() {
            // Missing names are collected so one exception reports both, e.g. "Missing required
            // properties: type stackTrace".
            String missing = "";
            if (this.type == null) {
                missing += " type";
            }
            if (this.stackTrace == null) {
                missing += " stackTrace";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Values are passed in constructor order: prefix, type, message, stackTrace, cause.
            return new AutoValue_ThrowableInfo(
                    this.prefix,
                    this.type,
                    this.message,
                    this.stackTrace,
                    this.cause);
        }
    }

}
