/*
 * A value structure holding a server URI string and an array of endpoint URL lists, plus static
 * metadata that describes it to a generic encoding framework. The static block builds
 * SPECIFICATION from the two Fields constants and the encoding and type ids, so code working by
 * field descriptors can read and write instances through get, set and toFieldsMap without knowing
 * the class. The nested Builder holds the same two values, and build() passes them to the
 * two-argument constructor; toBuilder goes the other way. Equality, hashing and cloning all go
 * through StructureUtils over both fields.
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
 * NetworkGroupDataType.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11944")
public class NetworkGroupDataType extends AbstractStructure {

  /**
   * Default binary encoding id.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.NetworkGroupDataType_DefaultBinary;

  /**
   * Default xml encoding id.
   */
  @Deprecated
  public static final ExpandedNodeId XML = Ids.NetworkGroupDataType_DefaultXml;

  /**
   * Default json encoding id.
   */
  @Deprecated
  public static final ExpandedNodeId JSON = Ids.NetworkGroupDataType_DefaultJson;

  /**
   * Type id.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.NetworkGroupDataType;

  /**
   * The specification of this data type as a structure.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    // Fields are added with ServerUri first, then NetworkPaths, the same order toFieldsMap uses
    // for its LinkedHashMap.
    StructureSpecification.Builder _builder = StructureSpecification.builder();
    _builder.addField(Fields.ServerUri);
    _builder.addField(Fields.NetworkPaths);
    // Each deprecated ExpandedNodeId constant is passed through UaNodeId.fromLocal before being
    // stored, so these constants remain the source of the ids the specification carries.
    _builder.setBinaryEncodeId(UaNodeId.fromLocal(NetworkGroupDataType.BINARY));
    _builder.setXmlEncodeId(UaNodeId.fromLocal(NetworkGroupDataType.XML));
    _builder.setJsonEncodeId(UaNodeId.fromLocal(NetworkGroupDataType.JSON));
    _builder.setTypeId(UaNodeId.fromLocal(NetworkGroupDataType.ID));
    _builder.addSuperTypeId(UaIds.Structure);
    _builder.setName("NetworkGroupDataType");
    _builder.setJavaClass(NetworkGroupDataType.class);
    _builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Builder::new is allowed here despite the protected constructor because the reference sits
    // inside the enclosing class.
    _builder.setBuilderSupplier(Builder::new);
    // The static block runs at class initialization, so SPECIFICATION is built before any instance
    // or builder can return it from specification().
    SPECIFICATION = _builder.build();
  }

  /**
   * The server URI.
   */
  private String serverUri;

  /**
   * The network paths.
   */
  private EndpointUrlListDataType[] networkPaths;

  /**
   * Leaves both fields null; values are filled in later through the setters or set(field, value).
   */
  public NetworkGroupDataType() {
  }

  /**
   * Stores the array reference as given, with no copy, so later changes to the caller's array
   * elements show up in this object.
   */
  public NetworkGroupDataType(String serverUri, EndpointUrlListDataType[] networkPaths) {
    this.serverUri = serverUri;
    this.networkPaths = networkPaths;
  }

  /**
   * The server URI.
   *
   * @return the serverUri
   */
  public String getServerUri() {
    return serverUri;
  }

  /**
   * The server URI.
   *
   * @param serverUri the serverUri to set
   */
  public void setServerUri(String serverUri) {
    this.serverUri = serverUri;
  }

  /**
   * The network paths.
   *
   * @return the networkPaths
   */
  public EndpointUrlListDataType[] getNetworkPaths() {
    // Returns the stored array itself, so changing its elements changes this structure.
    return networkPaths;
  }

  /**
   * The network paths.
   *
   * @param networkPaths the networkPaths to set
   */
  public void setNetworkPaths(EndpointUrlListDataType[] networkPaths) {
    this.networkPaths = networkPaths;
  }

  @Override
  public NetworkGroupDataType clone() {
    // super.clone() copies the field references; the next two lines replace each one with the
    // value returned by StructureUtils.clone.
    NetworkGroupDataType result = (NetworkGroupDataType) super.clone();
    result.serverUri = StructureUtils.clone(this.serverUri);
    result.networkPaths = StructureUtils.clone(this.networkPaths);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    // getClass() comparison rather than instanceof means an instance of a subclass never equals a
    // NetworkGroupDataType, even with the same values.
    if (getClass() != obj.getClass()) return false;
    NetworkGroupDataType other = (NetworkGroupDataType) obj;
    if (!StructureUtils.scalarOrArrayEquals(this.getServerUri(), other.getServerUri())) return false;
    if (!StructureUtils.scalarOrArrayEquals(this.getNetworkPaths(), other.getNetworkPaths())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same two values that equals compares.
    return StructureUtils.hashCode(this.getServerUri(), this.getNetworkPaths());
  }

  @Override
  public void clear() {
    // super.clear() runs first so state kept by AbstractStructure is reset before both fields
    // become null.
    super.clear();
    this.serverUri = null;
    this.networkPaths = null;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getBinaryEncodeId() {
    // Each deprecated getter returns the matching static constant, the same value the static block
    // put into SPECIFICATION.
    return NetworkGroupDataType.BINARY;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getXmlEncodeId() {
    return NetworkGroupDataType.XML;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getJsonEncodeId() {
    return NetworkGroupDataType.JSON;
  }

  @Override
  @Deprecated
  public ExpandedNodeId getTypeId() {
    return NetworkGroupDataType.ID;
  }

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    // LinkedHashMap keeps insertion order, so iteration gives ServerUri before NetworkPaths; the
    // unmodifiable wrapper blocks changes to the map, but the array value is the live field, not a
    // copy.
    Map<FieldSpecification, Object> _map = new LinkedHashMap<>();
    _map.put(Fields.ServerUri, getServerUri());
    _map.put(Fields.NetworkPaths, getNetworkPaths());
    return Collections.unmodifiableMap(_map);
  }

  @Override
  public StructureSpecification specification() {
    return NetworkGroupDataType.SPECIFICATION;
  }

  /**
   * Creates a new fluent {@link NetworkGroupDataType.Builder builder} for NetworkGroupDataType.
   *
   * @return the {@link NetworkGroupDataType.Builder builder} used to create a {@link NetworkGroupDataType}
   */
  public static NetworkGroupDataType.Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(FieldSpecification field) {
    // Fields are matched by equals against the enum constants; any other FieldSpecification,
    // including null, falls through to the exception.
    if (Fields.ServerUri.equals(field)) {
      return getServerUri();
    }
    if (Fields.NetworkPaths.equals(field)) {
      return getNetworkPaths();
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    if (Fields.ServerUri.equals(field)) {
      // A value of the wrong type throws ClassCastException here; a null value passes the cast and
      // clears the field.
      setServerUri((String) value);
      return;
    }
    if (Fields.NetworkPaths.equals(field)) {
      setNetworkPaths((EndpointUrlListDataType[]) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public NetworkGroupDataType.Builder toBuilder() {
    NetworkGroupDataType.Builder _b = builder();
    // Values pass through StructureUtils.clone before entering the new builder, as clone() does
    // for a copied instance.
    _b.setServerUri(StructureUtils.clone(getServerUri()));
    _b.setNetworkPaths(StructureUtils.clone(getNetworkPaths()));
    return _b;
  }

  /**
   * Fields of the structure NetworkGroupDataType.
   *
   * <p>A field provides a metadata definition only and does not reference the actual backing data.
   */
  public static enum Fields implements FieldSpecification {
    /**
     * ServerUri is a required scalar (value rank -1, no array dimensions); NetworkPaths below is a
     * required one-dimensional array (rank 1) with dimension 0, which in OPC UA leaves the length
     * unspecified.
     */
    ServerUri("ServerUri", String.class, false, UaIds.String, -1, null, false),

    NetworkPaths("NetworkPaths", EndpointUrlListDataType[].class, false, UaIds.EndpointUrlListDataType, 1, UaArrayDimensions.valueOf(new long[] {0}), false),;

    /**
     * Each constant builds one FieldSpecification when the enum initializes and forwards every
     * interface getter to it, so the constants themselves serve as field keys in SPECIFICATION,
     * get, set and toFieldsMap.
     */
    private final FieldSpecification delegate;

    private Fields(String name, Class<?> javaClass, boolean isOptional,
        UaNodeId dataTypeId,
        int valueRank, UaArrayDimensions arrayDimensions, boolean allowSubTypes) {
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
      // The enum constructor never sets a description, so this returns whatever the
      // FieldSpecification builder defaults to.
      return this.delegate.getDescription();
    }

    @Override
    public Class<?> getJavaClass() {
      return this.delegate.getJavaClass();
    }

    @Override
    public int getMaxStringLength() {
      // Max string length is also never set by the constructor and comes from the builder default.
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
   * {@link NetworkGroupDataType} builder.
   */
  public static class Builder extends AbstractStructure.Builder {
    /**
     * Builder state mirrors the structure's two fields; nothing is validated, so build passes
     * nulls straight through.
     */
    private String serverUri;

    private EndpointUrlListDataType[] networkPaths;

    /**
     * Protected, so code outside the package and subclasses obtains a builder through
     * NetworkGroupDataType.builder() or toBuilder().
     */
    protected Builder() {
    }

    public String getServerUri() {
      return serverUri;
    }

    public NetworkGroupDataType.Builder setServerUri(String serverUri) {
      this.serverUri = serverUri;
      return this;
    }

    public EndpointUrlListDataType[] getNetworkPaths() {
      return networkPaths;
    }

    public NetworkGroupDataType.Builder setNetworkPaths(EndpointUrlListDataType[] networkPaths) {
      this.networkPaths = networkPaths;
      return this;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null) return false;
      if (getClass() != obj.getClass()) return false;
      Builder other = (Builder) obj;
      if (!StructureUtils.scalarOrArrayEquals(this.getServerUri(), other.getServerUri())) return false;
      if (!StructureUtils.scalarOrArrayEquals(this.getNetworkPaths(), other.getNetworkPaths())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(this.getServerUri(), this.getNetworkPaths());
    }

    @Override
    public Object get(FieldSpecification field) {
      if (Fields.ServerUri.equals(field)) {
        return getServerUri();
      }
      if (Fields.NetworkPaths.equals(field)) {
        return getNetworkPaths();
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public NetworkGroupDataType.Builder set(FieldSpecification field, Object value) {
      if (Fields.ServerUri.equals(field)) {
        setServerUri((String) value);
        return this;
      }
      if (Fields.NetworkPaths.equals(field)) {
        setNetworkPaths((EndpointUrlListDataType[]) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public NetworkGroupDataType.Builder clear() {
      // Resets the base builder state first, then nulls both fields, and returns this so a builder
      // can be cleared and refilled in one chain.
      super.clear();
      this.serverUri = null;
      this.networkPaths = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return NetworkGroupDataType.SPECIFICATION;
    }

    @Override
    public NetworkGroupDataType build() {
      // Passes the builder's references straight to the constructor, so the built object and the
      // builder share the same array instance.
      return new NetworkGroupDataType(this.serverUri, this.networkPaths);
    }
  }
}
