/*
 * Holds an int32 version number, a version string and an int64 time as an immutable protobuf
 * message built on the Wire library, with a Builder for construction and a nested adapter for the
 * wire format. Values go in through Builder, build() and the constructor, and out and back through
 * the adapter's encode and decode. Decode fills a fresh Builder tag by tag and then calls build().
 * None of the three fields is required, so a field absent on the wire stays null. Tags the class
 * does not know are kept as raw unknown bytes, so they survive a decode and re-encode round trip.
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

public final class CompilationMetadata extends Message<CompilationMetadata, CompilationMetadata.Builder> {
    /**
     * Every instance passes this one adapter to super(), so serialising any instance goes through
     * ProtoAdapter_CompilationMetadata below.
     */
    public static final ProtoAdapter<CompilationMetadata> ADAPTER = new ProtoAdapter_CompilationMetadata();

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_METADATAVERSION = 0;
    public static final String DEFAULT_JREBELVERSION = "";
    public static final Long DEFAULT_COMPILETIME = 0L;

    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#INT32"
    )
    public final Integer metadataVersion;

    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING"
    )
    public final String jrebelVersion;

    @WireField(
            tag = 3,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#INT64"
    )
    public final Long compileTime;

    public CompilationMetadata(Integer metadataVersion, String jrebelVersion, Long compileTime) {
        this(metadataVersion, jrebelVersion, compileTime, ByteString.EMPTY);
    }

    /**
     * Does no null checks: every field is optional, so null means "not set", and encoding and
     * toString skip it.
     */
    public CompilationMetadata(Integer metadataVersion, String jrebelVersion, Long compileTime, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.metadataVersion = metadataVersion;
        this.jrebelVersion = jrebelVersion;
        this.compileTime = compileTime;
    }

    /**
     * Copies the values and unknown fields into a new Builder, so a changed copy can be made while
     * this immutable instance stays as it is.
     */
    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.metadataVersion = metadataVersion;
        builder.jrebelVersion = jrebelVersion;
        builder.compileTime = compileTime;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CompilationMetadata)) return false;
        CompilationMetadata o = (CompilationMetadata) other;
        // Unknown fields count toward equality, so two messages with the same known values but
        // different unrecognised tags are not equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(metadataVersion, o.metadataVersion)
                && Internal.equals(jrebelVersion, o.jrebelVersion)
                && Internal.equals(compileTime, o.compileTime);
    }

    @Override public int hashCode() {
        // The inherited hashCode field caches the result, with 0 meaning not yet computed, so a
        // hash that really is 0 is recomputed on every call. The mix is ((u*37 + a)*37 + b)*37 + c
        // with int wrap-around; u=1, a=2, b=0, c=0 gives 39, then 1443, then 53391.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (metadataVersion != null ? metadataVersion.hashCode() : 0);
            result = result * 37 + (jrebelVersion != null ? jrebelVersion.hashCode() : 0);
            result = result * 37 + (compileTime != null ? compileTime.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        if (metadataVersion != null) builder.append(", metadataVersion=").append(metadataVersion);
        if (jrebelVersion != null) builder.append(", jrebelVersion=").append(jrebelVersion);
        if (compileTime != null) builder.append(", compileTime=").append(compileTime);
        // Each present field is appended behind a ", " separator, and replace(0, 2, ...) turns the
        // first separator into the class prefix. With only version 3 set, ", metadataVersion=3"
        // becomes "CompilationMetadata{metadataVersion=3}". With nothing set, the empty buffer
        // becomes "CompilationMetadata{}".
        return builder.replace(0, 2, "CompilationMetadata{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<CompilationMetadata, Builder> {
        public Integer metadataVersion;

        public String jrebelVersion;

        public Long compileTime;

        public Builder() {
        }

        public Builder metadataVersion(Integer metadataVersion) {
            this.metadataVersion = metadataVersion;
            return this;
        }

        public Builder jrebelVersion(String jrebelVersion) {
            this.jrebelVersion = jrebelVersion;
            return this;
        }

        public Builder compileTime(Long compileTime) {
            this.compileTime = compileTime;
            return this;
        }

        @Override public CompilationMetadata build() {
            return new CompilationMetadata(metadataVersion, jrebelVersion, compileTime, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_CompilationMetadata extends ProtoAdapter<CompilationMetadata> {
        ProtoAdapter_CompilationMetadata() {
            // LENGTH_DELIMITED means that when this message is nested inside another, it is
            // written as a length-prefixed block of bytes.
            super(FieldEncoding.LENGTH_DELIMITED, CompilationMetadata.class);
        }

        @Override public int encodedSize(CompilationMetadata value) {
            // Must agree with encode() byte for byte. A metadataVersion of 1 costs 2 bytes (one
            // tag byte, one varint byte), while a negative int32 costs 11, because protobuf
            // sign-extends it to a 10-byte varint.
            return (value.metadataVersion != null ? ProtoAdapter.INT32.encodedSizeWithTag(1, value.metadataVersion) : 0)
                    + (value.jrebelVersion != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.jrebelVersion) : 0)
                    + (value.compileTime != null ? ProtoAdapter.INT64.encodedSizeWithTag(3, value.compileTime) : 0)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, CompilationMetadata value) throws IOException {
            if (value.metadataVersion != null) ProtoAdapter.INT32.encodeWithTag(writer, 1, value.metadataVersion);
            if (value.jrebelVersion != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.jrebelVersion);
            if (value.compileTime != null) ProtoAdapter.INT64.encodeWithTag(writer, 3, value.compileTime);
            // Unknown fields already carry their own tags, so they are appended raw after the
            // known fields.
            writer.writeBytes(value.unknownFields());
        }

        @Override public CompilationMetadata decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token pairs with endMessage; nextTag() returns -1 at the end of this message's
            // bytes, not at the end of the whole stream.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // If a tag appears twice, the setter overwrites the earlier value, so the last
                    // occurrence wins.
                    case 1: builder.metadataVersion(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.jrebelVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 3: builder.compileTime(ProtoAdapter.INT64.decode(reader)); break;
                    default: {
                        // For an unrecognised tag, its encoding is peeked so the raw value can be
                        // read off the stream and kept on the builder rather than dropped.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public CompilationMetadata redact(CompilationMetadata value) {
            // No known field is marked redacted, so redaction only drops the unknown fields and
            // carries the three values over unchanged.
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
