/*
 * Holds an immutable protobuf message describing a compiler setup: a version string, classpath and
 * processor-path lists, output folders, a flag, processor support levels, two hashes and an
 * optional source encoding. Instances come from the constructors, from the nested Builder, or from
 * ADAPTER decoding bytes. ADAPTER writes them back in ascending tag order. The Builder gathers
 * mutable lists and checks the six required fields in build, and the constructor then freezes
 * every list into an immutable copy. Tags the decoder does not recognize are kept as unknown
 * fields, so a decode-then-encode round trip carries them along.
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

/**
 * Extends Wire's Message, whose base class holds the adapter, the unknown fields and the cached
 * hashCode used below.
 */
public final class CompilerSpecData extends Message<CompilerSpecData, CompilerSpecData.Builder> {
  /**
   * Handed to the superclass in the constructor so the base Message can encode itself, and used by
   * parents that nest this message.
   */
  public static final ProtoAdapter<CompilerSpecData> ADAPTER = new ProtoAdapter_CompilerSpecData();

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are not applied by the Builder, whose scalar fields start null, so a required
   * field left unset still fails in build.
   */
  public static final String DEFAULT_JREBELVERSION = "";

  public static final String DEFAULT_OUTPUTFOLDER = "";

  public static final String DEFAULT_REALPROCOUTPUT = "";

  public static final Boolean DEFAULT_IGNORERCLASSAPI = false;

  public static final String DEFAULT_PROCESSORARGUMENTSHASH = "";

  public static final String DEFAULT_JAVACOPTIONSHASH = "";

  public static final String DEFAULT_SOURCEENCODING = "";

