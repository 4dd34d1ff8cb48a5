// Stand-in for the OPC UA SDK's type dictionary (absent): an enumeration type and its value names.
package com.galbevo.ua.typedictionary;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.Enumeration;

public final class EnumerationSpecification implements UaDataTypeSpecification
{
  public interface EnumerationBuilderSupplier
  {
    Enumeration.Builder get();
  }

  private final UaNodeId typeId;
  private final String name;
  private final Class<?> javaClass;
  private final Map<Integer, String> mappings;
  private final EnumerationBuilderSupplier builderSupplier;

  private EnumerationSpecification(Builder b)
  {
    typeId = b.typeId;
    name = b.name;
    javaClass = b.javaClass;
    mappings = Collections.unmodifiableMap(new TreeMap<>(b.mappings));
    builderSupplier = b.builderSupplier;
  }

  public static Builder builder() { return new Builder(); }

  @Override public UaNodeId getTypeId() { return typeId; }
  @Override public String getName() { return name; }
  @Override public Class<?> getJavaClass() { return javaClass; }
  public Map<Integer, String> getMappings() { return mappings; }
  public Enumeration.Builder createBuilder() { return builderSupplier == null ? null : builderSupplier.get(); }

  public static final class Builder
  {
    private UaNodeId typeId;
    private String name;
    private Class<?> javaClass;
    private final Map<Integer, String> mappings = new TreeMap<>();
    private EnumerationBuilderSupplier builderSupplier;

    public Builder setTypeId(UaNodeId v) { typeId = v; return this; }
    public Builder setName(String v) { name = v; return this; }
    public Builder setJavaClass(Class<?> v) { javaClass = v; return this; }
    public Builder addMapping(int value, String valueName) { mappings.put(value, valueName); return this; }
    public Builder setMappings(Map<Integer, String> v) { mappings.clear(); mappings.putAll(v); return this; }
    public Builder setBuilderSupplier(EnumerationBuilderSupplier v) { builderSupplier = v; return this; }

    public EnumerationSpecification build() { return new EnumerationSpecification(this); }
  }
}
