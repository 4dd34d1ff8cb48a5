// Stand-in for the OPC UA SDK's type dictionary (absent): a structure type, its fields and encodings.
package com.galbevo.ua.typedictionary;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.Structure;

public class StructureSpecification implements UaDataTypeSpecification
{
  public enum StructureType
  {
    NORMAL, OPTIONAL, UNION, SUBTYPES, UNION_SUBTYPES
  }

  private final UaNodeId typeId;
  private final String name;
  private final Class<?> javaClass;
  private final UaNodeId binaryEncodeId;
  private final UaNodeId xmlEncodeId;
  private final UaNodeId jsonEncodeId;
  private final List<UaNodeId> superTypeIds;
  private final List<FieldSpecification> fields;
  private final StructureType structureType;
  private final Supplier<? extends Structure.Builder> builderSupplier;

  protected StructureSpecification(Builder b)
  {
    typeId = b.typeId;
    name = b.name;
    javaClass = b.javaClass;
    binaryEncodeId = b.binaryEncodeId;
    xmlEncodeId = b.xmlEncodeId;
    jsonEncodeId = b.jsonEncodeId;
    superTypeIds = Collections.unmodifiableList(new ArrayList<>(b.superTypeIds));
    fields = Collections.unmodifiableList(new ArrayList<>(b.fields));
    structureType = b.structureType;
    builderSupplier = b.builderSupplier;
  }

  public static Builder builder() { return new Builder(); }

  public Builder toBuilder() { return fill(new Builder()); }

  protected <B extends Builder> B fill(B b)
  {
    b.typeId = typeId;
    b.name = name;
    b.javaClass = javaClass;
    b.binaryEncodeId = binaryEncodeId;
    b.xmlEncodeId = xmlEncodeId;
    b.jsonEncodeId = jsonEncodeId;
    b.superTypeIds.addAll(superTypeIds);
    b.fields.addAll(fields);
    b.structureType = structureType;
    b.builderSupplier = builderSupplier;
    return b;
  }

  @Override public UaNodeId getTypeId() { return typeId; }
  @Override public String getName() { return name; }
  @Override public Class<?> getJavaClass() { return javaClass; }
  public UaNodeId getBinaryEncodeId() { return binaryEncodeId; }
  public UaNodeId getXmlEncodeId() { return xmlEncodeId; }
  public UaNodeId getJsonEncodeId() { return jsonEncodeId; }
  public List<UaNodeId> getSuperTypeIds() { return superTypeIds; }
  public List<FieldSpecification> getFields() { return fields; }
  public StructureType getStructureType() { return structureType; }

  public FieldSpecification getField(String fieldName)
  {
    for (FieldSpecification f : fields)
    {
      if (f.getName().equals(fieldName)) return f;
    }
    return null;
  }

  /** A new empty builder of the structure's own class, or null for an abstract structure. */
  public Structure.Builder createBuilder() { return builderSupplier == null ? null : builderSupplier.get(); }

  @Override public String toString() { return "StructureSpecification[" + name + ", " + typeId + "]"; }

  public static class Builder
  {
    UaNodeId typeId;
    String name;
    Class<?> javaClass;
    UaNodeId binaryEncodeId;
    UaNodeId xmlEncodeId;
    UaNodeId jsonEncodeId;
    final List<UaNodeId> superTypeIds = new ArrayList<>();
    final List<FieldSpecification> fields = new ArrayList<>();
    StructureType structureType = StructureType.NORMAL;
    Supplier<? extends Structure.Builder> builderSupplier;

    protected Builder()
    {
    }

    public Builder setTypeId(UaNodeId v) { typeId = v; return this; }
    public Builder setName(String v) { name = v; return this; }
    public Builder setJavaClass(Class<?> v) { javaClass = v; return this; }
    public Builder setBinaryEncodeId(UaNodeId v) { binaryEncodeId = v; return this; }
    public Builder setXmlEncodeId(UaNodeId v) { xmlEncodeId = v; return this; }
    public Builder setJsonEncodeId(UaNodeId v) { jsonEncodeId = v; return this; }
    public Builder addSuperTypeId(UaNodeId v) { superTypeIds.add(v); return this; }
    public Builder addField(FieldSpecification v) { fields.add(v); return this; }
    public Builder setStructureType(StructureType v) { structureType = v; return this; }
    public Builder setBuilderSupplier(Supplier<? extends Structure.Builder> v) { builderSupplier = v; return this; }

    public StructureSpecification build() { return new StructureSpecification(this); }
  }
}
