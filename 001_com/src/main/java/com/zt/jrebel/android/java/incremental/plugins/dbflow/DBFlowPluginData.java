/*
 * Carries one plugin's saved state as a protocol-buffer message with six required singular fields
 * (three markers, the metadata groups, an extra marker and a module name) and three repeated pair
 * lists. Instances are immutable: values are gathered in the nested Builder, whose build call
 * rejects any missing required field and then hands them to the constructor, which freezes the
 * lists. The ADAPTER converts between instances and the wire format by tag number. Decoding feeds
 * each tag into a fresh Builder, so the same required-field check applies to parsed input.
 * Redaction copies a value into a Builder, redacts the nested messages and builds again.
 */
package com.zt.jrebel.android.java.incremental.plugins.dbflow;

import com.zt.jrebel.java.incremental.StringListPair;
import com.zt.jrebel.java.incremental.StringPair;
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
import java.util.List;

public final class DBFlowPluginData extends Message<DBFlowPluginData, DBFlowPluginData.Builder> {
  /**
   * Shared codec used by encoding, decoding and redaction; the superclass constructor also
   * receives it so the message can serialize itself.
   */
  public static final ProtoAdapter<DBFlowPluginData> ADAPTER = new ProtoAdapter_DBFlowPluginData();

  private static final long serialVersionUID = 0L;

  /**
   * Default declared for targetModuleName; build does not apply it, so a Builder must still set
   * the name explicitly.
   */
  public static final String DEFAULT_TARGETMODULENAME = "";

