/*
 * Holds one immutable protobuf message with a required string name, an optional unsigned 32-bit
 * superNode, three packed lists of unsigned 32-bit integers, three required hash strings, and any
 * unknown fields read from the wire. Instances come from the Builder, which checks the four
 * required strings in build, or from ADAPTER, which decodes bytes into a Builder and then calls
 * build. ADAPTER also computes encoded sizes and writes fields in tag order 1 to 8, followed by
 * the preserved unknown bytes, so a decode and re-encode round trip keeps fields this class does
 * not declare.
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

public final class ClassNodeData extends Message<ClassNodeData, ClassNodeData.Builder> {
    /**
     * Set in the static block before any instance can exist; every constructor passes it to
     * Message, and it does all encoding, decoding and redaction.
     */
    public static final ProtoAdapter<ClassNodeData> ADAPTER;
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_NAME = "";
    /**
     * Assigned 0 in the static block; nothing in this class substitutes it for a null superNode,
     * so an absent tag 2 leaves the field null.
     */
    public static final Integer DEFAULT_SUPERNODE;
    public static final String DEFAULT_PUBLICAPIHASH = "";
    public static final String DEFAULT_PROTECTEDAPIHASH = "";
    public static final String DEFAULT_PACKAGEPRIVATEAPIHASH = "";
    /**
     * Tag 1 is required and is written as a length-delimited string.
     */
    @WireField(
            tag = 1,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String name;
    /**
     * Optional tag 2: when null it is neither counted in encodedSize nor written.
     */
    @WireField(
            tag = 2,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#UINT32"
    )
    public final Integer superNode;
    /**
     * Packed means the values go out as one length-delimited block under tag 3 rather than one tag
     * per element.
     */
    @WireField(
            tag = 3,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField.Label.PACKED
    )
    public final List<Integer> subNodes;
    @WireField(
            tag = 4,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField.Label.PACKED
    )
    public final List<Integer> interfaceSubNodes;
    @WireField(
            tag = 5,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#UINT32",
            label = WireField.Label.PACKED
    )
    public final List<Integer> implementedInterfaces;
    /**
     * Tags 6 to 8 are required like name, and Builder.build refuses to produce a message while any
     * of them is null.
     */
    @WireField(
            tag = 6,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String publicAPIHash;
    @WireField(
            tag = 7,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String protectedAPIHash;
    @WireField(
            tag = 8,
            adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
            label = WireField.Label.REQUIRED
    )
    public final String packagePrivateAPIHash;

    public ClassNodeData(String name, Integer superNode, List<Integer> subNodes, List<Integer> interfaceSubNodes, List<Integer> implementedInterfaces, String publicAPIHash, String protectedAPIHash, String packagePrivateAPIHash) {
        // Passing ByteString.EMPTY means a message built directly carries no unknown fields.
        this(name, superNode, subNodes, interfaceSubNodes, implementedInterfaces, publicAPIHash, protectedAPIHash, packagePrivateAPIHash, ByteString.EMPTY);
    }

    public ClassNodeData(String name, Integer superNode, List<Integer> subNodes, List<Integer> interfaceSubNodes, List<Integer> implementedInterfaces, String publicAPIHash, String protectedAPIHash, String packagePrivateAPIHash, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        this.superNode = superNode;
        // Each list is copied into an immutable list, so later changes to the caller's or a
        // builder's list do not reach this message; the strings and superNode are stored as given.
        this.subNodes = Internal.immutableCopyOf("subNodes", subNodes);
        this.interfaceSubNodes = Internal.immutableCopyOf("interfaceSubNodes", interfaceSubNodes);
        this.implementedInterfaces = Internal.immutableCopyOf("implementedInterfaces", implementedInterfaces);
        this.publicAPIHash = publicAPIHash;
        this.protectedAPIHash = protectedAPIHash;
        this.packagePrivateAPIHash = packagePrivateAPIHash;
    }

    /**
     * Gives the builder mutable copies of the three lists so edits through the builder cannot
     * touch this message, and carries over the unknown fields so build reproduces them.
     */
    public ClassNodeData.Builder newBuilder() {
        ClassNodeData.Builder builder = new ClassNodeData.Builder();
        builder.name = this.name;
        builder.superNode = this.superNode;
        builder.subNodes = Internal.copyOf("subNodes", this.subNodes);
        builder.interfaceSubNodes = Internal.copyOf("interfaceSubNodes", this.interfaceSubNodes);
        builder.implementedInterfaces = Internal.copyOf("implementedInterfaces", this.implementedInterfaces);
        builder.publicAPIHash = this.publicAPIHash;
        builder.protectedAPIHash = this.protectedAPIHash;
        builder.packagePrivateAPIHash = this.packagePrivateAPIHash;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof ClassNodeData)) {
            return false;
        } else {
            ClassNodeData o = (ClassNodeData) other;
            // Unknown fields take part in equality, so two messages with the same declared fields
            // but different preserved unknown bytes are not equal.
            return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal.equals(this.name, o.name) && Internal.equals(this.superNode, o.superNode) && Internal.equals(this.subNodes, o.subNodes) && Internal.equals(this.interfaceSubNodes, o.interfaceSubNodes) && Internal.equals(this.implementedInterfaces, o.implementedInterfaces) && Internal.equals(this.publicAPIHash, o.publicAPIHash) && Internal.equals(this.protectedAPIHash, o.protectedAPIHash) && Internal.equals(this.packagePrivateAPIHash, o.packagePrivateAPIHash);
        }
    }

    public int hashCode() {
        // The hashCode field inherited from Message caches the result; 0 means not yet computed,
        // so a message whose hash really is 0 recomputes it on every call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, with null scalars adding
            // 0 and null lists adding 1; for example a running value of 5 followed by superNode 2
            // becomes 5*37+2 = 187.
            result = result * 37 + (this.name != null ? this.name.hashCode() : 0);
            result = result * 37 + (this.superNode != null ? this.superNode.hashCode() : 0);
            result = result * 37 + (this.subNodes != null ? this.subNodes.hashCode() : 1);
            result = result * 37 + (this.interfaceSubNodes != null ? this.interfaceSubNodes.hashCode() : 1);
            result = result * 37 + (this.implementedInterfaces != null ? this.implementedInterfaces.hashCode() : 1);
            result = result * 37 + (this.publicAPIHash != null ? this.publicAPIHash.hashCode() : 0);
            result = result * 37 + (this.protectedAPIHash != null ? this.protectedAPIHash.hashCode() : 0);
            result = result * 37 + (this.packagePrivateAPIHash != null ? this.packagePrivateAPIHash.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.name != null) {
            builder.append(", name=").append(this.name);
        }

        if (this.superNode != null) {
            builder.append(", superNode=").append(this.superNode);
        }

        if (this.subNodes != null) {
            builder.append(", subNodes=").append(this.subNodes);
        }

        if (this.interfaceSubNodes != null) {
            builder.append(", interfaceSubNodes=").append(this.interfaceSubNodes);
        }

        if (this.implementedInterfaces != null) {
            builder.append(", implementedInterfaces=").append(this.implementedInterfaces);
        }

        if (this.publicAPIHash != null) {
            builder.append(", publicAPIHash=").append(this.publicAPIHash);
        }

        if (this.protectedAPIHash != null) {
            builder.append(", protectedAPIHash=").append(this.protectedAPIHash);
        }

        if (this.packagePrivateAPIHash != null) {
            builder.append(", packagePrivateAPIHash=").append(this.packagePrivateAPIHash);
        }

        // Each present field was appended with a leading comma and space, and replacing the first
        // two characters turns ", name=A, superNode=3" into "ClassNodeData{name=A, superNode=3}";
        // with nothing appended, replace clamps to the empty length and yields "ClassNodeData{}".
        return builder.replace(0, 2, "ClassNodeData{").append('}').toString();
    }

    static {
        // ADAPTER must be assigned here, before any instance exists, because the constructors hand
        // it to Message.
        ADAPTER = new ClassNodeData.ProtoAdapter_ClassNodeData();
        DEFAULT_SUPERNODE = 0;
    }

    /**
     * Used both by callers and by decode; its fields are public so newBuilder can set them
     * directly and decode can append to the lists.
     */
    public static final class Builder extends com.zt.shaded.com.squareup.wire.Message.Builder<ClassNodeData, ClassNodeData.Builder> {
        public String name;
        public Integer superNode;
        /**
         * The lists start empty and mutable so decode can add elements one at a time without first
         * calling a setter.
         */
        public List<Integer> subNodes = Internal.newMutableList();
        public List<Integer> interfaceSubNodes = Internal.newMutableList();
        public List<Integer> implementedInterfaces = Internal.newMutableList();
        public String publicAPIHash;
        public String protectedAPIHash;
        public String packagePrivateAPIHash;

        public Builder() {
        }

        public ClassNodeData.Builder name(String name) {
            this.name = name;
            return this;
        }

        public ClassNodeData.Builder superNode(Integer superNode) {
            this.superNode = superNode;
            return this;
        }

        public ClassNodeData.Builder subNodes(List<Integer> subNodes) {
            // Rejects a list holding null elements, then keeps the caller's list itself rather
            // than a copy; the copy happens only when build calls the constructor.
            Internal.checkElementsNotNull(subNodes);
            this.subNodes = subNodes;
            return this;
        }

        public ClassNodeData.Builder interfaceSubNodes(List<Integer> interfaceSubNodes) {
            Internal.checkElementsNotNull(interfaceSubNodes);
            this.interfaceSubNodes = interfaceSubNodes;
            return this;
        }

        public ClassNodeData.Builder implementedInterfaces(List<Integer> implementedInterfaces) {
            Internal.checkElementsNotNull(implementedInterfaces);
            this.implementedInterfaces = implementedInterfaces;
            return this;
        }

        public ClassNodeData.Builder publicAPIHash(String publicAPIHash) {
            this.publicAPIHash = publicAPIHash;
            return this;
        }

        public ClassNodeData.Builder protectedAPIHash(String protectedAPIHash) {
            this.protectedAPIHash = protectedAPIHash;
            return this;
        }

        public ClassNodeData.Builder packagePrivateAPIHash(String packagePrivateAPIHash) {
            this.packagePrivateAPIHash = packagePrivateAPIHash;
            return this;
        }

        public ClassNodeData build() {
            // superNode and the three lists are optional; only name and the three hash strings
            // must be non-null, and an empty string counts as present.
            if (this.name != null && this.publicAPIHash != null && this.protectedAPIHash != null && this.packagePrivateAPIHash != null) {
                return new ClassNodeData(this.name, this.superNode, this.subNodes, this.interfaceSubNodes, this.implementedInterfaces, this.publicAPIHash, this.protectedAPIHash, this.packagePrivateAPIHash, this.buildUnknownFields());
            } else {
                // Receives value and name pairs and reports each field whose value is null, so the
                // thrown error names every missing field at once.
                throw Internal.missingRequiredFields(this.name, "name", this.publicAPIHash, "publicAPIHash", this.protectedAPIHash, "protectedAPIHash", this.packagePrivateAPIHash, "packagePrivateAPIHash");
            }
        }
    }

    /**
     * Its only instance is the one stored in ADAPTER.
     */
    private static final class ProtoAdapter_ClassNodeData extends ProtoAdapter<ClassNodeData> {
        ProtoAdapter_ClassNodeData() {
            // LENGTH_DELIMITED is how this message appears when it is nested inside another
            // message.
            super(FieldEncoding.LENGTH_DELIMITED, ClassNodeData.class);
        }

        public int encodedSize(ClassNodeData value) {
            // Mirrors encode field for field: superNode is counted only when non-null, the packed
            // helpers size each list together with its tag and length prefix, and the unknown
            // field bytes are added at their raw size.
            return ProtoAdapter.STRING.encodedSizeWithTag(1, value.name) + (value.superNode != null ? ProtoAdapter.UINT32.encodedSizeWithTag(2, value.superNode) : 0) + ProtoAdapter.UINT32.asPacked().encodedSizeWithTag(3, value.subNodes) + ProtoAdapter.UINT32.asPacked().encodedSizeWithTag(4, value.interfaceSubNodes) + ProtoAdapter.UINT32.asPacked().encodedSizeWithTag(5, value.implementedInterfaces) + ProtoAdapter.STRING.encodedSizeWithTag(6, value.publicAPIHash) + ProtoAdapter.STRING.encodedSizeWithTag(7, value.protectedAPIHash) + ProtoAdapter.STRING.encodedSizeWithTag(8, value.packagePrivateAPIHash) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, ClassNodeData value) throws IOException {
            // Required fields are written without a null check; build guarantees they are non-null
            // for instances made through the Builder or decode.
            ProtoAdapter.STRING.encodeWithTag(writer, 1, value.name);
            if (value.superNode != null) {
                ProtoAdapter.UINT32.encodeWithTag(writer, 2, value.superNode);
            }

            if (value.subNodes != null) {
                ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 3, value.subNodes);
            }

            if (value.interfaceSubNodes != null) {
                ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 4, value.interfaceSubNodes);
            }

            if (value.implementedInterfaces != null) {
                ProtoAdapter.UINT32.asPacked().encodeWithTag(writer, 5, value.implementedInterfaces);
            }

            ProtoAdapter.STRING.encodeWithTag(writer, 6, value.publicAPIHash);
            ProtoAdapter.STRING.encodeWithTag(writer, 7, value.protectedAPIHash);
            ProtoAdapter.STRING.encodeWithTag(writer, 8, value.packagePrivateAPIHash);
            // The raw bytes collected during decode are appended after all declared tags, which
            // preserves them across a round trip.
            writer.writeBytes(value.unknownFields());
        }

        public ClassNodeData decode(ProtoReader reader) throws IOException {
            ClassNodeData.Builder builder = new ClassNodeData.Builder();
            // The token from beginMessage must be handed back to endMessage once every tag of this
            // message has been consumed.
            long token = reader.beginMessage();

            while (true) {
                int tag;
                // nextTag returns -1 when the message's bytes are exhausted; otherwise each branch
                // must consume exactly that field's value, or the next tag would be misread.
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1:
                            // A later occurrence of a scalar tag replaces the earlier value, so
                            // the last name, superNode or hash string in the input wins.
                            builder.name(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 2:
                            builder.superNode(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 3:
                            // Each decode yields one element that is appended, so values for tag 3
                            // accumulate across the whole message rather than replacing earlier
                            // ones; the same holds for tags 4 and 5.
                            builder.subNodes.add(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 4:
                            builder.interfaceSubNodes.add(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 5:
                            builder.implementedInterfaces.add(ProtoAdapter.UINT32.decode(reader));
                            break;
                        case 6:
                            builder.publicAPIHash(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 7:
                            builder.protectedAPIHash(ProtoAdapter.STRING.decode(reader));
                            break;
                        case 8:
                            builder.packagePrivateAPIHash(ProtoAdapter.STRING.decode(reader));
                            break;
                        default:
                            // Unknown tags are read with the raw adapter for their wire encoding
                            // and stored on the builder, so build attaches them as unknown fields
                            // and encode writes them back.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }

                reader.endMessage(token);
                // build throws if name or any hash string never appeared in the input, so
                // incomplete data fails here rather than producing a partial message.
                return builder.build();
            }
        }

        public ClassNodeData redact(ClassNodeData value) {
            // No field in this message is marked as redacted, so redaction only drops the unknown
            // fields and keeps every declared value; build still enforces the required fields.
            ClassNodeData.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
