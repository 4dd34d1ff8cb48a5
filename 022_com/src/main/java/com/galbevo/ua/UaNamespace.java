package com.galbevo.ua;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A namespace, known by its URI. Instances are interned, so equal URIs give the same object.
 */
public final class UaNamespace
{
  public static final String STANDARD_URI = "http://opcfoundation.org/UA/";
  /**
   * Must be initialized before STANDARD: static fields are set in textual order, and from() needs
   * this map.
   */
  private static final ConcurrentHashMap<String, UaNamespace> INTERNED = new ConcurrentHashMap<>();
  public static final UaNamespace STANDARD = from(STANDARD_URI);

  private final String uri;

  private UaNamespace(String uri)
  {
    this.uri = uri;
  }

  public static UaNamespace from(String uri)
  {
    if (uri == null || uri.isEmpty())
    {
      throw new IllegalArgumentException("A namespace needs a URI");
    }
    // computeIfAbsent makes one instance per URI even under concurrent calls, so equal URIs give
    // the same object.
    return INTERNED.computeIfAbsent(uri, UaNamespace::new);
  }

  public String getURI() { return uri; }

  @Override public boolean equals(Object o) { return o instanceof UaNamespace && ((UaNamespace) o).uri.equals(uri); }
  @Override public int hashCode() { return uri.hashCode(); }
  @Override public String toString() { return uri; }
}
