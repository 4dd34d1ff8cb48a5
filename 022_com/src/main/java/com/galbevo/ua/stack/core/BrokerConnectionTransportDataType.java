/*
 * Holds a structured data value with two string fields, ResourceUri and AuthenticationProfileUri,
 * and describes its layout in a StructureSpecification built once when the class loads. Values can
 * be read and written through typed getters and setters, or generically through get and set keyed
 * by the Fields enum constants. The nested Builder collects the same two fields and creates an
 * instance in build(), while toBuilder goes the other way and fills a new Builder from an
 * instance. Both the class and its Builder return the same shared SPECIFICATION, whose builder
 * supplier lets generic code obtain a fresh Builder.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BrokerConnectionTransportDataType (ns=0;i=15007).
 * <p>
 * Full Name: BrokerConnectionTransportDataType.
 * <p>
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15007")
public class BrokerConnectionTransportDataType extends com.galbevo.ua.stack.core.ConnectionTransportDataType {
  /**
   * @deprecated Use {@link Ids#BrokerConnectionTransportDataType_DefaultBinary} instead.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.BrokerConnectionTransportDataType_DefaultBinary;

  /**
   * @deprecated Use {@link Ids#BrokerConnectionTransportDataType_DefaultXml} instead.
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.BrokerConnectionTransportDataType_DefaultXml;

  /**
   * @deprecated Use {@link Ids#BrokerConnectionTransportDataType_DefaultJson} instead.
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.BrokerConnectionTransportDataType_DefaultJson;

  /**
   * @deprecated Use {@link Ids#BrokerConnectionTransportDataType} instead.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.BrokerConnectionTransportDataType;

  /**
   * Assigned exactly once in the static block below and returned by specification() on both the
   * class and its Builder, so every instance and builder shares one description.
   */
  public static final StructureSpecification SPECIFICATION;
  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();
    // The order of addField calls sets the field order in the specification, which is the same
    // order toFieldsMap uses.
    builder.addField(Fields.ResourceUri);
    builder.addField(Fields.AuthenticationProfileUri);
    // The encoding and type ids come from the deprecated constants above, which hold the same
    // values as the matching Ids entries.
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    // Supertypes are added from the direct parent, ConnectionTransportDataType, up to Structure.
    builder.addSuperTypeId(UaIds.ConnectionTransportDataType);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("BrokerConnectionTransportDataType");
    builder.setJavaClass(BrokerConnectionTransportDataType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // The supplier gives generic code a way to get an empty Builder without calling the protected
    // constructor itself.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }

  /**
   * ResourceUri (BrokerConnectionTransportDataType.ResourceUri).
   */
  private String resourceUri;

  /**
   * AuthenticationProfileUri (BrokerConnectionTransportDataType.AuthenticationProfileUri).
   */
  private String authenticationProfileUri;

  /**
   * Leaves both fields null, the same state that clear() restores.
   */
  public BrokerConnectionTransportDataType() {
  }

  /**
   * Stores the given references as they are, with no null check or copying.
   */
  public BrokerConnectionTransportDataType(final String resourceUri,
      final String authenticationProfileUri) {
    this.resourceUri = resourceUri;
    this.authenticationProfileUri = authenticationProfileUri;
  }

  public String getResourceUri() {
    return this.resourceUri;
  }

  public void setResourceUri(final String resourceUri) {
    this.resourceUri = resourceUri;
  }

  public String getAuthenticationProfileUri() {
    return this.authenticationProfileUri;
  }

  public void setAuthenticationProfileUri(final String authenticationProfileUri) {
    this.authenticationProfileUri = authenticationProfileUri;
  }

  @Override
  public BrokerConnectionTransportDataType clone() {
    // Starts from super.clone() and then replaces each field with the value StructureUtils.clone
    // returns for it, the same helper toBuilder uses.
    BrokerConnectionTransportDataType result = (BrokerConnectionTransportDataType) super.clone();
    result.resourceUri = StructureUtils.clone(this.resourceUri);
    result.authenticationProfileUri = StructureUtils.clone(this.authenticationProfileUri);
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
    // Comparing exact classes means an instance never equals an instance of a subclass, even when
    // both string fields match, which keeps equals symmetric.
    if (getClass() != obj.getClass()) {
      return false;
    }
    BrokerConnectionTransportDataType other = (BrokerConnectionTransportDataType) obj;
    if (!StructureUtils.scalarOrArrayEquals(this.getResourceUri(), other.getResourceUri())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getAuthenticationProfileUri(), other.getAuthenticationProfileUri())) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same two getters that equals compares, so objects that are equal also get the
    // same hash.
    int result = StructureUtils.hashCode(this.getResourceUri(), this.getAuthenticationProfileUri());
    return result;
  }

  @Override
  public void clear() {
    // The parent's state is reset first, then both fields return to null, as after the no-arg
    // constructor.
    super.clear();
    this.resourceUri = null;
    this.authenticationProfileUri = null;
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
    // A LinkedHashMap keeps the insertion order, ResourceUri first, and accepts null values, so
    // unset fields appear as null entries. The unmodifiable wrapper makes put calls on the
    // returned map throw.
    LinkedHashMap<FieldSpecification, Object> result = new LinkedHashMap<>();
    result.put(Fields.ResourceUri, this.getResourceUri());
    result.put(Fields.AuthenticationProfileUri, this.getAuthenticationProfileUri());
    return Collections.unmodifiableMap(result);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * The returned builder starts with both fields null.
   */
  static public Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(final FieldSpecification field) {
    // Matching uses equals on the enum constants, so a null field or any other FieldSpecification
    // reaches the IllegalArgumentException at the end.
    if (Fields.ResourceUri.equals(field)) {
      return this.getResourceUri();
    }
    if (Fields.AuthenticationProfileUri.equals(field)) {
      return this.getAuthenticationProfileUri();
    }
    throw new IllegalArgumentException("Unknown field: " + field);

  }

  @Override
  public void set(final FieldSpecification field, final Object value) {
    if (Fields.ResourceUri.equals(field)) {
      // A non-String value fails the cast with a ClassCastException before anything is assigned,
      // while a null value is accepted and clears the field.
      this.setResourceUri((String) value);
      return;
    }
    if (Fields.AuthenticationProfileUri.equals(field)) {
      this.setAuthenticationProfileUri((String) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);

  }

  @Override
  public Builder toBuilder() {
    // Each value passes through StructureUtils.clone before it is stored in the new builder, in
    // the same way as in clone().
    Builder result = builder();
    result.setResourceUri(StructureUtils.clone(this.getResourceUri()));
    result.setAuthenticationProfileUri(StructureUtils.clone(this.getAuthenticationProfileUri()));
    return result;
  }

  /**
   * Each constant is itself the FieldSpecification for one field and is used as the key in get,
   * set and toFieldsMap.
   */
  static public enum Fields implements FieldSpecification {
    /**
     * Arguments in constructor order: name, Java class, not optional, String data type id, value
     * rank -1, no array dimensions, subtypes not allowed.
     */
    ResourceUri("ResourceUri", String.class, false, UaIds.String, -1, null, false),
    AuthenticationProfileUri("AuthenticationProfileUri", String.class, false, UaIds.String, -1, null, false);

    /**
     * Built once per constant in the constructor. Every overridden getter forwards to it, while
     * equality and identity stay those of the enum constant.
     */
    private final FieldSpecification delegate;

    private Fields(String name, Class<?> javaClass, boolean optional, UaNodeId dataTypeId,
        int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
      FieldSpecification.Builder builder = FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(optional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDimensions);
      builder.setAllowSubTypes(allowSubTypes);
      this.delegate = builder.build();
    }

    /**
     * @deprecated Use Enum directly as FieldSpecification.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
      // Returns the constant itself, since the enum already implements FieldSpecification.
      return this;
    }

    @Override
    public UaArrayDimensions getArrayDimensions() {
      return this.delegate.getArrayDimensions();
    }

    @Override
    public UaNodeId getDataTypeId() {
      return this.delegate.getDataTypeId();
    }

    @Override
    public String getDescription() {
      return this.delegate.getDescription();
    }

    @Override
    public Class<?> getJavaClass() {
      return this.delegate.getJavaClass();
    }

    @Override
    public int getMaxStringLength() {
      return this.delegate.getMaxStringLength();
    }

    @Override
    public String getName() {
      return this.delegate.getName();
    }

    @Override
    public int getValueRank() {
      return this.delegate.getValueRank();
    }

    @Override
    public boolean isAllowSubTypes() {
      return this.delegate.isAllowSubTypes();
    }

    @Override
    public boolean isArray() {
      return this.delegate.isArray();
    }

    @Override
    public boolean isOptional() {
      return this.delegate.isOptional();
    }
  }

  /**
   * Mutable and chainable. Its setters accept any value, null included, and nothing is checked
   * until build().
   */
  public static class Builder extends com.galbevo.ua.stack.core.ConnectionTransportDataType.Builder {
    private String resourceUri;

    private String authenticationProfileUri;

    /**
     * Protected, so callers outside the class get instances through builder() or the
     * specification's builder supplier.
     */
    protected Builder() {
    }

    public String getResourceUri() {
      return this.resourceUri;
    }

    public Builder setResourceUri(final String resourceUri) {
      this.resourceUri = resourceUri;
      return this;
    }

    public String getAuthenticationProfileUri() {
      return this.authenticationProfileUri;
    }

    public Builder setAuthenticationProfileUri(final String authenticationProfileUri) {
      this.authenticationProfileUri = authenticationProfileUri;
      return this;
    }

    /**
     * Compares the same two fields as the structure's equals and uses the same exact-class check.
     */
    @Override
    public boolean equals(final Object obj) {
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
      if (!StructureUtils.scalarOrArrayEquals(this.getResourceUri(), other.getResourceUri())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getAuthenticationProfileUri(), other.getAuthenticationProfileUri())) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = StructureUtils.hashCode(this.getResourceUri(), this.getAuthenticationProfileUri());
      return result;
    }

    @Override
    public Object get(final FieldSpecification field) {
      if (Fields.ResourceUri.equals(field)) {
        return this.getResourceUri();
      }
      if (Fields.AuthenticationProfileUri.equals(field)) {
        return this.getAuthenticationProfileUri();
      }
      throw new IllegalArgumentException("Unknown field: " + field);

    }

    /**
     * Same dispatch and cast rules as the structure's set, but it returns this so calls can be
     * chained.
     */
    @Override
    public Builder set(final FieldSpecification field, final Object value) {
      if (Fields.ResourceUri.equals(field)) {
        this.setResourceUri((String) value);
        return this;
      }
      if (Fields.AuthenticationProfileUri.equals(field)) {
        this.setAuthenticationProfileUri((String) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);

    }

    @Override
    public Builder clear() {
      // Resets the parent builder first, then nulls both fields, and returns this for chaining.
      super.clear();
      this.resourceUri = null;
      this.authenticationProfileUri = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    @Override
    public BrokerConnectionTransportDataType build() {
      // Passes the current references to the two-argument constructor. The builder stays usable
      // afterwards, and because strings are immutable, later setter calls do not change an object
      // it has already built.
      BrokerConnectionTransportDataType result = new BrokerConnectionTransportDataType(this.resourceUri, this.authenticationProfileUri);
      return result;
    }
  }
}
