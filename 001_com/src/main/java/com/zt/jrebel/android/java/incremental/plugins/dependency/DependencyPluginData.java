/*
 * Wire protobuf message that carries the dependency plugin's saved state as one repeated field of
 * StringListPair entries. Data flows from bytes through the adapter's decode into a Builder and
 * then into an immutable message, and back out through encode. Tags the reader does not know are
 * kept as unknown fields, so decoding and re-encoding keeps them.
 */
package com.zt.jrebel.android.java.incremental.plugins.dependency;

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

public final class DependencyPluginData extends Message<DependencyPluginData, DependencyPluginData.Builder> {
    /**
     * The single adapter that encodes, decodes, sizes and redacts this message; the constructor
     * passes it to Message.
     */
    public static final ProtoAdapter<DependencyPluginData> ADAPTER = new ProtoAdapter_DependencyPluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Repeated field with tag 1; each list element is written as its own tag-1 record on the wire.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> dependencies;

    public DependencyPluginData(List<StringListPair> dependencies) {
        this(dependencies, ByteString.EMPTY);
    }

    /**
     * Stores an immutable copy of the list, so later changes to the caller's or a builder's list
     * do not reach the message.
     */
    public DependencyPluginData(List<StringListPair> dependencies, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.dependencies = Internal.immutableCopyOf("dependencies", dependencies);
    }

    /**
     * Gives the builder a mutable copy, so editing the builder leaves this message unchanged.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.dependencies = Internal.copyOf("dependencies", dependencies);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Unknown fields count too: two messages with the same dependencies but different unknown
     * bytes are not equal.
     */
    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof DependencyPluginData)) return false;
        DependencyPluginData o = (DependencyPluginData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && dependencies.equals(o.dependencies);
    }

    /**
     * The hash is cached in the inherited field, with 0 meaning not yet computed; a hash that
     * really is 0 is recomputed on each call.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + dependencies.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!dependencies.isEmpty()) builder.append(", dependencies=").append(dependencies);
        // Every part starts with ", ", and the first two characters are then replaced by the
        // prefix; with an empty list the builder is empty and the result is
        // "DependencyPluginData{}".
        return builder.replace(0, 2, "DependencyPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<DependencyPluginData, Builder> {
        public List<StringListPair> dependencies;

        public Builder() {
            // Starts with an empty mutable list so that decode can append entries one by one.
            dependencies = Internal.newMutableList();
        }

        public Builder dependencies(List<StringListPair> dependencies) {
            // Rejects null elements; the list is kept by reference until build copies it.
            Internal.checkElementsNotNull(dependencies);
            this.dependencies = dependencies;
            return this;
        }

        @Override public DependencyPluginData build() {
            return new DependencyPluginData(dependencies, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_DependencyPluginData extends ProtoAdapter<DependencyPluginData> {
        ProtoAdapter_DependencyPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, DependencyPluginData.class);
        }

        /**
         * Size of every element with its tag-1 header, plus the raw unknown-field bytes that
         * encode writes after them.
         */
        @Override public int encodedSize(DependencyPluginData value) {
            return StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(1, value.dependencies)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, DependencyPluginData value) throws IOException {
            // Known fields are written first, then the saved unknown bytes unchanged.
            StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.dependencies);
            writer.writeBytes(value.unknownFields());
        }

        @Override public DependencyPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message, which ends the loop.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // Each tag-1 record appends one entry, so list order follows the order on the
                    // wire.
                    case 1: builder.dependencies.add(StringListPair.ADAPTER.decode(reader)); break;
                    // Unknown tags are read with their raw encoding and kept, so re-encoding keeps
                    // them.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Must be given the token from beginMessage to close this nested message.
            reader.endMessage(token);
            return builder.build();
        }

        @Override public DependencyPluginData redact(DependencyPluginData value) {
            Builder builder = value.newBuilder();
            // Redacts inside every entry and drops unknown fields, which might otherwise hold
            // unredacted data.
            Internal.redactElements(builder.dependencies, StringListPair.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
