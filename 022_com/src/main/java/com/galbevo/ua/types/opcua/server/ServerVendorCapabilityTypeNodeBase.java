package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.types.opcua.ServerVendorCapabilityType;

/**
 * The type definition id pairs this class with the standard namespace node id; changing it would
 * bind the class to a different type.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2137")
public abstract class ServerVendorCapabilityTypeNodeBase extends BaseDataVariableTypeNode implements ServerVendorCapabilityType {

  /**
   * Node initializer for the type.
   */
  private static GeneratedNodeInitializer<ServerVendorCapabilityTypeNode> serverVendorCapabilityTypeNodeInitializer;

  /**
   * <p>Constructor for ServerVendorCapabilityTypeNodeBase.</p>
   *
   * @param context a {@link com.galbevo.ua.nodes.UaNode.Parameters} object.
   */
  protected ServerVendorCapabilityTypeNodeBase(final UaNode.Parameters context) {
    super(context);
  }

  @Override
  public void afterCreate() {
    super.afterCreate();
    // The initializer is read from a static field, so one registration applies to every instance
    // created afterwards; none set means no extra initialization.
    final GeneratedNodeInitializer<ServerVendorCapabilityTypeNode> nodeInitializer = getServerVendorCapabilityTypeNodeInitializer();
    if (nodeInitializer != null) {
      // The cast holds only while ServerVendorCapabilityTypeNode is the sole concrete subclass.
      nodeInitializer.init((ServerVendorCapabilityTypeNode) this);
    }
  }

  /**
   * Get the node initializer for {@link ServerVendorCapabilityTypeNode}
   *
   * @return the node initializer for {@link ServerVendorCapabilityTypeNode}
   */
  public static GeneratedNodeInitializer<ServerVendorCapabilityTypeNode> getServerVendorCapabilityTypeNodeInitializer() {
    return serverVendorCapabilityTypeNodeInitializer;
  }

  /**
   * Set the node initializer for {@link ServerVendorCapabilityTypeNode}
   *
   * @param nodeInitializer the node initializer
   */
  public static void setServerVendorCapabilityTypeNodeInitializer(
      final GeneratedNodeInitializer<ServerVendorCapabilityTypeNode> nodeInitializer) {
    // Replaces any earlier initializer for all later instances; passing null disables it.
    serverVendorCapabilityTypeNodeInitializer = nodeInitializer;
  }
}
