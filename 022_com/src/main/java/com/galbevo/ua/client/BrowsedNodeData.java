/*
 * Carries everything read from the server about one browsed node (attribute values, references,
 * property ids, property attribute values and type definition) so that
 * NodeCache.createNodesOfClass can build the node and its properties in one pass. The object keeps
 * the given maps and list as they are, and each getter returns that same instance. Nothing is
 * validated here. The consumer reads the BrowseName and DisplayName attributes directly and
 * expects each property map to carry NodeId and DisplayName entries.
 */
package com.galbevo.ua.client;

import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.ReferenceDescription;

import java.util.List;
import java.util.Map;

/**
 * Data class holding the attributes, properties, references and type
 * definition of a browsed node, used for creating cached nodes.
 *
 */
class BrowsedNodeData {

	/**
	 * The factory takes references before propertyIds, but the constructor takes them after
	 * properties, so the call below reorders the arguments.
	 */
	static BrowsedNodeData create(
			Map<UnsignedInteger, DataValue> attributes,
			List<ReferenceDescription> references,
			Map<QualifiedName, NodeId> propertyIds,
			Map<QualifiedName, Map<UnsignedInteger, DataValue>> properties,
			ExpandedNodeId typeDefinition) {
		return new BrowsedNodeData(
				attributes,
				propertyIds,
				properties,
				references,
				typeDefinition);
	}

	/**
	 * Keyed by attribute id; createNodesOfClass casts the BrowseName and DisplayName entries, so
	 * both must be present.
	 */
	private final Map<UnsignedInteger, DataValue> attributes;

	private final Map<QualifiedName, NodeId> propertyIds;

	/**
	 * Keyed by property browse name; an inner map missing NodeId or DisplayName makes property
	 * creation fail, and that property is logged and skipped.
	 */
	private final Map<QualifiedName, Map<UnsignedInteger, DataValue>> properties;

	private final List<ReferenceDescription> references;

	/**
	 * May be null; createNodesOfClass then skips setNodeTypeDefinition.
	 */
	private final ExpandedNodeId typeDefinition;

	BrowsedNodeData(Map<UnsignedInteger, DataValue> attributes,
			Map<QualifiedName, NodeId> propertyIds,
			Map<QualifiedName, Map<UnsignedInteger, DataValue>> properties,
			List<ReferenceDescription> references,
			ExpandedNodeId typeDefinition) {
		this.attributes = attributes;
		this.propertyIds = propertyIds;
		this.properties = properties;
		this.references = references;
		this.typeDefinition = typeDefinition;
	}

	public Map<UnsignedInteger, DataValue> getAttributes() {
		return attributes;
	}

	public Map<QualifiedName, NodeId> getPropertyIds() {
		return propertyIds;
	}

	public Map<QualifiedName, Map<UnsignedInteger, DataValue>> getProperties() {
		return properties;
	}

	public List<ReferenceDescription> getReferences() {
		return references;
	}

	public ExpandedNodeId getTypeDefinition() {
		return typeDefinition;
	}
}
