package com.galbevo.ua.types.opcua;

import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.Variant;

/**
 * What a node of the SecurityGroupFolderType type offers.
 */
public interface SecurityGroupFolderType {
  /**
   * The outputs of the AddSecurityGroup method.
   */
  final class AddSecurityGroupMethodOutputs {
    private final String securityGroupId;
    private final NodeId securityGroupNodeId;

    /**
     * Both values are stored as given. asVariantArray returns them as securityGroupId, then
     * securityGroupNodeId.
     */
    public AddSecurityGroupMethodOutputs(String securityGroupId, NodeId securityGroupNodeId) {
      this.securityGroupId = securityGroupId;
      this.securityGroupNodeId = securityGroupNodeId;
    }

    public String getSecurityGroupId() {
      return securityGroupId;
    }

    public NodeId getSecurityGroupNodeId() {
      return securityGroupNodeId;
    }

    public Variant[] asVariantArray() {
      return new Variant[] { new Variant(securityGroupId), new Variant(securityGroupNodeId) };
    }
  }
}
