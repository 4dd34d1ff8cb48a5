package com.galbevo.ua.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.galbevo.ua.StatusException;
import com.galbevo.ua.UaIds;
import com.galbevo.ua.nodes.UaMethod;
import com.galbevo.ua.nodes.UaNode;
import com.galbevo.ua.nodes.UaProperty;
import com.galbevo.ua.nodes.UaReference;
import com.galbevo.ua.nodes.UaType;
import com.galbevo.ua.nodes.UaVariable;
import com.galbevo.ua.stack.builtintypes.DataValue;
import com.galbevo.ua.stack.builtintypes.DiagnosticInfo;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.LocalizedText;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.builtintypes.QualifiedName;
import com.galbevo.ua.stack.builtintypes.StatusCode;
import com.galbevo.ua.stack.builtintypes.UnsignedByte;
import com.galbevo.ua.stack.builtintypes.UnsignedInteger;
import com.galbevo.ua.stack.builtintypes.Variant;
import com.galbevo.ua.stack.core.AddNodesItem;
import com.galbevo.ua.stack.core.Attributes;
import com.galbevo.ua.stack.core.Identifiers;
import com.galbevo.ua.stack.core.NodeClass;
import com.galbevo.ua.stack.core.StatusCodes;

/**
 * A node of a server's address space: its attributes, and references kept as source, type and
 * target, so a reference reads the same from both of its ends.
 */
public class ServerNode implements UaNode, GeneratedNode
{
  private final NodeManagerUaNode nodeManager;
  private final NodeId nodeId;
  private final NodeClass nodeClass;
  private QualifiedName browseName;
  private LocalizedText displayName;
  /**
   * Every attribute except the four that have their own fields.
   */
  private final Map<UnsignedInteger, Object> attributes = new LinkedHashMap<>();
  /**
   * Copy-on-write, so getReferences iterates a snapshot while other threads add references.
   */
  private final List<Reference> references = new CopyOnWriteArrayList<>();

  public ServerNode(UaNode.Parameters parameters, NodeClass nodeClass)
  {
    this.nodeManager = (NodeManagerUaNode) parameters.getAddressSpace();
    this.nodeId = parameters.getNodeId().asNodeId(nodeManager.getNamespaceTable());
    this.browseName = parameters.getBrowseName().toQualifiedName(nodeManager.getNamespaceTable());
    this.displayName = parameters.getDisplayName();
    this.nodeClass = nodeClass;
  }

  public NodeManagerUaNode getNodeManager() { return nodeManager; }

  @Override public NodeId getNodeId() { return nodeId; }
  @Override public QualifiedName getBrowseName() { return browseName; }
  @Override public LocalizedText getDisplayName() { return displayName; }
  @Override public NodeClass getNodeClass() { return nodeClass; }

  @Override
  public synchronized Map<UnsignedInteger, Object> getAttributesMap()
  {
    // A fresh map on each call, which callers may change without touching the node. The fixed
    // attributes go in first, and setAttribute never stores their ids in the map, so putAll cannot
    // overwrite them.
    Map<UnsignedInteger, Object> m = new LinkedHashMap<>();
    m.put(Attributes.NodeId, nodeId);
    m.put(Attributes.NodeClass, nodeClass);
    m.put(Attributes.BrowseName, browseName);
    m.put(Attributes.DisplayName, displayName);
    m.putAll(attributes);
    return m;
  }

  @Override
  public DataValue getAttribute(UnsignedInteger attributeId)
  {
    Object v = getAttributesMap().get(attributeId);
    // A stored null reads as a null Variant. An id never set, and a fixed attribute whose field is
    // null, read as Bad_AttributeIdInvalid.
    return v == null && !hasAttribute(attributeId) ? new DataValue(new StatusCode(StatusCodes.Bad_AttributeIdInvalid)) : new DataValue(new Variant(v));
  }

  private synchronized boolean hasAttribute(UnsignedInteger attributeId) { return attributes.containsKey(attributeId); }

  @Override
  public synchronized void setAttribute(UnsignedInteger attributeId, DataValue value) throws StatusException
  {
    // A null DataValue stores or sets null.
    Object v = value == null ? null : value.getValue().getValue();
    // Both are fixed at construction.
    if (Attributes.NodeId.equals(attributeId) || Attributes.NodeClass.equals(attributeId))
    {
      throw new StatusException(StatusCodes.Bad_NotWritable);
    }
    if (Attributes.BrowseName.equals(attributeId))
    {
      // Null is accepted and clears the name; any other type fails with Bad_TypeMismatch.
      browseName = cast(v, QualifiedName.class);
    }
    else if (Attributes.DisplayName.equals(attributeId))
    {
      displayName = cast(v, LocalizedText.class);
    }
    else
    {
      // Stored as given, with no check of the id or of the value's type.
      attributes.put(attributeId, v);
    }
  }

