/*
 * Wire protobuf message that carries the Henson plugin's saved state: a required MarkedClassData
 * and an optional delegate class name. Decoding runs tag by tag into a Builder, whose build
 * rejects a missing required field, and encoding writes the fields in tag order followed by any
 * unknown bytes. Unknown tags are kept, so a decode followed by an encode keeps them.
 */
package com.zt.jrebel.android.java.incremental.plugins.henson;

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

public final class HensonPluginData extends Message<HensonPluginData, HensonPluginData.Builder> {
    /**
     * The single adapter for this message; it is passed to Message in the constructor and used for
     * every encode and decode.
     */
    public static final ProtoAdapter<HensonPluginData> ADAPTER = new ProtoAdapter_HensonPluginData();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_HENSONDELEGATECLASSNAME = "";

    /**
     * Required: build throws if it is absent, so decoding bytes without tag 1 fails.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData hensonClasses;

    /**
     * Optional string with tag 2; null means not set, and then nothing is written for it.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String hensonDelegateClassName;

    public HensonPluginData(MarkedClassData hensonClasses, String hensonDelegateClassName) {
        this(hensonClasses, hensonDelegateClassName, ByteString.EMPTY);
    }

    /**
     * Both values are stored by reference, and the constructor itself does not check that
     * hensonClasses is set.
     */
    public HensonPluginData(MarkedClassData hensonClasses, String hensonDelegateClassName, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.hensonClasses = hensonClasses;
        this.hensonDelegateClassName = hensonDelegateClassName;
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.hensonClasses = hensonClasses;
        builder.hensonDelegateClassName = hensonDelegateClassName;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Null-safe for both fields, and unknown fields must match too.
     */
    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof HensonPluginData)) return false;
        HensonPluginData o = (HensonPluginData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(hensonClasses, o.hensonClasses)
                && Internal.equals(hensonDelegateClassName, o.hensonDelegateClassName);
    }

    /**
     * Cached in the inherited field, with 0 meaning not computed; a null field adds 0 before the
     * next multiply by 37.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (hensonClasses != null ? hensonClasses.hashCode() : 0);
            result = result * 37 + (hensonDelegateClassName != null ? hensonDelegateClassName.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (hensonClasses != null) builder.append(", hensonClasses=").append(hensonClasses);
        if (hensonDelegateClassName != null) builder.append(", hensonDelegateClassName=").append(hensonDelegateClassName);
        // Each part starts with ", ", which the replace swaps for the prefix; with both fields
        // null the result is "HensonPluginData{}".
        return builder.replace(0, 2, "HensonPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<HensonPluginData, Builder> {
        public MarkedClassData hensonClasses;

        public String hensonDelegateClassName;

        /**
         * Both fields start as null until a setter or decode sets them.
         */
        public Builder() {
        }

        public Builder hensonClasses(MarkedClassData hensonClasses) {
            this.hensonClasses = hensonClasses;
            return this;
        }

        public Builder hensonDelegateClassName(String hensonDelegateClassName) {
            this.hensonDelegateClassName = hensonDelegateClassName;
            return this;
        }

        @Override public HensonPluginData build() {
            // Only the required field is checked; a missing delegate name stays null.
            if (hensonClasses == null) {
                throw Internal.missingRequiredFields(hensonClasses, "hensonClasses");
            }
            return new HensonPluginData(hensonClasses, hensonDelegateClassName, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_HensonPluginData extends ProtoAdapter<HensonPluginData> {
        ProtoAdapter_HensonPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, HensonPluginData.class);
        }

        /**
         * Field 2 is counted only when non-null, the same rule encode uses, so the size matches
         * the bytes written.
         */
        @Override public int encodedSize(HensonPluginData value) {
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.hensonClasses)
                    + (value.hensonDelegateClassName != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.hensonDelegateClassName) : 0)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, HensonPluginData value) throws IOException {
            // Always written, since the message cannot be built without it.
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.hensonClasses);
            if (value.hensonDelegateClassName != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.hensonDelegateClassName);
            writer.writeBytes(value.unknownFields());
        }

        @Override public HensonPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of the message; a repeated tag 1 or 2 replaces the
            // value read before it, because the setters overwrite.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.hensonClasses(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.hensonDelegateClassName(ProtoAdapter.STRING.decode(reader)); break;
                    // Unknown tags are decoded with their raw encoding and kept for re-encoding.
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws here if tag 1 never appeared in the input.
            return builder.build();
        }

        @Override public HensonPluginData redact(HensonPluginData value) {
            Builder builder = value.newBuilder();
            // Only the nested message is redacted; the delegate name is kept unchanged and the
            // unknown fields are dropped.
            if (builder.hensonClasses != null) builder.hensonClasses = MarkedClassData.ADAPTER.redact(builder.hensonClasses);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
