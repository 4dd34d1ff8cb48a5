/*
 * Server node base for program-transition audit events, adding a mandatory TransitionNumber
 * property on top of the state-update audit event node it extends. afterCreate runs every
 * ancestor's setup, including their initializer hooks, before this type's static initializer.
 * Accessors look the property up by qualified name on each call and turn a missing node or a
 * StatusException into a RuntimeException.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Mandatory;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.AuditProgramTransitionEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=11856")
public abstract class AuditProgramTransitionEventTypeNodeBase extends AuditUpdateStateEventTypeNode implements AuditProgramTransitionEventType {
  
  /**
   * Shared by all nodes of this type, and null skips the extra setup. It is read only when a node
   * is created, so it must be set before nodes are built.
   */
  private static GeneratedNodeInitializer<AuditProgramTransitionEventTypeNode> auditProgramTransitionEventTypeNodeInitializer;

  protected AuditProgramTransitionEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // Super runs first, so the method-call and state-update initializers have already run when
    // this type's initializer receives the node.
    super.afterCreate();
    final GeneratedNodeInitializer<AuditProgramTransitionEventTypeNode> i = getAuditProgramTransitionEventTypeNodeInitializer();
    if (i != null) {
      // The cast succeeds only when the runtime object is an AuditProgramTransitionEventTypeNode;
      // any other subclass throws ClassCastException here.
      i.init((AuditProgramTransitionEventTypeNode)this);
    }
  }

  /**
   * Get the initializer for AuditProgramTransitionEventTypeNode.
   * 
   * @return The Initializer
   */
  public static GeneratedNodeInitializer<AuditProgramTransitionEventTypeNode> getAuditProgramTransitionEventTypeNodeInitializer() {
    return auditProgramTransitionEventTypeNodeInitializer;
  }
  
  /**
   * Set the initializer for AuditProgramTransitionEventTypeNode.
   */
  public static void setAuditProgramTransitionEventTypeNodeInitializer(
      final GeneratedNodeInitializer<AuditProgramTransitionEventTypeNode> initializer) {
    
    AuditProgramTransitionEventTypeNodeBase.auditProgramTransitionEventTypeNodeInitializer = initializer;
  }
  
  /**
   * {@link AuditProgramTransitionEventType#getTransitionNumberNode()}
   *
   * @return the TransitionNumberNode
   */
  @Override
  @Mandatory
  public UaProperty getTransitionNumberNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "TransitionNumber"));
  }

  /**
   * @return the TransitionNumber
   */
  @Override
  @Mandatory
  public UnsignedInteger getTransitionNumber() {
    final UaVariable node = getTransitionNumberNode();
    if (node == null)
        throw new RuntimeException("Mandatory node " + "TransitionNumber" + " does not exist");
    // Three nested getValue calls reach the raw value. Anything but an UnsignedInteger throws
    // ClassCastException, while a null value passes the cast and is returned as null.
    return (UnsignedInteger)node.getValue().getValue().getValue();
  }

  /**
   * @param value the TransitionNumber
   */
  @Override
  @Mandatory
  public void setTransitionNumber(final UnsignedInteger value) {
    final UaVariable node = getTransitionNumberNode();
    if (node == null)
      throw new RuntimeException("Setting TransitionNumber failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    try {
      node.setValue(value);
    } catch (StatusException e) {
      // This setter declares no checked exceptions, so the StatusException is rethrown unchecked
      // with its cause kept.
      throw new RuntimeException("Setting TransitionNumber failed unexpectedly", e);
    }
  }

  /**
   * @param value the TransitionNumber as long
   */
  public void setTransitionNumber(final long value) {
    // Convenience overload that converts with UnsignedInteger.valueOf and reuses the typed setter,
    // so the same missing-node and error handling applies.
    setTransitionNumber(UnsignedInteger.valueOf(value));
  }
  
  @Override
  public Variant[] callMethod(final ServiceContext serviceContext, final NodeId methodId,
      final Variant[] inputArguments, final StatusCode[] inputArgumentResults,
      final DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
          
    return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
