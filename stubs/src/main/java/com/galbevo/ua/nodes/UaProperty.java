// Stand-in for the OPC UA SDK's node model (absent): a variable that is a property of another node.
package com.galbevo.ua.nodes;

public interface UaProperty extends UaVariable
{
}
