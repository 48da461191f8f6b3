/*
 * Holds the data that the Dagger plugin keeps between incremental runs as one Wire protobuf
 * message: five repeated lists (modules, injections, unsatisfied injections, components and direct
 * component dependencies) and three required nested messages (recompile groups, marked classes and
 * annotation metadata). Instances are immutable: a Builder collects the values and build() checks
 * that the required parts are present. ADAPTER turns a message into bytes and back, and it does so
 * field by field, in tag order. Tags the adapter does not recognise are kept as unknown fields, so
 * a decode followed by an encode keeps them.
 */
package com.zt.jrebel.java.incremental.plugins.dagger;

import com.zt.jrebel.java.incremental.StringListPair;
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

public final class DaggerPluginData extends Message<DaggerPluginData, DaggerPluginData.Builder> {
  /**
   * The single adapter shared by the message's constructor, encoding, decoding and redaction.
   * Nested messages are reached through their own static ADAPTER fields.
   */
  public static final ProtoAdapter<DaggerPluginData> ADAPTER = new ProtoAdapter_DaggerPluginData();

  private static final long serialVersionUID = 0L;

  /**
   * Tag numbers identify fields on the wire. Renumbering a tag makes previously written bytes
   * decode into the wrong field or into unknown fields.
   */
  @WireField(
      tag = 1,
      adapter = "com.zt.jrebel.java.incremental.plugins.dagger.DaggerModuleData#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<DaggerModuleData> modules;

  @WireField(
      tag = 2,
      adapter = "com.zt.jrebel.java.incremental.plugins.dagger.InjectionData#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<InjectionData> injections;

  /**
   * Required: build() refuses to create a message without it, so a decoded message always has it.
   */
  @WireField(
      tag = 3,
      adapter = "com.zt.jrebel.java.incremental.plugins.dagger.RecompileGroupsData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final RecompileGroupsData recompileGroups;

  @WireField(
      tag = 4,
      adapter = "com.zt.jrebel.java.incremental.plugins.dagger.RecompileGroupData#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<RecompileGroupData> notSatisfiedInjections;

  /**
   * Required, like recompileGroups and metadata.
   */
  @WireField(
      tag = 5,
      adapter = "com.zt.jrebel.java.incremental.plugins.MarkedClassData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final MarkedClassData markedData;

  @WireField(
      tag = 6,
      adapter = "com.zt.jrebel.java.incremental.plugins.dagger.DaggerComponentData#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<DaggerComponentData> components;

  @WireField(
      tag = 7,
      adapter = "com.zt.jrebel.java.incremental.plugins.AnnotationMetaDataGroupsData#ADAPTER",
      label = WireField.Label.REQUIRED
  )
  public final AnnotationMetaDataGroupsData metadata;

  @WireField(
      tag = 8,
      adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StringListPair> directComponentDeps;

  public DaggerPluginData(List<DaggerModuleData> modules, List<InjectionData> injections,
      RecompileGroupsData recompileGroups, List<RecompileGroupData> notSatisfiedInjections,
      MarkedClassData markedData, List<DaggerComponentData> components,
      AnnotationMetaDataGroupsData metadata, List<StringListPair> directComponentDeps) {
    // Starts with no unknown fields, which suits messages built directly rather than decoded.
    this(modules, injections, recompileGroups, notSatisfiedInjections, markedData, components, metadata, directComponentDeps, ByteString.EMPTY);
  }

  public DaggerPluginData(List<DaggerModuleData> modules, List<InjectionData> injections,
      RecompileGroupsData recompileGroups, List<RecompileGroupData> notSatisfiedInjections,
      MarkedClassData markedData, List<DaggerComponentData> components,
      AnnotationMetaDataGroupsData metadata, List<StringListPair> directComponentDeps,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    // Lists are stored through Wire's immutableCopyOf, so later changes to the caller's lists do
    // not reach this message.
    this.modules = Internal.immutableCopyOf("modules", modules);
    this.injections = Internal.immutableCopyOf("injections", injections);
    this.recompileGroups = recompileGroups;
    this.notSatisfiedInjections = Internal.immutableCopyOf("notSatisfiedInjections", notSatisfiedInjections);
    this.markedData = markedData;
    this.components = Internal.immutableCopyOf("components", components);
    this.metadata = metadata;
    this.directComponentDeps = Internal.immutableCopyOf("directComponentDeps", directComponentDeps);
  }

  @Override
  public Builder newBuilder() {
    // The builder gets fresh mutable copies of the lists. Editing the builder therefore leaves
    // this immutable message unchanged.
    Builder builder = new Builder();
    builder.modules = Internal.copyOf("modules", modules);
    builder.injections = Internal.copyOf("injections", injections);
    builder.recompileGroups = recompileGroups;
    builder.notSatisfiedInjections = Internal.copyOf("notSatisfiedInjections", notSatisfiedInjections);
    builder.markedData = markedData;
    builder.components = Internal.copyOf("components", components);
    builder.metadata = metadata;
    builder.directComponentDeps = Internal.copyOf("directComponentDeps", directComponentDeps);
    // Unknown fields are carried over, so a message rebuilt from this builder re-encodes them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof DaggerPluginData)) return false;
    DaggerPluginData o = (DaggerPluginData) other;
    // Unknown fields are compared too. Two messages with equal known fields but different unknown
    // bytes are not equal.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(modules, o.modules)
        && Internal.equals(injections, o.injections)
        && Internal.equals(recompileGroups, o.recompileGroups)
        && Internal.equals(notSatisfiedInjections, o.notSatisfiedInjections)
        && Internal.equals(markedData, o.markedData)
        && Internal.equals(components, o.components)
        && Internal.equals(metadata, o.metadata)
        && Internal.equals(directComponentDeps, o.directComponentDeps);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, and 0 means "not computed yet". A value
    // whose real hash is 0 is recomputed on each call, with the same result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field folds in as result*37 + fieldHash. A null list adds 1 and a null single field
      // adds 0. For example, unknown-fields hash 5 and an empty modules list (hash 1) give 5*37+1
      // = 186 before the next field.
      result = result * 37 + (modules != null ? modules.hashCode() : 1);
      result = result * 37 + (injections != null ? injections.hashCode() : 1);
      result = result * 37 + (recompileGroups != null ? recompileGroups.hashCode() : 0);
      result = result * 37 + (notSatisfiedInjections != null ? notSatisfiedInjections.hashCode() : 1);
      result = result * 37 + (markedData != null ? markedData.hashCode() : 0);
      result = result * 37 + (components != null ? components.hashCode() : 1);
      result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
      result = result * 37 + (directComponentDeps != null ? directComponentDeps.hashCode() : 1);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Each present field is appended with a leading ", ".
    if (modules != null) builder.append(", modules=").append(modules);
    if (injections != null) builder.append(", injections=").append(injections);
    if (recompileGroups != null) builder.append(", recompileGroups=").append(recompileGroups);
    if (notSatisfiedInjections != null) builder.append(", notSatisfiedInjections=").append(notSatisfiedInjections);
    if (markedData != null) builder.append(", markedData=").append(markedData);
    if (components != null) builder.append(", components=").append(components);
    if (metadata != null) builder.append(", metadata=").append(metadata);
    if (directComponentDeps != null) builder.append(", directComponentDeps=").append(directComponentDeps);
    // The first two characters, the leading ", ", are swapped for the class name and brace. For
    // example, ", modules=[]" becomes "DaggerPluginData{modules=[]}".
    return builder.replace(0, 2, "DaggerPluginData{").append('}').toString();
  }

  /**
   * Builder fields are public and mutable. decode() appends to the lists directly, while the
   * setters replace whole lists.
   */
  public static final class Builder extends Message.Builder<DaggerPluginData, Builder> {
    public List<DaggerModuleData> modules;

    public List<InjectionData> injections;

    public RecompileGroupsData recompileGroups;

    public List<RecompileGroupData> notSatisfiedInjections;

    public MarkedClassData markedData;

    public List<DaggerComponentData> components;

    public AnnotationMetaDataGroupsData metadata;

    public List<StringListPair> directComponentDeps;

    public Builder() {
      // Lists start empty and mutable so that decode() can add elements without a null check. The
      // three single fields start null until they are set.
      modules = Internal.newMutableList();
      injections = Internal.newMutableList();
      notSatisfiedInjections = Internal.newMutableList();
      components = Internal.newMutableList();
      directComponentDeps = Internal.newMutableList();
    }

    public Builder modules(List<DaggerModuleData> modules) {
      // Rejects null elements before storing. The list is kept by reference, not copied, so the
      // caller's later edits show up until build() copies it.
      Internal.checkElementsNotNull(modules);
      this.modules = modules;
      return this;
    }

    public Builder injections(List<InjectionData> injections) {
      Internal.checkElementsNotNull(injections);
      this.injections = injections;
      return this;
    }

    public Builder recompileGroups(RecompileGroupsData recompileGroups) {
      this.recompileGroups = recompileGroups;
      return this;
    }

    public Builder notSatisfiedInjections(List<RecompileGroupData> notSatisfiedInjections) {
      Internal.checkElementsNotNull(notSatisfiedInjections);
      this.notSatisfiedInjections = notSatisfiedInjections;
      return this;
    }

    public Builder markedData(MarkedClassData markedData) {
      this.markedData = markedData;
      return this;
    }

    public Builder components(List<DaggerComponentData> components) {
      Internal.checkElementsNotNull(components);
      this.components = components;
      return this;
    }

    public Builder metadata(AnnotationMetaDataGroupsData metadata) {
      this.metadata = metadata;
      return this;
    }

    public Builder directComponentDeps(List<StringListPair> directComponentDeps) {
      Internal.checkElementsNotNull(directComponentDeps);
      this.directComponentDeps = directComponentDeps;
      return this;
    }

    @Override
    public DaggerPluginData build() {
      // All three required fields must be set. Otherwise the exception from missingRequiredFields
      // names the ones that are null, and no message is created.
      if (recompileGroups == null
          || markedData == null
          || metadata == null) {
        throw Internal.missingRequiredFields(recompileGroups, "recompileGroups",
            markedData, "markedData",
            metadata, "metadata");
      }
      // The collected unknown fields are passed along, which keeps the round trip through decode
      // and encode lossless.
      return new DaggerPluginData(modules, injections, recompileGroups, notSatisfiedInjections, markedData, components, metadata, directComponentDeps, buildUnknownFields());
    }
  }

  /**
   * Messages are written as length-delimited fields when nested inside other messages.
   */
  private static final class ProtoAdapter_DaggerPluginData extends ProtoAdapter<DaggerPluginData> {
    ProtoAdapter_DaggerPluginData() {
      super(FieldEncoding.LENGTH_DELIMITED, DaggerPluginData.class);
    }

    @Override
    public int encodedSize(DaggerPluginData value) {
      // Must account for the same fields that encode() writes. Each repeated adapter sizes every
      // element with its tag, and the raw unknown bytes are added at the end.
      return DaggerModuleData.ADAPTER.asRepeated().encodedSizeWithTag(1, value.modules)
          + InjectionData.ADAPTER.asRepeated().encodedSizeWithTag(2, value.injections)
          + RecompileGroupsData.ADAPTER.encodedSizeWithTag(3, value.recompileGroups)
          + RecompileGroupData.ADAPTER.asRepeated().encodedSizeWithTag(4, value.notSatisfiedInjections)
          + MarkedClassData.ADAPTER.encodedSizeWithTag(5, value.markedData)
          + DaggerComponentData.ADAPTER.asRepeated().encodedSizeWithTag(6, value.components)
          + AnnotationMetaDataGroupsData.ADAPTER.encodedSizeWithTag(7, value.metadata)
          + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(8, value.directComponentDeps)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, DaggerPluginData value) throws IOException {
      // Null lists are skipped. The required singular fields are written without a check because
      // build() has already ensured they are present.
      if (value.modules != null)
        DaggerModuleData.ADAPTER.asRepeated().encodeWithTag(writer, 1, value.modules);
      if (value.injections != null)
        InjectionData.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.injections);
      RecompileGroupsData.ADAPTER.encodeWithTag(writer, 3, value.recompileGroups);
      if (value.notSatisfiedInjections != null)
        RecompileGroupData.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.notSatisfiedInjections);
      MarkedClassData.ADAPTER.encodeWithTag(writer, 5, value.markedData);
      if (value.components != null)
        DaggerComponentData.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.components);
      AnnotationMetaDataGroupsData.ADAPTER.encodeWithTag(writer, 7, value.metadata);
      if (value.directComponentDeps != null)
        StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 8, value.directComponentDeps);
      // Unknown fields are written back as raw bytes after all known tags.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public DaggerPluginData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage must be handed back to endMessage. Together they bound this
      // message's bytes inside the enclosing stream.
      long token = reader.beginMessage();
      // nextTag returns -1 when the message's bytes are used up. Fields may arrive in any order.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Each occurrence of a repeated tag appends one element, so three tag-1 fields yield
          // three modules in wire order.
          case 1: builder.modules.add(DaggerModuleData.ADAPTER.decode(reader)); break;
          case 2: builder.injections.add(InjectionData.ADAPTER.decode(reader)); break;
          // A singular field overwrites any earlier value, so if tag 3 appears twice the last one
          // wins.
          case 3: builder.recompileGroups(RecompileGroupsData.ADAPTER.decode(reader)); break;
          case 4: builder.notSatisfiedInjections.add(RecompileGroupData.ADAPTER.decode(reader)); break;
          case 5: builder.markedData(MarkedClassData.ADAPTER.decode(reader)); break;
          case 6: builder.components.add(DaggerComponentData.ADAPTER.decode(reader)); break;
          case 7: builder.metadata(AnnotationMetaDataGroupsData.ADAPTER.decode(reader)); break;
          case 8: builder.directComponentDeps.add(StringListPair.ADAPTER.decode(reader)); break;
          default: {
            // The field's wire encoding is peeked so its value can be read raw without knowing its
            // type. The value is then stored by tag, which keeps it for re-encoding.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // A message that lacked tag 3, 5 or 7 fails here, in build(), instead of yielding a partial
      // object.
      return builder.build();
    }

    @Override
    public DaggerPluginData redact(DaggerPluginData value) {
      // Works on a builder copy, so the original value is left untouched.
      Builder builder = value.newBuilder();
      // Every nested element is replaced by its own adapter's redacted form.
      Internal.redactElements(builder.modules, DaggerModuleData.ADAPTER);
      Internal.redactElements(builder.injections, InjectionData.ADAPTER);
      // Singular fields are redacted only when set. A null here would make the build() call below
      // throw.
      if (builder.recompileGroups != null) builder.recompileGroups = RecompileGroupsData.ADAPTER.redact(builder.recompileGroups);
      Internal.redactElements(builder.notSatisfiedInjections, RecompileGroupData.ADAPTER);
      if (builder.markedData != null) builder.markedData = MarkedClassData.ADAPTER.redact(builder.markedData);
      Internal.redactElements(builder.components, DaggerComponentData.ADAPTER);
      if (builder.metadata != null) builder.metadata = AnnotationMetaDataGroupsData.ADAPTER.redact(builder.metadata);
      Internal.redactElements(builder.directComponentDeps, StringListPair.ADAPTER);
      // Unknown fields are dropped, since their contents cannot be inspected for redaction.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
