/*
 * Describes an abstract OPC UA structure type that adds no fields of its own below QosDataType,
 * and publishes its StructureSpecification, built once in a static block. Because there are no
 * fields, the field accessors reject every field spec, toFieldsMap returns an empty read-only map,
 * and equality is only a runtime-class check. Concrete subtypes supply fields and implement build
 * on the nested abstract Builder.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.typedictionary.FieldSpecification;
import com.galbevo.ua.typedictionary.StructureSpecification;
import com.galbevo.ua.types.opcua.Ids;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=23608")
abstract public class ReceiveQosDataType extends QosDataType {

  @Deprecated
  public static final ExpandedNodeId ID = Ids.ReceiveQosDataType;

  /**
   * Built once during class initialization; specification() on both the instance and its Builder
   * returns this same object.
   */
  public static final StructureSpecification SPECIFICATION;

  static {
    StructureSpecification.Builder builder = StructureSpecification.builder();

    // Supertypes are listed from the direct parent, QosDataType, up to Structure.
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.QosDataType);
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("ReceiveQosDataType");
    builder.setJavaClass(ReceiveQosDataType.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);

    SPECIFICATION = builder.build();
  }

  @Override
  public ReceiveQosDataType clone() {
    // No fields are declared at this level, so the copy from super.clone needs nothing added.
    ReceiveQosDataType copy = (ReceiveQosDataType) super.clone();
    return copy;
  }

  /**
   * With no fields, any two instances of the exact same runtime class are equal; comparing
   * getClass rather than using instanceof keeps different subclasses from being equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;

    ReceiveQosDataType other = (ReceiveQosDataType) obj;
    return true;
  }

  /**
   * A constant hash is consistent with equals, which treats every same-class instance as equal.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  @Override
  public void clear() {
    super.clear();
  }

  @Deprecated
  @Override
  public ExpandedNodeId getTypeId() {
    return ID;
  }

  /**
   * The map is empty because this type declares no fields; it is wrapped read-only before being
   * returned.
   */
  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> map = new LinkedHashMap<>();

    return Collections.unmodifiableMap(map);
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * Every field spec is unknown to this fieldless type, so lookup always throws
   * IllegalArgumentException.
   */
  @Override
  public Object get(FieldSpecification fieldSpec) {
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  @Override
  public void set(FieldSpecification fieldSpec, Object value) {
    throw new IllegalArgumentException("Unknown field: " + fieldSpec);
  }

  /**
   * Abstract, so only a concrete subtype's builder can produce an instance; it follows the same
   * fieldless equality, hash and field-access rules as the outer class.
   */
  public static abstract class Builder extends QosDataType.Builder {

    protected Builder() {
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;

      ReceiveQosDataType.Builder other = (ReceiveQosDataType.Builder) obj;
      return true;
    }

    @Override
    public int hashCode() {
      return 0;
    }

    @Override
    public Object get(FieldSpecification fieldSpec) {
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    @Override
    public ReceiveQosDataType.Builder set(FieldSpecification fieldSpec, Object value) {
      throw new IllegalArgumentException("Unknown field: " + fieldSpec);
    }

    /**
     * Returns this so calls can be chained after the inherited state is cleared.
     */
    @Override
    public ReceiveQosDataType.Builder clear() {
      super.clear();
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return ReceiveQosDataType.SPECIFICATION;
    }

    @Override
    public abstract ReceiveQosDataType build();

  }

}
