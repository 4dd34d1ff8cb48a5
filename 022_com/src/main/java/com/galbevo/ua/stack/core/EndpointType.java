/*
 * Holds the four values that describe a server endpoint: its URL, message security mode, security
 * policy URI and transport profile URI. The shape is described once in SPECIFICATION so that
 * generic code can read and write the values field by field. The nested Fields enum supplies one
 * FieldSpecification per value, and the static block registers those specifications in order along
 * with the encoding and type ids. get, set and toFieldsMap all dispatch on the same constants. The
 * nested Builder collects values and passes them to the four-argument constructor in build(),
 * while toBuilder goes the other way; instances and builders are both mutable.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * The description of an endpoint that can be used to access a server.
 *
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15528")
public class EndpointType extends AbstractStructure {

  /**
   * These encoding and type ids are read by the static block below and returned by the deprecated
   * getters. They must stay declared above that block because Java runs static initializers in
   * textual order, and a later position would leave them null while SPECIFICATION is built.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.EndpointType_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.EndpointType_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.EndpointType_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.EndpointType;

  /**
   * Built once during class initialization and returned by specification() on every instance and
   * builder.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    final StructureSpecification.Builder builder =
        StructureSpecification.builder();

    // Fields are added in declaration order, which is the same order that toFieldsMap inserts and
    // that get and set test.
    builder.addField(Fields.EndpointUrl);
    builder.addField(Fields.SecurityMode);
    builder.addField(Fields.SecurityPolicyUri);
    builder.addField(Fields.TransportProfileUri);

    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);

    builder.setName("EndpointType");
    builder.setJavaClass(EndpointType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Registers a factory so that code holding only SPECIFICATION can create an empty
    // EndpointType.Builder. The reference compiles although the constructor is protected, because
    // it sits in the enclosing class.
    builder.setBuilderSupplier(EndpointType.Builder::new);

    SPECIFICATION = builder.build();
  }

  /**
   * Each field starts null with the no-argument constructor and accepts null from its setter;
   * nothing in this class checks values.
   */
  private String f_endpointUrl;

  private MessageSecurityMode f_securityMode;

  private String f_securityPolicyUri;

  private String f_transportProfileUri;

  public EndpointType() {
  }

  /**
   * Stores the arguments as given, without cloning; Builder.build relies on this constructor.
   */
  public EndpointType(final String f_endpointUrl,
      final MessageSecurityMode f_securityMode,
      final String f_securityPolicyUri, final String f_transportProfileUri) {
    this.f_endpointUrl = f_endpointUrl;
    this.f_securityMode = f_securityMode;
    this.f_securityPolicyUri = f_securityPolicyUri;
    this.f_transportProfileUri = f_transportProfileUri;
  }

  public String getEndpointUrl() {
    return f_endpointUrl;
  }

  public void setEndpointUrl(final String f_endpointUrl) {
    this.f_endpointUrl = f_endpointUrl;
  }

  public MessageSecurityMode getSecurityMode() {
    return f_securityMode;
  }

  public void setSecurityMode(final MessageSecurityMode f_securityMode) {
    this.f_securityMode = f_securityMode;
  }

  public String getSecurityPolicyUri() {
    return f_securityPolicyUri;
  }

  public void setSecurityPolicyUri(final String f_securityPolicyUri) {
    this.f_securityPolicyUri = f_securityPolicyUri;
  }

  public String getTransportProfileUri() {
    return f_transportProfileUri;
  }

  public void setTransportProfileUri(final String f_transportProfileUri) {
    this.f_transportProfileUri = f_transportProfileUri;
  }

  /**
   * Starts from the superclass copy, then reassigns each of the four fields from
   * StructureUtils.clone of this instance's value, the same per-field helper that toBuilder uses.
   */
  @Override
  public EndpointType clone() {
    EndpointType result = null;
    result = (EndpointType) super.clone();

    result.f_endpointUrl = StructureUtils.clone(this.f_endpointUrl);
    result.f_securityMode = StructureUtils.clone(this.f_securityMode);
    result.f_securityPolicyUri =
        StructureUtils.clone(this.f_securityPolicyUri);
    result.f_transportProfileUri =
        StructureUtils.clone(this.f_transportProfileUri);

    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    // Uses getClass rather than instanceof, so a subclass instance never equals an EndpointType
    // even with identical fields. The four fields are then compared in declaration order with
    // StructureUtils.scalarOrArrayEquals, and the first mismatch returns false.
    if (this == obj) {
      return true;
    }

    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }

    final EndpointType other = (EndpointType) obj;
    if (!StructureUtils.scalarOrArrayEquals(this.getEndpointUrl(),
        other.getEndpointUrl())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getSecurityMode(),
        other.getSecurityMode())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getSecurityPolicyUri(),
        other.getSecurityPolicyUri())) {
      return false;
    }
    if (!StructureUtils.scalarOrArrayEquals(this.getTransportProfileUri(),
        other.getTransportProfileUri())) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the four values that equals compares. Adding a field means updating equals,
    // hashCode, get, set, toFieldsMap, toBuilder and the Builder together.
    return StructureUtils.hashCode(this.getEndpointUrl(), this.getSecurityMode(),
        this.getSecurityPolicyUri(), this.getTransportProfileUri());
  }

  @Override
  public void clear() {
    // Lets the superclass clear its own state first, then nulls the four fields, leaving them as
    // the no-argument constructor does.
    super.clear();

    this.f_endpointUrl = null;
    this.f_securityMode = null;
    this.f_securityPolicyUri = null;
    this.f_transportProfileUri = null;
  }

  /**
   * Returns the deprecated constant directly, the same id the static block wraps with
   * UaNodeId.fromLocal for SPECIFICATION.
   */
  @Deprecated
  @Override
  public ExpandedNodeId getBinaryEncodeId() {
    return BINARY;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getXmlEncodeId() {
    return XML;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getJsonEncodeId() {
    return JSON;
  }

  @Deprecated
  @Override
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // LinkedHashMap keeps insertion order, so a caller iterating the map sees the fields in
    // specification order. The returned view rejects modification, but its values are the current
    // field references taken from the getters.
    final Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.EndpointUrl, this.getEndpointUrl());
    map.put(Fields.SecurityMode, this.getSecurityMode());
    map.put(Fields.SecurityPolicyUri, this.getSecurityPolicyUri());
    map.put(Fields.TransportProfileUri, this.getTransportProfileUri());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static EndpointType.Builder builder() {
    return new EndpointType.Builder();
  }

  @Override
  public Object get(final FieldSpecification specification) {
    // Matches the argument against each Fields constant with enum equals, which is identity. Any
    // other FieldSpecification, including one with the same name from elsewhere or null, falls
    // through to the IllegalArgumentException.
    if (Fields.EndpointUrl.equals(specification)) {
      return this.getEndpointUrl();
    }
    if (Fields.SecurityMode.equals(specification)) {
      return this.getSecurityMode();
    }
    if (Fields.SecurityPolicyUri.equals(specification)) {
      return this.getSecurityPolicyUri();
    }
    if (Fields.TransportProfileUri.equals(specification)) {
      return this.getTransportProfileUri();
    }

    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public void set(final FieldSpecification specification, final Object value) {
    // Casts the value to the field's Java type, so a value of the wrong type throws
    // ClassCastException before anything changes. Null passes the cast and is stored, and an
    // unknown specification throws IllegalArgumentException.
    if (Fields.EndpointUrl.equals(specification)) {
      this.setEndpointUrl((String) value);
      return;
    }
    if (Fields.SecurityMode.equals(specification)) {
      this.setSecurityMode((MessageSecurityMode) value);
      return;
    }
    if (Fields.SecurityPolicyUri.equals(specification)) {
      this.setSecurityPolicyUri((String) value);
      return;
    }
    if (Fields.TransportProfileUri.equals(specification)) {
      this.setTransportProfileUri((String) value);
      return;
    }

    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public EndpointType.Builder toBuilder() {
    // Runs each current value through StructureUtils.clone, as clone() does, before setting it on
    // a fresh builder.
    EndpointType.Builder builder = EndpointType.builder();
    builder.setEndpointUrl(StructureUtils.clone(this.getEndpointUrl()));
    builder.setSecurityMode(StructureUtils.clone(this.getSecurityMode()));
    builder.setSecurityPolicyUri(StructureUtils.clone(this.getSecurityPolicyUri()));
    builder.setTransportProfileUri(StructureUtils.clone(this.getTransportProfileUri()));
    return builder;
  }

  /**
   * Each constant builds its FieldSpecification once in the constructor and forwards every
   * interface method to it. The constant itself can therefore be passed wherever a
   * FieldSpecification is expected and serves as the key in get, set and toFieldsMap.
   */
  public enum Fields implements FieldSpecification {

    /**
     * All four fields are required scalars: isOptional is false, a value rank of -1 marks a scalar
     * in UA, there are no array dimensions, and subtypes are not allowed.
     */
    EndpointUrl("EndpointUrl", String.class, false, UaIds.String, -1, null, false),
    SecurityMode("SecurityMode", MessageSecurityMode.class, false, UaIds.MessageSecurityMode, -1, null, false),
    SecurityPolicyUri("SecurityPolicyUri", String.class, false, UaIds.String, -1, null, false),
    TransportProfileUri("TransportProfileUri", String.class, false, UaIds.String, -1, null, false);

    private final FieldSpecification delegate;

    private Fields(final String name, final Class<?> javaClass,
        final boolean isOptional, final UaNodeId dataTypeId,
        final int valueRank, final UaArrayDimensions arrayDim,
        final boolean allowSubTypes) {
      final FieldSpecification.Builder builder =
          FieldSpecification.builder();
      builder.setName(name);
      builder.setJavaClass(javaClass);
      builder.setIsOptional(isOptional);
      builder.setDataTypeId(dataTypeId);
      builder.setValueRank(valueRank);
      builder.setArrayDimensions(arrayDim);
      builder.setAllowSubTypes(allowSubTypes);
      this.delegate = builder.build();
    }

    /**
     * The constant already is the specification, so this returns itself.
     */
    @Deprecated
    public FieldSpecification getSpecification() {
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
   * Mutable holder with the same four fields. Setters return the builder for chaining, and each
   * build() call creates a new EndpointType from the values current at that moment.
   */
  public static class Builder extends AbstractStructure.Builder {

    private String f_endpointUrl;

    private MessageSecurityMode f_securityMode;

    private String f_securityPolicyUri;

    private String f_transportProfileUri;

    protected Builder() {
    }

    public String getEndpointUrl() {
      return this.f_endpointUrl;
    }

    public EndpointType.Builder setEndpointUrl(
        final String f_endpointUrl) {
      this.f_endpointUrl = f_endpointUrl;
      return this;
    }

    public MessageSecurityMode getSecurityMode() {
      return this.f_securityMode;
    }

    public EndpointType.Builder setSecurityMode(
        final MessageSecurityMode f_securityMode) {
      this.f_securityMode = f_securityMode;
      return this;
    }

    public String getSecurityPolicyUri() {
      return this.f_securityPolicyUri;
    }

    public EndpointType.Builder setSecurityPolicyUri(
        final String f_securityPolicyUri) {
      this.f_securityPolicyUri = f_securityPolicyUri;
      return this;
    }

    public String getTransportProfileUri() {
      return this.f_transportProfileUri;
    }

    public EndpointType.Builder setTransportProfileUri(
        final String f_transportProfileUri) {
      this.f_transportProfileUri = f_transportProfileUri;
      return this;
    }

    /**
     * Follows the same rules as EndpointType.equals; a builder never equals a built EndpointType
     * because the classes differ.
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

      final EndpointType.Builder other = (EndpointType.Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(this.getEndpointUrl(),
          other.getEndpointUrl())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getSecurityMode(),
          other.getSecurityMode())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(this.getSecurityPolicyUri(),
          other.getSecurityPolicyUri())) {
        return false;
      }
      if (!StructureUtils.scalarOrArrayEquals(
          this.getTransportProfileUri(), other.getTransportProfileUri())) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(this.getEndpointUrl(),
          this.getSecurityMode(), this.getSecurityPolicyUri(),
          this.getTransportProfileUri());
    }

    @Override
    public Object get(final FieldSpecification specification) {
      if (Fields.EndpointUrl.equals(specification)) {
        return this.getEndpointUrl();
      }
      if (Fields.SecurityMode.equals(specification)) {
        return this.getSecurityMode();
      }
      if (Fields.SecurityPolicyUri.equals(specification)) {
        return this.getSecurityPolicyUri();
      }
      if (Fields.TransportProfileUri.equals(specification)) {
        return this.getTransportProfileUri();
      }

      throw new IllegalArgumentException(
          "Unknown field: " + specification);
    }

    /**
     * Same dispatch, casts and exceptions as EndpointType.set, but returns the builder so calls
     * can be chained.
     */
    @Override
    public EndpointType.Builder set(final FieldSpecification specification,
        final Object value) {
      if (Fields.EndpointUrl.equals(specification)) {
        this.setEndpointUrl((String) value);
        return this;
      }
      if (Fields.SecurityMode.equals(specification)) {
        this.setSecurityMode((MessageSecurityMode) value);
        return this;
      }
      if (Fields.SecurityPolicyUri.equals(specification)) {
        this.setSecurityPolicyUri((String) value);
        return this;
      }
      if (Fields.TransportProfileUri.equals(specification)) {
        this.setTransportProfileUri((String) value);
        return this;
      }

      throw new IllegalArgumentException(
          "Unknown field: " + specification);
    }

    /**
     * Nulls all four values and returns the builder, so a cleared builder can be filled again in
     * one chain.
     */
    @Override
    public EndpointType.Builder clear() {
      super.clear();

      this.f_endpointUrl = null;
      this.f_securityMode = null;
      this.f_securityPolicyUri = null;
      this.f_transportProfileUri = null;

      return this;
    }

    @Override
    public StructureSpecification specification() {
      return EndpointType.SPECIFICATION;
    }

    @Override
    public EndpointType build() {
      // Hands the current references to the constructor without cloning. Replacing a value on the
      // builder afterwards does not affect an instance already built.
      final EndpointType result =
          new EndpointType(this.f_endpointUrl, this.f_securityMode,
              this.f_securityPolicyUri, this.f_transportProfileUri);

      return result;
    }
  }
}
