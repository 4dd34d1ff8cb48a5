package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.SecurityGroupFolderType;

/**
 * Node class of the SecurityGroupFolderType type: its four methods are handed to the on-methods.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=15452")
public abstract class SecurityGroupFolderTypeNodeBase extends FolderTypeNode implements SecurityGroupFolderType {
  /**
   * Only forwards the parameters; concrete subclasses must supply the four on-methods below.
   */
  protected SecurityGroupFolderTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  /**
   * Receives the five inputs in call order, and the outputs it returns become the call's result
   * array.
   */
  protected abstract SecurityGroupFolderType.AddSecurityGroupMethodOutputs onAddSecurityGroup(ServiceContext context, String securityGroupName,
      Double keyLifetime, String securityPolicyUri, UnsignedInteger maxFutureKeyCount, UnsignedInteger maxPastKeyCount) throws StatusException;

  protected abstract void onRemoveSecurityGroup(ServiceContext context, NodeId groupToRemove) throws StatusException;

  protected abstract NodeId onAddSecurityGroupFolder(ServiceContext context, String folderPathString) throws StatusException;

  protected abstract void onRemoveSecurityGroupFolder(ServiceContext context, NodeId folderToRemove) throws StatusException;

  /**
   * Each branch tests methodId against the component with that browse name, and the checks run in
   * this order.
   */
  @Override
  public Variant[] callMethod(ServiceContext context, NodeId methodId, Variant[] in, StatusCode[] inputArgumentResults,
      DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // Requires at least five inputs, typed String, Double, String, UnsignedInteger,
    // UnsignedInteger. Any other type throws ClassCastException, and a null value is passed on as
    // null.
    if (isComponentMatch(new QualifiedName("AddSecurityGroup"), methodId)) {
      return onAddSecurityGroup(context, (String) in[0].getValue(), (Double) in[1].getValue(), (String) in[2].getValue(),
          (UnsignedInteger) in[3].getValue(), (UnsignedInteger) in[4].getValue()).asVariantArray();
    }
    if (isComponentMatch(new QualifiedName("RemoveSecurityGroup"), methodId)) {
      onRemoveSecurityGroup(context, (NodeId) in[0].getValue());
      // Methods without outputs return null rather than an empty array.
      return null;
    }
    if (isComponentMatch(new QualifiedName("AddSecurityGroupFolder"), methodId)) {
      // The single NodeId output is wrapped in a one-element array.
      return new Variant[] { new Variant(onAddSecurityGroupFolder(context, (String) in[0].getValue())) };
    }
    if (isComponentMatch(new QualifiedName("RemoveSecurityGroupFolder"), methodId)) {
      onRemoveSecurityGroupFolder(context, (NodeId) in[0].getValue());
      return null;
    }
    // Any method not named above is left to FolderTypeNode to handle.
    return super.callMethod(context, methodId, in, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
