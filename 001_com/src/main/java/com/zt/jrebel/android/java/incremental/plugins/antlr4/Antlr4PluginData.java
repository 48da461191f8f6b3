/*
 * Holds the persisted state of the ANTLR 4 plugin as a Wire protobuf message with three fields:
 * required markedClasses at tag 1, repeated serviceInterfaces at tag 2 and required metadata at
 * tag 3. Instances are immutable and are built through Builder, which also receives decoded
 * values. The nested ProtoAdapter writes fields in tag order, reads them back in any order, and
 * keeps unrecognised tags as unknown fields so they survive a round trip. equals, hashCode and
 * toString cover the same three fields plus the unknown fields.
 */
package com.zt.jrebel.android.java.incremental.plugins.antlr4;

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

/** Stores data for the antlr4 plugin. */
public final class Antlr4PluginData extends Message<Antlr4PluginData, Antlr4PluginData.Builder> {
    /**
     * The single adapter used both for encoding this message and by Antlr4Plugin.deserialize.
     */
    public static final ProtoAdapter<Antlr4PluginData> ADAPTER = new ProtoAdapter_Antlr4PluginData();

    private static final long serialVersionUID = 0L;

    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markedClasses;

    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> serviceInterfaces;

    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    public Antlr4PluginData(MarkedClassData markedClasses, List<String> serviceInterfaces,
                            AnnotationMetaDataGroupsData metadata) {
        // Convenience form for a message without unknown fields.
        this(markedClasses, serviceInterfaces, metadata, ByteString.EMPTY);
    }

    public Antlr4PluginData(MarkedClassData markedClasses, List<String> serviceInterfaces,
                            AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markedClasses = markedClasses;
        // The list is stored as an immutable copy, so later changes to the caller's list do not
        // reach the message.
        this.serviceInterfaces = Internal.immutableCopyOf("serviceInterfaces", serviceInterfaces);
        this.metadata = metadata;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markedClasses = markedClasses;
        // The builder gets a mutable copy, so editing the builder leaves this message unchanged.
        builder.serviceInterfaces = Internal.copyOf("serviceInterfaces", serviceInterfaces);
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Antlr4PluginData)) {
            return false;
        }
        Antlr4PluginData o = (Antlr4PluginData) other;
        // Two messages are equal only when their unknown fields also match, not just the three
        // declared fields.
        return Internal.equals(unknownFields(), o.unknownFields()) && Internal.equals(markedClasses, o.markedClasses)
                && Internal.equals(serviceInterfaces, o.serviceInterfaces) && Internal.equals(metadata, o.metadata);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
        // hash that really is 0 is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (markedClasses != null ? markedClasses.hashCode() : 0);
            result = result * 37 + (serviceInterfaces != null ? serviceInterfaces.hashCode() : 1);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (markedClasses != null) {
            builder.append(", markedClasses=").append(markedClasses);
        }
        if (serviceInterfaces != null) {
            builder.append(", serviceInterfaces=").append(serviceInterfaces);
        }
        if (metadata != null) {
            builder.append(", metadata=").append(metadata);
        }
        // Each part starts with ", ", and the first two characters are replaced by the opening
        // text. Example: with only markedClasses set to X, ", markedClasses=X" becomes
        // "Antlr4PluginData{markedClasses=X}".
        return builder.replace(0, 2, "Antlr4PluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<Antlr4PluginData, Builder> {
        public MarkedClassData markedClasses;

        public List<String> serviceInterfaces;

        public AnnotationMetaDataGroupsData metadata;

        public Builder() {
            // Starts with an empty mutable list, so the decoder can append each repeated element
            // straight into it.
            serviceInterfaces = Internal.newMutableList();
        }

        public Builder markedClasses(MarkedClassData markedClasses) {
            this.markedClasses = markedClasses;
            return this;
        }

        public Builder serviceInterfaces(List<String> serviceInterfaces) {
            // Fails on null elements before the list is stored, because repeated fields cannot
            // hold nulls.
            Internal.checkElementsNotNull(serviceInterfaces);
            this.serviceInterfaces = serviceInterfaces;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public Antlr4PluginData build() {
            // Both required fields must be set; otherwise build throws and names the missing ones.
            if (markedClasses == null || metadata == null) {
                throw Internal.missingRequiredFields(markedClasses, "markedClasses", metadata, "metadata");
            }
            return new Antlr4PluginData(markedClasses, serviceInterfaces, metadata, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_Antlr4PluginData extends ProtoAdapter<Antlr4PluginData> {
        ProtoAdapter_Antlr4PluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, Antlr4PluginData.class);
        }

        @Override
        public int encodedSize(Antlr4PluginData value) {
            // The size has to match what encode writes: each field with its tag, plus the raw
            // unknown-field bytes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.serviceInterfaces)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(3, value.metadata)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Antlr4PluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
            // An empty list writes nothing for tag 2, so the output only has entries when there
            // are strings.
            if (value.serviceInterfaces != null) {
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.serviceInterfaces);
            }
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 3, value.metadata);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Antlr4PluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            // nextTag returns -1 at the end of this message, which ends the loop; fields may
            // arrive in any order.
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    case 1:
                        builder.markedClasses(MarkedClassData.ADAPTER.decode(reader));
                        continue;
                    case 2:
                        // Each tag-2 record carries one string, so repeated occurrences are
                        // appended in the order they are read.
                        builder.serviceInterfaces.add(ProtoAdapter.STRING.decode(reader));
                        continue;
                    case 3:
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        continue;
                    default:
                        // Unknown tags are decoded with their raw wire encoding and kept, so
                        // encoding the message again writes them back out.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
            reader.endMessage(token);
            // build enforces the required fields, so input that lacks tag 1 or tag 3 fails here.
            return builder.build();
        }

        @Override
        public Antlr4PluginData redact(Antlr4PluginData value) {
            // Nested messages are redacted through their own adapters, and unknown fields are
            // dropped from the copy.
            Builder builder = value.newBuilder();
            if (builder.markedClasses != null) {
                builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
            }
            if (builder.metadata != null) {
                builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            }
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
