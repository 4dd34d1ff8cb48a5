// Stand-in for the OPC UA SDK's type dictionary (absent): a simple type derived from a built-in type.
package com.galbevo.ua.typedictionary;

import com.galbevo.ua.UaNodeId;

public final class SimpleTypeSpecification implements UaDataTypeSpecification
{
  private final UaNodeId typeId;
  private final String name;
  private final UaNodeId baseTypeId;
  private final Class<?> javaClass;

  private SimpleTypeSpecification(Builder b)
  {
    typeId = b.typeId;
    name = b.name;
    baseTypeId = b.baseTypeId;
    javaClass = b.javaClass;
  }

  public static Builder builder() { return new Builder(); }

  @Override public UaNodeId getTypeId() { return typeId; }
  @Override public String getName() { return name; }
  @Override public Class<?> getJavaClass() { return javaClass; }
  public UaNodeId getBaseTypeId() { return baseTypeId; }

  public static final class Builder
  {
    private UaNodeId typeId;
    private String name;
    private UaNodeId baseTypeId;
    private Class<?> javaClass;

    public Builder setTypeId(UaNodeId v) { typeId = v; return this; }
    public Builder setName(String v) { name = v; return this; }
    public Builder setBaseTypeId(UaNodeId v) { baseTypeId = v; return this; }
    public Builder setJavaClass(Class<?> v) { javaClass = v; return this; }

    public SimpleTypeSpecification build() { return new SimpleTypeSpecification(this); }
  }
}
