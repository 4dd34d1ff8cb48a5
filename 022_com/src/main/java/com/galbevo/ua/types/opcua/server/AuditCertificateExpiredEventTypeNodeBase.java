/*
 * Models the event type named by its TypeDefinitionId as an abstract node built on
 * AuditCertificateEventTypeNode, inheriting the Certificate property without adding fields. Its
 * only addition is a static initializer for AuditCertificateExpiredEventTypeNode, which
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
import com.galbevo.ua.types.opcua.AuditCertificateExpiredEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2085")
public abstract class AuditCertificateExpiredEventTypeNodeBase extends AuditCertificateEventTypeNode implements AuditCertificateExpiredEventType {
  /**
   * Shared by every instance; null skips the extra initialization step.
   */
  private static GeneratedNodeInitializer<AuditCertificateExpiredEventTypeNode> auditCertificateExpiredEventTypeNodeInitializer;

  protected AuditCertificateExpiredEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // The inherited setup must come first so the initializer works on a fully prepared node.
    super.afterCreate();
    GeneratedNodeInitializer<AuditCertificateExpiredEventTypeNode> auditCertificateExpiredEventTypeNodeInitializer = getAuditCertificateExpiredEventTypeNodeInitializer();
    if (auditCertificateExpiredEventTypeNodeInitializer != null) {
      // The cast holds for AuditCertificateExpiredEventTypeNode and its subclasses.
      auditCertificateExpiredEventTypeNodeInitializer.init((AuditCertificateExpiredEventTypeNode) this);
    }
  }

  public static GeneratedNodeInitializer<AuditCertificateExpiredEventTypeNode> getAuditCertificateExpiredEventTypeNodeInitializer() {
    return auditCertificateExpiredEventTypeNodeInitializer;
  }

  public static void setAuditCertificateExpiredEventTypeNodeInitializer(
      GeneratedNodeInitializer<AuditCertificateExpiredEventTypeNode> auditCertificateExpiredEventTypeNodeInitializer) {
    // Affects only nodes created after this call.
    AuditCertificateExpiredEventTypeNodeBase.auditCertificateExpiredEventTypeNodeInitializer = auditCertificateExpiredEventTypeNodeInitializer;
  }

  @Override
  public Variant[] callMethod(ServiceContext context, NodeId methodNodeId, Variant[] inputArguments, StatusCode[] inputArgumentResults,
      DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // Forwards unchanged; no methods are handled at this level.
    return super.callMethod(context, methodNodeId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
