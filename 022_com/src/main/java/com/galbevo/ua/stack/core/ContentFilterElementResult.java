/*
 * Holds the outcome for one filter element: an overall StatusCode, one StatusCode array for
 * operands and one DiagnosticInfo array for operands, described by a static StructureSpecification
 * with its encode and type ids. Code reaches the three fields either through typed getters and
 * setters or generically through the Fields enum constants in get, set and toFieldsMap. A nested
 * Builder holds the same three fields, and build() passes them unchanged to the three-argument
 * constructor. toBuilder fills a fresh Builder with StructureUtils.clone results of each field.
 * The static block reads the id constants declared above it, so that declaration order must be
 * kept.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A result for an element in a filter.
*/
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=604")
public class ContentFilterElementResult extends AbstractStructure {
  /**
   * Returned by the deprecated getBinaryEncodeId and read by the static block; being declared
   * above that block means it is assigned before the block runs.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.ContentFilterElementResult_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.ContentFilterElementResult_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.ContentFilterElementResult_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.ContentFilterElementResult;

  /**
   * Created once in the static block and returned from specification() on both the structure and
   * its Builder.
   */
  public static final StructureSpecification SPECIFICATION;

  private StatusCode f_statusCode;

  /**
   * Both operand arrays are stored and returned by reference, so the getters expose the same
   * arrays the setters received; nothing in this class checks that they have equal lengths.
   */
  private StatusCode[] f_operandStatusCodes;

  private DiagnosticInfo[] f_operandDiagnosticInfos;

