/*
 * Models the event type named by its TypeDefinitionId as an abstract node built on
 * AuditCertificateEventTypeNode, inheriting the Certificate property without adding fields. Its
 * only addition is a static initializer for AuditCertificateInvalidEventTypeNode, which
 * afterCreate runs once the inherited setup has finished.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.opcua.AuditCertificateInvalidEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2086")
public abstract class AuditCertificateInvalidEventTypeNodeBase extends AuditCertificateEventTypeNode implements AuditCertificateInvalidEventType {
  /**
   * Shared by every instance; null skips the extra initialization step.
   */
  private static GeneratedNodeInitializer<AuditCertificateInvalidEventTypeNode> auditCertificateInvalidEventTypeNodeInitializer;

  protected AuditCertificateInvalidEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // The inherited setup must come first so the initializer works on a fully prepared node.
    super.afterCreate();
    GeneratedNodeInitializer<AuditCertificateInvalidEventTypeNode> auditCertificateInvalidEventTypeNodeInitializer = getAuditCertificateInvalidEventTypeNodeInitializer();
    if (auditCertificateInvalidEventTypeNodeInitializer != null) {
      // The cast holds for AuditCertificateInvalidEventTypeNode and its subclasses.
      auditCertificateInvalidEventTypeNodeInitializer.init((AuditCertificateInvalidEventTypeNode) this);
    }
  }

  public static GeneratedNodeInitializer<AuditCertificateInvalidEventTypeNode> getAuditCertificateInvalidEventTypeNodeInitializer() {
    return auditCertificateInvalidEventTypeNodeInitializer;
  }

  public static void setAuditCertificateInvalidEventTypeNodeInitializer(
      GeneratedNodeInitializer<AuditCertificateInvalidEventTypeNode> auditCertificateInvalidEventTypeNodeInitializer) {
    // Affects only nodes created after this call.
    AuditCertificateInvalidEventTypeNodeBase.auditCertificateInvalidEventTypeNodeInitializer = auditCertificateInvalidEventTypeNodeInitializer;
  }

  @Override
  public Variant[] callMethod(ServiceContext context, NodeId methodNodeId, Variant[] inputArguments, StatusCode[] inputArgumentResults,
      DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // Forwards unchanged; no methods are handled at this level.
    return super.callMethod(context, methodNodeId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
