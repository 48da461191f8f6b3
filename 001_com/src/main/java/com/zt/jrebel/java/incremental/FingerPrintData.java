/*
 * Carries a string key, an int64 timestamp and an int64 checksum as an immutable Wire protobuf
 * message in which all three values are required. Builder.build() is where a missing value is
 * rejected; the public constructors do not check. The adapter's decode ends in build(), so bytes
 * lacking any of the three tags fail to decode instead of yielding a partial record. The adapter
 * writes the fields in tag order and passes unrecognised tags through untouched.
 */
package com.zt.jrebel.java.incremental;

import com.zt.shaded.com.squareup.wire.FieldEncoding;
import com.zt.shaded.com.squareup.wire.Message;
import com.zt.shaded.com.squareup.wire.ProtoAdapter;
import com.zt.shaded.com.squareup.wire.ProtoReader;
import com.zt.shaded.com.squareup.wire.ProtoWriter;
import com.zt.shaded.com.squareup.wire.WireField;
import com.zt.shaded.com.squareup.wire.internal.Internal;
import com.zt.shaded.okio.ByteString;

import java.io.IOException;

public final class FingerPrintData extends Message<FingerPrintData, FingerPrintData.Builder> {
    public static final ProtoAdapter<FingerPrintData> ADAPTER = new ProtoAdapter_FingerPrintData();

    private static final long serialVersionUID = 0L;

    public static final String DEFAULT_KEY = "";
    public static final Long DEFAULT_TIMESTAMP = 0L;
    public static final Long DEFAULT_CHECKSUM = 0L;

    /**
     * REQUIRED here only labels the field; the null check that enforces it is in Builder.build().
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String key;

    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long timestamp;

    @WireField(
            tag = 3,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#INT64",
            label = WireField.Label.REQUIRED
    )
    public final Long checksum;

    public FingerPrintData(String key, Long timestamp, Long checksum) {
        this(key, timestamp, checksum, ByteString.EMPTY);
    }

    /**
     * Unlike build(), the constructors accept nulls, so an instance made directly can lack a
     * required value.
     */
    public FingerPrintData(String key, Long timestamp, Long checksum, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.key = key;
        this.timestamp = timestamp;
        this.checksum = checksum;
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.key = key;
        builder.timestamp = timestamp;
        builder.checksum = checksum;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FingerPrintData)) return false;
        FingerPrintData o = (FingerPrintData) other;
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(key, o.key)
                && Internal.equals(timestamp, o.timestamp)
                && Internal.equals(checksum, o.checksum);
    }

    @Override public int hashCode() {
        // The result is cached in the inherited field, and 0 counts as not computed. Each of key,
        // timestamp and checksum is folded in with factor 37 after the unknown-field hash, so the
        // same values in different fields hash differently.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (key != null ? key.hashCode() : 0);
            result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
            result = result * 37 + (checksum != null ? checksum.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (key != null) builder.append(", key=").append(key);
        if (timestamp != null) builder.append(", timestamp=").append(timestamp);
        if (checksum != null) builder.append(", checksum=").append(checksum);
        return builder.replace(0, 2, "FingerPrintData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<FingerPrintData, Builder> {
        public String key;

        public Long timestamp;

        public Long checksum;

        public Builder() {
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder timestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder checksum(Long checksum) {
            this.checksum = checksum;
            return this;
        }

        @Override public FingerPrintData build() {
            // A single null aborts the build. The value and name pairs let the exception name
            // exactly which fields were missing; for example, only "checksum" is named when key
            // and timestamp were set.
            if (key == null || timestamp == null || checksum == null) {
                throw Internal.missingRequiredFields(key, "key", timestamp, "timestamp", checksum, "checksum");
            }
            return new FingerPrintData(key, timestamp, checksum, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_FingerPrintData extends ProtoAdapter<FingerPrintData> {
        ProtoAdapter_FingerPrintData() {
            super(FieldEncoding.LENGTH_DELIMITED, FingerPrintData.class);
        }

        @Override public int encodedSize(FingerPrintData value) {
            // The required fields are sized unconditionally. A key "ab" takes 4 bytes (tag,
            // length, two characters), a timestamp of 0 takes 2, and a timestamp of 300 takes 3,
            // because 300 needs a two-byte varint.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.key)
                    + ProtoAdapter.INT64.encodedSizeWithTag(2, value.timestamp)
                    + ProtoAdapter.INT64.encodedSizeWithTag(3, value.checksum)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, FingerPrintData value) throws IOException {
            // Fields go out in tag order 1, 2, 3, followed by the raw unknown bytes; encodedSize
            // above must stay in step with this.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
            ProtoAdapter.INT64.encodeWithTag(writer, 2, value.timestamp);
            ProtoAdapter.INT64.encodeWithTag(writer, 3, value.checksum);
            writer.writeBytes(value.unknownFields());
        }

        @Override public FingerPrintData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            // Reads until nextTag() reports the end of this message; a repeated tag overwrites the
            // value read before it.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1: builder.key(ProtoAdapter.STRING.decode(reader)); break;
                    case 2: builder.timestamp(ProtoAdapter.INT64.decode(reader)); break;
                    case 3: builder.checksum(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Throws if any of the three tags never appeared, so incomplete input is rejected at
            // this point.
            return builder.build();
        }

        @Override public FingerPrintData redact(FingerPrintData value) {
            // Because build() runs again, redaction still needs all three values present; it only
            // strips the unknown fields.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