  static {
    // Fields are added in the order StatusCode, OperandStatusCodes, OperandDiagnosticInfos, and
    // toFieldsMap and hashCode list them in that same order.
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.StatusCode);
    builder.addField(Fields.OperandStatusCodes);
    builder.addField(Fields.OperandDiagnosticInfos);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("ContentFilterElementResult");
    builder.setJavaClass(ContentFilterElementResult.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Lets code that holds only the specification obtain a new empty Builder despite its protected
    // constructor.
    builder.setBuilderSupplier(ContentFilterElementResult.Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * All three fields start as null here.
   */
  public ContentFilterElementResult() {
  }

  public ContentFilterElementResult(final StatusCode f_statusCode,
      final StatusCode[] f_operandStatusCodes,
      final DiagnosticInfo[] f_operandDiagnosticInfos) {
    this.f_statusCode = f_statusCode;
    this.f_operandStatusCodes = f_operandStatusCodes;
    this.f_operandDiagnosticInfos = f_operandDiagnosticInfos;
  }

  public StatusCode getStatusCode() {
    return f_statusCode;
  }

  public void setStatusCode(final StatusCode f_statusCode) {
    this.f_statusCode = f_statusCode;
  }

  public StatusCode[] getOperandStatusCodes() {
    return f_operandStatusCodes;
  }

  public void setOperandStatusCodes(final StatusCode[] f_operandStatusCodes) {
    this.f_operandStatusCodes = f_operandStatusCodes;
  }

  public DiagnosticInfo[] getOperandDiagnosticInfos() {
    return f_operandDiagnosticInfos;
  }

  public void setOperandDiagnosticInfos(final DiagnosticInfo[] f_operandDiagnosticInfos) {
    this.f_operandDiagnosticInfos = f_operandDiagnosticInfos;
  }

  @Override
  public ContentFilterElementResult clone() {
    // After super.clone, each of the three fields is reassigned from StructureUtils.clone, so none
    // keeps the reference held by this instance.
    final ContentFilterElementResult result = (ContentFilterElementResult) super.clone();
    result.f_statusCode = StructureUtils.clone(f_statusCode);
    result.f_operandStatusCodes = StructureUtils.clone(f_operandStatusCodes);
    result.f_operandDiagnosticInfos = StructureUtils.clone(f_operandDiagnosticInfos);
    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // getClass rather than instanceof, so a subclass instance and a plain
    // ContentFilterElementResult compare unequal even with identical fields.
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final ContentFilterElementResult other = (ContentFilterElementResult) obj;
    // Each field goes through scalarOrArrayEquals, which also covers the two arrays, since Java
    // array equals compares identity; the first mismatch returns false.
    if (!StructureUtils.scalarOrArrayEquals(this.getStatusCode(), other.getStatusCode())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getOperandStatusCodes(), other.getOperandStatusCodes())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getOperandDiagnosticInfos(), other.getOperandDiagnosticInfos())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields equals compares, so equal objects produce equal hash codes.
    return StructureUtils.hashCode(this.getStatusCode(), this.getOperandStatusCodes(), this.getOperandDiagnosticInfos());
  }

  /**
   * Clears the parent's state first and then nulls each of the three fields.
   */
  @Override
  public void clear() {
    super.clear();
    f_statusCode = null;
    f_operandStatusCodes = null;
    f_operandDiagnosticInfos = null;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // Insertion order of the LinkedHashMap matches the specification's field order; callers get a
    // read-only view and cannot put entries into it.
    final Map<FieldSpecification, Object> values = new LinkedHashMap<>();
    values.put(Fields.StatusCode, this.getStatusCode());
    values.put(Fields.OperandStatusCodes, this.getOperandStatusCodes());
    values.put(Fields.OperandDiagnosticInfos, this.getOperandDiagnosticInfos());
    return Collections.unmodifiableMap(values);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(final FieldSpecification specification) {
    // Dispatches on the three Fields constants in order; a FieldSpecification that is none of
    // them, or null, reaches the IllegalArgumentException.
    if (Fields.StatusCode.equals(specification)) {
      return this.getStatusCode();
    }
    if (Fields.OperandStatusCodes.equals(specification)) {
      return this.getOperandStatusCodes();
    }
    if (Fields.OperandDiagnosticInfos.equals(specification)) {
      return this.getOperandDiagnosticInfos();
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public void set(final FieldSpecification specification, final Object value) {
    if (Fields.StatusCode.equals(specification)) {
      // A null value passes the cast and clears the field, while a value of the wrong class throws
      // ClassCastException and leaves the field as it was.
      this.setStatusCode((StatusCode) value);
      return;
    }
    if (Fields.OperandStatusCodes.equals(specification)) {
      this.setOperandStatusCodes((StatusCode[]) value);
      return;
    }
    if (Fields.OperandDiagnosticInfos.equals(specification)) {
      this.setOperandDiagnosticInfos((DiagnosticInfo[]) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public Builder toBuilder() {
    // Copies each field into a new Builder after passing it through StructureUtils.clone, so the
    // builder does not start from this object's own references.
    Builder builder = builder();
    builder.setStatusCode(StructureUtils.clone(this.getStatusCode()));
    builder.setOperandStatusCodes(StructureUtils.clone(this.getOperandStatusCodes()));
    builder.setOperandDiagnosticInfos(StructureUtils.clone(this.getOperandDiagnosticInfos()));
    return builder;
  }

  /**
   * Each constant is a FieldSpecification in its own right, forwarding every getter to a delegate
   * built from the constructor arguments.
   */
  public static enum Fields implements FieldSpecification {
    /**
     * Scalar entry: rank -1 and no dimensions, with UaIds.StatusCode as its data type.
     */
    StatusCode(
      "StatusCode",
      StatusCode.class,
      false,
      UaIds.StatusCode,
      -1,
      null,
      false),
    /**
     * Array entries: rank 1 with one dimension of 0, each paired with the matching array Java
     * class; none is optional and none allows subtypes.
     */
    OperandStatusCodes(
      "OperandStatusCodes",
      StatusCode[].class,
      false,
      UaIds.StatusCode,
      1,
      UaArrayDimensions.valueOf(new long[]{0L}),
      false),
    OperandDiagnosticInfos(
      "OperandDiagnosticInfos",
      DiagnosticInfo[].class,
      false,
      UaIds.DiagnosticInfo,
      1,
      UaArrayDimensions.valueOf(new long[]{0L}),
      false);

    private final FieldSpecification delegate;

    /**
     * Runs once per constant when the enum is initialized, passing the seven arguments into a
     * FieldSpecification.Builder and keeping the built result.
     */
    private Fields(final String name, final Class<?> javaClass, final boolean isOptional,
        final UaNodeId dataTypeId, final int valueRank,
        final UaArrayDimensions arrayDimensions, final boolean allowSubTypes) {
      final FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      delegate = builder.build();
    }

    /**
     * Returns the constant itself, since the enum already implements FieldSpecification.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      return this;
    }

    @Override
    public String getName() {
      return delegate.getName();
    }

    @Override
    public int getValueRank() {
      return delegate.getValueRank();
    }

    @Override
    public boolean isArray() {
      return delegate.isArray();
    }

    @Override
    public boolean isOptional() {
      return delegate.isOptional();
    }

    @Override
    public Class<?> getJavaClass() {
      return delegate.getJavaClass();
    }

    @Override
    public String getDescription() {
      return delegate.getDescription();
    }

    @Override
    public UaArrayDimensions getArrayDimensions() {
      return delegate.getArrayDimensions();
    }

    @Override
    public int getMaxStringLength() {
      return delegate.getMaxStringLength();
    }

    @Override
    public boolean isAllowSubTypes() {
      return delegate.isAllowSubTypes();
    }

    @Override
    public UaNodeId getDataTypeId() {
      return delegate.getDataTypeId();
    }
  }

  /**
   * Mutable holder for the three fields whose setters return this for chaining; its equals,
   * hashCode, get and set mirror those of the structure.
   */
  public static class Builder extends AbstractStructure.Builder {
    private StatusCode f_statusCode;

    private StatusCode[] f_operandStatusCodes;

    private DiagnosticInfo[] f_operandDiagnosticInfos;

    /**
     * Protected, so outside the package and subclasses new builders come from builder() or the
     * supplier in SPECIFICATION.
     */
    protected Builder() {
    }

    public StatusCode getStatusCode() {
      return f_statusCode;
    }

    public Builder setStatusCode(final StatusCode f_statusCode) {
      this.f_statusCode = f_statusCode;
      return this;
    }

    public StatusCode[] getOperandStatusCodes() {
      return f_operandStatusCodes;
    }

    public Builder setOperandStatusCodes(final StatusCode[] f_operandStatusCodes) {
      this.f_operandStatusCodes = f_operandStatusCodes;
      return this;
    }

    public DiagnosticInfo[] getOperandDiagnosticInfos() {
      return f_operandDiagnosticInfos;
    }

    public Builder setOperandDiagnosticInfos(final DiagnosticInfo[] f_operandDiagnosticInfos) {
      this.f_operandDiagnosticInfos = f_operandDiagnosticInfos;
      return this;
    }

    /**
     * Exact class match, then field-by-field comparison in the same order and with the same helper
     * as the structure's equals.
     */
    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (this.getClass() != obj.getClass()) {
        return false;
      }
      final Builder other = (Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(this.getStatusCode(), other.getStatusCode())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getOperandStatusCodes(), other.getOperandStatusCodes())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getOperandDiagnosticInfos(), other.getOperandDiagnosticInfos())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(this.getStatusCode(), this.getOperandStatusCodes(), this.getOperandDiagnosticInfos());
    }

    @Override
    public Object get(final FieldSpecification specification) {
      if (Fields.StatusCode.equals(specification)) {
        return this.getStatusCode();
      }
      if (Fields.OperandStatusCodes.equals(specification)) {
        return this.getOperandStatusCodes();
      }
      if (Fields.OperandDiagnosticInfos.equals(specification)) {
        return this.getOperandDiagnosticInfos();
      }
      throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder set(final FieldSpecification specification, final Object value) {
      // Returns this on a match so generic field setting can be chained; unmatched specifications
      // throw rather than being skipped.
      if (Fields.StatusCode.equals(specification)) {
        this.setStatusCode((StatusCode) value);
        return this;
      }
      if (Fields.OperandStatusCodes.equals(specification)) {
        this.setOperandStatusCodes((StatusCode[]) value);
        return this;
      }
      if (Fields.OperandDiagnosticInfos.equals(specification)) {
        this.setOperandDiagnosticInfos((DiagnosticInfo[]) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + specification);
    }

    /**
     * Resets the parent builder and nulls all three fields, returning this so a cleared builder
     * can be refilled in one chain.
     */
    @Override
    public Builder clear() {
      super.clear();
      f_statusCode = null;
      f_operandStatusCodes = null;
      f_operandDiagnosticInfos = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return ContentFilterElementResult.SPECIFICATION;
    }

    @Override
    public ContentFilterElementResult build() {
      // The held references go straight to the constructor, so a built result shares its arrays
      // with this builder and with any later build() call.
      return new ContentFilterElementResult(f_statusCode, f_operandStatusCodes, f_operandDiagnosticInfos);
    }
  }
}
