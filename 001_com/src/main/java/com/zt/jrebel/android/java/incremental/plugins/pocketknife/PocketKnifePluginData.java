/*
 * Converts a record of seven required nested values to and from protobuf bytes using the shaded
 * Wire runtime: six MarkedClassData values and one AnnotationMetaDataGroupsData value, each bound
 * to a fixed tag from 1 to 7. The static ADAPTER sizes, writes, reads and redacts instances,
 * handing each nested value to that type's own ADAPTER. Decoding fills a Builder field by field
 * and finishes with build(), which refuses to produce an instance while any of the seven is null;
 * newBuilder() goes the other way, copying an instance back into a Builder. Tags the reader does
 * not recognise are kept as unknown fields, written back after the known ones, and counted in
 * equals and hashCode.
 */
package com.zt.jrebel.android.java.incremental.plugins.pocketknife;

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

/**
 * Wire message holding the PocketKnife plugin data.
 * <p>
 * { @link MarkedClassData markedClasses }: set of marked classes.
 * { @link MarkedClassData bundleMarker }: set of bundle marker classes.
 * { @link MarkedClassData bindExtraMarker }: set of bind-extra marker classes.
 * { @link MarkedClassData bundlesBuilderMarker }: set of bundles builder marker classes.
 * { @link MarkedClassData fragmentsBuilderMarker }: set of fragments builder marker classes.
 * { @link MarkedClassData intentsBuilderMarker }: set of intents builder marker classes.
 * { @link AnnotationMetaDataGroupsData metadata }: annotation metadata groups.
 */
