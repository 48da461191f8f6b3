/*
 * Holds a cache snapshot as a Wire protobuf message: repeated ClassFieldsData under tag 1 and
 * repeated StringListPair under tag 2. Either list may be empty, and nothing is required.
 * Instances are immutable, so edits go through newBuilder, the Builder's lists and build. The
 * nested adapter writes each list element as its own tagged entry, leaving the element bytes to
 * the element types' adapters. On decode it appends elements to the Builder's lists in the order
 * they arrive, then builds.
 */
package com.zt.jrebel.java.incremental.plugins.fields;

import com.zt.jrebel.java.incremental.StringListPair;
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

public final class FieldsCacheData extends Message<FieldsCacheData, FieldsCacheData.Builder> {
    public static final ProtoAdapter<FieldsCacheData> ADAPTER = new ProtoAdapter_FieldsCacheData();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.fields.ClassFieldsData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<ClassFieldsData> classes;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> compileTimeConstants;

    public FieldsCacheData(List<ClassFieldsData> classes, List<StringListPair> compileTimeConstants) {
        this(classes, compileTimeConstants, ByteString.EMPTY);
    }

    /**
     * The lists are stored as Internal.immutableCopyOf returns them, labelled with the field name.
     * equals, hashCode and toString call them with no null check, so both must end up non-null.
     */
    public FieldsCacheData(List<ClassFieldsData> classes, List<StringListPair> compileTimeConstants, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.classes = Internal.immutableCopyOf("classes", classes);
        this.compileTimeConstants = Internal.immutableCopyOf("compileTimeConstants", compileTimeConstants);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        // The builder's lists come from Internal.copyOf. After this call, redact hands them to
        // Internal.redactElements.
        builder.classes = Internal.copyOf("classes", classes);
        builder.compileTimeConstants = Internal.copyOf("compileTimeConstants", compileTimeConstants);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FieldsCacheData)) return false;
        FieldsCacheData o = (FieldsCacheData) other;
        // List equality depends on order, so the same classes in another order make a different
        // message.
        return Internal.equals(unknownFields(), o.unknownFields())
                && classes.equals(o.classes)
                && compileTimeConstants.equals(o.compileTimeConstants);
    }

    @Override public int hashCode() {
        // Uses the same lazy cache as Message, where 0 means not computed. An empty list hashes as
        // 1 under the List contract, so with both lists empty the result is (u*37+1)*37+1, where u
        // is the unknown fields' hash.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + classes.hashCode();
            result = result * 37 + compileTimeConstants.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // Empty lists are left out, so with both empty the result is FieldsCacheData{}.
        if (!classes.isEmpty()) builder.append(", classes=").append(classes);
        if (!compileTimeConstants.isEmpty()) builder.append(", compileTimeConstants=").append(compileTimeConstants);
        return builder.replace(0, 2, "FieldsCacheData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FieldsCacheData, Builder> {
        public List<ClassFieldsData> classes;

        public List<StringListPair> compileTimeConstants;

        /**
         * The lists start mutable and empty because decode appends to them directly. A tag never
         * seen on the wire leaves its list empty.
         */
        public Builder() {
            classes = Internal.newMutableList();
            compileTimeConstants = Internal.newMutableList();
        }

        /**
         * Internal.checkElementsNotNull runs on the caller's list, and that same list object is
         * then kept. Later changes the caller makes to it show in this builder.
         */
        public Builder classes(List<ClassFieldsData> classes) {
            Internal.checkElementsNotNull(classes);
            this.classes = classes;
            return this;
        }

        public Builder compileTimeConstants(List<StringListPair> compileTimeConstants) {
            Internal.checkElementsNotNull(compileTimeConstants);
            this.compileTimeConstants = compileTimeConstants;
            return this;
        }

        /**
         * Nothing is required here, unlike FieldInfoData, so two empty lists form a valid message.
         */
        @Override public FieldsCacheData build() {
            return new FieldsCacheData(classes, compileTimeConstants, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_FieldsCacheData extends ProtoAdapter<FieldsCacheData> {
        ProtoAdapter_FieldsCacheData() {
            super(FieldEncoding.LENGTH_DELIMITED, FieldsCacheData.class);
        }

        @Override public int encodedSize(FieldsCacheData value) {
            // Each element is one tagged entry: a key byte, a length prefix and the size its own
            // adapter reports. An empty list adds 0.
            return ClassFieldsData.ADAPTER.asRepeated().encodedSizeWithTag(1, value.classes)
                    + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(2, value.compileTimeConstants)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, FieldsCacheData value) throws IOException {
            // Writes the elements in list order, all of tag 1 before tag 2, then the unknown
            // bytes. Decode does not depend on this grouping, because it accepts tags in any
            // order.
            ClassFieldsData.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.classes);
            StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.compileTimeConstants);
            writer.writeBytes(value.unknownFields());
        }

        @Override public FieldsCacheData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Each tag 1 entry decodes to one element and is appended, so N entries give a
                    // list of N in wire order. Entries of the two tags may be interleaved.
                    case 1: builder.classes.add(ClassFieldsData.ADAPTER.decode(reader)); break;
                    case 2: builder.compileTimeConstants.add(StringListPair.ADAPTER.decode(reader)); break;
                    default: {
                        // Unknown tags are kept by their wire encoding, as in FieldInfoData.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public FieldsCacheData redact(FieldsCacheData value) {
            Builder builder = value.newBuilder();
            // Unlike FieldInfoData, redaction reaches into each element through that element's
            // adapter before the unknown fields are dropped.
            Internal.redactElements(builder.classes, ClassFieldsData.ADAPTER);
            Internal.redactElements(builder.compileTimeConstants, StringListPair.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
