package com.galbevo.ua.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import com.galbevo.ua.EventData;
import com.galbevo.ua.InternalUaNodeParameters;
import com.galbevo.ua.StatusException;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.UaNodeId;
import com.galbevo.ua.UaQualifiedName;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaReference;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.ExtensionObject;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.common.NamespaceTable;
import com.galbevo.ua.stack.common.ServerTable;
import com.galbevo.ua.stack.common.ServiceResultException;
import com.galbevo.ua.stack.core.AddNodesItem;
import com.galbevo.ua.stack.core.AddReferencesItem;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.GenericAttributeValue;
import com.galbevo.ua.stack.core.GenericAttributes;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.core.StatusCodes;
import com.galbevo.ua.stack.encoding.EncoderContext;

/**
 * A server's address space: one node manager per namespace, the generated node classes found
 * through ServerCodegenModelProvider, and the events its nodes fire.
 */
public class NodeManagerTable
{
  /** Reference types of the standard namespace and their supertypes. */
  private static final Map<NodeId, NodeId> STANDARD_SUPERTYPES = new HashMap<>();

  static
  {
    // Pairs of numeric ids in namespace 0, each a subtype and then its supertype; isSubtypeOf uses
    // them before any node lookup.
    long[][] pairs = { { 32, 31 }, { 33, 31 }, { 34, 33 }, { 35, 33 }, { 36, 33 }, { 44, 34 }, { 45, 34 }, { 46, 44 }, { 47, 44 },
      { 48, 36 }, { 49, 47 }, { 37, 32 }, { 38, 32 }, { 39, 32 }, { 40, 32 }, { 41, 32 } };
    // Each id must fit an int because of the cast.
    for (long[] p : pairs) STANDARD_SUPERTYPES.put(new NodeId(0, (int) p[0]), new NodeId(0, (int) p[1]));
  }

  private final NamespaceTable namespaceTable = new NamespaceTable();
  /**
   * Shares this object's namespace table, so namespaces added later are seen when encoding.
   */
  private final EncoderContext encoderContext = new EncoderContext(namespaceTable, new ServerTable());
  private final Map<String, NodeManagerUaNode> managers = new ConcurrentHashMap<>();
  /**
   * Copy-on-write, so factory lookups may run while models are being registered.
   */
  private final List<ServerCodegenModel> models = new CopyOnWriteArrayList<>();
  private final List<EventData> events = new CopyOnWriteArrayList<>();

  public NodeManagerTable()
  {
    // Every provider found by ServiceLoader registers its model when the table is made.
    for (ServerCodegenModelProvider p : ServiceLoader.load(ServerCodegenModelProvider.class))
    {
      registerModel(p.get());
    }
  }

  public void registerModel(ServerCodegenModel model)
  {
    // Added at the front, so a later model's factory wins over an earlier one's for the same type.
    models.add(0, model);
    encoderContext.addDataTypeDictionary(model.getDataTypeDictionary());
  }

  public NamespaceTable getNamespaceTable() { return namespaceTable; }
  public EncoderContext getEncoderContext() { return encoderContext; }

  /** The node manager of the namespace, made when first asked for. */
  public NodeManagerUaNode getNodeManager(String namespaceUri)
  {
    // The URI goes into the table before the manager is made, so ids in this namespace get an
    // index.
    namespaceTable.add(namespaceUri);
    return managers.computeIfAbsent(namespaceUri, uri -> new NodeManagerUaNode(this, uri));
  }

  public UaNode getNode(NodeId nodeId)
  {
    if (nodeId == null) return null;
    // String.valueOf keeps a null URI from reaching the map, which refuses null keys.
    NodeManagerUaNode m = managers.get(String.valueOf(namespaceTable.getUri(nodeId.getNamespaceIndex())));
    // Only the manager of the id's namespace is searched.
    return m == null ? null : m.getNodes().getNode(nodeId);
  }

  /** The local id under this server's namespace table, or null when its namespace is unknown. */
  public NodeId toNodeId(ExpandedNodeId id)
  {
    try
    {
      return namespaceTable.toNodeId(id);
    }
    catch (ServiceResultException e)
    {
      return null;
    }
  }

