package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.QualifiedName;

/**
 * Node class of the TwoStateVariableType type: a state that is true or false, shown by the text
 * of that state.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=8995")
public class TwoStateVariableTypeNode extends StateVariableTypeNode {
  protected TwoStateVariableTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  /**
   * False when the Id property is unset or holds anything other than Boolean true.
   */
  public boolean isId() {
    return Boolean.TRUE.equals(getPropertyValue(new QualifiedName("Id")));
  }

  /** Sets the Id property and shows the text of the new state as the value. */
  public void setId(boolean value) {
    try {
      setPropertyValue(new QualifiedName("Id"), value);
      // Id is written before the value. When the matching state text is unset, the value falls
      // back to plain "true" or "false".
      final Object text = getPropertyValue(new QualifiedName(value ? "TrueState" : "FalseState"));
      setValue(text == null ? new LocalizedText(Boolean.toString(value)) : text);
    } catch (StatusException e) {
      throw new RuntimeException("Setting Id failed unexpectedly", e);
    }
  }

  public void setTrueState(LocalizedText value) {
    setState("TrueState", value);
  }

  public void setFalseState(LocalizedText value) {
    setState("FalseState", value);
  }

  /**
   * Changing a state text does not update the shown value; the new text shows only after the next
   * setId.
   */
  private void setState(String name, LocalizedText value) {
    try {
      setPropertyValue(new QualifiedName(name), value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting " + name + " failed unexpectedly", e);
    }
  }
}
