/*
 * Wire protocol-buffer message holding a plugin's saved state: the marker manager's data under tag
 * 1 and the grouped annotation metadata under tag 2, both required. The Builder collects the
 * fields, and build rejects a missing one. The nested adapter sizes, writes and reads the message.
 * Fields with unknown tags read during decode are kept and written back unchanged by encode.
 */
package com.zt.jrebel.android.java.incremental.plugins.autofactory;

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

public final class AutoFactoryPluginData extends Message<AutoFactoryPluginData, AutoFactoryPluginData.Builder> {
	private static final long serialVersionUID = 0L;
	/**
	 * Single adapter used by the constructor, by decode calls such as the plugin's deserialize,
	 * and by encode.
	 */
	public static final ProtoAdapter<AutoFactoryPluginData> ADAPTER = new ProtoAdapter_AutoFactoryPluginData();

	@WireField(
			tag = 1,
			adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
			label = WireField.Label.REQUIRED
	)
	public final MarkedClassData markerManager;
	@WireField(
			tag = 2,
			adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
			label = WireField.Label.REQUIRED
	)
	public final AnnotationMetaDataGroupsData metadata;

	/**
	 * Constructors do not check for null; only Builder.build enforces that both required fields
	 * are present.
	 */
	public AutoFactoryPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata) {
		this(markerManager, metadata, ByteString.EMPTY);
	}

	public AutoFactoryPluginData(MarkedClassData markerManager, AnnotationMetaDataGroupsData metadata,
			ByteString unknownFields) {
		super(ADAPTER, unknownFields);
		this.markerManager = markerManager;
		this.metadata = metadata;
	}

	/**
	 * Copies both fields and the unknown fields into a fresh Builder, which redact then edits.
	 */
	public AutoFactoryPluginData.Builder newBuilder() {
		AutoFactoryPluginData.Builder builder = new AutoFactoryPluginData.Builder();
		builder.markerManager = this.markerManager;
		builder.metadata = this.metadata;
		builder.addUnknownFields(this.unknownFields());
		return builder;
	}

	public boolean equals(Object other) {
		if (other == this) {
			return true;
		} else if (!(other instanceof AutoFactoryPluginData)) {
			return false;
		} else {
			AutoFactoryPluginData o = (AutoFactoryPluginData)other;
			// Two messages are equal only when both fields and the preserved unknown bytes all
			// match.
			return Internal.equals(this.unknownFields(), o.unknownFields()) && Internal
					.equals(this.markerManager, o.markerManager) && Internal.equals(this.metadata, o.metadata);
		}
	}

	public int hashCode() {
		// The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so
		// a value that happens to hash to 0 is recomputed on each call; the fields are final, so
		// the cached value stays valid.
		int result = this.hashCode;
		if (result == 0) {
			result = this.unknownFields().hashCode();
			result = result * 37 + (this.markerManager != null ? this.markerManager.hashCode() : 0);
			result = result * 37 + (this.metadata != null ? this.metadata.hashCode() : 0);
			this.hashCode = result;
		}

		return result;
	}

	public String toString() {
		StringBuilder builder = new StringBuilder();
		if (this.markerManager != null) {
			builder.append(", markerManager=").append(this.markerManager);
		}

		if (this.metadata != null) {
			builder.append(", metadata=").append(this.metadata);
		}

		// Each part starts with ", "; replacing the first two characters turns e.g. ",
		// markerManager=M, metadata=D" into "AutoFactoryPluginData{markerManager=M, metadata=D}".
		return builder.replace(0, 2, "AutoFactoryPluginData{").append('}').toString();
	}

	public static final class Builder extends com.zt.shaded.com.squareup.wire.Message.Builder<AutoFactoryPluginData, AutoFactoryPluginData.Builder> {
		public MarkedClassData markerManager;
		public AnnotationMetaDataGroupsData metadata;

		public Builder() {
		}

		public AutoFactoryPluginData.Builder markerManager(MarkedClassData markerManager) {
			this.markerManager = markerManager;
			return this;
		}

		public AutoFactoryPluginData.Builder metadata(AnnotationMetaDataGroupsData metadata) {
			this.metadata = metadata;
			return this;
		}

		public AutoFactoryPluginData build() {
			if (this.markerManager != null && this.metadata != null) {
				return new AutoFactoryPluginData(this.markerManager, this.metadata, this.buildUnknownFields());
			} else {
				// Reached when either field was never set, e.g. when decoding bytes that lack tag
				// 2, so such input throws instead of yielding a partial message.
				throw Internal.missingRequiredFields(this.markerManager, "markerManager", this.metadata, "metadata");
			}
		}
	}

	private static final class ProtoAdapter_AutoFactoryPluginData extends ProtoAdapter<AutoFactoryPluginData> {
		ProtoAdapter_AutoFactoryPluginData() {
			super(FieldEncoding.LENGTH_DELIMITED, AutoFactoryPluginData.class);
		}

		public int encodedSize(AutoFactoryPluginData value) {
			// Must equal the number of bytes encode writes: both tagged fields plus the raw
			// unknown-field bytes.
			return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager) + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(
					2, value.metadata) + value.unknownFields().size();
		}

		public void encode(ProtoWriter writer, AutoFactoryPluginData value) throws IOException {
			MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
			AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 2, value.metadata);
			writer.writeBytes(value.unknownFields());
		}

		public AutoFactoryPluginData decode(ProtoReader reader) throws IOException {
			AutoFactoryPluginData.Builder builder = new AutoFactoryPluginData.Builder();
			long token = reader.beginMessage();

			while(true) {
				int tag;
				// Tags are read until nextTag returns -1 at the message end; a repeated tag
				// overwrites the earlier value, and the outer loop runs once because it always
				// returns.
				while((tag = reader.nextTag()) != -1) {
					switch(tag) {
						case 1:
							builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
							break;
						case 2:
							builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
							break;
						default:
							FieldEncoding fieldEncoding = reader.peekFieldEncoding();
							// Unknown tags are decoded by their wire encoding and stored raw, so
							// data written with extra fields survives a decode and re-encode.
							Object value = fieldEncoding.rawProtoAdapter().decode(reader);
							builder.addUnknownField(tag, fieldEncoding, value);
					}
				}

				reader.endMessage(token);
				return builder.build();
			}
		}

		public AutoFactoryPluginData redact(AutoFactoryPluginData value) {
			AutoFactoryPluginData.Builder builder = value.newBuilder();
			if (builder.markerManager != null) {
				builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
			}

			if (builder.metadata != null) {
				builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
			}

			// Unknown fields are dropped in the redacted copy, and nested messages are redacted by
			// their own adapters.
			builder.clearUnknownFields();
			return builder.build();
		}
	}
}