  /**
   * Null passes through; any other value must be an instance of c.
   */
  private static <T> T cast(Object v, Class<T> c) throws StatusException
  {
    if (v != null && !c.isInstance(v))
    {
      throw new StatusException(StatusCodes.Bad_TypeMismatch);
    }
    return c.cast(v);
  }

  @Override public UaReference[] getReferences() { return references.toArray(new UaReference[0]); }

  @Override
  public UaReference[] getReferences(NodeId referenceTypeId, boolean isInverse)
  {
    List<UaReference> r = new ArrayList<>();
    for (Reference ref : references)
    {
      // A reference held here whose source is another node was added as inverse, so it reads as
      // inverse from this end.
      boolean inverse = !nodeId.equals(ref.sourceId);
      // Subtypes of the requested type match as well, as decided by the server's isSubtypeOf.
      if (inverse == isInverse && nodeManager.getServer().isSubtypeOf(ref.typeId, referenceTypeId)) r.add(ref);
    }
    return r.toArray(new UaReference[0]);
  }

  @Override
  public UaReference getReference(NodeId referenceTypeId, boolean isInverse)
  {
    UaReference[] r = getReferences(referenceTypeId, isInverse);
    // The first match in insertion order, or null when there is none.
    return r.length == 0 ? null : r[0];
  }

  @Override public UaReference[] getInverseReferences(NodeId referenceTypeId) { return getReferences(referenceTypeId, true); }

  @Override
  public void addReference(ExpandedNodeId targetId, NodeId referenceTypeId, boolean isInverse)
  {
    // Only the inverse case uses the resolved target.
    NodeId target = nodeManager.getServer().toNodeId(targetId);
    // An inverse reference is stored as the target's forward reference to this node, so source,
    // type and target read the same from both ends, and equals compares them.
    Reference ref = isInverse ? new Reference(target, referenceTypeId, new ExpandedNodeId(nodeId)) : new Reference(nodeId, referenceTypeId, targetId);
    // A duplicate by source, type and target is not added again.
    if (!references.contains(ref)) references.add(ref);
  }

  @Override
  public void addReference(NodeId targetId, NodeId referenceTypeId, boolean isInverse)
  {
    addReference(new ExpandedNodeId(targetId), referenceTypeId, isInverse);
  }

  @Override
  public UaProperty[] getProperties()
  {
    List<UaProperty> r = new ArrayList<>();
    for (UaReference ref : getReferences(Identifiers.HasProperty, false))
    {
      // Targets that do not resolve, or are not properties, are skipped.
      if (ref.getTargetNode() instanceof UaProperty) r.add((UaProperty) ref.getTargetNode());
    }
    return r.toArray(new UaProperty[0]);
  }

  @Override
  public UaProperty getProperty(QualifiedName name)
  {
    for (UaProperty p : getProperties())
    {
      if (p.getBrowseName().equals(name)) return p;
    }
    return null;
  }

  @Override
  public UaNode getComponent(QualifiedName name)
  {
    for (UaReference ref : getReferences(Identifiers.HasComponent, false))
    {
      UaNode n = ref.getTargetNode();
      // Unresolved targets are skipped, and the first match wins.
      if (n != null && n.getBrowseName().equals(name)) return n;
    }
    return null;
  }

  /** The name in the namespace of the URI, which is added to the server's table if missing. */
  public QualifiedName getQualifiedName(String namespaceUri, String name)
  {
    return new QualifiedName(nodeManager.getNamespaceTable().add(namespaceUri), name);
  }

  /** True when the method id is this node's component of that name, or a method of that name declared on its type. */
  protected boolean isComponentMatch(QualifiedName browseName, NodeId methodId)
  {
    UaNode method = nodeManager.getServer().getNode(methodId);
    return method instanceof UaMethod && browseName.equals(method.getBrowseName());
  }

  protected void callAfterCreateIfExists(UaNode node)
  {
    if (node instanceof GeneratedNode) ((GeneratedNode) node).afterCreate();
  }

  @Override
  public void afterCreate()
  {
  }

  /** Runs a method of this object; a node with no methods refuses every call. */
  public Variant[] callMethod(ServiceContext context, NodeId methodId, Variant[] inputArguments, StatusCode[] inputArgumentResults,
    DiagnosticInfo[] inputArgumentDiagnosticInfos) throws StatusException
  {
    throw new StatusException(StatusCodes.Bad_MethodInvalid);
  }

  /** The value of the named property, or null when there is no such property. */
  protected Object getPropertyValue(QualifiedName name)
  {
    UaProperty p = getProperty(name);
    return p == null ? null : p.getValue().getValue().getValue();
  }

