/*
 * A Wire protocol buffer message holding two required sets of marked classes under tags 1 and 2.
 * Instances are immutable; newBuilder() copies them into a Builder whose build() refuses either
 * field being null. The nested adapter encodes both fields followed by any unknown-field bytes. It
 * decodes by filling a fresh Builder and calling build(), so a decoded message always has both
 * fields set.
 */
package com.zt.jrebel.android.java.incremental.plugins.realm;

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

public final class RealmPluginData extends Message<RealmPluginData, RealmPluginData.Builder> {
    public static final ProtoAdapter<RealmPluginData> ADAPTER = new ProtoAdapter_RealmPluginData();

    private static final long serialVersionUID = 0L;

    /**
     * The tag numbers reappear as literals in encodedSize, encode and decode, so they must change
     * together. Only build() enforces REQUIRED; the constructors accept null.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData realmObjects;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData realmModules;

    public RealmPluginData(MarkedClassData realmObjects, MarkedClassData realmModules) {
        this(realmObjects, realmModules, ByteString.EMPTY);
    }

    /**
     * Unknown fields are kept so that bytes this class does not recognize survive a decode
     * followed by a re-encode.
     */
    public RealmPluginData(MarkedClassData realmObjects, MarkedClassData realmModules, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.realmObjects = realmObjects;
        this.realmModules = realmModules;
    }

    /**
     * Copies the unknown fields too, so a rebuilt message still carries them.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.realmObjects = realmObjects;
        builder.realmModules = realmModules;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof RealmPluginData)) return false;
        RealmPluginData o = (RealmPluginData) other;
        // Unknown fields count toward equality, so equal known fields alone are not enough.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(realmObjects, o.realmObjects)
                && Internal.equals(realmModules, o.realmModules);
    }

    @Override public int hashCode() {
        // The result is cached in the inherited hashCode field, with 0 meaning not computed yet.
        // With hashes u, o, m of the unknown fields, realmObjects and realmModules, the result is
        // (u*37+o)*37+m, a null field adding 0.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (realmObjects != null ? realmObjects.hashCode() : 0);
            result = result * 37 + (realmModules != null ? realmModules.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        // Each present field adds ", name=value", and replace(0, 2, ...) turns the leading
        // separator into "RealmPluginData{". With both fields null, the empty buffer yields
        // "RealmPluginData{}".
        StringBuilder builder = new StringBuilder();
        if (realmObjects != null) builder.append(", realmObjects=").append(realmObjects);
        if (realmModules != null) builder.append(", realmModules=").append(realmModules);
        return builder.replace(0, 2, "RealmPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<RealmPluginData, Builder> {
        public MarkedClassData realmObjects;

        public MarkedClassData realmModules;

        public Builder() {
        }

        public Builder realmObjects(MarkedClassData realmObjects) {
            this.realmObjects = realmObjects;
            return this;
        }

        public Builder realmModules(MarkedClassData realmModules) {
            this.realmModules = realmModules;
            return this;
        }

        @Override public RealmPluginData build() {
            // Either field being null throws, with the missing names listed, so a message built
            // here always has both set.
            if (realmObjects == null || realmModules == null) {
                throw Internal.missingRequiredFields(realmObjects, "realmObjects", realmModules, "realmModules");
            }
            return new RealmPluginData(realmObjects, realmModules, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_RealmPluginData extends ProtoAdapter<RealmPluginData> {
        ProtoAdapter_RealmPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, RealmPluginData.class);
        }

        /**
         * Has to match the bytes encode writes; a null field adds 0, and unknown fields add their
         * raw length.
         */
        @Override public int encodedSize(RealmPluginData value) {
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.realmObjects)
                    + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.realmModules)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, RealmPluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.realmObjects);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.realmModules);
            writer.writeBytes(value.unknownFields());
        }

        @Override public RealmPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag returns -1. A repeated tag 1 or 2 keeps the last value, and
            // other tags are stored as unknown fields through the raw adapter of their wire
            // encoding.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.realmObjects(MarkedClassData.ADAPTER.decode(reader)); break;
                    case 2: builder.realmModules(MarkedClassData.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Calling build() after endMessage rejects input that is missing tag 1 or 2.
            return builder.build();
        }

        /**
         * Redacts both nested messages on a builder copy and drops unknown fields, leaving the
         * given value unchanged.
         */
        @Override public RealmPluginData redact(RealmPluginData value) {
            Builder builder = value.newBuilder();
            if (builder.realmObjects != null) builder.realmObjects = MarkedClassData.ADAPTER.redact(builder.realmObjects);
            if (builder.realmModules != null) builder.realmModules = MarkedClassData.ADAPTER.redact(builder.realmModules);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
