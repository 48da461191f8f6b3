/*
 * Defines the Wire protobuf message that PermissionsPlugin saves and restores. Tag 1 holds the
 * marked-class data and tag 2 the annotation metadata, and both are required. Fields with other
 * tags are kept as raw unknown fields, so a decode-then-encode round trip preserves them.
 * Instances are built through Builder, whose build rejects a missing required field, and ADAPTER
 * handles the byte encoding used by encode and decode.
 */
package com.zt.jrebel.android.java.incremental.plugins.permissions;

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
 * {
 * "markerManager":"<MarkedClassData>",
 * "metadata":"<AnnotationMetaDataGroupsData>"
 * }
 */
public final class PermissionsPluginData extends Message<PermissionsPluginData, PermissionsPluginData.Builder> {
	/**
	 * Shared adapter, used by Message for encoding and by PermissionsPlugin.deserialize for
	 * decoding.
	 */
	public static final ProtoAdapter<PermissionsPluginData> ADAPTER = new ProtoAdapter_PermissionsPluginData();

	private static final long serialVersionUID = 0L;

	/**
	 * <MarkedClassData>
	 */
	@WireField(tag = 1, adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER", label = WireField.Label.REQUIRED)
	public final MarkedClassData markerManager;

	/**
	 * <AnnotationMetaDataGroupsData>
	 */
	@WireField(tag = 2, adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER", label = WireField.Label.REQUIRED)
	public final AnnotationMetaDataGroupsData metadata;

	public PermissionsPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
		// Messages made directly carry no unknown fields.
		this(markerManager, metadata, ByteString.EMPTY);
	}

	public PermissionsPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata, ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.markerManager = markerManager;
		this.metadata = metadata;
	}

	@Override
	public Builder newBuilder() {
		Builder builder = new Builder();
		builder.markerManager = markerManager;
		builder.metadata = metadata;
		// Unknown fields are copied so that a rebuilt message keeps them.
		builder.addUnknownFields(unknownFields());
		return builder;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof PermissionsPluginData)) {
			return false;
		}
		PermissionsPluginData o = (PermissionsPluginData) other;
		// Two messages are equal only when their unknown fields match as well as the two known
		// fields.
		return Internal.equals(unknownFields(), o.unknownFields())
				&& Internal.equals(markerManager, o.markerManager)
				&& Internal.equals(metadata, o.metadata);
	}

	@Override
	public int hashCode() {
		// The hash is cached in the inherited field, where zero means not yet computed. A result
		// that is itself zero is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = unknownFields().hashCode();
			result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
			result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (markerManager != null) {
			builder.append(", markerManager=").append(markerManager);
		}
		if (metadata != null) {
			builder.append(", metadata=").append(metadata);
		}
		// Each present field is appended with a leading comma and space, and the first two
		// characters are then replaced by the prefix. For example, only metadata M gives
		// PermissionsPluginData{metadata=M}, and with no fields the empty builder becomes
		// PermissionsPluginData{}.
		return builder.replace(0, 2, "PermissionsPluginData{").append('}').toString();
	}

	public static final class Builder extends Message.Builder<PermissionsPluginData, Builder> {
		public MarkedClassData markerManager;

		public AnnotationMetaDataGroupsData metadata;

		public Builder() {
		}

		/**
		 * <MarkedClassData>
		 */
		public Builder markerManager(MarkedClassData markerManager) {
			this.markerManager = markerManager;
			return this;
		}

		/**
		 * <AnnotationMetaDataGroupsData>
		 */
		public Builder metadata(AnnotationMetaDataGroupsData metadata) {
			this.metadata = metadata;
			return this;
		}

		@Override
		public PermissionsPluginData build() {
			// Both fields are required, so building without either one throws, naming the missing
			// fields.
			if (markerManager == null || metadata == null) {
				throw Internal.missingRequiredFields(markerManager, "markerManager",
						metadata, "metadata");
			}
			return new PermissionsPluginData(markerManager, metadata, buildUnknownFields());
		}
	}

	private static final class ProtoAdapter_PermissionsPluginData extends ProtoAdapter<PermissionsPluginData> {
		ProtoAdapter_PermissionsPluginData() {
			super(FieldEncoding.LENGTH_DELIMITED, PermissionsPluginData.class);
		}

		@Override
		public int encodedSize(PermissionsPluginData value) {
			// The size equals the two tagged field sizes plus the raw unknown bytes, which matches
			// what encode writes.
			return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
					+ AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(2, value.metadata)
					+ value.unknownFields().size();
		}

		@Override
		public void encode(ProtoWriter writer, PermissionsPluginData value) throws IOException {
			MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
			AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
			writer.writeBytes(value.unknownFields());
		}

		@Override
		public PermissionsPluginData decode(ProtoReader reader) throws IOException {
			Builder builder = new Builder();
			long token = reader.beginMessage();
			// Reads fields until nextTag returns -1 at the end of this message. A repeated tag
			// overwrites the earlier value.
			for (int tag; (tag = reader.nextTag()) != -1; ) {
				switch (tag) {
					case 1:
						builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
						break;
					case 2:
						builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
						break;
					default:
						// Unrecognized tags are decoded with the raw adapter for their wire
						// encoding and stored as unknown fields instead of being dropped.
						FieldEncoding fieldEncoding = reader.peekFieldEncoding();
						Object value = fieldEncoding.rawProtoAdapter().decode(reader);
						builder.addUnknownField(tag, fieldEncoding, value);
				}
			}
			reader.endMessage(token);
			// Input that lacks either required tag makes build throw here.
			return builder.build();
		}

		@Override
		public PermissionsPluginData redact(PermissionsPluginData value) {
			// Nested messages are replaced by their redacted forms and unknown fields are cleared.
			// The required fields stay set, so build succeeds.
			Builder builder = value.newBuilder();
			if (builder.markerManager != null) {
				builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
			}
			if (builder.metadata != null) {
				builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
			}
			builder.clearUnknownFields();
			return builder.build();
		}
	}
}
