// Stand-in for the secure fox ord scheme (fox module absent): parses "foxs:host:port" queries; default port 4911.
package com.tridium.fox.sys;

public class BFoxsScheme
{
  public static class FoxQuery
    extends BFoxScheme.FoxQuery
  {
    public FoxQuery(String body) { super("foxs", body, 4911); }
  }
}
