/*
 * Protobuf message holding two repeated lists, string keys and nested AnnotationMetaDataData
 * values, on the shaded Wire runtime. Neither list is required. Nothing in build or decoding
 * checks that the lists have equal length or relates an index in one to the other. ADAPTER writes
 * all keys under tag 1, then all values under tag 2, handing each nested value to
 * AnnotationMetaDataData.ADAPTER. Decoding appends to the builder's lists in wire order and keeps
 * unknown tags for re-encoding. HierarchyPluginData holds one instance as its required metadata.
 */
package com.zt.jrebel.java.incremental.plugins;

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

public final class AnnotationMetaDataGroupsData extends Message<AnnotationMetaDataGroupsData, AnnotationMetaDataGroupsData.Builder> {
    public static final ProtoAdapter<AnnotationMetaDataGroupsData> ADAPTER = new ProtoAdapter_AnnotationMetaDataGroupsData();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> keys;

    /**
     * Each element is a full nested message, encoded and decoded by
     * AnnotationMetaDataData.ADAPTER.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<AnnotationMetaDataData> values;

    public AnnotationMetaDataGroupsData(List<String> keys, List<AnnotationMetaDataData> values) {
        this(keys, values, ByteString.EMPTY);
    }

    /**
     * Both lists are stored as unmodifiable copies. The nested value messages themselves are
     * shared, not copied.
     */
    public AnnotationMetaDataGroupsData(List<String> keys, List<AnnotationMetaDataData> values, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.keys = Internal.immutableCopyOf("keys", keys);
        this.values = Internal.immutableCopyOf("values", values);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.keys = Internal.copyOf("keys", keys);
        builder.values = Internal.copyOf("values", values);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AnnotationMetaDataGroupsData)) return false;
        AnnotationMetaDataGroupsData o = (AnnotationMetaDataGroupsData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && keys.equals(o.keys)
                && values.equals(o.values);
    }

    /**
     * Cached in the inherited hashCode field once nonzero. The value is (u*37+k)*37+v for
     * unknown-field hash u, keys hash k and values hash v, and the values hash depends on each
     * nested message's own hashCode.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + keys.hashCode();
            result = result * 37 + values.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!keys.isEmpty()) builder.append(", keys=").append(keys);
        if (!values.isEmpty()) builder.append(", values=").append(values);
        // With both lists empty the builder is empty, and the output is
        // AnnotationMetaDataGroupsData{}.
        return builder.replace(0, 2, "AnnotationMetaDataGroupsData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<AnnotationMetaDataGroupsData, Builder> {
        public List<String> keys;

        public List<AnnotationMetaDataData> values;

        public Builder() {
            keys = Internal.newMutableList();
            values = Internal.newMutableList();
        }

        /**
         * Keeps the caller's list rather than copying it. Only null elements are rejected here.
         */
        public Builder keys(List<String> keys) {
            Internal.checkElementsNotNull(keys);
            this.keys = keys;
            return this;
        }

        public Builder values(List<AnnotationMetaDataData> values) {
            Internal.checkElementsNotNull(values);
            this.values = values;
            return this;
        }

        /**
         * There is no required-field check, so empty lists build fine.
         */
        @Override public AnnotationMetaDataGroupsData build() {
            return new AnnotationMetaDataGroupsData(keys, values, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_AnnotationMetaDataGroupsData extends ProtoAdapter<AnnotationMetaDataGroupsData> {
        ProtoAdapter_AnnotationMetaDataGroupsData() {
            super(FieldEncoding.LENGTH_DELIMITED, AnnotationMetaDataGroupsData.class);
        }

        @Override public int encodedSize(AnnotationMetaDataGroupsData value) {
            // Each nested value adds its tag, a length prefix and its own encodedSize. The total
            // must match encode exactly.
            return ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(1, value.keys)
                    + AnnotationMetaDataData.ADAPTER.asRepeated().encodedSizeWithTag(2, value.values)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, AnnotationMetaDataGroupsData value) throws IOException {
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 1, value.keys);
            // Values are written after all keys, so output from this adapter never interleaves the
            // two lists.
            AnnotationMetaDataData.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.values);
            writer.writeBytes(value.unknownFields());
        }

        @Override public AnnotationMetaDataGroupsData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Tags may still arrive interleaved from other writers, and each list keeps the
            // relative order of its own elements.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.keys.add(ProtoAdapter.STRING.decode(reader)); break;
                    // Each nested value is read as a length-delimited sub-message and appended.
                    case 2: builder.values.add(AnnotationMetaDataData.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public AnnotationMetaDataGroupsData redact(AnnotationMetaDataGroupsData value) {
            Builder builder = value.newBuilder();
            // Redacts every nested value in the builder's list. That list is the copy made by
            // newBuilder, so the original instance is left as it was.
            Internal.redactElements(builder.values, AnnotationMetaDataData.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
