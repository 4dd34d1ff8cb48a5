// Stand-in for the OPC UA SDK's built-in types (absent): an enumeration value with its integer.
package com.galbevo.ua.stack.builtintypes;

import com.galbevo.ua.typedictionary.EnumerationSpecification;

public interface Enumeration
{
  int getValue();

  EnumerationSpecification specification();

  Builder toBuilder();

  interface Builder
  {
    Enumeration build();

    Builder setValue(int value);
  }
}