public final class PocketKnifePluginData extends Message<PocketKnifePluginData, PocketKnifePluginData.Builder> {
    /**
     * Single shared codec for this message, declared LENGTH_DELIMITED so that a parent message can
     * embed it as a length-prefixed field. Its four methods must agree on the tag numbers: a value
     * sized under tag 3 but written or read under another tag would corrupt the stream.
     */
    public static final ProtoAdapter<PocketKnifePluginData> ADAPTER = new ProtoAdapter<PocketKnifePluginData>(FieldEncoding.LENGTH_DELIMITED, PocketKnifePluginData.class) {
        @Override
        public int encodedSize(PocketKnifePluginData value) {
            // Must return exactly the number of bytes encode writes, because an enclosing message
            // writes this figure as the length prefix before the body. It adds each nested value's
            // tagged size to the raw length of the preserved unknown bytes.
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markedClasses)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.bundleMarker)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(3, value.bindExtraMarker)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(4, value.bundlesBuilderMarker)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(5, value.fragmentsBuilderMarker)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(6, value.intentsBuilderMarker)
                    + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(7, value.metadata)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, PocketKnifePluginData value) throws IOException {
            // Known fields go out in ascending tag order, 1 through 7, each through its own type's
            // adapter. The order must match the terms summed in encodedSize.
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markedClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.bundleMarker);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 3, value.bindExtraMarker);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 4, value.bundlesBuilderMarker);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 5, value.fragmentsBuilderMarker);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 6, value.intentsBuilderMarker);
            AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 7, value.metadata);
            // The unknown bytes are appended unchanged after the known fields, so data from fields
            // this class does not define survives a decode and re-encode round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public PocketKnifePluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token returned here is handed to endMessage after the loop, which closes the
            // reading of this message's body.
            long token = reader.beginMessage();
            // nextTag returns -1 once the message body is used up. If a tag appears twice, the
            // later value replaces the earlier one, because each case simply calls the setter
            // again.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.markedClasses(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.bundleMarker(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.bindExtraMarker(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.bundlesBuilderMarker(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 5:
                        builder.fragmentsBuilderMarker(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 6:
                        builder.intentsBuilderMarker(MarkedClassData.ADAPTER.decode(reader));
                        break;
                    case 7:
                        builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
                        break;
                    default: {
                        // Any tag other than 1 to 7 is read with the raw adapter for its wire
                        // encoding and stored as an unknown field with the same tag, so nothing is
                        // dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // build() throws if the input lacked any of tags 1 to 7, so a stream missing a
            // required field fails here rather than yielding a partly filled instance.
            return builder.build();
        }

        @Override
        public PocketKnifePluginData redact(PocketKnifePluginData value) {
            // Works on a Builder copy, so the value passed in is left unchanged. Each non-null
            // nested value is replaced by its own adapter's redacted form.
            Builder builder = value.newBuilder();
            if (builder.markedClasses != null) builder.markedClasses = MarkedClassData.ADAPTER.redact(builder.markedClasses);
            if (builder.bundleMarker != null) builder.bundleMarker = MarkedClassData.ADAPTER.redact(builder.bundleMarker);
            if (builder.bindExtraMarker != null) builder.bindExtraMarker = MarkedClassData.ADAPTER.redact(builder.bindExtraMarker);
            if (builder.bundlesBuilderMarker != null) builder.bundlesBuilderMarker = MarkedClassData.ADAPTER.redact(builder.bundlesBuilderMarker);
            if (builder.fragmentsBuilderMarker != null) builder.fragmentsBuilderMarker = MarkedClassData.ADAPTER.redact(builder.fragmentsBuilderMarker);
            if (builder.intentsBuilderMarker != null) builder.intentsBuilderMarker = MarkedClassData.ADAPTER.redact(builder.intentsBuilderMarker);
            if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
            // Unknown fields are dropped entirely, since their contents cannot be inspected for
            // what should be redacted.
            builder.clearUnknownFields();
            return builder.build();
        }
    };
    private static final long serialVersionUID = 0L;
    /**
     * Tags 1 to 7 are the wire identity of these fields and must stay equal to the numbers used in
     * ADAPTER. The adapter string names the codec Wire uses for each field, and REQUIRED matches
     * the null check in Builder.build().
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
    public final MarkedClassData bundleMarker;

    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData bindExtraMarker;

    @WireField(
            tag = 4,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData bundlesBuilderMarker;

    @WireField(
            tag = 5,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData fragmentsBuilderMarker;

    @WireField(
            tag = 6,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData intentsBuilderMarker;

    @WireField(
            tag = 7,
            adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final AnnotationMetaDataGroupsData metadata;

    /**
     * Convenience form for instances with no unknown fields: it passes ByteString.EMPTY to the
     * full constructor.
     */
    public PocketKnifePluginData(MarkedClassData markedClasses, MarkedClassData bundleMarker, MarkedClassData bindExtraMarker, MarkedClassData bundlesBuilderMarker, MarkedClassData fragmentsBuilderMarker, MarkedClassData intentsBuilderMarker, AnnotationMetaDataGroupsData metadata) {
        this(markedClasses, bundleMarker, bindExtraMarker, bundlesBuilderMarker, fragmentsBuilderMarker, intentsBuilderMarker, metadata, ByteString.EMPTY);
    }

    public PocketKnifePluginData(MarkedClassData markedClasses, MarkedClassData bundleMarker, MarkedClassData bindExtraMarker, MarkedClassData bundlesBuilderMarker, MarkedClassData fragmentsBuilderMarker, MarkedClassData intentsBuilderMarker, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
        // The superclass stores unknownFields, which unknownFields() later returns for encoding,
        // equals and hashCode. Neither constructor checks for nulls; only Builder.build() does.
        super(ADAPTER, unknownFields);
        this.markedClasses = markedClasses;
        this.bundleMarker = bundleMarker;
        this.bindExtraMarker = bindExtraMarker;
        this.bundlesBuilderMarker = bundlesBuilderMarker;
        this.fragmentsBuilderMarker = fragmentsBuilderMarker;
        this.intentsBuilderMarker = intentsBuilderMarker;
        this.metadata = metadata;
    }

    @Override
    public Builder newBuilder() {
        // Assigns the same nested object references to the Builder rather than copying them, then
        // adds the unknown bytes, so build() on an untouched Builder gives an instance equal to
        // this one.
        Builder builder = new Builder();
        builder.markedClasses = markedClasses;
        builder.bundleMarker = bundleMarker;
        builder.bindExtraMarker = bindExtraMarker;
        builder.bundlesBuilderMarker = bundlesBuilderMarker;
        builder.fragmentsBuilderMarker = fragmentsBuilderMarker;
        builder.intentsBuilderMarker = intentsBuilderMarker;
        builder.metadata = metadata;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PocketKnifePluginData)) return false;
        PocketKnifePluginData o = (PocketKnifePluginData) other;
        // Unknown fields take part in the comparison, so two instances with the same seven values
        // but different preserved unknown bytes are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(markedClasses, o.markedClasses)
                && Internal.equals(bundleMarker, o.bundleMarker)
                && Internal.equals(bindExtraMarker, o.bindExtraMarker)
                && Internal.equals(bundlesBuilderMarker, o.bundlesBuilderMarker)
                && Internal.equals(fragmentsBuilderMarker, o.fragmentsBuilderMarker)
                && Internal.equals(intentsBuilderMarker, o.intentsBuilderMarker)
                && Internal.equals(metadata, o.metadata);
    }

    @Override
    public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not yet computed. A
        // hash that truly works out to 0 is therefore recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with 0 for a null field.
            // For example, an unknown-field hash of 1 and a markedClasses hash of 2 give 1 * 37 +
            // 2 = 39 before bundleMarker is folded in.
            result = result * 37 + (markedClasses != null ? markedClasses.hashCode() : 0);
            result = result * 37 + (bundleMarker != null ? bundleMarker.hashCode() : 0);
            result = result * 37 + (bindExtraMarker != null ? bindExtraMarker.hashCode() : 0);
            result = result * 37 + (bundlesBuilderMarker != null ? bundlesBuilderMarker.hashCode() : 0);
            result = result * 37 + (fragmentsBuilderMarker != null ? fragmentsBuilderMarker.hashCode() : 0);
            result = result * 37 + (intentsBuilderMarker != null ? intentsBuilderMarker.hashCode() : 0);
            result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (markedClasses != null) builder.append(", markedClasses=").append(markedClasses);
        if (bundleMarker != null) builder.append(", bundleMarker=").append(bundleMarker);
        if (bindExtraMarker != null) builder.append(", bindExtraMarker=").append(bindExtraMarker);
        if (bundlesBuilderMarker != null) builder.append(", bundlesBuilderMarker=").append(bundlesBuilderMarker);
        if (fragmentsBuilderMarker != null) builder.append(", fragmentsBuilderMarker=").append(fragmentsBuilderMarker);
        if (intentsBuilderMarker != null) builder.append(", intentsBuilderMarker=").append(intentsBuilderMarker);
        if (metadata != null) builder.append(", metadata=").append(metadata);
        // Every part starts with ", ", so replacing the first two characters turns the leading
        // separator into the prefix. For example, ", metadata=M" becomes
        // "PocketKnifePluginData{metadata=M}". When every field is null, the buffer is empty and
        // the result is "PocketKnifePluginData{}".
        return builder.replace(0, 2, "PocketKnifePluginData{").append('}').toString();
    }

    /**
     * Mutable holder used by decode, redact and newBuilder. Its fields are public, so redact can
     * read and overwrite them directly without going through the setters.
     */
    public static final class Builder extends Message.Builder<PocketKnifePluginData, Builder> {
        public MarkedClassData markedClasses;

        public MarkedClassData bundleMarker;

        public MarkedClassData bindExtraMarker;

        public MarkedClassData bundlesBuilderMarker;

        public MarkedClassData fragmentsBuilderMarker;

        public MarkedClassData intentsBuilderMarker;

        public AnnotationMetaDataGroupsData metadata;

        public Builder() {
        }

        /**
         * Each setter stores its argument, null included, and returns this so calls can be
         * chained. Nothing is validated until build().
         */
        public Builder markedClasses(MarkedClassData markedClasses) {
            this.markedClasses = markedClasses;
            return this;
        }

        public Builder bundleMarker(MarkedClassData bundleMarker) {
            this.bundleMarker = bundleMarker;
            return this;
        }

        public Builder bindExtraMarker(MarkedClassData bindExtraMarker) {
            this.bindExtraMarker = bindExtraMarker;
            return this;
        }

        public Builder bundlesBuilderMarker(MarkedClassData bundlesBuilderMarker) {
            this.bundlesBuilderMarker = bundlesBuilderMarker;
            return this;
        }

        public Builder fragmentsBuilderMarker(MarkedClassData fragmentsBuilderMarker) {
            this.fragmentsBuilderMarker = fragmentsBuilderMarker;
            return this;
        }

        public Builder intentsBuilderMarker(MarkedClassData intentsBuilderMarker) {
            this.intentsBuilderMarker = intentsBuilderMarker;
            return this;
        }

        public Builder metadata(AnnotationMetaDataGroupsData metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public PocketKnifePluginData build() {
            // All seven fields are required, so one null among them is enough to reject the whole
            // build.
            if (markedClasses == null
                    || bundleMarker == null
                    || bindExtraMarker == null
                    || bundlesBuilderMarker == null
                    || fragmentsBuilderMarker == null
                    || intentsBuilderMarker == null
                    || metadata == null) {
                // The names are passed alongside their values so the thrown exception can report
                // which of the seven fields are missing.
                throw Internal.missingRequiredFields(markedClasses, "markedClasses",
                        bundleMarker, "bundleMarker",
                        bindExtraMarker, "bindExtraMarker",
                        bundlesBuilderMarker, "bundlesBuilderMarker",
                        fragmentsBuilderMarker, "fragmentsBuilderMarker",
                        intentsBuilderMarker, "intentsBuilderMarker",
                        metadata, "metadata");
            }
            // buildUnknownFields() collects the bytes gathered through addUnknownField and
            // addUnknownFields, so unknown data from decode or newBuilder is carried into the new
            // instance.
            return new PocketKnifePluginData(
                    markedClasses,
                    bundleMarker,
                    bindExtraMarker,
                    bundlesBuilderMarker,
                    fragmentsBuilderMarker,
                    intentsBuilderMarker,
                    metadata,
                    buildUnknownFields());
        }
    }
}
