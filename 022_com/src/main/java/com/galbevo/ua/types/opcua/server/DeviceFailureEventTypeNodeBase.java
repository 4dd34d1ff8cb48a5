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
import com.galbevo.ua.types.opcua.DeviceFailureEventType;

/**
 * Base for device failure events. It has no components of its own and adds only the optional
 * initializer hook.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=2131")
public abstract class DeviceFailureEventTypeNodeBase extends SystemEventTypeNode implements DeviceFailureEventType {

  /**
   * Initializer applied to instances of this type in {@link #afterCreate()}, if set.
   */
  private static GeneratedNodeInitializer<DeviceFailureEventTypeNode> deviceFailureEventTypeNodeInitializer;

  /**
   * The parameters are passed up unchanged to SystemEventTypeNode.
   */
  protected DeviceFailureEventTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  /**
   * <pre>
   * Runs after the node has been created and applies the initializer, if set.
   * </pre>
   */
  @Override
  public void afterCreate() {
    // The superclass runs first, so the initializer sees a node that is already fully initialized.
    super.afterCreate();
    // Initialize this node with the generated initializer, if set
    GeneratedNodeInitializer<DeviceFailureEventTypeNode> i = getDeviceFailureEventTypeNodeInitializer();
    // When no initializer has been set, nothing beyond the superclass setup happens.
    if (i != null) {
      // The cast assumes the instance is a DeviceFailureEventTypeNode or one of its subclasses.
      // Any other subclass of this base throws here.
      i.init((DeviceFailureEventTypeNode) this);
    }
  }

  /**
   * @return The instance initializer to use with objects of this type.
   */
  public static GeneratedNodeInitializer<DeviceFailureEventTypeNode> getDeviceFailureEventTypeNodeInitializer() {
    // One static value is shared by every instance of this type.
    return deviceFailureEventTypeNodeInitializer;
  }

  /**
   * Sets the instance initializer to use with objects of this type.
   *
   * @param initializer the initializer
   */
  public static void setDeviceFailureEventTypeNodeInitializer(GeneratedNodeInitializer<DeviceFailureEventTypeNode> initializer) {
    // Affects only instances created after this call. Null removes the initializer.
    DeviceFailureEventTypeNodeBase.deviceFailureEventTypeNodeInitializer = initializer;
  }

  /**
   * Executes the method in the server by delegating to the superclass implementation.
   *
   * @param callContext                                         current call context
   * @param objectId                                            NodeId of the object on which the method is being invoked
   * @param inputArguments                                      input arguments specified in the request
   * @param inputArgumentResults,inputArgumentDiagnosticInfos parameters
   *                                                            to be populated
   * @return array of output arguments
   * @throws StatusException to indicate the method call failed
   */
  @Override
  public Variant[] callMethod(ServiceContext callContext, NodeId objectId, Variant[] inputArguments, StatusCode[] inputArgumentResults, DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException {
    // This type declares no methods of its own, so every call goes to the superclass.
    return super.callMethod(callContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
