/*
 * Immutable implementation of JavacInvoke that stores the seven properties of one compiler call
 * and gives them value semantics. The constructor is private, so the nested Builder is the only
 * way to create one. Each setter rejects null at once, and build checks that every required
 * property was set before it calls the constructor. equals and hashCode cover all seven
 * properties, so two invocations built from the same inputs compare equal.
 */
package com.zt.jrebel.android.java.incremental.tools;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Optional;

final class AutoValue_JavacInvoke extends JavacInvoke {

    /**
     * None of these fields is null when set through Builder, which lets equals and hashCode
     * dereference them without checks.
     */
    private final Collection<File> classPath;
    private final File compiledClassesOutputDir;
    private final Collection<String> javacOptions;
    private final Collection<String> sourceFilePaths;
    private final Optional<Charset> encoding;
    private final InvokeType invokeType;
    private final boolean traceLog;

    /**
     * Reached only from Builder.build, which has already checked every argument.
     */
    private AutoValue_JavacInvoke(
            Collection<File> classPath,
            File compiledClassesOutputDir,
            Collection<String> javacOptions,
            Collection<String> sourceFilePaths,
            Optional<Charset> encoding,
            InvokeType invokeType,
            boolean traceLog) {
        this.classPath = classPath;
        this.compiledClassesOutputDir = compiledClassesOutputDir;
        this.javacOptions = javacOptions;
        this.sourceFilePaths = sourceFilePaths;
        this.encoding = encoding;
        this.invokeType = invokeType;
        this.traceLog = traceLog;
    }

    @Override
    Collection<File> classPath() {
        return classPath;
    }

    @Override
    File compiledClassesOutputDir() {
        return compiledClassesOutputDir;
    }

    @Override
    Collection<String> javacOptions() {
        return javacOptions;
    }

    @Override
    Collection<String> sourceFilePaths() {
        return sourceFilePaths;
    }

    @Override
    Optional<Charset> encoding() {
        return encoding;
    }

    @Override
    InvokeType invokeType() {
        return invokeType;
    }

    @Override
    boolean traceLog() {
        return traceLog;
    }

    /**
     * Labels the output with the abstract type's name, JavacInvoke, rather than this class's name.
     */
    @Override
    public String toString() {
        return "JavacInvoke{"
                + "classPath=" + classPath + ", "
                + "compiledClassesOutputDir=" + compiledClassesOutputDir + ", "
                + "javacOptions=" + javacOptions + ", "
                + "sourceFilePaths=" + sourceFilePaths + ", "
                + "encoding=" + encoding + ", "
                + "invokeType=" + invokeType + ", "
                + "traceLog=" + traceLog
                + "}";
    }

    /**
     * Accepts any JavacInvoke, not only this class, and reads the other side through its
     * accessors, so another implementation holding the same values compares equal. Collections are
     * compared with their own equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof JavacInvoke) {
            JavacInvoke that = (JavacInvoke) o;
            return this.classPath.equals(that.classPath())
                    && this.compiledClassesOutputDir.equals(that.compiledClassesOutputDir())
                    && this.javacOptions.equals(that.javacOptions())
                    && this.sourceFilePaths.equals(that.sourceFilePaths())
                    && this.encoding.equals(that.encoding())
                    && this.invokeType.equals(that.invokeType())
                    && this.traceLog == that.traceLog();
        }
        return false;
    }

    /**
     * Starts at 1, and for each property multiplies by 1000003 and then XORs in that property's
     * hash; int overflow simply wraps. The boolean contributes 1231 for true and 1237 for false,
     * the same values Boolean.hashCode gives. The properties go in the same order as in equals.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.classPath.hashCode();
        h *= 1000003;
        h ^= this.compiledClassesOutputDir.hashCode();
        h *= 1000003;
        h ^= this.javacOptions.hashCode();
        h *= 1000003;
        h ^= this.sourceFilePaths.hashCode();
        h *= 1000003;
        h ^= this.encoding.hashCode();
        h *= 1000003;
        h ^= this.invokeType.hashCode();
        h *= 1000003;
        h ^= this.traceLog ? 1231 : 1237;
        return h;
    }

    /**
     * Collects properties one at a time; setters may be called in any order, and calling one again
     * overwrites the earlier value.
     */
    static final class Builder extends JavacInvoke.Builder {
        private Collection<File> classPath;
        private File compiledClassesOutputDir;
        private Collection<String> javacOptions;
        private Collection<String> sourceFilePaths;
        /**
         * Starts as empty, so encoding is optional and build never reports it missing.
         */
        private Optional<Charset> encoding = Optional.empty();
        private InvokeType invokeType;
        /**
         * Boxed so that null means never set, which build can tell apart from false.
         */
        private Boolean traceLog;
        Builder() {
        }
        @Override
        public JavacInvoke.Builder classPath(Collection<File> classPath) {
            if (classPath == null) {
                throw new NullPointerException("Null classPath");
            }
            this.classPath = classPath;
            return this;
        }
        @Override
        public JavacInvoke.Builder compiledClassesOutputDir(File compiledClassesOutputDir) {
            if (compiledClassesOutputDir == null) {
                throw new NullPointerException("Null compiledClassesOutputDir");
            }
            this.compiledClassesOutputDir = compiledClassesOutputDir;
            return this;
        }
        @Override
        public JavacInvoke.Builder javacOptions(Collection<String> javacOptions) {
            if (javacOptions == null) {
                throw new NullPointerException("Null javacOptions");
            }
            this.javacOptions = javacOptions;
            return this;
        }
        @Override
        public JavacInvoke.Builder sourceFilePaths(Collection<String> sourceFilePaths) {
            if (sourceFilePaths == null) {
                throw new NullPointerException("Null sourceFilePaths");
            }
            this.sourceFilePaths = sourceFilePaths;
            return this;
        }
        /**
         * Rejects a null Optional; an absent charset must be passed as Optional.empty().
         */
        @Override
        public JavacInvoke.Builder encoding(Optional<Charset> encoding) {
            if (encoding == null) {
                throw new NullPointerException("Null encoding");
            }
            this.encoding = encoding;
            return this;
        }
        @Override
        public JavacInvoke.Builder invokeType(InvokeType invokeType) {
            if (invokeType == null) {
                throw new NullPointerException("Null invokeType");
            }
            this.invokeType = invokeType;
            return this;
        }
        @Override
        public JavacInvoke.Builder traceLog(boolean traceLog) {
            this.traceLog = traceLog;
            return this;
        }
        /**
         * Gathers every missing name before failing, so one error lists all of them. For example,
         * with classPath and invokeType unset, the message reads "Missing required properties:
         * classPath invokeType".
         */
        @Override
        public JavacInvoke build() {
            String missing = "";
            if (this.classPath == null) {
                missing += " classPath";
            }
            if (this.compiledClassesOutputDir == null) {
                missing += " compiledClassesOutputDir";
            }
            if (this.javacOptions == null) {
                missing += " javacOptions";
            }
            if (this.sourceFilePaths == null) {
                missing += " sourceFilePaths";
            }
            if (this.invokeType == null) {
                missing += " invokeType";
            }
            if (this.traceLog == null) {
                missing += " traceLog";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // traceLog is unboxed here; the check above has already ruled out null.
            return new AutoValue_JavacInvoke(
                    this.classPath,
                    this.compiledClassesOutputDir,
                    this.javacOptions,
                    this.sourceFilePaths,
                    this.encoding,
                    this.invokeType,
                    this.traceLog);
        }
    }

}
