/*
 * Server-side node for a datagram writer group transport object, exposing typed access to its
 * optional properties and its optional Address component. Each property is looked up by browse
 * name in the OPC UA namespace on every call, with no caching. Getters return null when the
 * property was not created, and setters throw an unchecked exception in that case. afterCreate
 * runs the inherited setup first, then the Address component's own afterCreate, then a class-wide
 * initializer shared by every instance.
 */
package com.galbevo.ua.types.opcua.server;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.TypeDefinitionId;
import com.galbevo.ua.nodes.Optional;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.server.GeneratedNodeInitializer;
import com.galbevo.ua.server.ServiceContext;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.TransmitQosDataType;
import com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType;

/**
 * afterCreate casts this to DatagramWriterGroupTransportTypeNode, so instances must be of that
 * subclass whenever an initializer is registered.
 */
@TypeDefinitionId("nsu=http://opcfoundation.org/UA/;i=21133")
public abstract class DatagramWriterGroupTransportTypeNodeBase extends WriterGroupTransportTypeNode implements DatagramWriterGroupTransportType {

  /**
   * Initializer applied to instances of this type in {@link #afterCreate()}, if set.
   */
  private static GeneratedNodeInitializer<DatagramWriterGroupTransportTypeNode> datagramWriterGroupTransportTypeNodeInitializer;

  /**
   * Protected because the class is abstract; parameters pass unchanged to the parent, which builds
   * the node.
   */
  protected DatagramWriterGroupTransportTypeNodeBase(UaNode.Parameters parameters) {
    super(parameters);
  }

  /**
   * <pre>
   * Runs after the node has been created and initializes its components.
   * </pre>
   */
  @Override
  public void afterCreate() {
    // Inherited setup runs first, so parent components exist before the Address component and the
    // initializer see the node.
    super.afterCreate();
    // Components
    callAfterCreateIfExists(getAddressNode());
    // Initialize this node with the generated initializer, if set
    GeneratedNodeInitializer<DatagramWriterGroupTransportTypeNode> i = getDatagramWriterGroupTransportTypeNodeInitializer();
    // The initializer lives in a static field shared by all instances; null means none was
    // registered, and the step is skipped.
    if (i != null) {
      i.init((DatagramWriterGroupTransportTypeNode) this);
    }
  }

  /**
   * @return The instance initializer to use with objects of this type.
   */
  public static GeneratedNodeInitializer<DatagramWriterGroupTransportTypeNode> getDatagramWriterGroupTransportTypeNodeInitializer() {
    // Returns the value last stored by the setter, or null if it was never set.
    return datagramWriterGroupTransportTypeNodeInitializer;
  }