  /**
   * Tag numbers, not field names, identify each field on the wire, so changing or reusing a tag
   * breaks bytes already written. REQUIRED fields are enforced in Builder.build, and REPEATED
   * fields become lists.
   */
  @WireField(
      tag = 1,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String jrebelVersion;

  /**
   * Repeated string fields keep their entries in the order the tags arrived in the bytes.
   */
  @WireField(
      tag = 2,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> bootClasspath;

  @WireField(
      tag = 3,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> nonReloadableClasspath;

  /**
   * Each element is a nested StringListPair message, encoded, decoded and redacted through that
   * class's own ADAPTER.
   */
  @WireField(
      tag = 4,
      adapter = "com.zt.jrebel.java.incremental.StringListPair#ADAPTER",
      label = WireField.Label.REPEATED
  )
  public final List<StringListPair> processorPath;

  @WireField(
      tag = 5,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String outputFolder;

  @WireField(
      tag = 6,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String realProcOutput;

  @WireField(
      tag = 7,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> processors;

  /**
   * Encoded with the BOOL adapter; it is required, so null here would make build fail.
   */
  @WireField(
      tag = 8,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#BOOL",
      label = WireField.Label.REQUIRED
  )
  public final Boolean ignoreRclassApi;

  @WireField(
      tag = 9,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REPEATED
  )
  public final List<String> processorSupportLevels;

  @WireField(
      tag = 10,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String processorArgumentsHash;

  @WireField(
      tag = 11,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING",
      label = WireField.Label.REQUIRED
  )
  public final String javacOptionsHash;

  /**
   * The only optional scalar: it may be null, is skipped by encode and encodedSize when null, and
   * build does not check it.
   */
  @WireField(
      tag = 12,
      adapter = "com.zt.shaded.com.squareup.wire.ProtoAdapter#STRING"
  )
  public final String sourceEncoding;

  /**
   * Convenience form with no unknown fields, passing ByteString.EMPTY so the message carries no
   * extra bytes.
   */
  public CompilerSpecData(String jrebelVersion, List<String> bootClasspath,
      List<String> nonReloadableClasspath, List<StringListPair> processorPath, String outputFolder,
      String realProcOutput, List<String> processors, Boolean ignoreRclassApi,
      List<String> processorSupportLevels, String processorArgumentsHash, String javacOptionsHash,
      String sourceEncoding) {
    this(jrebelVersion, bootClasspath, nonReloadableClasspath, processorPath, outputFolder, realProcOutput, processors, ignoreRclassApi, processorSupportLevels, processorArgumentsHash, javacOptionsHash, sourceEncoding, ByteString.EMPTY);
  }

  /**
   * Scalars are stored as given, but each list is taken as an immutable copy, so later changes to
   * a caller's or Builder's list do not reach this message.
   */
  public CompilerSpecData(String jrebelVersion, List<String> bootClasspath,
      List<String> nonReloadableClasspath, List<StringListPair> processorPath, String outputFolder,
      String realProcOutput, List<String> processors, Boolean ignoreRclassApi,
      List<String> processorSupportLevels, String processorArgumentsHash, String javacOptionsHash,
      String sourceEncoding, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.jrebelVersion = jrebelVersion;
    this.bootClasspath = Internal.immutableCopyOf("bootClasspath", bootClasspath);
    this.nonReloadableClasspath = Internal.immutableCopyOf("nonReloadableClasspath", nonReloadableClasspath);
    this.processorPath = Internal.immutableCopyOf("processorPath", processorPath);
    this.outputFolder = outputFolder;
    this.realProcOutput = realProcOutput;
    this.processors = Internal.immutableCopyOf("processors", processors);
    this.ignoreRclassApi = ignoreRclassApi;
    this.processorSupportLevels = Internal.immutableCopyOf("processorSupportLevels", processorSupportLevels);
    this.processorArgumentsHash = processorArgumentsHash;
    this.javacOptionsHash = javacOptionsHash;
    this.sourceEncoding = sourceEncoding;
  }

  @Override
  public Builder newBuilder() {
    // Copies each list into a fresh mutable list, so a Builder made from this message can be
    // edited without touching the frozen originals. Unknown fields carry over too.
    Builder builder = new Builder();
    builder.jrebelVersion = jrebelVersion;
    builder.bootClasspath = Internal.copyOf("bootClasspath", bootClasspath);
    builder.nonReloadableClasspath = Internal.copyOf("nonReloadableClasspath", nonReloadableClasspath);
    builder.processorPath = Internal.copyOf("processorPath", processorPath);
    builder.outputFolder = outputFolder;
    builder.realProcOutput = realProcOutput;
    builder.processors = Internal.copyOf("processors", processors);
    builder.ignoreRclassApi = ignoreRclassApi;
    builder.processorSupportLevels = Internal.copyOf("processorSupportLevels", processorSupportLevels);
    builder.processorArgumentsHash = processorArgumentsHash;
    builder.javacOptionsHash = javacOptionsHash;
    builder.sourceEncoding = sourceEncoding;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof CompilerSpecData)) return false;
    CompilerSpecData o = (CompilerSpecData) other;
    // Unknown fields take part in equality, so two messages with the same known values but
    // different unrecognized tags are not equal. Lists are compared element by element.
    return Internal.equals(unknownFields(), o.unknownFields())
        && Internal.equals(jrebelVersion, o.jrebelVersion)
        && Internal.equals(bootClasspath, o.bootClasspath)
        && Internal.equals(nonReloadableClasspath, o.nonReloadableClasspath)
        && Internal.equals(processorPath, o.processorPath)
        && Internal.equals(outputFolder, o.outputFolder)
        && Internal.equals(realProcOutput, o.realProcOutput)
        && Internal.equals(processors, o.processors)
        && Internal.equals(ignoreRclassApi, o.ignoreRclassApi)
        && Internal.equals(processorSupportLevels, o.processorSupportLevels)
        && Internal.equals(processorArgumentsHash, o.processorArgumentsHash)
        && Internal.equals(javacOptionsHash, o.javacOptionsHash)
        && Internal.equals(sourceEncoding, o.sourceEncoding);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed. A
    // message whose hash really is 0 is simply recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (jrebelVersion != null ? jrebelVersion.hashCode() : 0);
      // Each part is folded in as result * 37 + part, with a null list counting 1 and a null
      // scalar counting 0. For example, if result were 0 before jrebelVersion and that field were
      // null, it stays 0, and an empty bootClasspath (list hash 1) then makes it 0 * 37 + 1 = 1.
      result = result * 37 + (bootClasspath != null ? bootClasspath.hashCode() : 1);
      result = result * 37 + (nonReloadableClasspath != null ? nonReloadableClasspath.hashCode() : 1);
      result = result * 37 + (processorPath != null ? processorPath.hashCode() : 1);
      result = result * 37 + (outputFolder != null ? outputFolder.hashCode() : 0);
      result = result * 37 + (realProcOutput != null ? realProcOutput.hashCode() : 0);
      result = result * 37 + (processors != null ? processors.hashCode() : 1);
      result = result * 37 + (ignoreRclassApi != null ? ignoreRclassApi.hashCode() : 0);
      result = result * 37 + (processorSupportLevels != null ? processorSupportLevels.hashCode() : 1);
      result = result * 37 + (processorArgumentsHash != null ? processorArgumentsHash.hashCode() : 0);
      result = result * 37 + (javacOptionsHash != null ? javacOptionsHash.hashCode() : 0);
      result = result * 37 + (sourceEncoding != null ? sourceEncoding.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each present field is appended with a leading ", ", then the first two characters are
    // swapped for the class name and brace. With only jrebelVersion "x", ", jrebelVersion=x"
    // becomes "CompilerSpecData{jrebelVersion=x}". With nothing appended, replace clamps its end
    // to the empty length, giving "CompilerSpecData{}".
    StringBuilder builder = new StringBuilder();
    if (jrebelVersion != null) builder.append(", jrebelVersion=").append(jrebelVersion);
    if (bootClasspath != null) builder.append(", bootClasspath=").append(bootClasspath);
    if (nonReloadableClasspath != null) builder.append(", nonReloadableClasspath=").append(nonReloadableClasspath);
    if (processorPath != null) builder.append(", processorPath=").append(processorPath);
    if (outputFolder != null) builder.append(", outputFolder=").append(outputFolder);
    if (realProcOutput != null) builder.append(", realProcOutput=").append(realProcOutput);
    if (processors != null) builder.append(", processors=").append(processors);
    if (ignoreRclassApi != null) builder.append(", ignoreRclassApi=").append(ignoreRclassApi);
    if (processorSupportLevels != null) builder.append(", processorSupportLevels=").append(processorSupportLevels);
    if (processorArgumentsHash != null) builder.append(", processorArgumentsHash=").append(processorArgumentsHash);
    if (javacOptionsHash != null) builder.append(", javacOptionsHash=").append(javacOptionsHash);
    if (sourceEncoding != null) builder.append(", sourceEncoding=").append(sourceEncoding);
    return builder.replace(0, 2, "CompilerSpecData{").append('}').toString();
  }

  /**
   * Mutable builder whose public fields may be set directly or through the chained setters.
   * Nothing is validated until build.
   */
  public static final class Builder extends Message.Builder<CompilerSpecData, Builder> {
    public String jrebelVersion;

    public List<String> bootClasspath;

    public List<String> nonReloadableClasspath;

    public List<StringListPair> processorPath;

    public String outputFolder;

    public String realProcOutput;

    public List<String> processors;

    public Boolean ignoreRclassApi;

    public List<String> processorSupportLevels;

    public String processorArgumentsHash;

    public String javacOptionsHash;

    public String sourceEncoding;

    /**
     * The lists start empty and mutable so decode can append to them with add, with no null check.
     */
    public Builder() {
      bootClasspath = Internal.newMutableList();
      nonReloadableClasspath = Internal.newMutableList();
      processorPath = Internal.newMutableList();
      processors = Internal.newMutableList();
      processorSupportLevels = Internal.newMutableList();
    }

    public Builder jrebelVersion(String jrebelVersion) {
      this.jrebelVersion = jrebelVersion;
      return this;
    }

    /**
     * Rejects null elements, then stores the given list itself rather than a copy. Later changes
     * to that list still show up until build copies it.
     */
    public Builder bootClasspath(List<String> bootClasspath) {
      Internal.checkElementsNotNull(bootClasspath);
      this.bootClasspath = bootClasspath;
      return this;
    }

    public Builder nonReloadableClasspath(List<String> nonReloadableClasspath) {
      Internal.checkElementsNotNull(nonReloadableClasspath);
      this.nonReloadableClasspath = nonReloadableClasspath;
      return this;
    }

    public Builder processorPath(List<StringListPair> processorPath) {
      Internal.checkElementsNotNull(processorPath);
      this.processorPath = processorPath;
      return this;
    }

    public Builder outputFolder(String outputFolder) {
      this.outputFolder = outputFolder;
      return this;
    }

    public Builder realProcOutput(String realProcOutput) {
      this.realProcOutput = realProcOutput;
      return this;
    }

    public Builder processors(List<String> processors) {
      Internal.checkElementsNotNull(processors);
      this.processors = processors;
      return this;
    }

    public Builder ignoreRclassApi(Boolean ignoreRclassApi) {
      this.ignoreRclassApi = ignoreRclassApi;
      return this;
    }

    public Builder processorSupportLevels(List<String> processorSupportLevels) {
      Internal.checkElementsNotNull(processorSupportLevels);
      this.processorSupportLevels = processorSupportLevels;
      return this;
    }

    public Builder processorArgumentsHash(String processorArgumentsHash) {
      this.processorArgumentsHash = processorArgumentsHash;
      return this;
    }

    public Builder javacOptionsHash(String javacOptionsHash) {
      this.javacOptionsHash = javacOptionsHash;
      return this;
    }

    public Builder sourceEncoding(String sourceEncoding) {
      this.sourceEncoding = sourceEncoding;
      return this;
    }

    @Override
    public CompilerSpecData build() {
      // Only these six fields are required. sourceEncoding may stay null, and the lists are empty
      // rather than null unless a caller assigned null directly.
      if (jrebelVersion == null
          || outputFolder == null
          || realProcOutput == null
          || ignoreRclassApi == null
          || processorArgumentsHash == null
          || javacOptionsHash == null) {
        // The values are passed pairwise with their names so the exception can name exactly which
        // required fields are null.
        throw Internal.missingRequiredFields(jrebelVersion, "jrebelVersion",
            outputFolder, "outputFolder",
            realProcOutput, "realProcOutput",
            ignoreRclassApi, "ignoreRclassApi",
            processorArgumentsHash, "processorArgumentsHash",
            javacOptionsHash, "javacOptionsHash");
      }
      // buildUnknownFields collects the unknown fields added while decoding or copied in by
      // newBuilder.
      return new CompilerSpecData(jrebelVersion, bootClasspath, nonReloadableClasspath, processorPath, outputFolder, realProcOutput, processors, ignoreRclassApi, processorSupportLevels, processorArgumentsHash, javacOptionsHash, sourceEncoding, buildUnknownFields());
    }
  }

  /**
   * Length-delimited because, when nested in a parent, the message is written as a byte run
   * prefixed by its size.
   */
  private static final class ProtoAdapter_CompilerSpecData extends ProtoAdapter<CompilerSpecData> {
    ProtoAdapter_CompilerSpecData() {
      super(FieldEncoding.LENGTH_DELIMITED, CompilerSpecData.class);
    }

    @Override
    public int encodedSize(CompilerSpecData value) {
      // Must equal exactly the byte count encode writes, because a parent writes this number as
      // the length prefix before the body. Any field added to encode must be added here too.
      return ProtoAdapter.STRING.encodedSizeWithTag(1, value.jrebelVersion)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.bootClasspath)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.nonReloadableClasspath)
          + StringListPair.ADAPTER.asRepeated().encodedSizeWithTag(4, value.processorPath)
          + ProtoAdapter.STRING.encodedSizeWithTag(5, value.outputFolder)
          + ProtoAdapter.STRING.encodedSizeWithTag(6, value.realProcOutput)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(7, value.processors)
          + ProtoAdapter.BOOL.encodedSizeWithTag(8, value.ignoreRclassApi)
          + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(9, value.processorSupportLevels)
          + ProtoAdapter.STRING.encodedSizeWithTag(10, value.processorArgumentsHash)
          + ProtoAdapter.STRING.encodedSizeWithTag(11, value.javacOptionsHash)
          + (value.sourceEncoding != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.sourceEncoding) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, CompilerSpecData value) throws IOException {
      // Known fields go out in ascending tag order, and the preserved unknown bytes are written
      // last.
      ProtoAdapter.STRING.encodeWithTag(writer, 1, value.jrebelVersion);
      if (value.bootClasspath != null)     ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.bootClasspath);
      if (value.nonReloadableClasspath != null)     ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.nonReloadableClasspath);
      if (value.processorPath != null)     StringListPair.ADAPTER.asRepeated().encodeWithTag(writer, 4, value.processorPath);
      ProtoAdapter.STRING.encodeWithTag(writer, 5, value.outputFolder);
      ProtoAdapter.STRING.encodeWithTag(writer, 6, value.realProcOutput);
      if (value.processors != null)     ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 7, value.processors);
      ProtoAdapter.BOOL.encodeWithTag(writer, 8, value.ignoreRclassApi);
      if (value.processorSupportLevels != null)     ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 9, value.processorSupportLevels);
      ProtoAdapter.STRING.encodeWithTag(writer, 10, value.processorArgumentsHash);
      ProtoAdapter.STRING.encodeWithTag(writer, 11, value.javacOptionsHash);
      // sourceEncoding is written only when set, matching the conditional term in encodedSize.
      if (value.sourceEncoding != null)     ProtoAdapter.STRING.encodeWithTag(writer, 12, value.sourceEncoding);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public CompilerSpecData decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token must be passed back to endMessage so the reader returns to the enclosing
      // message's limit once this message's bytes are consumed.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes. Fields may arrive in any order:
      // each repeated-field tag adds one list entry, while a second occurrence of a scalar tag
      // overwrites the earlier value.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            builder.jrebelVersion(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 2: {
            builder.bootClasspath.add(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 3: {
            builder.nonReloadableClasspath.add(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 4: {
            builder.processorPath.add(StringListPair.ADAPTER.decode(reader));
            break;
          }
          case 5: {
            builder.outputFolder(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 6: {
            builder.realProcOutput(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 7: {
            builder.processors.add(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 8: {
            builder.ignoreRclassApi(ProtoAdapter.BOOL.decode(reader));
            break;
          }
          case 9: {
            builder.processorSupportLevels.add(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 10: {
            builder.processorArgumentsHash(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 11: {
            builder.javacOptionsHash(ProtoAdapter.STRING.decode(reader));
            break;
          }
          case 12: {
            builder.sourceEncoding(ProtoAdapter.STRING.decode(reader));
            break;
          }
          // For an unrecognized tag, the field encoding is peeked from the wire type, the value is
          // read raw, and it is stored so re-encoding writes it back.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
            builder.addUnknownField(tag, fieldEncoding, value);
          }
        }
      }
      reader.endMessage(token);
      // build throws if any required field never appeared in the bytes.
      return builder.build();
    }

    @Override
    public CompilerSpecData redact(CompilerSpecData value) {
      // Works on a copy so the original is untouched. Only processorPath elements are redacted, by
      // the nested adapter, and all other known fields are kept as they are. Unknown fields are
      // cleared, so the result carries none.
      Builder builder = value.newBuilder();
      Internal.redactElements(builder.processorPath, StringListPair.ADAPTER);
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
