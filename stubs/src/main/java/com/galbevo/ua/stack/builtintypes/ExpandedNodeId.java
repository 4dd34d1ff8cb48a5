// Stand-in for the OPC UA SDK's built-in types (absent): a node id that may name its namespace by URI and its server.
package com.galbevo.ua.stack.builtintypes;

import java.util.Objects;

import com.galbevo.ua.UaNamespace;

public final class ExpandedNodeId
{
  public static final ExpandedNodeId NULL = new ExpandedNodeId(NodeId.NULL);

  private final UnsignedInteger serverIndex;
  private final String namespaceUri;
  private final int namespaceIndex;
  private final Object value;

  public ExpandedNodeId(NodeId id) { this(UnsignedInteger.ZERO, null, id.getNamespaceIndex(), id.getValue()); }

  public ExpandedNodeId(String namespaceUri, Object value) { this(UnsignedInteger.ZERO, namespaceUri, 0, value); }

  public ExpandedNodeId(UnsignedInteger serverIndex, String namespaceUri, Object value) { this(serverIndex, namespaceUri, 0, value); }

  /** The standard namespace URI is kept as index 0, so both spellings of a standard id are equal. */
  private ExpandedNodeId(UnsignedInteger serverIndex, String namespaceUri, int namespaceIndex, Object value)
  {
    if (value instanceof Integer || value instanceof Long)
    {
      value = UnsignedInteger.valueOf(((Number) value).longValue());
    }
    IdType.of(value);
    this.serverIndex = serverIndex == null ? UnsignedInteger.ZERO : serverIndex;
    this.namespaceUri = UaNamespace.STANDARD_URI.equals(namespaceUri) ? null : namespaceUri;
    this.namespaceIndex = namespaceIndex;
    this.value = value;
  }

  /** Parses "svr=1;nsu=urn:x;s=abc", "nsu=urn:x;i=5", "ns=2;i=5" or "i=5". */
  public static ExpandedNodeId parseExpandedNodeId(String s)
  {
    s = s.trim();
    UnsignedInteger server = UnsignedInteger.ZERO;
    if (s.startsWith("svr="))
    {
      int semi = s.indexOf(';');
      server = UnsignedInteger.parseUnsignedInteger(s.substring(4, semi));
      s = s.substring(semi + 1);
    }
    if (s.startsWith("nsu="))
    {
      int semi = s.indexOf(";i=") >= 0 ? s.indexOf(";i=") : s.indexOf(";s=") >= 0 ? s.indexOf(";s=")
        : s.indexOf(";g=") >= 0 ? s.indexOf(";g=") : s.indexOf(";b=");
      if (semi < 0)
      {
        throw new IllegalArgumentException("Invalid ExpandedNodeId: " + s);
      }
      return new ExpandedNodeId(server, s.substring(4, semi), 0, IdType.parseValue(s.substring(semi + 1)));
    }
    NodeId id = NodeId.parseNodeId(s);
    return new ExpandedNodeId(server, null, id.getNamespaceIndex(), id.getValue());
  }

  public static boolean isNull(ExpandedNodeId id)
  {
    return id == null || id.namespaceUri == null && NodeId.get(id.namespaceIndex, id.value).isNullNodeId();
  }

  public boolean isLocal() { return serverIndex.longValue() == 0; }
  public UnsignedInteger getServerIndex() { return serverIndex; }
  public String getNamespaceUri() { return namespaceUri; }
  public int getNamespaceIndex() { return namespaceIndex; }
  public Object getValue() { return value; }
  public IdType getIdType() { return IdType.of(value); }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof ExpandedNodeId)) return false;
    ExpandedNodeId e = (ExpandedNodeId) o;
    return serverIndex.equals(e.serverIndex) && Objects.equals(namespaceUri, e.namespaceUri)
      && (namespaceUri != null || namespaceIndex == e.namespaceIndex) && value.equals(e.value);
  }

  @Override
  public int hashCode() { return Objects.hash(serverIndex, namespaceUri, namespaceUri == null ? namespaceIndex : 0, value); }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    if (serverIndex.longValue() != 0) sb.append("svr=").append(serverIndex).append(';');
    if (namespaceUri != null) sb.append("nsu=").append(namespaceUri).append(';');
    else if (namespaceIndex != 0) sb.append("ns=").append(namespaceIndex).append(';');
    return sb.append(IdType.format(value)).toString();
  }
}
