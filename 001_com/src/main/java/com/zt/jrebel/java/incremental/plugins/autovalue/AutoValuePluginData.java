/*
 * Defines an immutable protobuf message, built on the Wire runtime, that carries nine required
 * MarkedClassData groups and one repeated list of StringListPair entries. A message can be created
 * in three ways: directly through a constructor, through Builder.build(), which refuses to build
 * while any required group is null, or through ADAPTER.decode, which reads tagged fields from a
 * ProtoReader into a Builder. ADAPTER writes the fields back in ascending tag order and then
 * appends any unknown fields kept from decoding, so tags outside 1 to 10 survive a decode and
 * re-encode round trip. Both newBuilder and redact start from a Builder copy, so the original
 * message is never changed.
 */
package com.zt.jrebel.java.incremental.plugins.autovalue;

import com.zt.jrebel.java.incremental.StringListPair;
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

public final class AutoValuePluginData extends Message<AutoValuePluginData, AutoValuePluginData.Builder> {
    /**
     * The single adapter that serializes, sizes, decodes and redacts this type. It is passed to
     * the Message superclass by every constructor, and it is the target named when another
     * message's WireField annotation refers to this type's ADAPTER.
     */
    public static final ProtoAdapter<AutoValuePluginData> ADAPTER = new ProtoAdapter_AutoValuePluginData();

    private static final long serialVersionUID = 0L;

    /**
     * REQUIRED is enforced in Builder.build(), which throws when this field or any of the other
     * eight MarkedClassData fields is null. The direct constructors do not perform that check.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData autoValueClasses;

    @WireField(
            tag = 2,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData moshiClasses;

    @WireField(
            tag = 3,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData moshiFactoryClasses;

    @WireField(
            tag = 4,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData gsonClasses;

    @WireField(
            tag = 5,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData gsonFactoryClasses;

    @WireField(
            tag = 6,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData propertiesClasses;

    @WireField(
            tag = 7,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData propertiesFactories;

    /**
     * The only repeated field. On the wire it is a sequence of tag-8 entries, decoded one element
     * at a time and appended in the order read. The message holds it as an immutable copy, while
     * the Builder holds a mutable list.
     */
    @WireField(
            tag = 8,
            adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
            label = WireField.Label.REPEATED
    )
    public final List<StringListPair> autoAnnotationMethodNames;