  /** True when the reference type is the other one or one of its subtypes. */
  public boolean isSubtypeOf(NodeId type, NodeId superType)
  {
    // At most 64 steps, so a cycle in the type hierarchy ends with false rather than looping
    // forever.
    for (int i = 0; type != null && i < 64; i++)
    {
      if (type.equals(superType)) return true;
      // The fixed standard pairs are asked first; only then is the type's node read.
      NodeId parent = STANDARD_SUPERTYPES.get(type);
      if (parent == null)
      {
        UaNode node = getNode(type);
        UaReference r = node == null ? null : node.getReference(Identifiers.HasSubtype, true);
        // A HasSubtype reference starts at the supertype, so its source is the parent.
        parent = r == null ? null : r.getSourceId();
      }
      type = parent;
    }
    return false;
  }

  /** Makes the node the item asks for, of the generated class of its type where there is one. */
  public NodeId addNode(ServiceContext context, AddNodesItem item) throws StatusException
  {
    // The requested id must use a namespace this server knows.
    NodeId nodeId = toNodeId(item.getRequestedNewNodeId());
    if (nodeId == null)
    {
      throw new StatusException(StatusCodes.Bad_NodeIdUnknown);
    }
    // An id already in use is refused before anything is made.
    if (getNode(nodeId) != null)
    {
      throw new StatusException(StatusCodes.Bad_NodeIdExists);
    }
    // Makes the namespace's manager if it has none yet.
    NodeManagerUaNode manager = getNodeManager(namespaceTable.getUri(nodeId.getNamespaceIndex()));
    UaNode.Parameters parameters = new InternalUaNodeParameters(manager, UaNodeId.fromLocal(nodeId, namespaceTable),
      UaQualifiedName.from(item.getBrowseName(), namespaceTable), displayName(item));
    // A parent counts only when both a parent id and a reference type are given; either alone is
    // ignored.
    boolean hasParent = !ExpandedNodeId.isNull(item.getParentNodeId()) && !NodeId.isNull(item.getReferenceTypeId());
    NodeId parentId = hasParent ? toNodeId(item.getParentNodeId()) : null;
    // An unknown parent is refused before the node is made.
    if (hasParent && parentId == null)
    {
      throw new StatusException(StatusCodes.Bad_NodeIdUnknown);
    }
    UaNode node = create(item.getNodeClass(), parameters, item.getTypeDefinition());
    // From here on the node stays in its manager even if a later step throws.
    manager.getNodes().addNode(node);
    applyAttributes(node, item.getNodeAttributes());
    if (!ExpandedNodeId.isNull(item.getTypeDefinition()))
    {
      // The type definition reference runs forward from the new node to its type.
      addReference(context, nodeId, Identifiers.HasTypeDefinition, item.getTypeDefinition());
    }
    if (hasParent)
    {
      // The parent reference runs forward from the parent to the new node.
      addReference(context, parentId, item.getReferenceTypeId(), new ExpandedNodeId(nodeId));
    }
    return nodeId;
  }

  private static LocalizedText displayName(AddNodesItem item)
  {
    ExtensionObject eo = item.getNodeAttributes();
    // The display name comes from the attributes when given there, else from the browse name's
    // text.
    if (eo != null && eo.getObject() instanceof GenericAttributes && ((GenericAttributes) eo.getObject()).getDisplayName() != null)
    {
      return ((GenericAttributes) eo.getObject()).getDisplayName();
    }
    return new LocalizedText(item.getBrowseName().getName());
  }

