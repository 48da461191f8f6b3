/*
 * Defines a protobuf message, encoded with the Wire library, that bundles a parser cache, a
 * compiler spec, plugin records, several lists of fingerprint records and two lists of strings.
 * Instances are immutable: the constructor stores each list through Internal.immutableCopyOf, and
 * changes go through a Builder obtained from newBuilder(). The nested adapter turns instances into
 * tagged bytes and back. Its decode fills a fresh Builder tag by tag and finishes with build(),
 * which rejects input that lacks the required cache or spec. Tags that the adapter does not
 * handle, including 4 and 9, travel as unknown fields and are written back out by encode.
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
import java.util.List;

public final class IncrementalData extends Message<IncrementalData, IncrementalData.Builder> {
    /**
     * Single codec instance, passed to Message by the constructor, so every instance encodes and
     * decodes through the nested adapter below.
     */
    public static final ProtoAdapter<IncrementalData> ADAPTER = new ProtoAdapter_IncrementalData();
    private static final long serialVersionUID = 0L;

    /**
     * Tag 1, required. Builder.build() throws when it is null, and encode writes it without a null
     * check.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.ParserCacheData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final ParserCacheData cache;
    /**
     * Tag 2, required, with the same handling as cache: build() rejects null, and encode writes it
     * unconditionally.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.CompilerSpecData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final CompilerSpecData spec;
    /**
     * Each element is encoded with its own tag 3, and decode appends one element per occurrence,
     * so the list order follows the order on the wire.
     */
    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.PluginData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<PluginData> plugins;
    /**
     * The three fingerprint lists share the FingerPrintData adapter and are told apart only by
     * their tags 5, 6 and 7. Moving a value to another list means changing its tag.
     */
    @WireField(
            tag = 5,
            adapter = "com.zt.jrebel.java.incremental.FingerPrintData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<FingerPrintData> jarFingerPrints;
    @WireField(
            tag = 6,
            adapter = "com.zt.jrebel.java.incremental.FingerPrintData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<FingerPrintData> classFingerPrints;
    @WireField(
            tag = 7,
            adapter = "com.zt.jrebel.java.incremental.FingerPrintData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<FingerPrintData> srcFingerPrints;
    /**
     * Tag 8, repeated strings. redact leaves this list and previousNonReloadableJars as they are,
     * since only the message lists are passed to redactElements.
     */
    @WireField(
            tag = 8,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> procSources;
    /**
     * No field uses tag 4 or tag 9. Such values in input are kept as unknown fields by decode
     * rather than dropped.
     */
    @WireField(
            tag = 10,
            adapter = "com.zt.jrebel.java.incremental.FingerPrintData#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<FingerPrintData> previousClassFingerPrints;
    @WireField(
            tag = 11,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REPEATED
    )
    public final List<String> previousNonReloadableJars;

    /**
     * Convenience constructor for messages with no unknown fields. It delegates with
     * ByteString.EMPTY, so encode appends nothing after the declared fields.
     */
    public IncrementalData(ParserCacheData cache, CompilerSpecData spec, List<PluginData> plugins, List<FingerPrintData> jarFingerPrints, List<FingerPrintData> classFingerPrints, List<FingerPrintData> srcFingerPrints, List<String> procSources, List<FingerPrintData> previousClassFingerPrints, List<String> previousNonReloadableJars) {
        this(cache, spec, plugins, jarFingerPrints, classFingerPrints, srcFingerPrints, procSources, previousClassFingerPrints, previousNonReloadableJars, ByteString.EMPTY);
    }

    /**
     * Full constructor used by build(). Message keeps unknownFields and returns it from
     * unknownFields() for equals, hashCode, encodedSize and encode. Lists are stored through
     * Internal.immutableCopyOf, which takes the field name as a label. cache and spec are stored
     * as given, so the null check for them is in Builder.build() and not here.
     */
    public IncrementalData(ParserCacheData cache, CompilerSpecData spec, List<PluginData> plugins, List<FingerPrintData> jarFingerPrints, List<FingerPrintData> classFingerPrints, List<FingerPrintData> srcFingerPrints, List<String> procSources, List<FingerPrintData> previousClassFingerPrints, List<String> previousNonReloadableJars, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.cache = cache;
        this.spec = spec;
        this.plugins = Internal.immutableCopyOf("plugins", plugins);
        this.jarFingerPrints = Internal.immutableCopyOf("jarFingerPrints", jarFingerPrints);
        this.classFingerPrints = Internal.immutableCopyOf("classFingerPrints", classFingerPrints);
        this.srcFingerPrints = Internal.immutableCopyOf("srcFingerPrints", srcFingerPrints);
        this.procSources = Internal.immutableCopyOf("procSources", procSources);
        this.previousClassFingerPrints = Internal.immutableCopyOf("previousClassFingerPrints", previousClassFingerPrints);
        this.previousNonReloadableJars = Internal.immutableCopyOf("previousNonReloadableJars", previousNonReloadableJars);
    }

    /**
     * Returns a builder seeded with this message's values, leaving the message untouched. Lists go
     * through Internal.copyOf so that the builder holds lists it may change in place, which redact
     * relies on when it rewrites elements. Unknown fields are carried over so that a rebuild keeps
     * them.
     */
    public IncrementalData.Builder newBuilder() {
        IncrementalData.Builder builder = new IncrementalData.Builder();
        builder.cache = this.cache;
        builder.spec = this.spec;
        builder.plugins = Internal.copyOf("plugins", this.plugins);
        builder.jarFingerPrints = Internal.copyOf("jarFingerPrints", this.jarFingerPrints);
        builder.classFingerPrints = Internal.copyOf("classFingerPrints", this.classFingerPrints);
        builder.srcFingerPrints = Internal.copyOf("srcFingerPrints", this.srcFingerPrints);
        builder.procSources = Internal.copyOf("procSources", this.procSources);
        builder.previousClassFingerPrints = Internal.copyOf("previousClassFingerPrints", this.previousClassFingerPrints);
        builder.previousNonReloadableJars = Internal.copyOf("previousNonReloadableJars", this.previousNonReloadableJars);
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Value equality over the unknown fields and all nine declared fields. Two messages with
     * identical declared fields but different unknown bytes are not equal.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof IncrementalData)) {
            return false;
        } else {
            IncrementalData o = (IncrementalData) other;
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.cache, o.cache) && Internal.equals(this.spec, o.spec) && Internal.equals(this.plugins, o.plugins) && Internal.equals(this.jarFingerPrints, o.jarFingerPrints) && Internal.equals(this.classFingerPrints, o.classFingerPrints) && Internal.equals(this.srcFingerPrints, o.srcFingerPrints) && Internal.equals(this.procSources, o.procSources) && Internal.equals(this.previousClassFingerPrints, o.previousClassFingerPrints) && Internal.equals(this.previousNonReloadableJars, o.previousNonReloadableJars);
        }
    }

    /**
     * Caches the hash in the inherited hashCode field, where 0 means "not yet computed"; a hash
     * that is itself 0 is recomputed on each call. Each field folds in as result*37+h. For
     * example, if result were 5 and cache hashed to 2, that step gives 187. A null message field
     * adds 0 and a null list adds 1.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.cache != null ? this.cache.hashCode() : 0);
            result = result * 37 + (this.spec != null ? this.spec.hashCode() : 0);
            result = result * 37 + (this.plugins != null ? this.plugins.hashCode() : 1);
            result = result * 37 + (this.jarFingerPrints != null ? this.jarFingerPrints.hashCode() : 1);
            result = result * 37 + (this.classFingerPrints != null ? this.classFingerPrints.hashCode() : 1);
            result = result * 37 + (this.srcFingerPrints != null ? this.srcFingerPrints.hashCode() : 1);
            result = result * 37 + (this.procSources != null ? this.procSources.hashCode() : 1);
            result = result * 37 + (this.previousClassFingerPrints != null ? this.previousClassFingerPrints.hashCode() : 1);
            result = result * 37 + (this.previousNonReloadableJars != null ? this.previousNonReloadableJars.hashCode() : 1);
            // Threads racing here may each compute and store the same value, because every input
            // field is final.
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Each non-null field is appended as ", name=value", and the final replace swaps the leading
     * ", " for "IncrementalData{". With only cache set to X, ", cache=X" becomes
     * "IncrementalData{cache=X}". If nothing was appended, replace clamps its end to the empty
     * length and the result is "IncrementalData{}". A list that is non-null but empty is still
     * printed.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.cache != null) {
            builder.append(", cache=").append(this.cache);
        }

        if (this.spec != null) {
            builder.append(", spec=").append(this.spec);
        }

        if (this.plugins != null) {
            builder.append(", plugins=").append(this.plugins);
        }

        if (this.jarFingerPrints != null) {
            builder.append(", jarFingerPrints=").append(this.jarFingerPrints);
        }

        if (this.classFingerPrints != null) {
            builder.append(", classFingerPrints=").append(this.classFingerPrints);
        }

        if (this.srcFingerPrints != null) {
            builder.append(", srcFingerPrints=").append(this.srcFingerPrints);
        }

        if (this.procSources != null) {
            builder.append(", procSources=").append(this.procSources);
        }

        if (this.previousClassFingerPrints != null) {
            builder.append(", previousClassFingerPrints=").append(this.previousClassFingerPrints);
        }

        if (this.previousNonReloadableJars != null) {
            builder.append(", previousNonReloadableJars=").append(this.previousNonReloadableJars);
        }

        return builder.replace(0, 2, "IncrementalData{").append('}').toString();
    }

    /**
     * Mutable counterpart used by newBuilder, decode and redact. Every list field starts as a
     * fresh mutable list so that decode can add to it directly. The fields are public, so code can
     * also assign them and skip the element checks that the setters apply.
     */
    public static final class Builder extends Message.Builder<IncrementalData, IncrementalData.Builder> {
        public ParserCacheData cache;
        public CompilerSpecData spec;
        public List<PluginData> plugins = Internal.newMutableList();
        public List<FingerPrintData> jarFingerPrints = Internal.newMutableList();
        public List<FingerPrintData> classFingerPrints = Internal.newMutableList();
        public List<FingerPrintData> srcFingerPrints = Internal.newMutableList();
        public List<String> procSources = Internal.newMutableList();
        public List<FingerPrintData> previousClassFingerPrints = Internal.newMutableList();
        public List<String> previousNonReloadableJars = Internal.newMutableList();

        public Builder() {
        }

        /**
         * No null check here; a null cache is only caught by build().
         */
        public IncrementalData.Builder cache(ParserCacheData cache) {
            this.cache = cache;
            return this;
        }

        public IncrementalData.Builder spec(CompilerSpecData spec) {
            this.spec = spec;
            return this;
        }

        /**
         * Checks the elements for null but keeps the caller's list object itself. Later changes
         * the caller makes to that list show up in the builder until build() hands it to the
         * constructor.
         */
        public IncrementalData.Builder plugins(List<PluginData> plugins) {
            Internal.checkElementsNotNull(plugins);
            this.plugins = plugins;
            return this;
        }

        public IncrementalData.Builder jarFingerPrints(List<FingerPrintData> jarFingerPrints) {
            Internal.checkElementsNotNull(jarFingerPrints);
            this.jarFingerPrints = jarFingerPrints;
            return this;
        }

        public IncrementalData.Builder classFingerPrints(List<FingerPrintData> classFingerPrints) {
            Internal.checkElementsNotNull(classFingerPrints);
            this.classFingerPrints = classFingerPrints;
            return this;
        }

        public IncrementalData.Builder srcFingerPrints(List<FingerPrintData> srcFingerPrints) {
            Internal.checkElementsNotNull(srcFingerPrints);
            this.srcFingerPrints = srcFingerPrints;
            return this;
        }

        /**
         * Only null elements are rejected; empty strings pass the check.
         */
        public IncrementalData.Builder procSources(List<String> procSources) {
            Internal.checkElementsNotNull(procSources);
            this.procSources = procSources;
            return this;
        }

        public IncrementalData.Builder previousClassFingerPrints(List<FingerPrintData> previousClassFingerPrints) {
            Internal.checkElementsNotNull(previousClassFingerPrints);
            this.previousClassFingerPrints = previousClassFingerPrints;
            return this;
        }

        public IncrementalData.Builder previousNonReloadableJars(List<String> previousNonReloadableJars) {
            Internal.checkElementsNotNull(previousNonReloadableJars);
            this.previousNonReloadableJars = previousNonReloadableJars;
            return this;
        }

        /**
         * cache and spec are the only required fields, and the lists may be empty. If either
         * required field is null, Internal.missingRequiredFields receives both value/name pairs so
         * that it can report which ones are absent.
         */
        public IncrementalData build() {
            if (this.cache != null && this.spec != null) {
                return new IncrementalData(this.cache, this.spec, this.plugins, this.jarFingerPrints, this.classFingerPrints, this.srcFingerPrints, this.procSources, this.previousClassFingerPrints, this.previousNonReloadableJars, this.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.cache, "cache", this.spec, "spec");
            }
        }
    }

    /**
     * Codec between IncrementalData and protobuf bytes. LENGTH_DELIMITED is the wire type used
     * when this message is embedded as a field of another message.
     */
    private static final class ProtoAdapter_IncrementalData extends ProtoAdapter<IncrementalData> {
        ProtoAdapter_IncrementalData() {
            super(FieldEncoding.LENGTH_DELIMITED, IncrementalData.class);
        }

        /**
         * Adds each field's tagged size to the raw size of the unknown bytes. This must agree with
         * what encode writes, so a new field has to be added to both methods. Empty repeated
         * fields contribute nothing.
         */
        public int encodedSize(IncrementalData value) {
            return ParserCacheData.ADAPTER.encodedSizeWithTag(1, value.cache) + CompilerSpecData.ADAPTER.encodedSizeWithTag(2, value.spec) + PluginData.ADAPTER.asRepeated().encodedSizeWithTag(3, value.plugins) + FingerPrintData.ADAPTER.asRepeated().encodedSizeWithTag(5, value.jarFingerPrints) + FingerPrintData.ADAPTER.asRepeated().encodedSizeWithTag(6, value.classFingerPrints) + FingerPrintData.ADAPTER.asRepeated().encodedSizeWithTag(7, value.srcFingerPrints) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(8, value.procSources) + FingerPrintData.ADAPTER.asRepeated().encodedSizeWithTag(10, value.previousClassFingerPrints) + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(11, value.previousNonReloadableJars) + value.unknownFields().size();
        }

        /**
         * Writes the fields in ascending tag order, then appends the unknown fields as raw bytes.
         * After a decode and re-encode, unknown tags therefore come after the known ones. cache
         * and spec are written without a null check.
         */
        public void encode(ProtoWriter writer, IncrementalData value) throws IOException {
            ParserCacheData.ADAPTER.encodeWithTag(writer, 1, value.cache);
            CompilerSpecData.ADAPTER.encodeWithTag(writer, 2, value.spec);
            if (value.plugins != null) {
                PluginData.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.plugins);
            }

            if (value.jarFingerPrints != null) {
                FingerPrintData.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.jarFingerPrints);
            }

            if (value.classFingerPrints != null) {
                FingerPrintData.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.classFingerPrints);
            }

            if (value.srcFingerPrints != null) {
                FingerPrintData.ADAPTER.asRepeated().encodeWithTag(writer, 7, value.srcFingerPrints);
            }

            if (value.procSources != null) {
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 8, value.procSources);
            }

            if (value.previousClassFingerPrints != null) {
                FingerPrintData.ADAPTER.asRepeated().encodeWithTag(writer, 10, value.previousClassFingerPrints);
            }

            if (value.previousNonReloadableJars != null) {
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 11, value.previousNonReloadableJars);
            }

            writer.writeBytes(value.unknownFields());
        }

        /**
         * Starts a fresh builder and reads tags until nextTag() returns -1, which marks the end of
         * this message's bytes; beginMessage and endMessage bracket the read with the token. The
         * outer while(true) runs once and returns after the inner loop ends. A repeated occurrence
         * of tag 1 or 2 replaces the earlier value, while list tags append.
         */
        public IncrementalData decode(ProtoReader reader) throws IOException {
            IncrementalData.Builder builder = new IncrementalData.Builder();
            long token = reader.beginMessage();

            while (true) {
                int tag;
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            builder.cache(ParserCacheData.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.spec(CompilerSpecData.ADAPTER.decode(reader));
                            break;
                        case 3:
                            // One element per occurrence: three tag-3 entries yield a
                            // three-element plugins list in input order.
                            builder.plugins.add(PluginData.ADAPTER.decode(reader));
                            break;
                        case 5:
                            builder.jarFingerPrints.add(FingerPrintData.ADAPTER.decode(reader));
                            break;
                        case 6:
                            builder.classFingerPrints.add(FingerPrintData.ADAPTER.decode(reader));
                            break;
                        case 7:
                            builder.srcFingerPrints.add(FingerPrintData.ADAPTER.decode(reader));
                            break;
                        case 8:
                            builder.procSources.add(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 10:
                            builder.previousClassFingerPrints.add(FingerPrintData.ADAPTER.decode(reader));
                            break;
                        case 11:
                            builder.previousNonReloadableJars.add(ProtoAdapter.STRING.decode(reader));
                            break;
                        // Unhandled tags are read according to their own wire type and stored with
                        // their tag number, so encode writes them back.
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                // Throws here if tag 1 or tag 2 never appeared in the input.
                return builder.build();
            }
        }

        /**
         * Returns a copy whose nested messages are redacted by their own adapters. redactElements
         * rewrites the builder's mutable list copies in place, and the two string lists are left
         * as they are. Unknown fields are dropped, and build() applies the required-field check
         * again.
         */
        public IncrementalData redact(IncrementalData value) {
            IncrementalData.Builder builder = value.newBuilder();
            if (builder.cache != null) {
                builder.cache = ParserCacheData.ADAPTER.redact(builder.cache);
            }

            if (builder.spec != null) {
                builder.spec = CompilerSpecData.ADAPTER.redact(builder.spec);
            }

            Internal.redactElements(builder.plugins, PluginData.ADAPTER);
            Internal.redactElements(builder.jarFingerPrints, FingerPrintData.ADAPTER);
            Internal.redactElements(builder.classFingerPrints, FingerPrintData.ADAPTER);
            Internal.redactElements(builder.srcFingerPrints, FingerPrintData.ADAPTER);
            Internal.redactElements(builder.previousClassFingerPrints, FingerPrintData.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
