/*
 * Holds a plugin's saved state as a protocol-buffer message built on the shaded Wire runtime. It
 * has two marked-class records, annotation metadata groups, and two repeated lists of string pairs
 * and string-list pairs. The nested adapter turns messages into bytes and back, reading each tag
 * into a Builder whose build() requires tags 1, 2 and 4. Messages are immutable: changes go
 * through newBuilder(), which hands out mutable copies of the lists, and build() produces a fresh
 * message. Tags the adapter does not recognise are kept as unknown fields and written back on the
 * next encode.
 */
package com.zt.jrebel.android.java.incremental.plugins.litho;

import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.jrebel.java.incremental.StringPair;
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

public final class LithoPluginData extends Message<LithoPluginData, LithoPluginData.Builder> {
    /**
     * Shared codec for this type; the constructor passes it to the Message superclass, so every
     * instance encodes through it.
     */
    public static final ProtoAdapter<LithoPluginData> ADAPTER = new ProtoAdapter_LithoPluginData();
    private static final long serialVersionUID = 0L;
    /**
     * Required tag 1; Builder.build() rejects a null value, so a message produced by decode
     * carries it.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData markerManager;
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;
    /**
     * Repeated tag 3; decode appends one element per occurrence on the wire, keeping their order.
     */
    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringPair> generatedNames;
    /**
     * Required tag 4, encoded with the same adapter as tag 1 but stored separately.
     */
    @WireField(
            tag = 4,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData eventMarker;
    /**
     * Repeated tag 5; like tag 3, every occurrence adds one element.
     */
    @WireField(
            tag = 5,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> eventMap;

    /**
     * Same as the full constructor with no unknown fields.
     */
    public LithoPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, List<StringPair> generatedNames, MarkedClassData eventMarker, List<StringListPair> eventMap) {
        this(markerManager, metadata, generatedNames, eventMarker, eventMap, ByteString.EMPTY);
    }

    public LithoPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, List<StringPair> generatedNames, MarkedClassData eventMarker, List<StringListPair> eventMap, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
        // Wire's immutableCopyOf stores an unmodifiable copy, so later edits to the caller's or
        // builder's list do not reach this message.
        this.generatedNames = Internal.immutableCopyOf("generatedNames", generatedNames);
        this.eventMarker = eventMarker;
        this.eventMap = Internal.immutableCopyOf("eventMap", eventMap);
    }

