// Stand-in for the OPC UA SDK's node model (absent): a type node (object, variable, data or reference type).
package com.galbevo.ua.nodes;

public interface UaType extends UaNode
{
  boolean isAbstract();
}
