/*
 * Immutable Wire protobuf message holding the state that is saved for one plugin: marked-class
 * data (tag 1), annotation metadata groups (tag 2), a models class name (tag 3) and a repeated
 * list of string pairs (tag 4). Instances are made through the nested Builder, whose build()
 * requires the first three fields. The private adapter writes the known tags in order and then the
 * preserved unknown bytes. Decoding loops over incoming tags, fills a fresh Builder and builds it
 * once the message ends. newBuilder turns a message back into a Builder, which redact uses to
 * produce a cleaned copy.
 */
package com.zt.jrebel.android.java.incremental.plugins.requery;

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

public final class RequeryPluginData extends Message<RequeryPluginData, RequeryPluginData.Builder> {
    /**
     * Shared codec for this message; the constructors pass it to Message so that encode() and
     * decode go through the adapter below.
     */
    public static final ProtoAdapter<RequeryPluginData> ADAPTER = new ProtoAdapter_RequeryPluginData();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_MODELSCLASSNAME = "";

    /**
     * Required singular field on tag 1; the adapter string names the codec that nested values are
     * written with.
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
     * Required string on tag 3; a null value makes Builder.build() throw rather than produce a
     * message.
     */
    @WireField(
        tag = 3,
        adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REQUIRED
    )
    public final String modelsClassName;

    /**
     * Repeated field on tag 4; each occurrence on the wire adds one element, and the order is the
     * order read.
     */
    @WireField(
        tag = 4,
        adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
        label = WireField.Label.REPEATED
    )
    public final List<StringPair> generatedClassNames;

