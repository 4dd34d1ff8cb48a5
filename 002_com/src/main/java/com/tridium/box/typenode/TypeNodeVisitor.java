package com.tridium.box.typenode;

import java.util.HashSet;
import java.util.Set;

/**
 * TypeNodeVisitor is handed each {@link TypeNode} of a request once: a node whose
 * {@link #doVisit} answers true has its super type and interfaces visited after it.
 */
public abstract class TypeNodeVisitor
{
  /**
   * Encodes one node; true when its super type and interfaces are to be visited too.
   */
  public abstract boolean doVisit(TypeNode node) throws Exception;

  /** Marks the node visited; false when it was visited already. */
  final boolean markVisited(TypeNode node)
  {
    // Keyed by the type spec string. A visitor is therefore good for one walk, because a reused
    // visitor skips every node it has seen.
    return visited.add(node.toString());
  }

  private final Set<String> visited = new HashSet<>();
}
