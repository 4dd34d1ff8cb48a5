/*
 * Models the outcome of adding one node, a status code plus the id of the added node, as a
 * structure that generic code can read and write field by field. A static specification is built
 * once when the class loads. It lists the two fields in order and ties the Java class to its type
 * id, its encoding ids and a Builder supplier. Generic callers use get and set keyed by the Fields
 * constants, while typed callers use the accessors or the Builder. Both clone and toBuilder pass
 * each value through StructureUtils.clone.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.StructureUtils;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaArrayDimensions;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.utils.AbstractStructure;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=483") 
public class AddNodesResult extends AbstractStructure {
  /**
   * The four id constants are read by the static block below and by the deprecated getters, so
   * both places depend on them. They are declared above the static block, so they are already set
   * when it runs.
   */
  @Deprecated
  public static final ExpandedNodeId BINARY = Ids.AddNodesResult_DefaultBinary;

  @Deprecated
  public static final ExpandedNodeId XML = Ids.AddNodesResult_DefaultXml;

  @Deprecated
  public static final ExpandedNodeId JSON = Ids.AddNodesResult_DefaultJson;

  @Deprecated
  public static final ExpandedNodeId ID = Ids.AddNodesResult;

  public static final StructureSpecification SPECIFICATION;

  static {
    // The order of the addField calls sets the field order of the specification, and toFieldsMap
    // puts the fields in the same order.
    StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.addField(Fields.StatusCode);
    builder.addField(Fields.AddedNodeId);
    builder.setBinaryEncodeId(UaNodeId.fromLocal(BINARY));
    builder.setXmlEncodeId(UaNodeId.fromLocal(XML));
    builder.setJsonEncodeId(UaNodeId.fromLocal(JSON));
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("AddNodesResult");
    builder.setJavaClass(AddNodesResult.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    // Builder::new can reach the protected Builder constructor because this code sits inside the
    // enclosing class.
    builder.setBuilderSupplier(Builder::new);
    SPECIFICATION = builder.build();
  }

  private StatusCode statusCode;

  private NodeId addedNodeId;

  /**
   * Leaves both fields null until they are set through the setters, set or clear.
   */
  public AddNodesResult() {
  }

  public AddNodesResult(StatusCode statusCode, NodeId addedNodeId) {
    this.statusCode = statusCode;
    this.addedNodeId = addedNodeId;
  }

  public StatusCode getStatusCode() {
    return this.statusCode;
  }

  public void setStatusCode(StatusCode statusCode) {
    this.statusCode = statusCode;
  }

  public NodeId getAddedNodeId() {
    return this.addedNodeId;
  }

  public void setAddedNodeId(NodeId addedNodeId) {
    this.addedNodeId = addedNodeId;
  }

  @Override
  public AddNodesResult clone() {
    // super.clone gives a copy that holds the same field references, so both fields are then
    // replaced with the results of StructureUtils.clone.
    AddNodesResult result = (AddNodesResult) super.clone();
    result.statusCode = StructureUtils.clone(statusCode);
    result.addedNodeId = StructureUtils.clone(addedNodeId);
    return result;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    // Comparing exact classes instead of using instanceof means a subclass instance never equals a
    // plain AddNodesResult, which keeps equals symmetric.
    if (getClass() != o.getClass()) return false;
    AddNodesResult result = (AddNodesResult) o;
    // Compares the same two fields that hashCode uses, so objects that are equal also produce the
    // same hash.
    if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), result.getStatusCode())) return false;
    if (!StructureUtils.scalarOrArrayEquals(getAddedNodeId(), result.getAddedNodeId())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    return StructureUtils.hashCode(getStatusCode(), getAddedNodeId());
  }

  @Override
  public void clear() {
    // The base class clears its own state first, and then both fields go back to null.
    super.clear();
    this.statusCode = null;
    this.addedNodeId = null;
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
    // LinkedHashMap keeps insertion order, so the map yields StatusCode and then AddedNodeId,
    // matching the specification. The returned view is unmodifiable, so values can only be changed
    // through set.
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();
    map.put(Fields.StatusCode, getStatusCode());
    map.put(Fields.AddedNodeId, getAddedNodeId());
    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public Object get(FieldSpecification specification) {
    // Matching is done by equality with the enum constants, so any other specification, including
    // null, falls through to the exception.
    if (Fields.StatusCode.equals(specification)) return getStatusCode();
    if (Fields.AddedNodeId.equals(specification)) return getAddedNodeId();
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public void set(FieldSpecification specification, Object value) {
    if (Fields.StatusCode.equals(specification)) {
      // A value of the wrong type fails the cast with ClassCastException, while null passes the
      // cast and clears the field.
      setStatusCode((StatusCode) value);
      return;
    }
    if (Fields.AddedNodeId.equals(specification)) {
      setAddedNodeId((NodeId) value);
      return;
    }
    throw new IllegalArgumentException("Unknown field: " + specification);
  }

  @Override
  public AddNodesResult.Builder toBuilder() {
    // Starts from an empty builder and fills both values through StructureUtils.clone rather than
    // assigning this object's references directly.
    Builder builder = builder();
    builder.setStatusCode(StructureUtils.clone(getStatusCode()));
    builder.setAddedNodeId(StructureUtils.clone(getAddedNodeId()));
    return builder;
  }

  /**
   * Holds the same two fields as the structure, and each setter returns this so calls can be
   * chained. Its equals, hashCode, get and set follow the same rules as the outer class.
   */
  public static class Builder extends AbstractStructure.Builder {
    private StatusCode statusCode;

    private NodeId addedNodeId;

    protected Builder() {
    }

    public StatusCode getStatusCode() {
      return this.statusCode;
    }

    public Builder setStatusCode(StatusCode statusCode) {
      this.statusCode = statusCode;
      return this;
    }

    public NodeId getAddedNodeId() {
      return this.addedNodeId;
    }

    public Builder setAddedNodeId(NodeId addedNodeId) {
      this.addedNodeId = addedNodeId;
      return this;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null) return false;
      if (getClass() != o.getClass()) return false;
      Builder builder = (Builder) o;
      if (!StructureUtils.scalarOrArrayEquals(getStatusCode(), builder.getStatusCode())) return false;
      if (!StructureUtils.scalarOrArrayEquals(getAddedNodeId(), builder.getAddedNodeId())) return false;
      return true;
    }

    @Override
    public int hashCode() {
      return StructureUtils.hashCode(getStatusCode(), getAddedNodeId());
    }

    @Override
    public Object get(FieldSpecification specification) {
      if (Fields.StatusCode.equals(specification)) return getStatusCode();
      if (Fields.AddedNodeId.equals(specification)) return getAddedNodeId();
      throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder set(FieldSpecification specification, Object value) {
      if (Fields.StatusCode.equals(specification)) {
        setStatusCode((StatusCode) value);
        return this;
      }
      if (Fields.AddedNodeId.equals(specification)) {
        setAddedNodeId((NodeId) value);
        return this;
      }
      throw new IllegalArgumentException("Unknown field: " + specification);
    }

    @Override
    public Builder clear() {
      // Resets the base builder state first, then returns this so a cleared builder can be
      // refilled in the same chain.
      super.clear();
      this.statusCode = null;
      this.addedNodeId = null;
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    @Override
    public AddNodesResult build() {
      // Passes the builder's current references straight to the constructor without cloning.
      // Calling build twice therefore gives two distinct but equal results.
      return new AddNodesResult(statusCode, addedNodeId);
    }
  }

  /**
   * Each constant is itself a FieldSpecification and is used directly as the key in get, set and
   * toFieldsMap. Every interface method forwards to a delegate that is built once in the
   * constructor.
   */
  public enum Fields implements FieldSpecification {
    /**
     * Arguments: the field is not optional, its value rank is -1 (a scalar in OPC UA terms), it
     * has no array dimensions and it does not allow subtypes.
     */
    StatusCode(
        "StatusCode", StatusCode.class, false, UaIds.StatusCode, -1, null, false
    ),

    AddedNodeId(
        "AddedNodeId", NodeId.class, false, UaIds.NodeId, -1, null, false
    );

    private final FieldSpecification delegate;

    /**
     * The constructor sets only the seven given properties. The description and max string length
     * that the getters below forward are whatever the delegate builder leaves by default.
     */
    Fields(String name, Class<?> javaClass, boolean isOptional, UaNodeId dataTypeId,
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
}