    public RequeryPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, String modelsClassName, List<StringPair> generatedClassNames) {
        this(markerManager, metadata, modelsClassName, generatedClassNames, ByteString.EMPTY);
    }

    /**
     * Unknown fields carry tags this class does not recognise, so a decode followed by an encode
     * keeps them. Required fields are not checked here; only Builder.build() enforces them.
     */
    public RequeryPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, String modelsClassName, List<StringPair> generatedClassNames, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.markerManager = markerManager;
        this.metadata = metadata;
        this.modelsClassName = modelsClassName;
        this.generatedClassNames = Internal.immutableCopyOf("generatedClassNames", generatedClassNames);
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.markerManager = markerManager;
        builder.metadata = metadata;
        builder.modelsClassName = modelsClassName;
        // The list passes through Internal.copyOf instead of being handed over directly, because
        // builder code such as redact edits builder.generatedClassNames in place.
        builder.generatedClassNames = Internal.copyOf("generatedClassNames", generatedClassNames);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (!(other instanceof RequeryPluginData)) {
                return false;
            } else {
                RequeryPluginData o = (RequeryPluginData)other;
                // Unknown fields take part in the comparison, so two messages that differ only in
                // unrecognised tags are not equal.
                return Internal.equals(this.unknownFields(), o.unknownFields())
                       && Internal.equals(this.markerManager, o.markerManager)
                       && Internal.equals(this.metadata, o.metadata)
                       && Internal.equals(this.modelsClassName, o.modelsClassName)
                       && Internal.equals(this.generatedClassNames, o.generatedClassNames);
            }
        }
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, and 0 means not yet computed; a
        // message whose real hash is 0 is recomputed on each call. Each field folds in as result *
        // 37 + fieldHash.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.markerManager != null ? this.markerManager.hashCode() : 0);
            result = result * 37 + (this.metadata != null ? this.metadata.hashCode() : 0);
            result = result * 37 + (this.modelsClassName != null ? this.modelsClassName.hashCode() : 0);
            result = result * 37 + (this.generatedClassNames != null ? this.generatedClassNames.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each present field is written with a leading ", " separator, so the first one also
        // starts with a stray separator.
        if (this.markerManager != null) {
            builder.append(", markerManager=").append(this.markerManager);
        }
        if (this.metadata != null) {
            builder.append(", metadata=").append(this.metadata);
        }
        if (this.modelsClassName != null) {
            builder.append(", modelsClassName=").append(this.modelsClassName);
        }
        if (this.generatedClassNames != null) {
            builder.append(", generatedClassNames=").append(this.generatedClassNames);
        }
        // Replacing the first two characters swaps that leading ", " for the class prefix. For
        // example ", markerManager=A, metadata=B" becomes "RequeryPluginData{markerManager=A,
        // metadata=B}".
        return builder.replace(0, 2, "RequeryPluginData{").append('}').toString();
    }

    /**
     * Mutable collector for the fields. Its fields are public so that the adapter's redact can
     * overwrite them directly before build().
     */
    public static final class Builder extends Message.Builder<RequeryPluginData, Builder> {
        public MarkedClassData markerManager;

        public AnnotationMetaDataGroupsData metadata;

        public String modelsClassName;

        public List<StringPair> generatedClassNames;

        public Builder() {
            // Starting with an empty mutable list lets decode append tag-4 elements one by one
            // without a null check.
            this.generatedClassNames = Internal.newMutableList();
        }

        public Builder markerManager(MarkedClassData markerManager) {
            this.markerManager = markerManager;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder modelsClassName(String modelsClassName) {
            this.modelsClassName = modelsClassName;
            return this;
        }

        public Builder generatedClassNames(List<StringPair> generatedClassNames) {
            // Null elements are rejected before the list is stored, so a built message never holds
            // a null entry added through this setter.
            Internal.checkElementsNotNull(generatedClassNames);
            this.generatedClassNames = generatedClassNames;
            return this;
        }

        @Override
        public RequeryPluginData build() {
            // Only the three required fields are checked; generatedClassNames may be empty.
            if (this.markerManager != null && this.metadata != null && this.modelsClassName != null) {
                return new RequeryPluginData(this.markerManager, this.metadata, this.modelsClassName, this.generatedClassNames, this.buildUnknownFields());
            } else {
                // The exception names whichever of the three paired fields is null.
                throw Internal.missingRequiredFields(this.markerManager, "markerManager", this.metadata, "metadata", this.modelsClassName, "modelsClassName");
            }
        }
    }

    private static final class ProtoAdapter_RequeryPluginData extends ProtoAdapter<RequeryPluginData> {
        ProtoAdapter_RequeryPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, RequeryPluginData.class);
        }

        @Override
        public int encodedSize(RequeryPluginData value) {
            // The total size is the sum of each field's tagged size plus the raw unknown bytes, in
            // the same order encode writes them. The repeated adapter counts one tag for each list
            // element.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager) + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata) + ProtoAdapter.STRING.encodedSizeWithTag(3, value.modelsClassName) + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(4, value.generatedClassNames) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, RequeryPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
            ProtoAdapter.STRING.encodeWithTag(writer, 3, value.modelsClassName);
            // A null list is skipped rather than written; a non-null empty list writes no tag-4
            // entries.
            if (value.generatedClassNames != null) {
                StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.generatedClassNames);
            }
            // Unknown fields are appended last as raw bytes, which is why encodedSize adds
            // unknownFields().size().
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public RequeryPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be handed back to endMessage so the reader can
            // confirm the nested message was read to its end.
            long token = reader.beginMessage();
            while (true) {
                int tag = reader.nextTag();
                // A value of -1 from nextTag marks the end of this message's bytes; build() then
                // enforces the required fields and can throw.
                if (tag == -1) {
                    reader.endMessage(token);
                    return builder.build();
                }

                switch (tag) {
                    case 1:
                        // For singular tags a repeated occurrence overwrites the earlier value, so
                        // the last one wins; tag 4 instead appends.
                        builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.modelsClassName(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 4:
                        builder.generatedClassNames.add(StringPair.ADAPTER.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are read with the raw codec that matches their wire
                        // encoding and kept as unknown fields, so they are not lost on re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        @Override
        public RequeryPluginData redact(RequeryPluginData value) {
            // The result is a rebuilt copy: nested messages are redacted through their own
            // adapters, list elements are redacted in place on the builder's list, and unknown
            // fields are dropped.
            Builder builder = value.newBuilder();
            if (builder.markerManager != null) {
                builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
            }
            if (builder.metadata != null) {
                builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            }
            Internal.redactElements(builder.generatedClassNames, StringPair.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
