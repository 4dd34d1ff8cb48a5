/*
 * Concrete node for device failure events. It adds no behaviour: construction and afterCreate pass
 * straight to its base, which applies any registered initializer.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.UaNode;

@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2131")
public class DeviceFailureEventTypeNode extends DeviceFailureEventTypeNodeBase {

  /**
   * @see DeviceFailureEventTypeNodeBase#DeviceFailureEventTypeNodeBase
   */
  protected DeviceFailureEventTypeNode(UaNode.Parameters parameters) {
    super(parameters);
  }

  /**
   * @see DeviceFailureEventTypeNodeBase#afterCreate()
   */
  @Override
  public void afterCreate() {
    super.afterCreate();
  }
}
