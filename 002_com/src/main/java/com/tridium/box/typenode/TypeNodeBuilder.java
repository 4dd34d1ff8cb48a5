package com.tridium.box.typenode;

import java.util.HashMap;
import java.util.Map;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.Sys;
import javax.baja.sys.TypeNotFoundException;

/**
 * TypeNodeBuilder builds the {@link TypeNode} of a type spec, with the nodes of its super types
 * and interfaces, and keeps the nodes built until it is cleared.
 */
public final class TypeNodeBuilder
{
  public static TypeNodeBuilder make()
  {
    return new TypeNodeBuilder();
  }

  private TypeNodeBuilder()
  {
  }

  /**
   * The node of the type spec, built on first use.
   */
  public TypeNode get(String typeSpec)
    throws Exception
  {
    // The lookup is keyed by the spec string as given. get(TypeInfo) keys by info.toString(), so a
    // spec written differently misses here but still reaches the same node below.
    TypeNode node = nodes.get(typeSpec);
    if (node != null) return node;
    TypeInfo info = Sys.getRegistry().getType(typeSpec);
    // An unknown spec throws instead of returning null.
    if (info == null) throw new TypeNotFoundException(typeSpec);
    return get(info);
  }

  /**
   * The only place nodes are created, so each spec maps to exactly one node until clear.
   */
  TypeNode get(TypeInfo info)
  {
    String spec = info.toString();
    TypeNode node = nodes.get(spec);
    if (node == null)
    {
      node = new TypeNode(info, this);
      nodes.put(spec, node);
    }
    return node;
  }

  /** The number of nodes kept. */
  public int getSize()
  {
    return nodes.size();
  }

  /**
   * Drops every node along with its cached encoding. The next get builds fresh nodes.
   */
  public void clear()
  {
    nodes.clear();
  }

  /**
   * A plain HashMap with no locking, so concurrent use of one builder needs outside
   * synchronization.
   */
  private final Map<String, TypeNode> nodes = new HashMap<>();
}
