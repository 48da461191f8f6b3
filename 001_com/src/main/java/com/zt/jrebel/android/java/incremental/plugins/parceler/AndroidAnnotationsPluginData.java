/*
 * A protocol buffer message, built on the Wire runtime, carrying two sets of marked classes,
 * grouped annotation metadata and two lists of string-to-list pairs. Instances are immutable, and
 * changes go through newBuilder(), the Builder's setters and build(), which rejects a missing
 * required field. The nested adapter turns a message into tagged bytes and back. Its decode fills
 * a fresh Builder tag by tag and then calls build(), so every decoded message passes the same
 * required-field check. Fields with tags it does not know are kept as unknown fields and written
 * back out unchanged.
 */
package com.zt.jrebel.android.java.incremental.plugins.parceler;

import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData;
import com.zt.jrebel.java.incremental.plugins.MarkedClassData;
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

public final class AndroidAnnotationsPluginData extends Message<AndroidAnnotationsPluginData, AndroidAnnotationsPluginData.Builder> {
    /**
     * Single shared adapter for encoding, decoding and redacting; the constructor hands it to
     * Message so each instance can be serialized through it.
     */
    public static final ProtoAdapter<AndroidAnnotationsPluginData> ADAPTER = new ProtoAdapter_AndroidAnnotationsPluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Tag numbers are the wire identity of each field, and encodedSize, encode and decode repeat
     * them as literals, so a change here must be made in all four places. REQUIRED is enforced
     * only by Builder.build(), not by the constructors.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markedClasses;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData enhancedClasses;

    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    /**
     * REPEATED fields are never null on an instance, since equals and hashCode call them without a
     * null check. Each occurrence of tag 4 on the wire becomes one element, in arrival order.
     */
    @WireField(
            tag = 4,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> injectionDependencies;

    @WireField(
            tag = 5,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> reverseInjectionDependencies;

    /**
     * Convenience form for new messages that carry no unknown fields.
     */
    public AndroidAnnotationsPluginData(MarkedClassData markedClasses, MarkedClassData enhancedClasses, AnnotationMetaDataGroupsData metadata, List<StringListPair> injectionDependencies, List<StringListPair> reverseInjectionDependencies) {
        this(markedClasses, enhancedClasses, metadata, injectionDependencies, reverseInjectionDependencies, ByteString.EMPTY);
    }

    /**
     * Stores the three message fields as given, even when null, and turns both lists into
     * read-only copies via immutableCopyOf, which throws if a list itself is null.
     */
    public AndroidAnnotationsPluginData(MarkedClassData markedClasses, MarkedClassData enhancedClasses, AnnotationMetaDataGroupsData metadata, List<StringListPair> injectionDependencies, List<StringListPair> reverseInjectionDependencies, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markedClasses = markedClasses;
        this.enhancedClasses = enhancedClasses;
        this.metadata = metadata;
        this.injectionDependencies = Internal.immutableCopyOf("injectionDependencies", injectionDependencies);
        this.reverseInjectionDependencies = Internal.immutableCopyOf("reverseInjectionDependencies", reverseInjectionDependencies);
    }

    /**
     * Gives the builder mutable list copies so that edits, or in-place redaction on it, cannot
     * reach this immutable instance; unknown fields are carried over so they survive a rebuild.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markedClasses = markedClasses;
        builder.enhancedClasses = enhancedClasses;
        builder.metadata = metadata;
        builder.injectionDependencies = Internal.copyOf("injectionDependencies", injectionDependencies);
        builder.reverseInjectionDependencies = Internal.copyOf("reverseInjectionDependencies", reverseInjectionDependencies);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AndroidAnnotationsPluginData)) return false;
        AndroidAnnotationsPluginData o = (AndroidAnnotationsPluginData) other;
        // Unknown fields take part in equality, so two messages with the same known fields but
        // different unrecognized bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markedClasses, o.markedClasses)
                && Internal.equals(enhancedClasses, o.enhancedClasses)
                && Internal.equals(metadata, o.metadata)
                && injectionDependencies.equals(o.injectionDependencies)
                && reverseInjectionDependencies.equals(o.reverseInjectionDependencies);
    }

    @Override public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed,
        // so a message whose hash really is 0 recomputes it on every call. Each step is result*37
        // plus the next field's hash, with null counting as 0; for hashes u, a, b, c, d, e the
        // value is ((((u*37+a)*37+b)*37+c)*37+d)*37+e.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markedClasses != null ? markedClasses.hashCode() : 0);
            result = result * 37 + (enhancedClasses != null ? enhancedClasses.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            result = result * 37 + injectionDependencies.hashCode();
            result = result * 37 + reverseInjectionDependencies.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        // Each present field is written with a leading ", ", and replace(0, 2, ...) swaps that
        // first separator for the class name and brace. With only metadata set, ", metadata=M"
        // becomes "AndroidAnnotationsPluginData{metadata=M}". With nothing to print the buffer is
        // empty, replace clamps to its length, and the result is "AndroidAnnotationsPluginData{}".
        StringBuilder builder = new StringBuilder();
        if (markedClasses != null) builder.append(", markedClasses=").append(markedClasses);
        if (enhancedClasses != null) builder.append(", enhancedClasses=").append(enhancedClasses);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        if (!injectionDependencies.isEmpty()) builder.append(", injectionDependencies=").append(injectionDependencies);
        if (!reverseInjectionDependencies.isEmpty()) builder.append(", reverseInjectionDependencies=").append(reverseInjectionDependencies);
        return builder.replace(0, 2, "AndroidAnnotationsPluginData{").append('}').toString();
    }

    /**
     * Mutable staging area whose fields are public so the adapter can set or append to them
     * directly; the setters return this for chaining.
     */
    public static final class Builder extends Message.Builder<AndroidAnnotationsPluginData, Builder> {
        public MarkedClassData markedClasses;

        public MarkedClassData enhancedClasses;

        public AnnotationMetaDataGroupsData metadata;

        public List<StringListPair> injectionDependencies;

        public List<StringListPair> reverseInjectionDependencies;

        /**
         * Starts both lists empty and mutable, which decode relies on when it appends elements one
         * by one.
         */
        public Builder() {
            injectionDependencies = Internal.newMutableList();
            reverseInjectionDependencies = Internal.newMutableList();
        }

        public Builder markedClasses(MarkedClassData markedClasses) {
            this.markedClasses = markedClasses;
            return this;
        }

        public Builder enhancedClasses(MarkedClassData enhancedClasses) {
            this.enhancedClasses = enhancedClasses;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        /**
         * Rejects a list that holds null elements but keeps the caller's list itself, so changes
         * made to it before build() still show up; build() then copies it.
         */
        public Builder injectionDependencies(List<StringListPair> injectionDependencies) {
            Internal.checkElementsNotNull(injectionDependencies);
            this.injectionDependencies = injectionDependencies;
            return this;
        }

        public Builder reverseInjectionDependencies(List<StringListPair> reverseInjectionDependencies) {
            Internal.checkElementsNotNull(reverseInjectionDependencies);
            this.reverseInjectionDependencies = reverseInjectionDependencies;
            return this;
        }

        @Override public AndroidAnnotationsPluginData build() {
            // Lists may be empty, but any of the three single fields left null makes build fail
            // with an exception naming the missing ones; with only metadata unset, only metadata
            // is reported.
            if (markedClasses == null || enhancedClasses == null || metadata == null) {
                throw Internal.missingRequiredFields(markedClasses, "markedClasses", enhancedClasses, "enhancedClasses", metadata, "metadata");
            }
            return new AndroidAnnotationsPluginData(markedClasses, enhancedClasses, metadata, injectionDependencies, reverseInjectionDependencies, buildUnknownFields());
        }
    }

    /**
     * LENGTH_DELIMITED means this message is written as a length-prefixed run of bytes when
     * embedded in another message.
     */
    private static final class ProtoAdapter_AndroidAnnotationsPluginData extends ProtoAdapter<AndroidAnnotationsPluginData> {
        ProtoAdapter_AndroidAnnotationsPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, AndroidAnnotationsPluginData.class);
        }

        /**
         * Must add up to exactly what encode writes, field for field, because the length prefix is
         * sized from it; null fields and empty lists add nothing.
         */
        @Override public int encodedSize(AndroidAnnotationsPluginData value) {
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.enhancedClasses)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(3, value.metadata)
                    + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(4, value.injectionDependencies)
                    + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(5, value.reverseInjectionDependencies)
                    + value.unknownFields().size();
        }

        /**
         * Fields go out in ascending tag order, with the raw unknown-field bytes appended last.
         */
        @Override public void encode(ProtoWriter writer, AndroidAnnotationsPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.enhancedClasses);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 3, value.metadata);
            StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.injectionDependencies);
            StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.reverseInjectionDependencies);
            writer.writeBytes(value.unknownFields());
        }

        @Override public AndroidAnnotationsPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message's bytes. A singular tag seen twice
            // keeps the last value because the setter overwrites it, while each occurrence of tag
            // 4 or 5 adds one element. Any other tag is read with the raw adapter for its wire
            // encoding and kept as an unknown field.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.markedClasses(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.enhancedClasses(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 3: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
                    case 4: builder.injectionDependencies.add(StringListPair.ADAPTER.decode(reader)); break;
                    case 5: builder.reverseInjectionDependencies.add(StringListPair.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() runs after endMessage, so input lacking tag 1, 2 or 3 fails here rather than
            // yielding a partial message.
            return builder.build();
        }

        /**
         * Works on a builder copy, so the given value is left unchanged. Nested messages and each
         * list element are redacted through their own adapters, and unknown fields are dropped
         * because their content cannot be inspected.
         */
        @Override public AndroidAnnotationsPluginData redact(AndroidAnnotationsPluginData value) {
            Builder builder = value.newBuilder();
            if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
            if (builder.enhancedClasses != null) builder.enhancedClasses = MarkedClassData.ADAPTER.redact(builder.enhancedClasses);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            Internal.redactElements(builder.injectionDependencies, StringListPair.ADAPTER);
            Internal.redactElements(builder.reverseInjectionDependencies, StringListPair.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
