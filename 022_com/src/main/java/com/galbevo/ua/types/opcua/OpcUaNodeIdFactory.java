package com.galbevo.ua.types.opcua;

import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;

class OpcUaNodeIdFactory {

	/**
	 * Creates a numeric ExpandedNodeId in the standard OPC UA namespace.
	 */
	public static ExpandedNodeId toExpandedNodeId(int i) {
		// Index zero and this URI both name the base OPC UA namespace.
		return new ExpandedNodeId(UnsignedInteger.ZERO,
				"http://opcfoundation.org/UA/", UnsignedInteger.getFromBits(i));
	}

}