    public LithoPluginData.Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = this.markerManager;
        builder.metadata = this.metadata;
        // The builder gets mutable copies of both lists, so adding to them leaves this message
        // unchanged.
        builder.generatedNames = Internal.copyOf("generatedNames", this.generatedNames);
        builder.eventMarker = this.eventMarker;
        builder.eventMap = Internal.copyOf("eventMap", this.eventMap);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof LithoPluginData)) {
            return false;
        } else {
            LithoPluginData o = (LithoPluginData)other;
            // Unknown fields are compared too, so two messages with equal known fields but
            // different extra tags are unequal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.markerManager, o.markerManager) && Internal.equals(this.metadata, o.metadata) && Internal.equals(this.generatedNames, o.generatedNames) && Internal.equals(this.eventMarker, o.eventMarker) && Internal.equals(this.eventMap, o.eventMap);
        }
    }

    public int hashCode() {
        // hashCode is the cache field inherited from Message; 0 means not yet computed, so a hash
        // that comes out as 0 is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Starting from the unknown-field bytes' hash, each field is folded in with multiplier
            // 37; a null nested message adds 0.
            result = result * 37 + (this.markerManager != null ? this.markerManager.hashCode() : 0);
            result = result * 37 + (this.metadata != null ? this.metadata.hashCode() : 0);
            result = result * 37 + (this.generatedNames != null ? this.generatedNames.hashCode() : 1);
            result = result * 37 + (this.eventMarker != null ? this.eventMarker.hashCode() : 0);
            result = result * 37 + (this.eventMap != null ? this.eventMap.hashCode() : 1);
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

        if (this.generatedNames != null) {
            builder.append(", generatedNames=").append(this.generatedNames);
        }

        if (this.eventMarker != null) {
            builder.append(", eventMarker=").append(this.eventMarker);
        }

        if (this.eventMap != null) {
            builder.append(", eventMap=").append(this.eventMap);
        }

        // Each appended part begins with ", ", so replacing the first two characters turns ",
        // metadata=M" into "LithoPluginData{metadata=M" before the closing brace is added.
        return builder.replace(0, 2, "LithoPluginData{").append('}').toString();
    }

    /**
     * Length-delimited codec that writes fields in tag order and rebuilds messages through a
     * Builder.
     */
    private static final class ProtoAdapter_LithoPluginData extends ProtoAdapter<LithoPluginData> {
        ProtoAdapter_LithoPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, LithoPluginData.class);
        }

        public int encodedSize(LithoPluginData value) {
            // Must match the byte count encode() writes: the same five tagged fields plus the raw
            // unknown-field bytes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager) + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata) + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(3, value.generatedNames) + MarkedClassData.ADAPTER.encodedSizeWithTag(4, value.eventMarker) + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(5, value.eventMap) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, LithoPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            if (value.generatedNames != null) {
                StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.generatedNames);
            }

            MarkedClassData.ADAPTER.encodeWithTag(writer, 4, value.eventMarker);
            if (value.eventMap != null) {
                StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.eventMap);
            }

            // Unknown fields kept from decoding go out last, after all known tags.
            writer.writeBytes(value.unknownFields());
        }

        public LithoPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while(true) {
                while(true) {
                    int tag;
                    // nextTag() gives -1 at the end of this message. endMessage(token) closes the
                    // scope opened by beginMessage, and build() then throws if tag 1, 2 or 4 never
                    // appeared.
                    if ((tag = reader.nextTag()) == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        // For single-valued tags a later occurrence replaces an earlier one; tags
                        // 3 and 5 append to the builder's lists instead.
                        case 1:
                            builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                            break;
                        case 3:
                            builder.generatedNames.add(StringPair.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.eventMarker(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 5:
                            builder.eventMap.add(StringListPair.ADAPTER.decode(reader));
                            break;
                        default:
                            // Any other tag is read with the raw adapter for its wire type and
                            // kept under its tag number, so it is re-emitted by encode().
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

        /**
         * Returns a copy in which each nested message has gone through its adapter's redact and
         * all unknown fields are dropped. The list elements are redacted on the builder's own
         * copies.
         */
        public LithoPluginData redact(LithoPluginData value) {
            Builder builder = value.newBuilder();
            if (builder.markerManager != null) {
                builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            }

            if (builder.metadata != null) {
                builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            }

            Internal.redactElements(builder.generatedNames, StringPair.ADAPTER);
            if (builder.eventMarker != null) {
                builder.eventMarker = MarkedClassData.ADAPTER.redact(builder.eventMarker);
            }

            Internal.redactElements(builder.eventMap, StringListPair.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging object used by decode and newBuilder; fields are public and each setter
     * returns this for chaining.
     */
    public static final class Builder extends com.zt.shaded.com.squareup.wire.Message.Builder<LithoPluginData, Builder> {
        public MarkedClassData markerManager;
        public AnnotationMetaDataGroupsData metadata;
        /**
         * Starts as an empty mutable list so decode can add elements directly without the setter.
         */
        public List<StringPair> generatedNames = Internal.newMutableList();
        public MarkedClassData eventMarker;
        public List<StringListPair> eventMap = Internal.newMutableList();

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

        public Builder generatedNames(List<StringPair> generatedNames) {
            // Rejects null elements, then keeps the caller's list itself; the immutable copy is
            // made only when build() constructs the message.
            Internal.checkElementsNotNull(generatedNames);
            this.generatedNames = generatedNames;
            return this;
        }

        public Builder eventMarker(MarkedClassData eventMarker) {
            this.eventMarker = eventMarker;
            return this;
        }

        public Builder eventMap(List<StringListPair> eventMap) {
            // Same rule as generatedNames: null elements are refused and the given list is kept by
            // reference until build().
            Internal.checkElementsNotNull(eventMap);
            this.eventMap = eventMap;
            return this;
        }

        public LithoPluginData build() {
            // Only the three REQUIRED fields are checked; missingRequiredFields builds an
            // exception naming whichever of them are null.
            if (this.markerManager != null && this.metadata != null && this.eventMarker != null) {
                return new LithoPluginData(this.markerManager, this.metadata, this.generatedNames, this.eventMarker, this.eventMap, this.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.markerManager, "markerManager", this.metadata, "metadata", this.eventMarker, "eventMarker");
            }
        }
    }
}