  private UaNode create(NodeClass nodeClass, UaNode.Parameters parameters, ExpandedNodeId typeDefinition) throws StatusException
  {
    switch (nodeClass)
    {
      case Object:
      case Variable:
        // Only Object and Variable nodes use generated classes, looked up by their type
        // definition.
        UaNodeId type = ExpandedNodeId.isNull(typeDefinition) ? null : UaNodeId.fromLocal(typeDefinition, namespaceTable);
        Function<UaNode.Parameters, ? extends UaNode> f = factory(type);
        if (f == null)
        {
          // Falls back to the base type's class when the type has no generated class.
          f = factory(nodeClass == NodeClass.Object ? UaIds.BaseObjectType : UaIds.BaseVariableType);
        }
        if (f == null)
        {
          // Bad_NotSupported when no model provides even the base type.
          throw new StatusException(StatusCodes.Bad_NotSupported);
        }
        return f.apply(parameters);
      case Method:
        return new ServerNode.MethodNode(parameters);
      case View:
        return new ServerNode(parameters, nodeClass);
      default:
        // Every other node class becomes a type node.
        return new ServerNode.TypeNode(parameters, nodeClass);
    }
  }

  private Function<UaNode.Parameters, ? extends UaNode> factory(UaNodeId typeId)
  {
    for (ServerCodegenModel m : models)
    {
      // Models are tried newest first; a null type id matches none of them.
      Function<UaNode.Parameters, ? extends UaNode> f = typeId == null ? null : m.getNodeFactory(typeId);
      if (f != null) return f;
    }
    return null;
  }

  private static void applyAttributes(UaNode node, ExtensionObject attributes) throws StatusException
  {
    // Only GenericAttributes are applied; any other attribute structure is ignored.
    if (attributes == null || !(attributes.getObject() instanceof GenericAttributes)) return;
    GenericAttributes a = (GenericAttributes) attributes.getObject();
    set(node, Attributes.Description, a.getDescription());
    set(node, Attributes.WriteMask, a.getWriteMask());
    set(node, Attributes.UserWriteMask, a.getUserWriteMask());
    if (a.getAttributeValues() != null)
    {
      for (GenericAttributeValue v : a.getAttributeValues())
      {
        // A value already in a Variant is unwrapped, so it is not wrapped twice.
        Object value = v.getValue();
        set(node, v.getAttributeId(), value instanceof Variant ? ((Variant) value).getValue() : value);
      }
    }
  }

  private static void set(UaNode node, com.galbevo.ua.stack.builtintypes.UnsignedInteger id, Object value) throws StatusException
  {
    // Null values are skipped, so the node keeps its current attribute.
    if (value != null) node.setAttribute(id, new DataValue(new Variant(value)));
  }

  public void addReference(ServiceContext context, AddReferencesItem item) throws StatusException
  {
    // The item's direction is kept; a null isForward counts as forward.
    addReference(context, item.getSourceNodeId(), item.getReferenceTypeId(), item.getTargetNodeId(), item.getIsForward());
  }

  private void addReference(ServiceContext context, NodeId source, NodeId type, ExpandedNodeId target) throws StatusException
  {
    addReference(context, source, type, target, Boolean.TRUE);
  }

  /** Keeps the reference at both of its ends that are in this server. */
  private void addReference(ServiceContext context, NodeId source, NodeId type, ExpandedNodeId target, Boolean forward)
    throws StatusException
  {
    // Only an explicit FALSE makes the reference inverse; null means forward.
    boolean inverse = Boolean.FALSE.equals(forward);
    NodeId targetId = toNodeId(target);
    // An inverse reference is stored as the forward one from target to source, so both ends hold
    // the same form.
    NodeId from = inverse ? targetId : source;
    ExpandedNodeId to = inverse ? new ExpandedNodeId(source) : target;
    ServerNode a = from == null ? null : (ServerNode) getNode(from);
    // The other end may be null when its namespace is not in this server's table.
    ServerNode b = (ServerNode) getNode(inverse ? source : targetId);
    // The start of the reference needs a local id; beyond that, one end in this server is enough.
    if (a == null && b == null || from == null)
    {
      throw new StatusException(StatusCodes.Bad_NodeIdUnknown);
    }
    // Each end gets its own Reference, made as an inner object of that node.
    if (a != null) a.addReference(a.new Reference(from, type, to));
    if (b != null) b.addReference(b.new Reference(from, type, to));
  }

  /** Records an event that a node fired. */
  public void fireEvent(EventData event) { events.add(event); }

  /**
   * A snapshot that cannot be changed; later events do not show in it.
   */
  public List<EventData> getEvents() { return Collections.unmodifiableList(new ArrayList<>(events)); }
}
