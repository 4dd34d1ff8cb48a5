// Stand-in for the OPC UA SDK's type dictionary (absent): an option set structure (Value and ValidBits) with no generated class.
package com.galbevo.ua.typedictionary;

public class DynamicOptionSetStructure extends DynamicStructure
{
  public DynamicOptionSetStructure(OptionSetStructureSpecification specification)
  {
    super(specification);
  }
}
