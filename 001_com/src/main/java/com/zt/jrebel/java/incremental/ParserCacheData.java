/*
 * Bundles eight repeated collections into one immutable Wire protobuf message. Six are lists of
 * StringPair or StringListPair entries, one is a list of ClassNodeData and one is a list of plain
 * strings. Nothing is keyed on the wire: each collection is a repeated field whose elements are
 * written one after another under its tag, so order and duplicates are kept exactly as given. The
 * Builder starts with empty lists, decode appends each element as it arrives, and build() hands
 * the lists to the constructor. Encoding and redaction of elements are passed to each element
 * type's own ADAPTER.
 */
package com.zt.jrebel.java.incremental;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.com.squareup.wire.WireField;
import com.zt.shaded.com.squareup.wire.internal.Internal;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;
import java.util.List;

public final class ParserCacheData extends Message<ParserCacheData, ParserCacheData.Builder> {
    public static final ProtoAdapter<ParserCacheData> ADAPTER = new ProtoAdapter_ParserCacheData();

    private static final long serialVersionUID = 0L;

    /**
     * StringPair entries sit under tags 1, 2, 5 and 6, and StringListPair entries under tags 3 and
     * 4. The tag, not the element type, tells these lists apart, so swapping two tags would
     * silently load entries into the wrong collection.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringPair> javaSourcePathsToClassName;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringPair> classNamesToJavaSourcePath;

    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> javaSourcePathToClassNames;

    @WireField(
            tag = 4,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> innerToOuterClassNames;

    @WireField(
            tag = 5,
            adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringPair> classPathsFromClassName;

    @WireField(
            tag = 6,
            adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringPair> classPathToTopLevelClassName;

    @WireField(
            tag = 7,
            adapter = "com.zt.jrebel.java.incremental.ClassNodeData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<ClassNodeData> classNodes;

    /**
     * Strings are written as one tagged record per element; protobuf packing applies only to
     * numeric scalars, so it does not apply here.
     */
    @WireField(
            tag = 8,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> nonReloadableClasses;

    public ParserCacheData(List<StringPair> javaSourcePathsToClassName, List<StringPair> classNamesToJavaSourcePath, List<StringListPair> javaSourcePathToClassNames, List<StringListPair> innerToOuterClassNames, List<StringPair> classPathsFromClassName, List<StringPair> classPathToTopLevelClassName, List<ClassNodeData> classNodes, List<String> nonReloadableClasses) {
        this(javaSourcePathsToClassName, classNamesToJavaSourcePath, javaSourcePathToClassNames, innerToOuterClassNames, classPathsFromClassName, classPathToTopLevelClassName, classNodes, nonReloadableClasses, ByteString.EMPTY);
    }

    public ParserCacheData(List<StringPair> javaSourcePathsToClassName, List<StringPair> classNamesToJavaSourcePath, List<StringListPair> javaSourcePathToClassNames, List<StringListPair> innerToOuterClassNames, List<StringPair> classPathsFromClassName, List<StringPair> classPathToTopLevelClassName, List<ClassNodeData> classNodes, List<String> nonReloadableClasses, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        // Each list goes through Internal.immutableCopyOf with its field name. equals, hashCode
        // and toString below call methods on these lists without null checks, so every list passed
        // in must be non-null.
        this.javaSourcePathsToClassName = Internal.immutableCopyOf("javaSourcePathsToClassName", javaSourcePathsToClassName);
        this.classNamesToJavaSourcePath = Internal.immutableCopyOf("classNamesToJavaSourcePath", classNamesToJavaSourcePath);
        this.javaSourcePathToClassNames = Internal.immutableCopyOf("javaSourcePathToClassNames", javaSourcePathToClassNames);
        this.innerToOuterClassNames = Internal.immutableCopyOf("innerToOuterClassNames", innerToOuterClassNames);
        this.classPathsFromClassName = Internal.immutableCopyOf("classPathsFromClassName", classPathsFromClassName);
        this.classPathToTopLevelClassName = Internal.immutableCopyOf("classPathToTopLevelClassName", classPathToTopLevelClassName);
        this.classNodes = Internal.immutableCopyOf("classNodes", classNodes);
        this.nonReloadableClasses = Internal.immutableCopyOf("nonReloadableClasses", nonReloadableClasses);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        // Lists pass through Internal.copyOf before reaching the builder, because callers may add
        // to the builder's lists while this message's lists must stay unchanged.
        builder.javaSourcePathsToClassName = Internal.copyOf("javaSourcePathsToClassName", javaSourcePathsToClassName);
        builder.classNamesToJavaSourcePath = Internal.copyOf("classNamesToJavaSourcePath", classNamesToJavaSourcePath);
        builder.javaSourcePathToClassNames = Internal.copyOf("javaSourcePathToClassNames", javaSourcePathToClassNames);
        builder.innerToOuterClassNames = Internal.copyOf("innerToOuterClassNames", innerToOuterClassNames);
        builder.classPathsFromClassName = Internal.copyOf("classPathsFromClassName", classPathsFromClassName);
        builder.classPathToTopLevelClassName = Internal.copyOf("classPathToTopLevelClassName", classPathToTopLevelClassName);
        builder.classNodes = Internal.copyOf("classNodes", classNodes);
        builder.nonReloadableClasses = Internal.copyOf("nonReloadableClasses", nonReloadableClasses);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ParserCacheData)) return false;
        ParserCacheData o = (ParserCacheData) other;
        // Unknown fields are compared first, then every list element by element through
        // List.equals. Order therefore matters: the same entries in a different order make two
        // messages unequal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && javaSourcePathsToClassName.equals(o.javaSourcePathsToClassName)
                && classNamesToJavaSourcePath.equals(o.classNamesToJavaSourcePath)
                && javaSourcePathToClassNames.equals(o.javaSourcePathToClassNames)
                && innerToOuterClassNames.equals(o.innerToOuterClassNames)
                && classPathsFromClassName.equals(o.classPathsFromClassName)
                && classPathToTopLevelClassName.equals(o.classPathToTopLevelClassName)
                && classNodes.equals(o.classNodes)
                && nonReloadableClasses.equals(o.nonReloadableClasses);
    }

    @Override public int hashCode() {
        // Nine values are folded with factor 37: the unknown-field hash and eight list hashes.
        // List.hashCode depends on order, so reordering entries changes the hash as well as
        // equality. The result is cached, and 0 means not yet computed.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + javaSourcePathsToClassName.hashCode();
            result = result * 37 + classNamesToJavaSourcePath.hashCode();
            result = result * 37 + javaSourcePathToClassNames.hashCode();
            result = result * 37 + innerToOuterClassNames.hashCode();
            result = result * 37 + classPathsFromClassName.hashCode();
            result = result * 37 + classPathToTopLevelClassName.hashCode();
            result = result * 37 + classNodes.hashCode();
            result = result * 37 + nonReloadableClasses.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // Empty lists are left out of the text. When all eight are empty, replace(0, 2, ...) acts
        // on an empty buffer and the result is just "ParserCacheData{}".
        if (!javaSourcePathsToClassName.isEmpty()) builder.append(", javaSourcePathsToClassName=").append(javaSourcePathsToClassName);
        if (!classNamesToJavaSourcePath.isEmpty()) builder.append(", classNamesToJavaSourcePath=").append(classNamesToJavaSourcePath);
        if (!javaSourcePathToClassNames.isEmpty()) builder.append(", javaSourcePathToClassNames=").append(javaSourcePathToClassNames);
        if (!innerToOuterClassNames.isEmpty()) builder.append(", innerToOuterClassNames=").append(innerToOuterClassNames);
        if (!classPathsFromClassName.isEmpty()) builder.append(", classPathsFromClassName=").append(classPathsFromClassName);
        if (!classPathToTopLevelClassName.isEmpty()) builder.append(", classPathToTopLevelClassName=").append(classPathToTopLevelClassName);
        if (!classNodes.isEmpty()) builder.append(", classNodes=").append(classNodes);
        if (!nonReloadableClasses.isEmpty()) builder.append(", nonReloadableClasses=").append(nonReloadableClasses);
        return builder.replace(0, 2, "ParserCacheData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ParserCacheData, Builder> {
        /**
         * These fields are public and mutable: decode and callers may add to the lists directly,
         * or swap them through the setters below.
         */
        public List<StringPair> javaSourcePathsToClassName;

        public List<StringPair> classNamesToJavaSourcePath;

        public List<StringListPair> javaSourcePathToClassNames;

        public List<StringListPair> innerToOuterClassNames;

        public List<StringPair> classPathsFromClassName;

        public List<StringPair> classPathToTopLevelClassName;

        public List<ClassNodeData> classNodes;

        public List<String> nonReloadableClasses;

        /**
         * Every list starts empty and mutable, so decode can call add() without a null check. A
         * message built without touching a collection holds an empty list rather than null.
         */
        public Builder() {
            javaSourcePathsToClassName = Internal.newMutableList();
            classNamesToJavaSourcePath = Internal.newMutableList();
            javaSourcePathToClassNames = Internal.newMutableList();
            innerToOuterClassNames = Internal.newMutableList();
            classPathsFromClassName = Internal.newMutableList();
            classPathToTopLevelClassName = Internal.newMutableList();
            classNodes = Internal.newMutableList();
            nonReloadableClasses = Internal.newMutableList();
        }

        /**
         * Replaces the whole list rather than appending to it. The builder keeps the caller's list
         * reference, so changes the caller makes to that list before build() end up in the
         * message.
         */
        public Builder javaSourcePathsToClassName(List<StringPair> javaSourcePathsToClassName) {
            Internal.checkElementsNotNull(javaSourcePathsToClassName);
            this.javaSourcePathsToClassName = javaSourcePathsToClassName;
            return this;
        }

        public Builder classNamesToJavaSourcePath(List<StringPair> classNamesToJavaSourcePath) {
            Internal.checkElementsNotNull(classNamesToJavaSourcePath);
            this.classNamesToJavaSourcePath = classNamesToJavaSourcePath;
            return this;
        }

        public Builder javaSourcePathToClassNames(List<StringListPair> javaSourcePathToClassNames) {
            Internal.checkElementsNotNull(javaSourcePathToClassNames);
            this.javaSourcePathToClassNames = javaSourcePathToClassNames;
            return this;
        }

        public Builder innerToOuterClassNames(List<StringListPair> innerToOuterClassNames) {
            Internal.checkElementsNotNull(innerToOuterClassNames);
            this.innerToOuterClassNames = innerToOuterClassNames;
            return this;
        }

        public Builder classPathsFromClassName(List<StringPair> classPathsFromClassName) {
            Internal.checkElementsNotNull(classPathsFromClassName);
            this.classPathsFromClassName = classPathsFromClassName;
            return this;
        }

        public Builder classPathToTopLevelClassName(List<StringPair> classPathToTopLevelClassName) {
            Internal.checkElementsNotNull(classPathToTopLevelClassName);
            this.classPathToTopLevelClassName = classPathToTopLevelClassName;
            return this;
        }

        public Builder classNodes(List<ClassNodeData> classNodes) {
            Internal.checkElementsNotNull(classNodes);
            this.classNodes = classNodes;
            return this;
        }

        public Builder nonReloadableClasses(List<String> nonReloadableClasses) {
            Internal.checkElementsNotNull(nonReloadableClasses);
            this.nonReloadableClasses = nonReloadableClasses;
            return this;
        }

        @Override public ParserCacheData build() {
            // Unknown fields gathered during decode, or carried over from newBuilder(), are turned
            // into a ByteString here and stored with the lists.
            return new ParserCacheData(javaSourcePathsToClassName, classNamesToJavaSourcePath, javaSourcePathToClassNames, innerToOuterClassNames, classPathsFromClassName, classPathToTopLevelClassName, classNodes, nonReloadableClasses, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ParserCacheData extends ProtoAdapter<ParserCacheData> {
        ProtoAdapter_ParserCacheData() {
            super(FieldEncoding.LENGTH_DELIMITED, ParserCacheData.class);
        }

        @Override public int encodedSize(ParserCacheData value) {
            // Each repeated field is sized as the sum of its elements, each with its own tag and
            // length prefix; an empty list adds 0. This must match encode() exactly, because it
            // becomes the length prefix when this message is nested.
            return StringPair.ADAPTER.asRepeated().encodedSizeWithTag(1, value.javaSourcePathsToClassName)
                    + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(2, value.classNamesToJavaSourcePath)
                    + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(3, value.javaSourcePathToClassNames)
                    + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(4, value.innerToOuterClassNames)
                    + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(5, value.classPathsFromClassName)
                    + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(6, value.classPathToTopLevelClassName)
                    + ClassNodeData.ADAPTER.asRepeated().encodedSizeWithTag(7, value.classNodes)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.nonReloadableClasses)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, ParserCacheData value) throws IOException {
            // Collections are written in tag order 1 to 8, each element as a separate tagged
            // record, then the raw unknown bytes. decode does not depend on this order, because it
            // dispatches on each tag as it arrives.
            StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.javaSourcePathsToClassName);
            StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.classNamesToJavaSourcePath);
            StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.javaSourcePathToClassNames);
            StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.innerToOuterClassNames);
            StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.classPathsFromClassName);
            StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.classPathToTopLevelClassName);
            ClassNodeData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.classNodes);
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.nonReloadableClasses);
            writer.writeBytes(value.unknownFields());
        }

        @Override public ParserCacheData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Each occurrence of a tag adds one element, so elements of different collections may
            // be interleaved on the wire and are still gathered in arrival order. For example,
            // tags 1, 7, 1 yield two javaSourcePathsToClassName entries and one classNodes entry.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Each element is decoded by its own type's adapter, which reads only that
                    // element's length-delimited bytes.
                    case 1: builder.javaSourcePathsToClassName.add(StringPair.ADAPTER.decode(reader)); break;
                    case 2: builder.classNamesToJavaSourcePath.add(StringPair.ADAPTER.decode(reader)); break;
                    case 3: builder.javaSourcePathToClassNames.add(StringListPair.ADAPTER.decode(reader)); break;
                    case 4: builder.innerToOuterClassNames.add(StringListPair.ADAPTER.decode(reader)); break;
                    case 5: builder.classPathsFromClassName.add(StringPair.ADAPTER.decode(reader)); break;
                    case 6: builder.classPathToTopLevelClassName.add(StringPair.ADAPTER.decode(reader)); break;
                    case 7: builder.classNodes.add(ClassNodeData.ADAPTER.decode(reader)); break;
                    case 8: builder.nonReloadableClasses.add(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // For an unknown tag, the value is read by its wire encoding and kept on
                        // the builder, so it is written back by encode().
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // No field here is required, so build() has nothing to reject; an empty input yields
            // eight empty lists.
            return builder.build();
        }

        @Override public ParserCacheData redact(ParserCacheData value) {
            Builder builder = value.newBuilder();
            // Each element is replaced by its own adapter's redacted form. The string list is not
            // passed to redactElements, so its values stay as they are. The unknown fields are
            // then cleared.
            Internal.redactElements(builder.javaSourcePathsToClassName, StringPair.ADAPTER);
            Internal.redactElements(builder.classNamesToJavaSourcePath, StringPair.ADAPTER);
            Internal.redactElements(builder.javaSourcePathToClassNames, StringListPair.ADAPTER);
            Internal.redactElements(builder.innerToOuterClassNames, StringListPair.ADAPTER);
            Internal.redactElements(builder.classPathsFromClassName, StringPair.ADAPTER);
            Internal.redactElements(builder.classPathToTopLevelClassName, StringPair.ADAPTER);
            Internal.redactElements(builder.classNodes, ClassNodeData.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
