/*
 * Models the event type named by its TypeDefinitionId as an abstract node built on
 * AuditCertificateEventTypeNode, inheriting the Certificate property without adding fields. Its
 * only addition is a static initializer for AuditCertificateUntrustedEventTypeNode, which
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
import com.galbevo.ua.types.opcua.AuditCertificateUntrustedEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2087")
public abstract class AuditCertificateUntrustedEventTypeNodeBase extends AuditCertificateEventTypeNode implements AuditCertificateUntrustedEventType {
  /**
   * Shared by every instance; null skips the extra initialization step.
   */
  private static GeneratedNodeInitializer<AuditCertificateUntrustedEventTypeNode> auditCertificateUntrustedEventTypeNodeInitializer;

  protected AuditCertificateUntrustedEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // The inherited setup must come first so the initializer works on a fully prepared node.
    super.afterCreate();
    GeneratedNodeInitializer<AuditCertificateUntrustedEventTypeNode> auditCertificateUntrustedEventTypeNodeInitializer = getAuditCertificateUntrustedEventTypeNodeInitializer();
    if (auditCertificateUntrustedEventTypeNodeInitializer != null) {
      // The cast holds for AuditCertificateUntrustedEventTypeNode and its subclasses.
      auditCertificateUntrustedEventTypeNodeInitializer.init((AuditCertificateUntrustedEventTypeNode) this);
    }
  }

  public static GeneratedNodeInitializer<AuditCertificateUntrustedEventTypeNode> getAuditCertificateUntrustedEventTypeNodeInitializer() {
    return auditCertificateUntrustedEventTypeNodeInitializer;
  }

  public static void setAuditCertificateUntrustedEventTypeNodeInitializer(
      GeneratedNodeInitializer<AuditCertificateUntrustedEventTypeNode> auditCertificateUntrustedEventTypeNodeInitializer) {
    // Affects only nodes created after this call.
    AuditCertificateUntrustedEventTypeNodeBase.auditCertificateUntrustedEventTypeNodeInitializer = auditCertificateUntrustedEventTypeNodeInitializer;
  }

  @Override
  public Variant[] callMethod(ServiceContext context, NodeId methodNodeId, Variant[] inputArguments, StatusCode[] inputArgumentResults,
      DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // Forwards unchanged; no methods are handled at this level.
    return super.callMethod(context, methodNodeId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