  /**
   * Sets the instance initializer to use with objects of this type.
   *
   * @param initializer the initializer
   */
  public static void setDatagramWriterGroupTransportTypeNodeInitializer(GeneratedNodeInitializer<DatagramWriterGroupTransportTypeNode> initializer) {
    // Replaces any earlier initializer. It is only read in afterCreate, so nodes created before
    // this call are not affected.
    DatagramWriterGroupTransportTypeNodeBase.datagramWriterGroupTransportTypeNodeInitializer = initializer;
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getDiscoveryAnnounceRateNode()
   */
  @Override
  @Optional
  public UaProperty getDiscoveryAnnounceRateNode() {
    // Returns null when this optional property was not configured for the node; the getter and
    // setter below depend on that null.
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "DiscoveryAnnounceRate"));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getDiscoveryAnnounceRate()
   */
  @Override
  @Optional
  public UnsignedInteger getDiscoveryAnnounceRate() {
    UaVariable n = getDiscoveryAnnounceRateNode();
    if (n == null) {
      return null;
    }
    // Unwraps the node's stored value down to its plain Java object and casts it, so a value of
    // any other type throws ClassCastException here.
    return (UnsignedInteger) n.getValue().getValue().getValue();
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setDiscoveryAnnounceRate(UnsignedInteger value)
   */
  @Override
  @Optional
  public void setDiscoveryAnnounceRate(UnsignedInteger value) {
    UaVariable n = getDiscoveryAnnounceRateNode();
    if (n == null) {
      // Writing an absent optional property fails loudly instead of being ignored, since the
      // property cannot be added at this point.
      throw new RuntimeException("Setting DiscoveryAnnounceRate failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      n.setValue(value);
    } catch (StatusException e) {
      // StatusException is checked, but the interface setter declares none, so it is rethrown
      // unchecked with the original as cause.
      throw new RuntimeException("Setting DiscoveryAnnounceRate failed unexpectedly", e);
    }
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setDiscoveryAnnounceRate(UnsignedInteger value)
   */
  public void setDiscoveryAnnounceRate(long value) {
    // Convenience overload that boxes the primitive into UnsignedInteger, whose range is 0 to
    // 4294967295, then reuses the checked setter above.
    setDiscoveryAnnounceRate(UnsignedInteger.valueOf(value));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getTopicNode()
   */
  @Override
  @Optional
  public UaProperty getTopicNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "Topic"));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getTopic()
   */
  @Override
  @Optional
  public String getTopic() {
    UaVariable n = getTopicNode();
    if (n == null) {
      return null;
    }
    // Same unwrapping as the other getters; null when the Topic property is absent.
    return (String) n.getValue().getValue().getValue();
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setTopic(String value)
   */
  @Override
  @Optional
  public void setTopic(String value) {
    UaVariable n = getTopicNode();
    if (n == null) {
      // Same rule as the other setters: Topic must have been configured when the node was built.
      throw new RuntimeException("Setting Topic failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      n.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting Topic failed unexpectedly", e);
    }
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getQosCategoryNode()
   */
  @Override
  @Optional
  public UaProperty getQosCategoryNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "QosCategory"));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getQosCategory()
   */
  @Override
  @Optional
  public String getQosCategory() {
    UaVariable n = getQosCategoryNode();
    if (n == null) {
      return null;
    }
    // QosCategory is read as a String; a differently typed value fails the cast.
    return (String) n.getValue().getValue().getValue();
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setQosCategory(String value)
   */
  @Override
  @Optional
  public void setQosCategory(String value) {
    UaVariable n = getQosCategoryNode();
    if (n == null) {
      throw new RuntimeException("Setting QosCategory failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      n.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting QosCategory failed unexpectedly", e);
    }
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getMessageRepeatDelayNode()
   */
  @Override
  @Optional
  public UaProperty getMessageRepeatDelayNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "MessageRepeatDelay"));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getMessageRepeatDelay()
   */
  @Override
  @Optional
  public Double getMessageRepeatDelay() {
    UaVariable n = getMessageRepeatDelayNode();
    if (n == null) {
      return null;
    }
    // Returned boxed, so callers must handle null when the property is absent rather than unboxing
    // directly.
    return (Double) n.getValue().getValue().getValue();
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setMessageRepeatDelay(Double value)
   */
  @Override
  @Optional
  public void setMessageRepeatDelay(Double value) {
    UaVariable n = getMessageRepeatDelayNode();
    if (n == null) {
      throw new RuntimeException("Setting MessageRepeatDelay failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      n.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting MessageRepeatDelay failed unexpectedly", e);
    }
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getMessageRepeatCountNode()
   */
  @Override
  @Optional
  public UaProperty getMessageRepeatCountNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "MessageRepeatCount"));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getMessageRepeatCount()
   */
  @Override
  @Optional
  public UnsignedByte getMessageRepeatCount() {
    UaVariable n = getMessageRepeatCountNode();
    if (n == null) {
      return null;
    }
    // Yields the UnsignedByte wrapper; an absent property gives null.
    return (UnsignedByte) n.getValue().getValue().getValue();
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setMessageRepeatCount(UnsignedByte value)
   */
  @Override
  @Optional
  public void setMessageRepeatCount(UnsignedByte value) {
    UaVariable n = getMessageRepeatCountNode();
    if (n == null) {
      throw new RuntimeException("Setting MessageRepeatCount failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      n.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting MessageRepeatCount failed unexpectedly", e);
    }
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setMessageRepeatCount(UnsignedByte value)
   */
  public void setMessageRepeatCount(int value) {
    // Convenience overload for plain ints; an unsigned byte holds 0 to 255.
    setMessageRepeatCount(UnsignedByte.valueOf(value));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getDatagramQosNode()
   */
  @Override
  @Optional
  public UaProperty getDatagramQosNode() {
    return getProperty(getQualifiedName("http://opcfoundation.org/UA/", "DatagramQos"));
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getDatagramQos()
   */
  @Override
  @Optional
  public TransmitQosDataType[] getDatagramQos() {
    UaVariable n = getDatagramQosNode();
    if (n == null) {
      return null;
    }
    // The stored value is expected to be a whole TransmitQosDataType array, not a single element.
    return (TransmitQosDataType[]) n.getValue().getValue().getValue();
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#setDatagramQos(TransmitQosDataType[] value)
   */
  @Override
  @Optional
  public void setDatagramQos(TransmitQosDataType[] value) {
    UaVariable n = getDatagramQosNode();
    if (n == null) {
      throw new RuntimeException("Setting DatagramQos failed: does not exist (Optional Nodes must be configured in NodeBuilder)");
    }
    try {
      // The array is handed to the node as one value.
      n.setValue(value);
    } catch (StatusException e) {
      throw new RuntimeException("Setting DatagramQos failed unexpectedly", e);
    }
  }

  /**
   * @see com.galbevo.ua.types.opcua.DatagramWriterGroupTransportType#getAddressNode()
   */
  @Override
  @Optional
  public NetworkAddressTypeNode getAddressNode() {
    // Address is an object component, not a property, so it is found with getComponent; the result
    // is null when absent, which callAfterCreateIfExists in afterCreate tolerates.
    return (NetworkAddressTypeNode) getComponent(getQualifiedName("http://opcfoundation.org/UA/", "Address"));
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
    // This type adds no methods of its own, so every call is handled by the parent.
    return super.callMethod(callContext, objectId, inputArguments, inputArgumentResults, inputArgumentDiagnosticInfos);
  }
}
