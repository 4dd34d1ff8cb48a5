// Stand-in for the OPC UA SDK's built-in types (absent): a structure carried decoded, or encoded with its encoding id.
package com.galbevo.ua.stack.builtintypes;

import java.util.Objects;

public final class ExtensionObject
{
  private final Structure object;
  private final ExpandedNodeId encodeId;
  private final ByteString body;

  public ExtensionObject(Structure object)
  {
    this.object = object;
    this.encodeId = null;
    this.body = null;
  }

  public ExtensionObject(ExpandedNodeId encodeId, ByteString body)
  {
    this.object = null;
    this.encodeId = encodeId;
    this.body = body;
  }

  /** The decoded structure, or null while the object is still encoded. */
  public Structure getObject() { return object; }
  public ExpandedNodeId getEncodeId() { return encodeId; }
  public ByteString getBody() { return body; }

  @Override
  public boolean equals(Object o)
  {
    if (!(o instanceof ExtensionObject)) return false;
    ExtensionObject e = (ExtensionObject) o;
    return Objects.equals(object, e.object) && Objects.equals(encodeId, e.encodeId) && Objects.equals(body, e.body);
  }

  @Override public int hashCode() { return Objects.hash(object, encodeId, body); }
  @Override public String toString() { return object != null ? "ExtensionObject[" + object + "]" : "ExtensionObject[" + encodeId + "]"; }
}
