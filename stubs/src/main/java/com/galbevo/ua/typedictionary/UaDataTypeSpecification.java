// Stand-in for the OPC UA SDK's type dictionary (absent): what every data type description has.
package com.galbevo.ua.typedictionary;

import com.galbevo.ua.UaNodeId;

public interface UaDataTypeSpecification
{
  UaNodeId getTypeId();

  String getName();

  Class<?> getJavaClass();
}
