/*
 * Holds the LoganSquare plugin's saved state as a Wire protocol-buffer message with two required
 * parts: a marked-class record and annotation metadata groups. The nested adapter encodes both in
 * tag order and decodes them into a Builder, whose build() throws when either is absent. Tags it
 * does not know are carried as unknown fields and written back unchanged on the next encode.
 * Messages are immutable; newBuilder() gives an editable copy that build() turns into a new
 * message.
 */
package com.zt.jrebel.android.java.incremental.plugins.logansquare;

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

public final class LoganSquarePluginData extends Message<LoganSquarePluginData, LoganSquarePluginData.Builder> {
    /**
     * Shared codec for this type; handed to the Message superclass so encode() on any instance
     * goes through it.
     */
    public static final ProtoAdapter<LoganSquarePluginData> ADAPTER = new ProtoAdapter_LoganSquarePluginData();
    private static final long serialVersionUID = 0L;
    /**
     * Required tag 1; a decoded message without it fails in Builder.build().
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markerManager;
    /**
     * Required tag 2; the same rule applies.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    /**
     * Same as the full constructor with no unknown fields.
     */
    public LoganSquarePluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
        this(markerManager, metadata, ByteString.EMPTY);
    }

    public LoganSquarePluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
    }

    /**
     * Both parts are copied by reference; the unknown-field bytes are added so they survive a
     * rebuild.
     */
    public LoganSquarePluginData.Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = this.markerManager;
        builder.metadata = this.metadata;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LoganSquarePluginData)) {
            return false;
        } else {
            LoganSquarePluginData o = (LoganSquarePluginData)other;
            // Unknown fields take part in equality, so extra tags make otherwise equal messages
            // differ.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.markerManager, o.markerManager) && Internal.equals(this.metadata, o.metadata);
        }
    }

    public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not computed; a real hash of 0 is
        // recomputed on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Folds each part in with multiplier 37 after the unknown-field hash; a null part adds
            // 0.
            result = result * 37 + (this.markerManager != null ? this.markerManager.hashCode() : 0);
            result = result * 37 + (this.metadata != null ? this.metadata.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.markerManager != null) {
            builder.append(", markerManager=").append(this.markerManager);
        }

        if (this.metadata != null) {
            builder.append(", metadata=").append(this.metadata);
        }

        // Every part starts with ", ", so the first two characters are swapped for the type name
        // and brace. For example, ", metadata=M" becomes "LoganSquarePluginData{metadata=M}".
        return builder.replace(0, 2, "LoganSquarePluginData{").append('}').toString();
    }

    /**
     * Length-delimited codec: tags 1 and 2 in order, then any unknown bytes.
     */
    private static final class ProtoAdapter_LoganSquarePluginData extends ProtoAdapter<LoganSquarePluginData> {
        ProtoAdapter_LoganSquarePluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, LoganSquarePluginData.class);
        }

        public int encodedSize(LoganSquarePluginData value) {
            // Must equal the number of bytes encode() writes, so it sums the same pieces.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager) + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, LoganSquarePluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            // Unknown fields kept from decoding are written last.
            writer.writeBytes(value.unknownFields());
        }

        public LoganSquarePluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while(true) {
                while(true) {
                    int tag;
                    // -1 marks the end of this message; after endMessage(token) closes the scope
                    // from beginMessage, build() enforces the two required tags.
                    if ((tag = reader.nextTag()) == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        // If a tag repeats, the later value replaces the earlier one.
                        case 1:
                            builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                            break;
                        default:
                            // Other tags are read with the raw adapter for their wire type and
                            // stored under their tag number for re-encoding.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

        /**
         * Copies the message, runs each present part through its adapter's redact, and drops all
         * unknown fields.
         */
        public LoganSquarePluginData redact(LoganSquarePluginData value) {
            Builder builder = value.newBuilder();
            if (builder.markerManager != null) {
                builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            }

            if (builder.metadata != null) {
                builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            }

            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging object for decode and newBuilder; setters return this so calls can be
     * chained.
     */
    public static final class Builder extends com.zt.shaded.com.squareup.wire.Message.Builder<LoganSquarePluginData, Builder> {
        public MarkedClassData markerManager;
        public AnnotationMetaDataGroupsData metadata;

        public Builder() {
        }

        public Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        public LoganSquarePluginData build() {
            // Both fields are required; missingRequiredFields names whichever are null in the
            // thrown exception.
            if (this.markerManager != null && this.metadata != null) {
                return new LoganSquarePluginData(this.markerManager, this.metadata, this.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.markerManager, "markerManager", this.metadata, "metadata");
            }
        }
    }
}
