package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.server.ServerNode;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.NodeClass;

/**
 * Node class of the BaseVariableType type, the root of the variable node classes; it serves
 * properties as well.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=62")
public class BaseVariableTypeNode extends ServerNode implements UaProperty {
  /**
   * Never null: setValue swaps a null for an empty DataValue.
   */
  private DataValue value = new DataValue();

  protected BaseVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters, NodeClass.Variable);
  }

  /**
   * Synchronized with setValue(DataValue), so a read waits for a running set to finish.
   */
  @Override
  public synchronized DataValue getValue() {
    return value;
  }

  @Override
  public synchronized void setValue(DataValue value) throws StatusException {
    // The attribute is written first; if that throws, the cached value stays unchanged.
    super.setAttribute(Attributes.Value, value);
    this.value = value == null ? new DataValue() : value;
  }

  @Override
  public void setValue(Object value) throws StatusException {
    // A Variant is used as is, anything else is wrapped; status is GOOD and both timestamps read
    // the clock separately.
    setValue(new DataValue(value instanceof Variant ? (Variant) value : new Variant(value), StatusCode.GOOD, DateTime.currentTime(), DateTime.currentTime()));
  }

  /** The Value attribute keeps the whole data value, status and timestamps included. */
  @Override
  public void setAttribute(com.galbevo.ua.stack.builtintypes.UnsignedInteger attributeId, DataValue value) throws StatusException {
    // Value goes through setValue so the attribute and the cached value stay in step; other
    // attributes go straight to ServerNode.
    if (Attributes.Value.equals(attributeId)) {
      setValue(value);
    } else {
      super.setAttribute(attributeId, value);
    }
  }
}
