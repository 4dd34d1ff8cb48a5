package com.galbevo.ua.types.gds.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.types.gds.KeyCredentialDeliveredAuditEventType;
import com.galbevo.ua.types.opcua.server.KeyCredentialAuditEventTypeNode;

/**
 * Abstract base class of KeyCredentialDeliveredAuditEventType ObjectType implementation node that may serve as a base class also for subtypes.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/GDS/;i=1057")
public abstract class KeyCredentialDeliveredAuditEventTypeNodeBase extends KeyCredentialAuditEventTypeNode implements KeyCredentialDeliveredAuditEventType {

  /**
   * Protected so that instances come from the registered model factory.
   */
  protected KeyCredentialDeliveredAuditEventTypeNodeBase(com.galbevo.ua.nodes.UaNode.Parameters parameters) {
    super(parameters);
  }

  /* (non-Javadoc)
   * @see com.galbevo.ua.nodes.UaNode#afterCreate()
   */
  @Override
  public void afterCreate() {
    // Parent initialisation runs before the type-specific initializer.
    super.afterCreate();
    // Static hook shared by every instance. Null means no extra initialisation.
    final GeneratedNodeInitializer<KeyCredentialDeliveredAuditEventTypeNode> initializer = getKeyCredentialDeliveredAuditEventTypeNodeInitializer();
    if (initializer != null) {
      // The cast assumes the concrete class is KeyCredentialDeliveredAuditEventTypeNode. Any other
      // subclass would throw ClassCastException here.
      initializer.init((KeyCredentialDeliveredAuditEventTypeNode)this);
    }
  }

  /**
  * Gets the node initializer for {@link KeyCredentialDeliveredAuditEventTypeNode} instances. This is called at the end of {@link #afterCreate()}.
  * @return {@link GeneratedNodeInitializer} instance of null if one has not been set.
  * @see #setKeyCredentialDeliveredAuditEventTypeNodeInitializer(GeneratedNodeInitializer)
  */
  public static GeneratedNodeInitializer<KeyCredentialDeliveredAuditEventTypeNode> getKeyCredentialDeliveredAuditEventTypeNodeInitializer() {
    // Null until set.
    return keyCredentialDeliveredAuditEventTypeNodeInitializer;
  }

  /**
  * Sets a node initializer to be called at the end of {@link #afterCreate()} for {@link KeyCredentialDeliveredAuditEventTypeNode} instances.
  * @param initializer the initializer to be called.
  * @see #getKeyCredentialDeliveredAuditEventTypeNodeInitializer()
  */
  public static void setKeyCredentialDeliveredAuditEventTypeNodeInitializer(GeneratedNodeInitializer<KeyCredentialDeliveredAuditEventTypeNode> initializer) {
    // Affects only nodes created after this call. Null disables the hook.
    keyCredentialDeliveredAuditEventTypeNodeInitializer = initializer;
  }

  /**
   * Shared across all instances in the JVM.
   */
  private static GeneratedNodeInitializer<KeyCredentialDeliveredAuditEventTypeNode> keyCredentialDeliveredAuditEventTypeNodeInitializer;

  /**
   * This type adds no methods of its own, so every call is handed to the parent unchanged.
   */
  @Override
  public Variant[] callMethod(final ServiceContext context, final NodeId methodId, final Variant[] inputArguments, final StatusCode[] inputArgumentResults, final DiagnosticInfo[] inputArgumentDiag) throws StatusException
  {
    return super.callMethod(context, methodId, inputArguments, inputArgumentResults, inputArgumentDiag);
  }

}
