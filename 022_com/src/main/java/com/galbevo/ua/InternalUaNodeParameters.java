package com.galbevo.ua;

import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.stack.builtintypes.LocalizedText;

/**
 *
 * Internal Nodeset builder support
 */
public class InternalUaNodeParameters implements UaNode.Parameters {

	private final UaAddressSpace addressSpace;
	private final UaNodeId nodeId;
	private final UaQualifiedName browseName;
	private final LocalizedText localizedText;

	public InternalUaNodeParameters(UaAddressSpace addressSpace, UaNodeId nodeId, UaQualifiedName browseName,
			LocalizedText localizedText) {
		this.addressSpace = addressSpace;
		this.nodeId = nodeId;
		this.browseName = browseName;
		this.localizedText = localizedText;
	}

	@Override
	public boolean equals(Object obj) {
		// All four fields take part in equality, in step with hashCode; a null field matches only
		// null.
		if (this == obj)
			return true;
		if (!(obj instanceof InternalUaNodeParameters))
			return false;
		InternalUaNodeParameters other = (InternalUaNodeParameters) obj;
		if (addressSpace == null) {
			if (other.addressSpace != null)
				return false;
		} else if (!addressSpace.equals(other.addressSpace))
			return false;
		if (browseName == null) {
			if (other.browseName != null)
				return false;
		} else if (!browseName.equals(other.browseName))
			return false;
		if (localizedText == null) {
			if (other.localizedText != null)
				return false;
		} else if (!localizedText.equals(other.localizedText))
			return false;
		if (nodeId == null) {
			if (other.nodeId != null)
				return false;
		} else if (!nodeId.equals(other.nodeId))
			return false;
		return true;
	}

	@Override
	public UaAddressSpace getAddressSpace() {
		return addressSpace;
	}

	@Override
	public UaQualifiedName getBrowseName() {
		return browseName;
	}

	@Override
	public LocalizedText getDisplayName() {
		return localizedText;
	}

	@Override
	public UaNodeId getNodeId() {
		return nodeId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Standard 31-multiplier hash over the same fields equals compares, with 0 for null.
		result = prime * result + (addressSpace == null ? 0 : addressSpace.hashCode());
		result = prime * result + (browseName == null ? 0 : browseName.hashCode());
		result = prime * result + (localizedText == null ? 0 : localizedText.hashCode());
		result = prime * result + (nodeId == null ? 0 : nodeId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "InternalUaNodeParameters [addressSpace=" + addressSpace + ", nodeId=" + nodeId + ", browseName="
				+ browseName + ", localizedText=" + localizedText + "]";
	}

}
