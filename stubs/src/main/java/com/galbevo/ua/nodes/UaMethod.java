// Stand-in for the OPC UA SDK's node model (absent): a callable node.
package com.galbevo.ua.nodes;

public interface UaMethod extends UaNode
{
}
