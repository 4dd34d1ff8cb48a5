/*
 * Serves as the abstract, field-free base of history read detail structures. With no data of its
 * own, toFieldsMap is empty, get and set reject every field, and equality depends only on the
 * runtime class. The static SPECIFICATION is built once from the deprecated ID, and the nested
 * abstract Builder follows the same rules while leaving build to subclasses.
 */
package com.galbevo.ua.stack.core;

import com.galbevo.ua.TypeDefinitionId;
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
 * The base type for history read details structures used as extension objects.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=641")
public abstract class HistoryReadDetails extends AbstractStructure {

  /**
   * Deprecated type id, returned by getTypeId and used as the specification's type id.
   */
  @Deprecated
  public static final ExpandedNodeId ID = Ids.HistoryReadDetails;

  public HistoryReadDetails() {
  }

  @Override
  public HistoryReadDetails clone() {
    HistoryReadDetails $ = (HistoryReadDetails) super.clone();
    return $;
  }

  /**
   * With no fields, equality rests only on the exact runtime class. Two instances of the same
   * concrete subclass are equal here, and two of different subclasses are not.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (this.getClass() != obj.getClass()) {
      return false;
    }
    final HistoryReadDetails other = (HistoryReadDetails) obj;
    return true;
  }

  /**
   * A constant 0 fits that equals, since all equal instances must share one hash.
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

  @Override
  public Map<FieldSpecification, Object> toFieldsMap() {
    Map<FieldSpecification, Object> $ = new LinkedHashMap<>();
    return Collections.unmodifiableMap($);
  }

  public static final StructureSpecification SPECIFICATION;

  static {
    // Only a type id, the Structure supertype, a name and the Java class are set. There are no
    // encode ids or builder supplier, and the class is abstract, so it cannot be built directly.
    final StructureSpecification.Builder builder = StructureSpecification.builder();
    builder.setTypeId(UaNodeId.fromLocal(ID));
    builder.addSuperTypeId(UaIds.Structure);
    builder.setName("HistoryReadDetails");
    builder.setJavaClass(HistoryReadDetails.class);
    builder.setStructureType(StructureSpecification.StructureType.NORMAL);
    SPECIFICATION = builder.build();
  }

  @Override
  public StructureSpecification specification() {
    return SPECIFICATION;
  }

  /**
   * There are no fields, so every field, including null, is rejected.
   */
  @Override
  public Object get(FieldSpecification field) {
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  @Override
  public void set(FieldSpecification field, Object value) {
    throw new IllegalArgumentException("Unknown field: " + field);
  }

  public abstract static class Builder extends AbstractStructure.Builder {

    protected Builder() {
      super();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (this.getClass() != obj.getClass()) {
        return false;
      }
      final HistoryReadDetails.Builder other = (HistoryReadDetails.Builder)obj;
      return true;
    }

    @Override
    public int hashCode() {
      return 0;
    }

    @Override
    public Object get(FieldSpecification field) {
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public HistoryReadDetails.Builder set(FieldSpecification field, Object value) {
      throw new IllegalArgumentException("Unknown field: " + field);
    }

    @Override
    public HistoryReadDetails.Builder clear() {
      super.clear();
      return this;
    }

    @Override
    public StructureSpecification specification() {
      return SPECIFICATION;
    }

    /**
     * Left abstract, so each concrete subclass's builder must create its own structure.
     */
    @Override
    public abstract HistoryReadDetails build();
  }
}
