// Stand-in for the OPC UA SDK's type dictionary (absent): an option set over an unsigned integer type.
package com.galbevo.ua.typedictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import com.galbevo.ua.UaNodeId;

public final class OptionSetSpecification implements UaDataTypeSpecification
{
  private final UaNodeId typeId;
  private final String name;
  private final Class<?> javaClass;
  private final UaNodeId baseTypeId;
  private final List<OptionSpecification> options;
  private final Supplier<?> builderSupplier;

  private OptionSetSpecification(Builder b)
  {
    typeId = b.typeId;
    name = b.name;
    javaClass = b.javaClass;
    baseTypeId = b.baseTypeId;
    options = Collections.unmodifiableList(new ArrayList<>(b.options));
    builderSupplier = b.builderSupplier;
  }

  public static Builder builder() { return new Builder(); }

  @Override public UaNodeId getTypeId() { return typeId; }
  @Override public String getName() { return name; }
  @Override public Class<?> getJavaClass() { return javaClass; }
  public UaNodeId getBaseTypeId() { return baseTypeId; }
  public List<OptionSpecification> getOptions() { return options; }
  public Object createBuilder() { return builderSupplier == null ? null : builderSupplier.get(); }

  public static final class Builder
  {
    private UaNodeId typeId;
    private String name;
    private Class<?> javaClass;
    private UaNodeId baseTypeId;
    private final List<OptionSpecification> options = new ArrayList<>();
    private Supplier<?> builderSupplier;

    public Builder setTypeId(UaNodeId v) { typeId = v; return this; }
    public Builder setName(String v) { name = v; return this; }
    public Builder setJavaClass(Class<?> v) { javaClass = v; return this; }
    public Builder setBaseTypeId(UaNodeId v) { baseTypeId = v; return this; }
    public Builder addOptions(OptionSpecification... v) { options.addAll(Arrays.asList(v)); return this; }
    public Builder setBuilderSupplier(Supplier<?> v) { builderSupplier = v; return this; }

    public OptionSetSpecification build() { return new OptionSetSpecification(this); }
  }
}
