package com.galbevo.ua.client;

import com.galbevo.ua.NodeMap;
import com.galbevo.ua.StatusException;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.client.nodes.InternalClientNodesAccessHelper;
import com.galbevo.ua.client.nodes.UaDataTypeImpl;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaNodeFactory;
import com.galbevo.ua.nodes.UaNodeFactoryException;
import com.galbevo.ua.nodes.UaType;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DateTime;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.core.ReferenceDescription;
import com.galbevo.ua.stack.core.ReferenceTypeIdentifiers;
import com.galbevo.ua.stack.encoding.EncodeType;
import com.galbevo.ua.types.opcua.VariableTypeIds;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A cache for the client nodes.
 * <p>
 * Entries (UA Nodes) are stored in a Map and in a Queue for keeping track of
 * the order in which entries are added.
 * <p>
 * Old entries which are more than maxQueueLength entries old will be removed
 * when new entries are added.
 * </p>
 * <p>
 * Entries which are more than maxAge milliseconds old are not returned by
 * {@link #getNode(NodeId)}.
 * </p>
 * <p>
 * Entries will be created when they are added with {@link #addNode(UaNode)} Or
 * looked up when using {@link #getNode(NodeId)}, but if the value returned from
 * the cache is null, a new UaNodeImpl is not created automatically for you.
 * </p>
 */
public class NodeCache extends NodeMap {

	/**
	 * Wrapper for a node in the NodeCache
	 * <p>
	 * Non-permanent UaNodes are stored inside a SoftReference, so the garbage
	 * collector may clear them when memory runs low.
	 * <p>
	 * This construct leads to a somewhat awkward situation, in which a node
	 * might still be present in the cache, but it's SoftReference has been
	 * cleared. Therefore each method for retrieving a node from the cache has
	 * to check whether the contained reference is null.
	 */
	public class NodeCacheWrapper {

		private final NodeId nodeId;

		private final Object nodeRef;

		private final DateTime timestamp;

		public NodeCacheWrapper(UaNode node, DateTime timestamp) {
			// Permanent entries hold the node strongly so the garbage collector can never clear
			// cached types. All other entries hold it softly.
			this.nodeRef = isPermanentTimestamp(timestamp) ? node
					: new SoftReference<UaNode>(node);
			this.timestamp = timestamp;
			// The NodeId is copied at construction so the map key is still known after the soft
			// reference has been cleared.
			this.nodeId = node.getNodeId();
		}

		@SuppressWarnings("unchecked")
		public UaNode getNode() {
			// Returns null when a soft reference has been cleared.
			return nodeRef instanceof UaNode ? (UaNode) nodeRef
					: ((Reference<UaNode>) nodeRef).get();
		}

		public NodeId getNodeId() {
			return nodeId;
		}

		public DateTime getTimestamp() {
			return timestamp;
		}

		/**
		 * An entry is valid when its timestamp is at or after the cutoff. Permanent entries
		 * stamped DateTime.MAX_VALUE are therefore always valid.
		 */
		public boolean isValid(DateTime cutoffTime) {
			return timestamp.compareTo(cutoffTime) >= 0;
		}
	}

	private static Logger logger = LoggerFactory.getLogger(NodeCache.class);

	/**
	 * Max number of items in cache
	 */
	private int maxQueueLength;

	/**
	 * The maximum age of a entry in milliseconds. If this value is 0 the cache
	 * is effectively disabled. And above zero this defines the time, in
	 * milliseconds, in which a node can fetched from cache. After that time,
	 * getNode will always return null.
	 */
	private long nodeMaxAgeInMillis;

	/**
	 * Map that holds Wrapper instances wrapped around the cached nodes
	 */
	private final Map<NodeId, NodeCacheWrapper> wrappers;

	/**
	 * Queue holding the non-permanent NodeCacheWrapper instances in the order
	 * they were added. New entries are added at the end of the queue, and
	 * {@link #trimQueue()} removes entries from the beginning while the queue
	 * is longer than maxQueueLength.
	 */
	private final Queue<NodeCacheWrapper> queue;

	/**
	 * Source of the current time used for the cache timestamps
	 */
	TimeSource clock = TimeSources.defaultClock();

	/**
	 * Create a new NodeCache
	 *
	 * @param maxQueueLength
	 *            maximum of number of nodes in cache
	 * @param nodeMaxAgeInMillis
	 *            maximum age for a node in cache
	 * @param nodeFactory
	 */
	public NodeCache(UaNodeFactory nodeFactory, int maxQueueLength,
			long nodeMaxAgeInMillis) {
		super(nodeFactory);
		// This is a concurrent map with load factor 1.0 and concurrency level 2, and it starts
		// sized for 32 entries.
		wrappers = new ConcurrentHashMap<>(32, 1.0f, 2);

		queue = new LinkedList<>();
		this.maxQueueLength = maxQueueLength;
		this.nodeMaxAgeInMillis = nodeMaxAgeInMillis;
	}

	@Override
	public UaNode addNode(UaNode node) {
		// Types are never queued, so trimQueue() never evicts them and the age check never hides
		// them.
		if (node instanceof UaType) {
			// If the node is a type, do NOT remove it from cache ever
			return addPermanently(node);
		}

		return addNode(node, DateTime.fromMillis(clock.now()));
	}

	/**
	 * Adds / replaces a node in cache, but marks it permanent (never to be
	 * removed)
	 *
	 * @param node
	 * @return the previously cached node, or null
	 * @see #addNode(UaNode, DateTime)
	 */
	public UaNode addPermanently(UaNode node) {
		// DateTime.MAX_VALUE is the marker that isPermanentTimestamp() recognises.
		return addNode(node, DateTime.MAX_VALUE);
    }

	@Override
	public void clear() {
		this.wrappers.clear();
		synchronized (queue) { this.queue.clear(); }
	}

	/**
	 * Returns the maximum number of entries in the queue
	 *
	 * @return max queue length
	 */
	public int getMaxQueueLength() {
		return maxQueueLength;
	}

	/**
	 * Get's node from cache if it exists and is not too old.
	 *
	 *
	 * @param nodeId
	 *            of node to return
	 * @return UaNode if node was found and it's age did not exceed max age OR
	 *         node was marked as permanent. Since the cache stores
	 *         SoftReferences to the nodes, the passed nodeId might still be in
	 *         the cache, but have it's reference to the UaNode null. In that
	 *         case null will be returned.
	 */
	@Override
	public UaNode getNode(NodeId nodeId) {

		// A max age of 0 disables lookups only. addNode still stores entries.
		if (nodeMaxAgeInMillis == 0) {
			// No cache
			return null;
		}

		NodeCacheWrapper wrapper = wrappers.get(nodeId);
		if (wrapper == null) {
			return null;
		}

		// cutoff = now - maxAge. With now 10000 and maxAge 3000 the cutoff is 7000, so an entry
		// stamped 7000 is returned and one stamped 6999 is not. Stale entries stay in the map and
		// are only hidden.
		DateTime cutoffTime = DateTime.fromInstant(
				Instant.ofEpochMilli(clock.now() - nodeMaxAgeInMillis));
		if (wrapper.isValid(cutoffTime)) {
			UaNode node = wrapper.getNode();
			if(node == null) {
				// The referenced node got garbage collected, clean up
				// Cache containers for the hollow wrapper
				wrappers.remove(nodeId);
				// Removal from the LinkedList is a linear scan that compares by identity, since
				// the wrapper does not override equals.
				synchronized (queue) { queue.remove(wrapper); }
			}
			return node;

		}

		// Entry is too old
		return null;
	}

	/**
	 * Returns the max age for an entry in milliseconds
	 *
	 * @return max age in milliseconds
	 */
	public long getNodeMaxAgeInMillis() {
		return nodeMaxAgeInMillis;
	}

	@Override
	public boolean hasNode(NodeId nodeId) {
		// This is true for stale entries and for entries whose node has been collected, so getNode
		// may still return null.
		return wrappers.containsKey(nodeId);
	}

	@Override
	public UaNode remove(NodeId nodeId) {
		NodeCacheWrapper wrapper = wrappers.remove(nodeId);
		// For an absent key the wrapper is null. The queue never holds nulls, so removing null
		// leaves it unchanged.
		synchronized (queue) { queue.remove(wrapper); }
		return wrapper == null ? null : wrapper.getNode();
	}

	@Override
	public UaNode remove(UaNode nd) {
		return remove(nd.getNodeId());
	}

	/**
	 * Sets the maximum number of entries in the queue and trims the queue
	 * accordingly.
	 *
	 * @param maxQueueLength
	 *            maximum number of queued entries
	 */
	public void setMaxQueueLength(int maxQueueLength) {
		this.maxQueueLength = maxQueueLength;
		// Shrinking the limit evicts at once. Raising it evicts nothing.
		synchronized (queue) { trimQueue(); }
	}

	/**
	 * Set the Max age for a node returned from the cache.
	 * <p>
	 * This cache will not be used at all when cache age is 0.
	 * </p>
	 * <p>
	 * NOTE: Node might still be cached, but unavailable when asking with
	 * {@link #getNode(NodeId)}
	 * </p>
	 *
	 * @param nodeMaxAgeInMillis
	 *            in milliseconds
	 */
	public void setNodeMaxAgeInMillis(long nodeMaxAgeInMillis) {
		this.nodeMaxAgeInMillis = nodeMaxAgeInMillis;
	}

	/**
	 * Returns number of items currently in cache
	 *
	 */
	public int size() {
		// The count includes permanent entries, stale entries and wrappers whose node has been
		// collected.
		return wrappers.size();
	}

	/**
	 * Removes entries from the beginning of the queue, and from the cache,
	 * while the queue is longer than maxQueueLength.
	 */
	private void trimQueue() {
		logger.debug("trimQueue");

		while (queue.size() > maxQueueLength) {
			NodeCacheWrapper wrapper = queue.peek();
			if (wrapper != null && wrapper.isValid(
					new DateTime(System.currentTimeMillis() - nodeMaxAgeInMillis))
					&& wrapper.getNode() == null) {
				// The first entry is still within the max age, but its node
				// has already been garbage collected: stop trimming.
				return;
			}
			else {
				// Evicting from the queue also drops the map entry, so size() shrinks with the
				// queue.
				if (wrapper != null && wrapper.getNodeId() != null) {
					wrappers.remove(wrapper.getNodeId());
				}
				queue.poll();
			}
		}
	}

	// Adds or replaces the node in the cache; non-permanent entries are also
	// queued. Returns the previously cached node, if any.
	protected UaNode addNode(UaNode nd, DateTime cacheTimestamp) {

		logger.debug(
				"addNode: node BrowseName:{}, NodeId={}, timestamp:{}",
				nd.getBrowseName(), nd.getNodeId(), cacheTimestamp);

		NodeCacheWrapper wrapper = new NodeCacheWrapper(nd, cacheTimestamp);
		// put replaces any earlier wrapper for the same NodeId and hands it back.
		NodeCacheWrapper oldWrapper = wrappers.put(nd.getNodeId(), wrapper);

		if (!isPermanentTimestamp(cacheTimestamp)) {
			// The new wrapper is queued before the old one is removed, and trimming runs last so
			// the new entry counts toward the limit. With maxQueueLength 2, a third distinct add
			// evicts the first.
			synchronized (queue) {
				queue.add(wrapper);
				queue.remove(oldWrapper);
				trimQueue();
			}
		}

		// Returns null if there was no earlier entry or if its node had already been collected.
		return oldWrapper == null ? null : oldWrapper.getNode();
	}

	/**
	 * Create UaNode with the {@link UaNodeFactory} interface.
	 *
	 * @param nodeClass
	 *            of the Node
	 * @param nodeId
	 *            of the new Node
	 * @param browseName
	 *            of the new Node
	 * @param displayName
	 *            of the new Node
	 * @param typeDefinition
	 *            of the new Node
	 * @return the created UaNode
	 * @throws UaNodeFactoryException
	 *             If creating a Node fails
	 */
	protected synchronized UaNode createNode(NodeClass nodeClass, NodeId nodeId,
			QualifiedName browseName, LocalizedText displayName,
			ExpandedNodeId typeDefinition) throws UaNodeFactoryException {

		// Lookup honours the max age, so stale or collected entries are recreated. With a max age
		// of 0 a new node is created on every call.
		UaNode nd = getNode(nodeId);

		if (nd != null) {
			return nd;
		}

		// Warn if this leads to a node without typeDefinition
		if (ExpandedNodeId.isNull(typeDefinition) && (NodeClass.Object == nodeClass
				|| NodeClass.Variable == nodeClass)) {
			logger.warn(
					"Missing a TypeDefinition for NodeId: {}, NodeClass: {}, BrowseName: {}",
					nodeId, nodeClass, browseName);
		}
		nd = nodeFactory.createNode(nodeClass, nodeId, browseName, displayName,
				typeDefinition);
		// The node goes through addNode(UaNode), so types created here become permanent.
		addNode(nd);

		return nd;
	}

	protected boolean isPermanentTimestamp(DateTime timestamp) {
		return timestamp.compareTo(DateTime.MAX_VALUE) >= 0;
	}

	synchronized Map<NodeId, UaNode> createNodes(AddressSpace addressSpace,
			NodeBrowseResult browseResult) {
		final HashMap<NodeId, UaNode> nodes = new HashMap<>();
		// Classes are created in this fixed order, so reference types, data types and type nodes
		// are already cached when instance nodes of later classes are created.
		for (final NodeClass nodeClass : Arrays.asList(NodeClass.ReferenceType,
				NodeClass.DataType, NodeClass.VariableType,
				NodeClass.ObjectType, NodeClass.Variable, NodeClass.Object,
				NodeClass.Method, NodeClass.View)) {
			createNodesOfClass(nodeClass, addressSpace,
					browseResult.getNodesOfClass(nodeClass), nodes);
		}

		// Add any PropertyReferences to the nodes
		if (browseResult.getPropertyReferences() != null) {
			for (Map.Entry<NodeId, List<ReferenceDescription>> propEntry : browseResult
					.getPropertyReferences().asRawMap().entrySet()) {
				// The map is read directly rather than through getNode, so the age check is
				// bypassed. Properties of just-created nodes are found even when the max age is 0.
				NodeCacheWrapper wrapper = wrappers.get(propEntry.getKey());
				if (wrapper != null) {
					UaNode node = wrapper.getNode();
					for (ReferenceDescription rd : propEntry.getValue()) {
						// The third argument is the inverse flag, hence the negated isForward.
						node.addReference(rd.getNodeId(),
								rd.getReferenceTypeId(),
								!rd.getIsForward().booleanValue());
					}
				} else {
					logger.warn("Could not find Property {}", propEntry.getKey());
				}
			}
		}
		// Callers get a read-only view of the nodes created or reused in this call.
		return Collections.unmodifiableMap(nodes);
	}

	void createNodesOfClass(NodeClass nodeClass, AddressSpace addressSpace,
			Map<NodeId, BrowsedNodeData> newNodes, Map<NodeId, UaNode> nodes) {

		boolean isDataTypeNode = false;
		if (newNodes.isEmpty()) {
			return;
		}

		for (Map.Entry<NodeId, BrowsedNodeData> entry : newNodes.entrySet()) {

			final NodeId nodeId = entry.getKey();
			final BrowsedNodeData browsedNode = entry.getValue();
			// A cached node that is still valid is reused, so existing instances keep their
			// identity across browses.
			final UaNode previousNode = getNode(nodeId);
			if (previousNode != null) {
				// Keep the previous node instance for the nodeId
				// instead of creating a new one
				nodes.put(nodeId, previousNode);
			} else {
				// The browsed attributes must contain BrowseName and DisplayName, because their
				// values are cast without a null check.
				final UaNode nd = createNode(
						nodeClass,
						nodeId,
						(QualifiedName) browsedNode.getAttributes()
								.get(Attributes.BrowseName).getValue().getValue(),
						(LocalizedText) browsedNode.getAttributes()
								.get(Attributes.DisplayName).getValue().getValue(),
						browsedNode.getTypeDefinition());
				isDataTypeNode = nd instanceof UaDataTypeImpl;
				for (final Map.Entry<UnsignedInteger, DataValue> attribute : browsedNode
						.getAttributes().entrySet()) {
					// NodeId and NodeClass are fixed when the node is created and are not set
					// again.
					if (Attributes.NodeId.equals(attribute.getKey())
							|| Attributes.NodeClass.equals(attribute.getKey())) {
						continue;
					}
					try {
						nd.setAttribute(attribute.getKey(), attribute.getValue());
					} catch (final StatusException e) {
						if (attribute.getKey().intValue() > Attributes.DataTypeDefinition
								.intValue()) {
							logger.debug(
									"createNodesInternal, could not set Attribute:{} with value:{} to node:{}, reason: {}",
									attribute.getKey(), attribute.getValue(), nd.getNodeId(),
									e.getStatusCode());
						} else {
							logger.debug(
									"createNodesInternal, could not set Attribute:{} with value:{} to node:{}, reason: {}",
									attribute.getKey(), attribute.getValue(), nd.getNodeId(),
									e.getStatusCode());
						}
					}
				}
				if (browsedNode.getProperties() != null && !browsedNode.getProperties().isEmpty()) {
					for (final Map.Entry<QualifiedName, Map<UnsignedInteger, DataValue>> e : browsedNode
							.getProperties().entrySet()) {
						try {
							// A property whose attribute map lacks NodeId or DisplayName fails
							// here, and the catch below skips only that property.
							NodeId propId = (NodeId) e.getValue().get(Attributes.NodeId).getValue().getValue();
							QualifiedName propBn = e.getKey();
							LocalizedText propDn = (LocalizedText) e.getValue().get(Attributes.DisplayName).getValue().getValue();
							UaNode propertyNode = createNode(NodeClass.Variable, propId, propBn, propDn,
									VariableTypeIds.PropertyType);
							logger.debug("Setting Properties for node: {}", propertyNode);
							for(Map.Entry<UnsignedInteger, DataValue> attr : e.getValue().entrySet()) {
								if (Attributes.NodeId.equals(attr.getKey())
										|| Attributes.NodeClass.equals(attr.getKey())) {
									continue;
								}
								try {
									propertyNode.setAttribute(attr.getKey(), attr.getValue());
								} catch (StatusException e1) {
									if (attr.getKey().intValue() > Attributes.DataTypeDefinition
											.intValue()) {
										logger.debug(
												"createNodesInternal, could not set Attribute:{} with value:{} to node:{}, reason: {}",
												attr.getKey(), attr.getValue(), propertyNode.getNodeId(),
												e1.getStatusCode());
									} else {
										logger.debug(
												"createNodesInternal, could not set Attribute:{} with value:{} to node:{}, reason: {}",
												attr.getKey(), attr.getValue(), propertyNode.getNodeId(),
												e1.getStatusCode());
									}
								}
							}

						} catch(Exception ex) {
							logger.error("Cannot create Property", ex);
							continue;
						}
					}
				} else {
					logger.debug("No Properties data found, skipping Property creation");
				}
				// DataType nodes get their HasEncoding references cached in
				// UaDataTypeImpl below.
				boolean isUaDataTypeNode = false;
				if (isDataTypeNode) {
					isUaDataTypeNode = true;
				}
				// For DataType nodes, forward HasEncoding references named "Default Binary",
				// "Default XML" or "Default JSON" also seed the encoding cache in UaDataTypeImpl.
				// A failure there is logged and the reference is still added.
				for (final ReferenceDescription r : browsedNode.getReferences()) {
					nd.addReference(r.getNodeId(), r.getReferenceTypeId(),
							!r.getIsForward().booleanValue());
					// If the node is a DataType node, try to check if it had
					// HasEncoding references - in that case we should get these
					// to the encoding cache in UaDataTypeImpl
					if (isUaDataTypeNode
							&& ReferenceTypeIdentifiers.HasEncoding.equals(r.getReferenceTypeId())
							&& Boolean.TRUE.equals(r.getIsForward())) {
						try {
							UaDataTypeImpl dataTypeAsImpl = (UaDataTypeImpl)nd;
							if ("Default Binary".equals(r.getBrowseName().getName())) {
								InternalClientNodesAccessHelper
										.internalUaDataTypeImplInitCachedEncodingsId(
												dataTypeAsImpl, EncodeType.Binary, UaNodeId.fromLocal(r.getNodeId(),
														addressSpace.getNamespaceTable()));
							}
							if ("Default XML".equals(r.getBrowseName().getName())) {
								InternalClientNodesAccessHelper
										.internalUaDataTypeImplInitCachedEncodingsId(
												dataTypeAsImpl, EncodeType.Xml, UaNodeId.fromLocal(r.getNodeId(),
														addressSpace.getNamespaceTable()));
							}
							if ("Default JSON".equals(r.getBrowseName().getName())) {
								InternalClientNodesAccessHelper
										.internalUaDataTypeImplInitCachedEncodingsId(
												dataTypeAsImpl, EncodeType.Json, UaNodeId.fromLocal(r.getNodeId(),
														addressSpace.getNamespaceTable()));
							}
						} catch (Exception e) {
							logger.debug("Cannot cache Encoding information from References for ReferenceDescription: {}", r, e);
						}
					}
				}
				try {
					// A type definition failure is logged only, and the node is still returned in
					// the result.
					if (browsedNode.getTypeDefinition() != null) {
						addressSpace.setNodeTypeDefinition(nodeId, nd,
								browsedNode.getTypeDefinition());
					}
				} catch (final Exception e) {
					logger.warn("Cannot set TypeDefinition for Node: {}", nd, e);
				}
				nodes.put(nodeId, nd);
			}
		}
	}

	/**
	 * This time source stamps new entries and sets the cutoff in getNode.
	 */
	TimeSource getClock() {
		return clock;
	}

	void setClock(TimeSource clock) {
		this.clock = clock;
	}

}
