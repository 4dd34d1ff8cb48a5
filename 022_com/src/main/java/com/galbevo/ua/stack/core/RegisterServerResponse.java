/*
 * Represents an OPC UA RegisterServer service response whose single field is a ResponseHeader. The
 * field is reachable two ways: through the typed getter and setter, and through the generic
 * FieldSpecification API (get, set, toFieldsMap) keyed by the Fields enum. The static block builds
 * one StructureSpecification at class load, linking the field list, the encoding and type ids, and
 * a Builder supplier. Builder holds its own header reference and build() wraps it in a new
 * response, while toBuilder() seeds a builder from the current header. Equality and hashing depend
 * only on the header.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ServiceResponse;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <p>RegisterServerResponse class.</p>
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=438")
public class RegisterServerResponse extends AbstractStructure implements ServiceResponse {
  /**
   * The binary encoding ID for the type.
   *
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.RegisterServerResponse_DefaultBinary;

  /**
   * The XML encoding ID for the type.
   *
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.RegisterServerResponse_DefaultXml;

  /**
   * The JSON encoding ID for the type.
   *
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.RegisterServerResponse_DefaultJson;

  /**
   * The type ID of the type
   *
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.RegisterServerResponse;

  /**
   * Assigned once by the static initializer below and returned by both the structure's and the
   * Builder's specification(), so every instance shares one description.
   */
  public static final StructureSpecification SPECIFICATION;

  /**
   * Stays null until set by the constructor, the setter, clone or set(); clear() puts it back to
   * null.
   */
  private ResponseHeader f_responseHeader;

  static {
    // Java runs static initializers in textual order, so BINARY, XML, JSON and ID are declared
    // above this block and already assigned when the builder reads them here.
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.ResponseHeader);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("RegisterServerResponse");
    builder.setJavaClass(RegisterServerResponse.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The supplier lets code holding only the specification create a Builder for this type; the
    // constructor reference compiles because the enclosing class can reach Builder's protected
    // constructor.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * <p>Constructor for RegisterServerResponse.</p>
   */
  public RegisterServerResponse() {
  }

  /**
   * <p>Constructor for RegisterServerResponse.</p>
   */
  public RegisterServerResponse(ResponseHeader f_responseHeader) {
    this.f_responseHeader = f_responseHeader;
  }

  /** {@inheritDoc} */
  @Override
  public ResponseHeader getResponseHeader() {
    return f_responseHeader;
  }

  /** {@inheritDoc} */
  @Override
  public void setResponseHeader(ResponseHeader f_responseHeader) {
    this.f_responseHeader = f_responseHeader;
  }

  /** {@inheritDoc} */
  @Override
  public RegisterServerResponse clone() {
    // super.clone() yields a field-for-field copy, and the header is then replaced with the result
    // of StructureUtils.clone rather than kept as the copied reference.
    RegisterServerResponse result = (RegisterServerResponse) super.clone();
    result.f_responseHeader = StructureUtils.clone(this.f_responseHeader);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Comparing exact classes instead of using instanceof means a subclass instance with the same
    // header is never equal to this one.
    if (getClass() != obj.getClass()) {
      return false;
    }
    RegisterServerResponse other = (RegisterServerResponse) obj;
    // The header is the only field, so the result of this comparison decides equality.
    if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same single field that equals compares, so equal responses hash alike.
    int result = StructureUtils.hashCode(getResponseHeader());
    return result;
  }

  @Override
  public void clear() {
    // The parent state is cleared first, then the header is dropped.
    super.clear();
    this.f_responseHeader = null;
  }

  /**
   * <p>Getter for the field <code>binaryEncodeId</code>.</p>
   *
   * @return the binary encoding NodeId.
   */
  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  /**
   * <p>Getter for the field <code>xmlEncodeId</code>.</p>
   *
   * @return the xml encoding NodeId.
   */
  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  /**
   * <p>Getter for the field <code>jsonEncodeId</code>.</p>
   *
   * @return the JSON encoding NodeId.
   */
  @Override
  @Deprecated
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  /**
   * <p>Getter for the field <code>typeId</code>.</p>
   *
   * @return the data type NodeId.
   */
  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  public static Builder builder() {
    return new Builder();
  }

  /** {@inheritDoc} */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // LinkedHashMap keeps entries in field order, and a null header is stored as a null value
    // rather than left out. The returned view cannot be modified, but the header object it holds
    // is the live one.
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.ResponseHeader, getResponseHeader());
    return Collections.unmodifiableMap(map);
  }

  /** {@inheritDoc} */
  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /** {@inheritDoc} */
  @Override
  public Object get(FieldSpecification fieldSpecification) {
    // Matching uses the enum constant's equals, so any other specification, including null, falls
    // through to the IllegalArgumentException.
    if (Fields.ResponseHeader.equals(fieldSpecification)) {
      return getResponseHeader();
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  /** {@inheritDoc} */
  @Override
  public void set(FieldSpecification fieldSpecification, Object value) {
    if (Fields.ResponseHeader.equals(fieldSpecification)) {
      // A non-null value of another type fails this cast with ClassCastException, while null
      // passes and clears the header.
      setResponseHeader((ResponseHeader)value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
  }

  /** {@inheritDoc} */
  @Override
  public Builder toBuilder() {
    Builder builder = builder();
    // The header passes through StructureUtils.clone before it reaches the builder, so the builder
    // does not just hold this instance's own field reference.
    builder.setResponseHeader(StructureUtils.clone(getResponseHeader()));
    return builder;
  }

  public enum Fields implements FieldSpecification {
    /**
     * Arguments in order: field name, Java class, not optional, data type id, value rank -1
     * (scalar under OPC UA rules), no array dimensions, and no subtypes allowed.
     */
    ResponseHeader("ResponseHeader", ResponseHeader.class, false, UaIds.ResponseHeader, -1, null, false);

    /**
     * Built once per constant in the constructor; every getter below forwards to it, so the enum
     * constant itself serves as the field key.
     */
    private final FieldSpecification delegate;

    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId, int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      this.delegate = builder.build();
    }

    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the constant rather than the delegate, so callers keep a value that matches the
      // equals checks in get and set.
      return this;
    }

    @Override
    public UaArrayDimensions getArrayDimensions() {
      return delegate.getArrayDimensions();
    }

    @Override
    public UaNodeId getDataTypeId() {
      return delegate.getDataTypeId();
    }

    @Override
    public String getDescription() {
      return delegate.getDescription();
    }

    @Override
    public Class<?> getJavaClass() {
      return delegate.getJavaClass();
    }

    @Override
    public int getMaxStringLength() {
      return delegate.getMaxStringLength();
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
    public boolean isAllowSubTypes() {
      return delegate.isAllowSubTypes();
    }

    @Override
    public boolean isArray() {
      return delegate.isArray();
    }

    @Override
    public boolean isOptional() {
      return delegate.isOptional();
    }
  }

  /**
   * A mutable holder whose build() passes its current header straight to the new response, so
   * later setter calls do not change responses that were already built.
   */
  public static class Builder extends AbstractStructure.Builder {
    private ResponseHeader f_responseHeader;

    protected Builder() {
    }

    public ResponseHeader getResponseHeader() {
      return f_responseHeader;
    }

    public Builder setResponseHeader(ResponseHeader f_responseHeader) {
      this.f_responseHeader = f_responseHeader;
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      Builder other = (Builder) obj;
      // Builders compare by header just as the structures do, with the same exact-class rule.
      if (!StructureUtils.scalarOrArrayEquals(getResponseHeader(), other.getResponseHeader())) {
        return false;
      }
      return true;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
      int result = StructureUtils.hashCode(getResponseHeader());
      return result;
    }

    /** {@inheritDoc} */
    @Override
    public Object get(FieldSpecification fieldSpecification) {
      if (Fields.ResponseHeader.equals(fieldSpecification)) {
        return getResponseHeader();
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    /** {@inheritDoc} */
    @Override
    public Builder set(FieldSpecification fieldSpecification, Object value) {
      // Works like the structure's set() but returns this so calls can be chained, and it shares
      // the same cast and unknown-field failures.
      if (Fields.ResponseHeader.equals(fieldSpecification)) {
        setResponseHeader((ResponseHeader)value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + fieldSpecification);
    }

    /** {@inheritDoc} */
    @Override
    public Builder clear() {
      // Leaves the builder reusable: after this call, build() produces a response with a null
      // header.
      super.clear();
      this.f_responseHeader = null;
      return this;
    }

    /** {@inheritDoc} */
    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /** {@inheritDoc} */
    @Override
    public RegisterServerResponse build() {
      // Uses the one-argument constructor, so this builder's header reference goes into the result
      // as it stands.
      return new RegisterServerResponse(f_responseHeader);
    }
  }
}
