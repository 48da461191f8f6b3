/*
 * Defines a Wire protobuf message combining a required FieldsCacheData (tag 1) with a repeated
 * list of FieldDepData entries (tag 2), plus unrecognised fields kept as raw bytes. ADAPTER.decode
 * collects tags into a mutable Builder and ends with build(), which refuses a missing cache; the
 * message then holds an immutable list of deps. Nested values are encoded and decoded by the
 * ADAPTER singletons of FieldsCacheData and FieldDepData, so this message is the outer layer of a
 * tree of Wire messages. Redaction walks that tree, redacting the cache and each dependency entry.
 */
package com.zt.jrebel.java.incremental.plugins.fields;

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

public final class ConstantsPluginData extends Message<ConstantsPluginData, ConstantsPluginData.Builder> {
    /**
     * Codec for the whole tree rooted at this message; each constructor passes it to the Message
     * base.
     */
    public static final ProtoAdapter<ConstantsPluginData> ADAPTER = new ProtoAdapter_ConstantsPluginData();

    private static final long serialVersionUID = 0L;

    /**
     * Required field: build() throws when it is null, but the public constructors accept null
     * without a check.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.fields.FieldsCacheData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final FieldsCacheData cache;

    /**
     * Repeated field: every element is written as its own tag-2 field, in list order.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.fields.FieldDepData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<FieldDepData> deps;

    public ConstantsPluginData(FieldsCacheData cache, List<FieldDepData> deps) {
        this(cache, deps, ByteString.EMPTY);
    }

    public ConstantsPluginData(FieldsCacheData cache, List<FieldDepData> deps, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cache = cache;
        // The deps list is held immutably so the message, and its cached hash code, cannot change
        // after construction.
        this.deps = Internal.immutableCopyOf("deps", deps);
    }

    @Override public Builder newBuilder() {
        Builder builder = new Builder();
        builder.cache = cache;
        // Gives the builder a mutable list, since decode() and callers add to builder.deps in
        // place.
        builder.deps = Internal.copyOf("deps", deps);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ConstantsPluginData)) return false;
        ConstantsPluginData o = (ConstantsPluginData) other;
        // Unknown fields are part of equality, so differing unrecognised data makes otherwise
        // identical messages unequal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(cache, o.cache)
                && deps.equals(o.deps);
    }

    @Override public int hashCode() {
        // Uses the hashCode cache inherited from Message, where 0 means not computed yet; a real
        // result of 0 is recomputed on each call. Example: unknown-field hash 1, cache hash 2,
        // deps hash 3 gives (1*37+2)*37+3 = 1446.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            result = result * 37 + (cache != null ? cache.hashCode() : 0);
            result = result * 37 + deps.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each part present adds a leading ", "; replace(0, 2, ...) turns the first one into the
        // "ConstantsPluginData{" prefix.
        if (cache != null) builder.append(", cache=").append(cache);
        if (!deps.isEmpty()) builder.append(", deps=").append(deps);
        return builder.replace(0, 2, "ConstantsPluginData{").append('}').toString();
    }

    public static final class Builder extends Message.Builder<ConstantsPluginData, Builder> {
        public FieldsCacheData cache;

        public List<FieldDepData> deps;

        public Builder() {
            // Initialised empty so decode() can append entries without a null check.
            deps = Internal.newMutableList();
        }

        public Builder cache(FieldsCacheData cache) {
            this.cache = cache;
            return this;
        }

        public Builder deps(List<FieldDepData> deps) {
            // Throws if any element is null; the list is stored as given and copied only when
            // build() runs.
            Internal.checkElementsNotNull(deps);
            this.deps = deps;
            return this;
        }

        @Override public ConstantsPluginData build() {
            if (cache == null) {
                // Decoding input with no tag 1 fails here as well, since decode() returns build().
                throw Internal.missingRequiredFields(cache, "cache");
            }
            return new ConstantsPluginData(cache, deps, buildUnknownFields());
        }
    }

    private static final class ProtoAdapter_ConstantsPluginData extends ProtoAdapter<ConstantsPluginData> {
        ProtoAdapter_ConstantsPluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, ConstantsPluginData.class);
        }

        @Override public int encodedSize(ConstantsPluginData value) {
            // Must equal the bytes encode() writes: the tagged cache, each tagged dep, then the
            // unknown-field bytes.
            return FieldsCacheData.ADAPTER.encodedSizeWithTag(1, value.cache)
                    + FieldDepData.ADAPTER.asRepeated().encodedSizeWithTag(2, value.deps)
                    + value.unknownFields().size();
        }

        @Override public void encode(ProtoWriter writer, ConstantsPluginData value) throws IOException {
            // Order is tag 1, then tag 2 entries, then the raw unknown-field bytes.
            FieldsCacheData.ADAPTER.encodeWithTag(writer, 1, value.cache);
            FieldDepData.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.deps);
            writer.writeBytes(value.unknownFields());
        }

        @Override public ConstantsPluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    // A second tag 1 replaces the first cache rather than merging with it, so the
                    // last one wins.
                    case 1: builder.cache(FieldsCacheData.ADAPTER.decode(reader)); break;
                    // Each tag-2 occurrence adds one decoded FieldDepData, in wire order.
                    case 2: builder.deps.add(FieldDepData.ADAPTER.decode(reader)); break;
                    default: {
                        // Unrecognised tags are decoded raw and kept so they survive a later
                        // encode().
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override public ConstantsPluginData redact(ConstantsPluginData value) {
            Builder builder = value.newBuilder();
            // The cache is redacted through its own adapter, and each dep below through
            // FieldDepData's, so redaction reaches nested messages; unknown fields are then
            // cleared.
            if (builder.cache != null) builder.cache = FieldsCacheData.ADAPTER.redact(builder.cache);
            Internal.redactElements(builder.deps, FieldDepData.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
