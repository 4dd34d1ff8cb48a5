package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;

/**
 * Node class of the DialogConditionType type: a dialog with response options, answered through
 * its Respond and Respond2 methods.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2830")
public abstract class DialogConditionTypeNodeBase extends ConditionTypeNode {
  /**
   * Abstract, so a concrete subclass must supply onRespond and onRespond2 and pass its parameters
   * here.
   */
  protected DialogConditionTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  public TwoStateVariableTypeNode getDialogStateNode() {
    return (TwoStateVariableTypeNode) getComponent(new QualifiedName("DialogState"));
  }

  /**
   * Never returns null: an unset ResponseOptionSet reads as an empty array.
   */
  public LocalizedText[] getResponseOptionSet() {
    final Object v = getPropertyValue(new QualifiedName("ResponseOptionSet"));
    return v == null ? new LocalizedText[0] : (LocalizedText[]) v;
  }

  public void setLastResponse(Integer value) throws StatusException {
    setPropertyValue(new QualifiedName("LastResponse"), value);
  }

  protected abstract void onRespond(ServiceContext context, Integer selectedResponse) throws StatusException;

  protected abstract void onRespond2(ServiceContext context, Integer selectedResponse, LocalizedText okResponse) throws StatusException;

  @Override
  public Variant[] callMethod(ServiceContext context, NodeId methodId, Variant[] inputArguments, StatusCode[] inputArgumentResults,
      DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // Respond expects one Integer argument and has no output arguments, so null is returned.
    if (isComponentMatch(new QualifiedName("Respond"), methodId)) {
      onRespond(context, (Integer) inputArguments[0].getValue());
      return null;
    }
    if (isComponentMatch(new QualifiedName("Respond2"), methodId)) {
      // Respond2 takes the selected response from argument 0 and the LocalizedText from argument
      // 1.
      onRespond2(context, (Integer) inputArguments[0].getValue(), (LocalizedText) inputArguments[1].getValue());
      return null;
    }
    // Any other method id falls through to ConditionTypeNode's handling unchanged.
    return super.callMethod(context, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
