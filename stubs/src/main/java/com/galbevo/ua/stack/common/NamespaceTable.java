// Stand-in for the OPC UA SDK's namespace table (absent): namespace URIs by index, index 0 the standard one.
package com.galbevo.ua.stack.common;

import java.util.ArrayList;
import java.util.List;

import com.galbevo.ua.UaNamespace;
import com.galbevo.ua.stack.builtintypes.ExpandedNodeId;
import com.galbevo.ua.stack.builtintypes.NodeId;
import com.galbevo.ua.stack.core.StatusCodes;

public class NamespaceTable
{
  private final List<String> uris = new ArrayList<>();

  public NamespaceTable()
  {
    uris.add(UaNamespace.STANDARD_URI);
  }

  /** Appends the URI unless present; returns its index. */
  public synchronized int add(String uri)
  {
    int i = uris.indexOf(uri);
    if (i >= 0) return i;
    uris.add(uri);
    return uris.size() - 1;
  }

  /** The index of the URI, or -1. */
  public synchronized int getIndex(String uri) { return uris.indexOf(uri); }

  public synchronized String getUri(int index) { return index >= 0 && index < uris.size() ? uris.get(index) : null; }

  public UaNamespace getNamespace(int index)
  {
    String uri = getUri(index);
    return uri == null ? null : UaNamespace.from(uri);
  }

  public synchronized String[] toArray() { return uris.toArray(new String[0]); }

  /** Resolves the URI of an expanded id to its index here; an unknown URI is refused. */
  public NodeId toNodeId(ExpandedNodeId id) throws ServiceResultException
  {
    if (id == null) return null;
    if (id.getNamespaceUri() == null) return NodeId.get(id.getNamespaceIndex(), id.getValue());
    int index = getIndex(id.getNamespaceUri());
    if (index < 0)
    {
      throw new ServiceResultException(StatusCodes.Bad_NodeIdUnknown, "Namespace not in table: " + id.getNamespaceUri());
    }
    return NodeId.get(index, id.getValue());
  }

  /** The id with its namespace named by URI. */
  public ExpandedNodeId toExpandedNodeId(NodeId id)
  {
    String uri = getUri(id.getNamespaceIndex());
    return uri == null ? new ExpandedNodeId(id) : new ExpandedNodeId(uri, id.getValue());
  }

  @Override public synchronized String toString() { return uris.toString(); }
}
