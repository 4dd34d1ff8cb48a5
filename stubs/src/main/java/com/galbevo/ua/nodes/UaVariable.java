// Stand-in for the OPC UA SDK's node model (absent): a node with a value.
package com.galbevo.ua.nodes;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.stack.builtintypes.DataValue;

public interface UaVariable extends UaNode
{
  DataValue getValue();

  void setValue(DataValue value) throws StatusException;

  /** Sets the value with good status and the current time. */
  void setValue(Object value) throws StatusException;
}
