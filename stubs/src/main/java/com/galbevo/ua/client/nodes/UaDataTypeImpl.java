// Stand-in for the OPC UA SDK's client node classes (absent): a client's copy of a data type node, with its encoding ids.
package com.galbevo.ua.client.nodes;

import java.util.EnumMap;
import java.util.Map;

import com.galbevo.ua.UaAddressSpace;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.encoding.EncodeType;

public class UaDataTypeImpl extends UaTypeImpl
{
  private final Map<EncodeType, UaNodeId> encodings = new EnumMap<>(EncodeType.class);

  public UaDataTypeImpl(UaAddressSpace addressSpace, NodeId nodeId, QualifiedName browseName, LocalizedText displayName)
  {
    super(addressSpace, nodeId, NodeClass.DataType, browseName, displayName);
  }

  /** The id of the encoding object, once known. */
  public synchronized UaNodeId getEncodingId(EncodeType type) { return encodings.get(type); }

  synchronized void setEncodingId(EncodeType type, UaNodeId id) { encodings.put(type, id); }
}
