// Stand-in for the OPC UA SDK's client node classes (absent): lets the node cache fill in what client nodes keep.
package com.galbevo.ua.client.nodes;

import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.stack.encoding.EncodeType;

public final class InternalClientNodesAccessHelper
{
  private InternalClientNodesAccessHelper()
  {
  }

  public static void internalUaDataTypeImplInitCachedEncodingsId(UaDataTypeImpl dataType, EncodeType type, UaNodeId encodingId)
  {
    dataType.setEncodingId(type, encodingId);
  }
}