  @WireField(
      tag = 1,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData markerManager;

  @WireField(
      tag = 2,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData databaseMarker;

  @WireField(
      tag = 3,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData tableMarker;

  @WireField(
      tag = 4,
      adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final AnnotationMetaDataGroupsData metadata;

  /**
   * Repeated field: each tag-5 record read during decoding is appended in arrival order, and an
   * empty list writes nothing for this tag.
   */
  @WireField(
      tag = 5,
      adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StringPair> previousSeparators;

  /**
   * Repeated like previousSeparators, but under tag 6, so the two lists of the same element type
   * stay separate on the wire.
   */
  @WireField(
      tag = 6,
      adapter = "com.zt.jrebel.java.incremental.StringPair#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StringPair> tableToDatabaseMap;

  @WireField(
      tag = 7,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData extraMarker;

  @WireField(
      tag = 8,
      adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StringListPair> previousManyToMany;

  /**
   * Plain string field that is required here, so an empty string is acceptable but null fails
   * build.
   */
  @WireField(
      tag = 9,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String targetModuleName;

  /**
   * Convenience constructor for values with no unknown fields; it delegates with an empty byte
   * string.
   */
  public DBFlowPluginData(MarkedClassData markerManager, MarkedClassData databaseMarker,
      MarkedClassData tableMarker, AnnotationMetaDataGroupsData metadata,
      List<StringPair> previousSeparators, List<StringPair> tableToDatabaseMap,
      MarkedClassData extraMarker, List<StringListPair> previousManyToMany, String targetModuleName) {
    this(markerManager, databaseMarker, tableMarker, metadata, previousSeparators, tableToDatabaseMap, extraMarker, previousManyToMany, targetModuleName, ByteString.EMPTY);
  }

  /**
   * Main constructor, reached from the other constructor and from Builder.build; it performs no
   * required-field check itself, so calling it directly can produce an instance that build would
   * refuse.
   */
  public DBFlowPluginData(MarkedClassData markerManager, MarkedClassData databaseMarker,
      MarkedClassData tableMarker, AnnotationMetaDataGroupsData metadata,
      List<StringPair> previousSeparators, List<StringPair> tableToDatabaseMap,
      MarkedClassData extraMarker, List<StringListPair> previousManyToMany, String targetModuleName,
      ByteString unknownFields) {
    // Unknown fields are kept on the message so that a later encode writes them back unchanged.
    super(ADAPTER, unknownFields);
    this.markerManager = markerManager;
    this.databaseMarker = databaseMarker;
    this.tableMarker = tableMarker;
    this.metadata = metadata;
    // Each list is stored as an immutable copy, so later changes to the caller's list, for example
    // the Builder's, cannot alter this message.
    this.previousSeparators = Internal.immutableCopyOf("previousSeparators", previousSeparators);
    this.tableToDatabaseMap = Internal.immutableCopyOf("tableToDatabaseMap", tableToDatabaseMap);
    this.extraMarker = extraMarker;
    this.previousManyToMany = Internal.immutableCopyOf("previousManyToMany", previousManyToMany);
    this.targetModuleName = targetModuleName;
  }

  /**
   * Creates a Builder holding this message's values, so a modified copy can be produced without
   * touching the immutable original.
   */
  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.markerManager = markerManager;
    builder.databaseMarker = databaseMarker;
    builder.tableMarker = tableMarker;
    builder.metadata = metadata;
    // Lists are copied into mutable lists here because the Builder edits them in place during
    // decoding and redaction, and the message's own lists are immutable.
    builder.previousSeparators = Internal.copyOf("previousSeparators", previousSeparators);
    builder.tableToDatabaseMap = Internal.copyOf("tableToDatabaseMap", tableToDatabaseMap);
    builder.extraMarker = extraMarker;
    builder.previousManyToMany = Internal.copyOf("previousManyToMany", previousManyToMany);
    builder.targetModuleName = targetModuleName;
    // Unknown fields are carried over so that rebuilding the message keeps them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Two messages are equal only if every field matches and their unknown-field bytes match as
   * well.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DBFlowPluginData)) return false;
    DBFlowPluginData o = (DBFlowPluginData) other;
    // Unknown fields are compared first, followed by the fields in tag order; Internal.equals
    // treats two nulls as equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(markerManager, o.markerManager)
        && Internal.equals(databaseMarker, o.databaseMarker)
        && Internal.equals(tableMarker, o.tableMarker)
        && Internal.equals(metadata, o.metadata)
        && Internal.equals(previousSeparators, o.previousSeparators)
        && Internal.equals(tableToDatabaseMap, o.tableToDatabaseMap)
        && Internal.equals(extraMarker, o.extraMarker)
        && Internal.equals(previousManyToMany, o.previousManyToMany)
        && Internal.equals(targetModuleName, o.targetModuleName);
  }

  /**
   * The hash is computed lazily and cached in the inherited hashCode field.
   */
  @Override
  public int hashCode() {
    // A value of 0 means the hash has not been computed yet. If the real hash happens to be 0, it
    // is simply recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (markerManager != null ? markerManager.hashCode() : 0);
      result = result * 37 + (databaseMarker != null ? databaseMarker.hashCode() : 0);
      result = result * 37 + (tableMarker != null ? tableMarker.hashCode() : 0);
      result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
      // Each step multiplies the running value by 37 and adds the field's hash, so field order
      // matters. A null list adds 1 and any other null field adds 0.
      result = result * 37 + (previousSeparators != null ? previousSeparators.hashCode() : 1);
      result = result * 37 + (tableToDatabaseMap != null ? tableToDatabaseMap.hashCode() : 1);
      result = result * 37 + (extraMarker != null ? extraMarker.hashCode() : 0);
      result = result * 37 + (previousManyToMany != null ? previousManyToMany.hashCode() : 1);
      result = result * 37 + (targetModuleName != null ? targetModuleName.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Lists only fields that are not null, each with a leading ", " separator.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (markerManager != null) builder.append(", markerManager=").append(markerManager);
    if (databaseMarker != null) builder.append(", databaseMarker=").append(databaseMarker);
    if (tableMarker != null) builder.append(", tableMarker=").append(tableMarker);
    if (metadata != null) builder.append(", metadata=").append(metadata);
    if (previousSeparators != null) builder.append(", previousSeparators=").append(previousSeparators);
    if (tableToDatabaseMap != null) builder.append(", tableToDatabaseMap=").append(tableToDatabaseMap);
    if (extraMarker != null) builder.append(", extraMarker=").append(extraMarker);
    if (previousManyToMany != null) builder.append(", previousManyToMany=").append(previousManyToMany);
    if (targetModuleName != null) builder.append(", targetModuleName=").append(targetModuleName);
    // The first two characters are the leading ", " of the first field. For example, ",
    // markerManager=A, databaseMarker=B" becomes "DBFlowPluginData{markerManager=A,
    // databaseMarker=B}".
    return builder.replace(0, 2, "DBFlowPluginData{").append('}').toString();
  }

  /**
   * Mutable staging area. Fields can be assigned directly or through the fluent setters, and build
   * copies everything into an immutable message.
   */
  public static final class Builder extends Message.Builder<DBFlowPluginData, Builder> {
    public MarkedClassData markerManager;

    public MarkedClassData databaseMarker;

    public MarkedClassData tableMarker;

    public AnnotationMetaDataGroupsData metadata;

    public List<StringPair> previousSeparators;

    public List<StringPair> tableToDatabaseMap;

    public MarkedClassData extraMarker;

    public List<StringListPair> previousManyToMany;

    public String targetModuleName;

    /**
     * The lists start out empty and mutable, so decode can append repeated records without a null
     * check.
     */
    public Builder() {
      previousSeparators = Internal.newMutableList();
      tableToDatabaseMap = Internal.newMutableList();
      previousManyToMany = Internal.newMutableList();
    }

    public Builder markerManager(MarkedClassData markerManager) {
      this.markerManager = markerManager;
      return this;
    }

    public Builder databaseMarker(MarkedClassData databaseMarker) {
      this.databaseMarker = databaseMarker;
      return this;
    }

    public Builder tableMarker(MarkedClassData tableMarker) {
      this.tableMarker = tableMarker;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    /**
     * Rejects null elements but keeps a reference to the caller's list. Changes made to that list
     * before build are therefore seen, while changes made afterwards are not, because build copies
     * it.
     */
    public Builder previousSeparators(List<StringPair> previousSeparators) {
      Internal.checkElementsNotNull(previousSeparators);
      this.previousSeparators = previousSeparators;
      return this;
    }

    public Builder tableToDatabaseMap(List<StringPair> tableToDatabaseMap) {
      Internal.checkElementsNotNull(tableToDatabaseMap);
      this.tableToDatabaseMap = tableToDatabaseMap;
      return this;
    }

    public Builder extraMarker(MarkedClassData extraMarker) {
      this.extraMarker = extraMarker;
      return this;
    }

    public Builder previousManyToMany(List<StringListPair> previousManyToMany) {
      Internal.checkElementsNotNull(previousManyToMany);
      this.previousManyToMany = previousManyToMany;
      return this;
    }

    public Builder targetModuleName(String targetModuleName) {
      this.targetModuleName = targetModuleName;
      return this;
    }

    /**
     * Checks only the six required singular fields. Empty lists are valid, so a message with no
     * repeated records still builds.
     */
    @Override
    public DBFlowPluginData build() {
      if (markerManager == null
          || databaseMarker == null
          || tableMarker == null
          || metadata == null
          || extraMarker == null
          || targetModuleName == null) {
        // Builds one exception that names every required field still null, not just the first one
        // found.
        throw Internal.missingRequiredFields(markerManager, "markerManager",
            databaseMarker, "databaseMarker",
            tableMarker, "tableMarker",
            metadata, "metadata",
            extraMarker, "extraMarker",
            targetModuleName, "targetModuleName");
      }
      // Unknown fields collected by addUnknownField or addUnknownFields are attached here, so they
      // survive a decode-and-encode round trip.
      return new DBFlowPluginData(markerManager, databaseMarker, tableMarker, metadata, previousSeparators, tableToDatabaseMap, extraMarker, previousManyToMany, targetModuleName, buildUnknownFields());
    }
  }

  /**
   * Codec for the whole message. encodedSize must report exactly the bytes that encode writes,
   * because a containing message uses that size as this message's length prefix.
   */
  private static final class ProtoAdapter_DBFlowPluginData extends ProtoAdapter<DBFlowPluginData> {
    ProtoAdapter_DBFlowPluginData() {
      super(FieldEncoding.LENGTH_DELIMITED, DBFlowPluginData.class);
    }

    /**
     * Sums the tagged size of every field plus the raw unknown-field bytes, the same pieces in the
     * same order that encode writes.
     */
    @Override
    public int encodedSize(DBFlowPluginData value) {
      return MarkedClassData.ADAPTER.encodedSizeWithTag(1, value.markerManager)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(2, value.databaseMarker)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(3, value.tableMarker)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(4, value.metadata)
          + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(5, value.previousSeparators)
          + StringPair.ADAPTER.asRepeated().encodedSizeWithTag(6, value.tableToDatabaseMap)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(7, value.extraMarker)
          + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(8, value.previousManyToMany)
          + ProtoAdapter.STRING.encodedSizeWithTag(9, value.targetModuleName)
          + value.unknownFields().size();
    }

    /**
     * Writes the fields in ascending tag order and appends the unknown-field bytes last, as they
     * were preserved.
     */
    @Override
    public void encode(ProtoWriter writer, DBFlowPluginData value) throws IOException {
      MarkedClassData.ADAPTER.encodeWithTag(writer, 1, value.markerManager);
      MarkedClassData.ADAPTER.encodeWithTag(writer, 2, value.databaseMarker);
      MarkedClassData.ADAPTER.encodeWithTag(writer, 3, value.tableMarker);
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 4, value.metadata);
      // Each list element is written as its own tag-5 record, which decode later re-appends one
      // element at a time.
      if (value.previousSeparators != null){
          StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 5, value.previousSeparators);
      }
      if (value.tableToDatabaseMap != null){
          StringPair.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.tableToDatabaseMap);
      }
      MarkedClassData.ADAPTER.encodeWithTag(writer, 7, value.extraMarker);
      if (value.previousManyToMany != null) {
          StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.previousManyToMany);
      }
      ProtoAdapter.STRING.encodeWithTag(writer, 9, value.targetModuleName);
      // Unknown fields are already encoded bytes, so they are copied through verbatim.
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Reads records until the enclosing message ends. Singular tags overwrite earlier values, so
     * if tag 1 appears twice the last value wins, while repeated tags append.
     */
    @Override
    public DBFlowPluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      long token = reader.beginMessage();
      // nextTag returns -1 once the bytes belonging to this message are used up, which ends the
      // loop.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            builder.markerManager(MarkedClassData.ADAPTER.decode(reader));
            break;
          }
          case 2: {
            builder.databaseMarker(MarkedClassData.ADAPTER.decode(reader));
            break;
          }
          case 3: {
            builder.tableMarker(MarkedClassData.ADAPTER.decode(reader));
            break;
          }
          case 4: {
            builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader));
            break;
          }
          // Repeated records are appended directly to the Builder's preallocated list, with no
          // setter involved.
          case 5: builder.previousSeparators.add(StringPair.ADAPTER.decode(reader)); break;
          case 6: builder.tableToDatabaseMap.add(StringPair.ADAPTER.decode(reader)); break;
          case 7: {
            builder.extraMarker(MarkedClassData.ADAPTER.decode(reader));
            break;
          }
          case 8: builder.previousManyToMany.add(StringListPair.ADAPTER.decode(reader)); break;
          case 9: {
            builder.targetModuleName(ProtoAdapter.STRING.decode(reader));
            break;
          }
          // Tags this schema does not define are read with the raw codec for their wire type and
          // kept as unknown fields instead of being dropped.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      // endMessage closes the scope opened by beginMessage. build then throws if a required tag
      // never arrived, so incomplete input fails instead of producing a partial message.
      reader.endMessage(token);
      return builder.build();
    }

    /**
     * Returns a copy with each nested message passed through its own adapter's redact. The
     * original message is left untouched, because the Builder holds copies of its lists.
     */
    @Override
    public DBFlowPluginData redact(DBFlowPluginData value) {
      Builder builder = value.newBuilder();
      // The null guard keeps redact from being called on a field the Builder does not hold.
      if (builder.markerManager != null) builder.markerManager = MarkedClassData.ADAPTER.redact(builder.markerManager);
      if (builder.databaseMarker != null) builder.databaseMarker = MarkedClassData.ADAPTER.redact(builder.databaseMarker);
      if (builder.tableMarker != null) builder.tableMarker = MarkedClassData.ADAPTER.redact(builder.tableMarker);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      // Replaces each list element in place with its redacted form. This works because newBuilder
      // gave the Builder mutable copies.
      Internal.redactElements(builder.previousSeparators, StringPair.ADAPTER);
      Internal.redactElements(builder.tableToDatabaseMap, StringPair.ADAPTER);
      if (builder.extraMarker != null) builder.extraMarker = MarkedClassData.ADAPTER.redact(builder.extraMarker);
      Internal.redactElements(builder.previousManyToMany, StringListPair.ADAPTER);
      // Unknown fields are dropped because their contents cannot be inspected for redaction. The
      // top-level string field is kept as it is.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
