package com.zt.jrebel.android.java.incremental.tools;

/**
 * Thrown when javac reports errors (the diagnostics went to the compiler output already) or fails
 * with an exception.
 */
public class BuildFailure extends RuntimeException {

    private static final String MESSAGE = "Compilation failed; see the compiler error output for details.";

    public BuildFailure() {
        super(MESSAGE);
    }

    public BuildFailure(Throwable cause) {
        super(MESSAGE, cause);
    }

    /**
     * Throws this same instance, so the stack trace is the one captured when it was constructed,
     * not where rethrow() is called.
     */
    public void rethrow() {
        throw this;
    }
}