    @WireField(
            tag = 9,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData newGsonClasses;

    @WireField(
            tag = 10,
            adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
            label = WireField.Label.REQUIRED
    )
    public final MarkedClassData newGsonFactoryClasses;

    /**
     * Convenience constructor for a message with no unknown fields. It delegates with
     * ByteString.EMPTY, so encoding such a message adds no extra bytes after tag 10.
     */
    public AutoValuePluginData(MarkedClassData autoValueClasses, MarkedClassData moshiClasses, MarkedClassData moshiFactoryClasses, MarkedClassData gsonClasses, MarkedClassData gsonFactoryClasses, MarkedClassData propertiesClasses, MarkedClassData propertiesFactories, List<StringListPair> autoAnnotationMethodNames, MarkedClassData newGsonClasses, MarkedClassData newGsonFactoryClasses) {
        this(autoValueClasses, moshiClasses, moshiFactoryClasses, gsonClasses, gsonFactoryClasses, propertiesClasses, propertiesFactories, autoAnnotationMethodNames, newGsonClasses, newGsonFactoryClasses, ByteString.EMPTY);
    }

    /**
     * Stores the arguments as given, except the list, which is replaced by an immutable copy.
     * Later changes to the caller's list therefore do not reach this message. The unknownFields
     * bytes go to the superclass, which returns them from unknownFields().
     */
    public AutoValuePluginData(MarkedClassData autoValueClasses, MarkedClassData moshiClasses, MarkedClassData moshiFactoryClasses, MarkedClassData gsonClasses, MarkedClassData gsonFactoryClasses, MarkedClassData propertiesClasses, MarkedClassData propertiesFactories, List<StringListPair> autoAnnotationMethodNames, MarkedClassData newGsonClasses, MarkedClassData newGsonFactoryClasses, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.autoValueClasses = autoValueClasses;
        this.moshiClasses = moshiClasses;
        this.moshiFactoryClasses = moshiFactoryClasses;
        this.gsonClasses = gsonClasses;
        this.gsonFactoryClasses = gsonFactoryClasses;
        this.propertiesClasses = propertiesClasses;
        this.propertiesFactories = propertiesFactories;
        this.autoAnnotationMethodNames = Internal.immutableCopyOf("autoAnnotationMethodNames", autoAnnotationMethodNames);
        this.newGsonClasses = newGsonClasses;
        this.newGsonFactoryClasses = newGsonFactoryClasses;
    }

    /**
     * Copies every field into a fresh Builder, so a caller can change some values and build a new
     * message. The list is copied into a mutable list, because the message's own list is immutable
     * and Builder code such as decode appends to it.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.autoValueClasses = this.autoValueClasses;
        builder.moshiClasses = this.moshiClasses;
        builder.moshiFactoryClasses = this.moshiFactoryClasses;
        builder.gsonClasses = this.gsonClasses;
        builder.gsonFactoryClasses = this.gsonFactoryClasses;
        builder.propertiesClasses = this.propertiesClasses;
        builder.propertiesFactories = this.propertiesFactories;
        builder.autoAnnotationMethodNames = Internal.copyOf("autoAnnotationMethodNames", this.autoAnnotationMethodNames);
        builder.newGsonClasses = this.newGsonClasses;
        builder.newGsonFactoryClasses = this.newGsonFactoryClasses;
        // Carries the raw unknown-field bytes over, so that a message rebuilt from this builder
        // re-encodes them unchanged.
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    /**
     * Compares unknown fields first, then every declared field, using the null-safe
     * Internal.equals. Two messages with identical declared fields but different unknown-field
     * bytes are therefore not equal.
     */
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof AutoValuePluginData)) {
            return false;
        } else {
            AutoValuePluginData o = (AutoValuePluginData)other;
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.autoValueClasses, o.autoValueClasses) && Internal.equals(this.moshiClasses, o.moshiClasses) && Internal.equals(this.moshiFactoryClasses, o.moshiFactoryClasses) && Internal.equals(this.gsonClasses, o.gsonClasses) && Internal.equals(this.gsonFactoryClasses, o.gsonFactoryClasses) && Internal.equals(this.propertiesClasses, o.propertiesClasses) && Internal.equals(this.propertiesFactories, o.propertiesFactories) && Internal.equals(this.autoAnnotationMethodNames, o.autoAnnotationMethodNames) && Internal.equals(this.newGsonClasses, o.newGsonClasses) && Internal.equals(this.newGsonFactoryClasses, o.newGsonFactoryClasses);
        }
    }

    /**
     * Lazily computes the hash and caches it in the inherited hashCode field, where 0 means not
     * yet computed. It starts from the unknown-fields hash and, for each field in tag order,
     * multiplies by 37 and adds the field's hash. For example, starting values 5 and 2 give 5*37+2
     * = 187 before the next field. A null message field adds 0 and a null list adds 1. A result
     * that happens to be 0 is recomputed on every call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.autoValueClasses != null ? this.autoValueClasses.hashCode() : 0);
            result = result * 37 + (this.moshiClasses != null ? this.moshiClasses.hashCode() : 0);
            result = result * 37 + (this.moshiFactoryClasses != null ? this.moshiFactoryClasses.hashCode() : 0);
            result = result * 37 + (this.gsonClasses != null ? this.gsonClasses.hashCode() : 0);
            result = result * 37 + (this.gsonFactoryClasses != null ? this.gsonFactoryClasses.hashCode() : 0);
            result = result * 37 + (this.propertiesClasses != null ? this.propertiesClasses.hashCode() : 0);
            result = result * 37 + (this.propertiesFactories != null ? this.propertiesFactories.hashCode() : 0);
            result = result * 37 + (this.autoAnnotationMethodNames != null ? this.autoAnnotationMethodNames.hashCode() : 1);
            result = result * 37 + (this.newGsonClasses != null ? this.newGsonClasses.hashCode() : 0);
            result = result * 37 + (this.newGsonFactoryClasses != null ? this.newGsonFactoryClasses.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    /**
     * Each non-null field is appended with a leading ", ". The final replace(0, 2, ...) swaps the
     * first separator for the type name and brace. For example, ", autoValueClasses=X,
     * moshiClasses=Y" becomes "AutoValuePluginData{autoValueClasses=X, moshiClasses=Y}".
     */
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.autoValueClasses != null) {
            builder.append(", autoValueClasses=").append(this.autoValueClasses);
        }

        if (this.moshiClasses != null) {
            builder.append(", moshiClasses=").append(this.moshiClasses);
        }

        if (this.moshiFactoryClasses != null) {
            builder.append(", moshiFactoryClasses=").append(this.moshiFactoryClasses);
        }

        if (this.gsonClasses != null) {
            builder.append(", gsonClasses=").append(this.gsonClasses);
        }

        if (this.gsonFactoryClasses != null) {
            builder.append(", gsonFactoryClasses=").append(this.gsonFactoryClasses);
        }

        if (this.propertiesClasses != null) {
            builder.append(", propertiesClasses=").append(this.propertiesClasses);
        }

        if (this.propertiesFactories != null) {
            builder.append(", propertiesFactories=").append(this.propertiesFactories);
        }

        if (this.autoAnnotationMethodNames != null) {
            builder.append(", autoAnnotationMethodNames=").append(this.autoAnnotationMethodNames);
        }

        if (this.newGsonClasses != null) {
            builder.append(", newGsonClasses=").append(this.newGsonClasses);
        }

        if (this.newGsonFactoryClasses != null) {
            builder.append(", newGsonFactoryClasses=").append(this.newGsonFactoryClasses);
        }

        return builder.replace(0, 2, "AutoValuePluginData{").append('}').toString();
    }

    /**
     * Serialized as LENGTH_DELIMITED, so when this message is nested inside another it is written
     * as a length prefix followed by its field bytes.
     */
    private static final class ProtoAdapter_AutoValuePluginData extends ProtoAdapter<AutoValuePluginData> {
        ProtoAdapter_AutoValuePluginData() {
            super(FieldEncoding.LENGTH_DELIMITED, AutoValuePluginData.class);
        }

        /**
         * Must agree byte for byte with encode, because a writer uses this size as the length
         * prefix when the message is nested. It sums each tagged field's size, the repeated list's
         * size through asRepeated, and the raw size of the unknown-field bytes.
         */
        public int encodedSize(AutoValuePluginData value) {
            return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.autoValueClasses) + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.moshiClasses) + MarkedClassData.ADAPTER.encodedSizeWithTag(3, value.moshiFactoryClasses) + MarkedClassData.ADAPTER.encodedSizeWithTag(4, value.gsonClasses) + MarkedClassData.ADAPTER.encodedSizeWithTag(5, value.gsonFactoryClasses) + MarkedClassData.ADAPTER.encodedSizeWithTag(6, value.propertiesClasses) + MarkedClassData.ADAPTER.encodedSizeWithTag(7, value.propertiesFactories) + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(8, value.autoAnnotationMethodNames) + MarkedClassData.ADAPTER.encodedSizeWithTag(9, value.newGsonClasses) + MarkedClassData.ADAPTER.encodedSizeWithTag(10, value.newGsonFactoryClasses) + value.unknownFields().size();
        }

        /**
         * Writes tags 1 to 10 in ascending order, then appends the preserved unknown fields as raw
         * bytes after all known fields. Any change to the fields written here must be mirrored in
         * encodedSize.
         */
        public void encode(ProtoWriter writer, AutoValuePluginData value) throws IOException {
            MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.autoValueClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.moshiClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 3, value.moshiFactoryClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 4, value.gsonClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 5, value.gsonFactoryClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 6, value.propertiesClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 7, value.propertiesFactories);
            if (value.autoAnnotationMethodNames != null) {
                StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.autoAnnotationMethodNames);
            }

            MarkedClassData.ADAPTER.encodeWithTag(writer, 9, value.newGsonClasses);
            MarkedClassData.ADAPTER.encodeWithTag(writer, 10, value.newGsonFactoryClasses);
            // The unknown-field bytes already contain their own tags and wire types, so they are
            // written verbatim rather than re-encoded.
            writer.writeBytes(value.unknownFields());
        }

        /**
         * Reads fields until nextTag signals the end of this message with -1, then closes the
         * message scope with the token returned by beginMessage and builds the result. Fields may
         * arrive in any order. A repeated tag for a singular field overwrites the earlier value.
         * Input missing a required field fails in build() rather than here.
         */
        public AutoValuePluginData decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();

            while(true) {
                while(true) {
                    int tag = reader.nextTag();
                    if (tag == -1) {
                        reader.endMessage(token);
                        return builder.build();
                    }

                    switch(tag) {
                        case 1:
                            builder.autoValueClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 2:
                            builder.moshiClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 3:
                            builder.moshiFactoryClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 4:
                            builder.gsonClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 5:
                            builder.gsonFactoryClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 6:
                            builder.propertiesClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 7:
                            builder.propertiesFactories(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 8:
                            // Tag 8 appends rather than replacing, so every encoded list element
                            // is kept in wire order. This relies on the Builder constructor having
                            // created a mutable list.
                            builder.autoAnnotationMethodNames.add(StringListPair.ADAPTER.decode(reader));
                            break;
                        case 9:
                            builder.newGsonClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        case 10:
                            builder.newGsonFactoryClasses(MarkedClassData.ADAPTER.decode(reader));
                            break;
                        // Any tag other than 1 to 10 is read with the generic adapter for its
                        // peeked wire type and recorded as an unknown field, so the message can
                        // later re-encode it unchanged.
                        default:
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
        }

        /**
         * Produces a copy in which each nested MarkedClassData and each list element is passed
         * through its own adapter's redact, and all unknown fields are dropped. It works on the
         * builder from newBuilder, whose list is a mutable copy, so the in-place redactElements
         * call leaves the original message's list untouched.
         */
        public AutoValuePluginData redact(AutoValuePluginData value) {
            Builder builder = value.newBuilder();
            if (builder.autoValueClasses != null) {
                builder.autoValueClasses = MarkedClassData.ADAPTER.redact(builder.autoValueClasses);
            }

            if (builder.moshiClasses != null) {
                builder.moshiClasses = MarkedClassData.ADAPTER.redact(builder.moshiClasses);
            }

            if (builder.moshiFactoryClasses != null) {
                builder.moshiFactoryClasses = MarkedClassData.ADAPTER.redact(builder.moshiFactoryClasses);
            }

            if (builder.gsonClasses != null) {
                builder.gsonClasses = MarkedClassData.ADAPTER.redact(builder.gsonClasses);
            }

            if (builder.gsonFactoryClasses != null) {
                builder.gsonFactoryClasses = MarkedClassData.ADAPTER.redact(builder.gsonFactoryClasses);
            }

            if (builder.propertiesClasses != null) {
                builder.propertiesClasses = MarkedClassData.ADAPTER.redact(builder.propertiesClasses);
            }

            if (builder.propertiesFactories != null) {
                builder.propertiesFactories = MarkedClassData.ADAPTER.redact(builder.propertiesFactories);
            }

            Internal.redactElements(builder.autoAnnotationMethodNames, StringListPair.ADAPTER);
            if (builder.newGsonClasses != null) {
                builder.newGsonClasses = MarkedClassData.ADAPTER.redact(builder.newGsonClasses);
            }

            if (builder.newGsonFactoryClasses != null) {
                builder.newGsonFactoryClasses = MarkedClassData.ADAPTER.redact(builder.newGsonFactoryClasses);
            }

            // Unknown fields cannot be redacted field by field because their types are not known,
            // so they are removed entirely.
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Mutable staging area used by decode, newBuilder, redact and callers. Its public fields may
     * be set directly or through the fluent setters. Validation of required fields happens only
     * once, in build().
     */
    public static final class Builder extends Message.Builder<AutoValuePluginData, Builder> {
        public MarkedClassData autoValueClasses;
        public MarkedClassData moshiClasses;
        public MarkedClassData moshiFactoryClasses;
        public MarkedClassData gsonClasses;
        public MarkedClassData gsonFactoryClasses;
        public MarkedClassData propertiesClasses;
        public MarkedClassData propertiesFactories;
        public List<StringListPair> autoAnnotationMethodNames;
        public MarkedClassData newGsonClasses;
        public MarkedClassData newGsonFactoryClasses;

        /**
         * The list starts empty and mutable, so decode can append tag-8 entries without a null
         * check, and a message built without ever setting the list gets an empty list.
         */
        public Builder() {
            this.autoAnnotationMethodNames = Internal.newMutableList();
        }

        public Builder autoValueClasses(MarkedClassData autoValueClasses) {
            this.autoValueClasses = autoValueClasses;
            return this;
        }

        public Builder moshiClasses(MarkedClassData moshiClasses) {
            this.moshiClasses = moshiClasses;
            return this;
        }

        public Builder moshiFactoryClasses(MarkedClassData moshiFactoryClasses) {
            this.moshiFactoryClasses = moshiFactoryClasses;
            return this;
        }

        public Builder gsonClasses(MarkedClassData gsonClasses) {
            this.gsonClasses = gsonClasses;
            return this;
        }

        public Builder gsonFactoryClasses(MarkedClassData gsonFactoryClasses) {
            this.gsonFactoryClasses = gsonFactoryClasses;
            return this;
        }

        public Builder propertiesClasses(MarkedClassData propertiesClasses) {
            this.propertiesClasses = propertiesClasses;
            return this;
        }

        public Builder propertiesFactories(MarkedClassData propertiesFactories) {
            this.propertiesFactories = propertiesFactories;
            return this;
        }

        /**
         * Rejects lists that contain null elements, then stores the caller's list reference
         * directly. The message built from it later takes its own immutable copy.
         */
        public Builder autoAnnotationMethodNames(List<StringListPair> autoAnnotationMethodNames) {
            Internal.checkElementsNotNull(autoAnnotationMethodNames);
            this.autoAnnotationMethodNames = autoAnnotationMethodNames;
            return this;
        }

        public Builder newGsonClasses(MarkedClassData newGsonClasses) {
            this.newGsonClasses = newGsonClasses;
            return this;
        }

        public Builder newGsonFactoryClasses(MarkedClassData newGsonFactoryClasses) {
            this.newGsonFactoryClasses = newGsonFactoryClasses;
            return this;
        }

        /**
         * All nine MarkedClassData fields must be non-null, while the list may be empty. On
         * failure, Internal.missingRequiredFields receives each value paired with its field name
         * and returns the exception that is thrown here.
         */
        public AutoValuePluginData build() {
            if (this.autoValueClasses != null && this.moshiClasses != null && this.moshiFactoryClasses != null && this.gsonClasses != null && this.gsonFactoryClasses != null && this.propertiesClasses != null && this.propertiesFactories != null && this.newGsonClasses != null && this.newGsonFactoryClasses != null) {
                return new AutoValuePluginData(this.autoValueClasses, this.moshiClasses, this.moshiFactoryClasses, this.gsonClasses, this.gsonFactoryClasses, this.propertiesClasses, this.propertiesFactories, this.autoAnnotationMethodNames, this.newGsonClasses, this.newGsonFactoryClasses, this.buildUnknownFields());
            } else {
                throw Internal.missingRequiredFields(this.autoValueClasses, "autoValueClasses", this.moshiClasses, "moshiClasses", this.moshiFactoryClasses, "moshiFactoryClasses", this.gsonClasses, "gsonClasses", this.gsonFactoryClasses, "gsonFactoryClasses", this.propertiesClasses, "propertiesClasses", this.propertiesFactories, "propertiesFactories", this.newGsonClasses, "newGsonClasses", this.newGsonFactoryClasses, "newGsonFactoryClasses");
            }
        }
    }
}
