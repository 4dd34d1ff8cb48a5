// Stand-in for the OPC UA SDK's client node classes (absent): a client's copy of a variable or property.
package com.galbevo.ua.client.nodes;

import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.NodeClass;

public class UaVariableImpl extends UaNodeImpl implements UaProperty
{
  private DataValue value = new DataValue();

  public UaVariableImpl(UaAddressSpace addressSpace, NodeId nodeId, QualifiedName browseName, LocalizedText displayName)
  {
    super(addressSpace, nodeId, NodeClass.Variable, browseName, displayName);
  }

  @Override public synchronized DataValue getValue() { return value; }

  @Override
  public synchronized void setValue(DataValue value)
  {
    this.value = value == null ? new DataValue() : value;
    super.setAttribute(Attributes.Value, this.value);
  }

  @Override public void setValue(Object value) { setValue(new DataValue(new Variant(value))); }

  @Override
  public void setAttribute(UnsignedInteger attributeId, DataValue value)
  {
    if (Attributes.Value.equals(attributeId)) setValue(value);
    else super.setAttribute(attributeId, value);
  }
}
