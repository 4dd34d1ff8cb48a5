// Stand-in for the OPC UA SDK's type dictionary (absent): an option set carried as a Value/ValidBits structure.
package com.galbevo.ua.typedictionary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.galbevo.ua.UaNodeId;

public final class OptionSetStructureSpecification extends StructureSpecification
{
  private final UaNodeId baseTypeId;
  private final List<OptionSpecification> options;

  private OptionSetStructureSpecification(Builder b)
  {
    super(b);
    baseTypeId = b.baseTypeId;
    options = Collections.unmodifiableList(new ArrayList<>(b.options));
  }

  public static Builder builder() { return new Builder(); }

  public UaNodeId getBaseTypeId() { return baseTypeId; }
  public List<OptionSpecification> getOptions() { return options; }

  @Override
  public Builder toBuilder()
  {
    Builder b = fill(new Builder());
    b.baseTypeId = baseTypeId;
    b.options.addAll(options);
    return b;
  }

  public static final class Builder extends StructureSpecification.Builder
  {
    private UaNodeId baseTypeId;
    private final List<OptionSpecification> options = new ArrayList<>();

    public Builder setBaseTypeId(UaNodeId v) { baseTypeId = v; return this; }
    public Builder addOptions(OptionSpecification... v) { options.addAll(Arrays.asList(v)); return this; }

    @Override public OptionSetStructureSpecification build() { return new OptionSetStructureSpecification(this); }
  }
}