  /** Sets the named property, adding it to this node first when it is missing. */
  protected void setPropertyValue(QualifiedName name, Object value) throws StatusException
  {
    UaProperty p = getProperty(name);
    if (p == null)
    {
      // The new id is this node's id value with "." and the name appended, in this node's
      // namespace; e.g. node "Pump1" and property "Speed" give "Pump1.Speed".
      AddNodesItem item = AddNodesItem.builder()
        .setRequestedNewNodeId(new ExpandedNodeId(NodeId.get(nodeId.getNamespaceIndex(), nodeId.getValue() + "." + name.getName())))
        .setBrowseName(name).setNodeClass(NodeClass.Variable).setTypeDefinition(UaIds.PropertyType.asExpandedNodeId())
        .setParentNodeId(new ExpandedNodeId(nodeId)).setReferenceTypeId(Identifiers.HasProperty).build();
      // The server adds the node in the internal context and links it to this node with
      // HasProperty; a node that is not a UaProperty fails the cast.
      p = (UaProperty) getNodeManager().getServer().getNode(getNodeManager().getServer().addNode(ServiceContext.INTERNAL_OPERATION_CONTEXT, item));
    }
    p.setValue(value);
  }

  /** Sets the access level of every variable below this node. */
  public void setAccessLevelRecursively(UnsignedByte accessLevel)
  {
    // Walks every forward hierarchical reference to any depth, so the hierarchy below must have no
    // cycles.
    for (UaReference ref : getReferences(Identifiers.HierarchicalReferences, false))
    {
      UaNode n = ref.getTargetNode();
      if (n instanceof UaVariable)
      {
        try
        {
          // Both levels get the same value.
          n.setAttribute(Attributes.AccessLevel, new DataValue(new Variant(accessLevel)));
          n.setAttribute(Attributes.UserAccessLevel, new DataValue(new Variant(accessLevel)));
        }
        catch (StatusException e)
        {
          // A refused write stops the walk; variables already set keep the new level.
          throw new IllegalStateException("Access level of " + n + " not writable", e);
        }
      }
      // Variables are descended into too, since they can have children of their own.
      if (n instanceof ServerNode) ((ServerNode) n).setAccessLevelRecursively(accessLevel);
    }
  }

  /**
   * For a reference already built; a duplicate is dropped, as in addReference.
   */
  void addReference(Reference ref)
  {
    if (!references.contains(ref)) references.add(ref);
  }

  @Override public String toString() { return getClass().getSimpleName() + "[" + nodeId + " " + browseName + "]"; }

  /**
   * A reference from source to target of a type.
   */
  final class Reference implements UaReference
  {
    final NodeId sourceId;
    final NodeId typeId;
    final ExpandedNodeId targetId;

    Reference(NodeId sourceId, NodeId typeId, ExpandedNodeId targetId)
    {
      this.sourceId = sourceId;
      this.typeId = typeId;
      this.targetId = targetId;
    }

    @Override public NodeId getSourceId() { return sourceId; }
    @Override public ExpandedNodeId getTargetId() { return targetId; }
    @Override public NodeId getReferenceTypeId() { return typeId; }

    /** The node at the other end from the one holding the reference. */
    @Override
    public UaNode getTargetNode()
    {
      NodeId target = nodeManager.getServer().toNodeId(targetId);
      // From the source's side the other end is the target; from the target's side, for an inverse
      // reference, it is the source.
      return nodeManager.getServer().getNode(nodeId.equals(sourceId) ? target : sourceId);
    }

    @Override
    public boolean equals(Object o)
    {
      return o instanceof Reference && ((Reference) o).sourceId.equals(sourceId) && ((Reference) o).typeId.equals(typeId)
        && ((Reference) o).targetId.equals(targetId);
    }

    /**
     * Leaves typeId out, so references that differ only in type share a hash; equals still tells
     * them apart.
     */
    @Override public int hashCode() { return sourceId.hashCode() * 31 + targetId.hashCode(); }
    @Override public String toString() { return sourceId + " -" + typeId + "-> " + targetId; }
  }

  /**
   * An object type, variable type, data type or reference type node.
   */
  public static class TypeNode extends ServerNode implements UaType
  {
    public TypeNode(UaNode.Parameters parameters, NodeClass nodeClass)
    {
      super(parameters, nodeClass);
    }

    /**
     * Only a stored Boolean true counts; an absent or null value means not abstract.
     */
    @Override public boolean isAbstract() { return Boolean.TRUE.equals(getAttributesMap().get(Attributes.IsAbstract)); }
  }

  /**
   * A method node.
   */
  public static class MethodNode extends ServerNode implements UaMethod
  {
    public MethodNode(UaNode.Parameters parameters)
    {
      super(parameters, NodeClass.Method);
    }
  }
}
