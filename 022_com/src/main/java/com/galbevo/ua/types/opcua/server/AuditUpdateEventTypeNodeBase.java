/*
 * Base for update audit event nodes, adding no properties of its own to the audit event node it
 * extends. Its only behavior is the static initializer hook, applied in afterCreate once the
 * ancestors have finished their setup, and a callMethod that passes every call to the superclass.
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
import com.galbevo.ua.types.opcua.AuditUpdateEventType;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2099")
public abstract class AuditUpdateEventTypeNodeBase extends AuditEventTypeNode implements AuditUpdateEventType {
  
  /**
   * Read once per node during afterCreate, so it must be assigned before nodes are created to take
   * effect.
   */
  private static GeneratedNodeInitializer<AuditUpdateEventTypeNode> auditUpdateEventTypeNodeInitializer;

  protected AuditUpdateEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  @Override
  public void afterCreate() {
    // The ancestors' afterCreate runs first, so the hook sees the node after their setup is done.
    super.afterCreate();
    final GeneratedNodeInitializer<AuditUpdateEventTypeNode> i = getAuditUpdateEventTypeNodeInitializer();
    if (i != null) {
      // The null check above lets node creation proceed when no initializer was registered.
      i.init((AuditUpdateEventTypeNode)this);
    }
  }

  /**
   * Get the initializer for AuditUpdateEventTypeNode.
   * 
   * @return The Initializer
   */
  public static GeneratedNodeInitializer<AuditUpdateEventTypeNode> getAuditUpdateEventTypeNodeInitializer() {
    return auditUpdateEventTypeNodeInitializer;
  }
  
  /**
   * Set the initializer for AuditUpdateEventTypeNode.
   */
  public static void setAuditUpdateEventTypeNodeInitializer(
      final GeneratedNodeInitializer<AuditUpdateEventTypeNode> initializer) {
    
    AuditUpdateEventTypeNodeBase.auditUpdateEventTypeNodeInitializer = initializer;
  }
  
  @Override
  public Variant[] callMethod(final ServiceContext serviceContext, final NodeId methodId,
      final Variant[] inputArguments, final StatusCode[] inputArgumentResults,
      final DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
          
    // This type handles no methods itself; it only delegates.
    return super.callMethod(serviceContext, methodId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
