// Stand-in for the host framework's href converter (the framework core is absent): turns a link of a page into the ord it names, relative to the page's ord.
package com.tridium.util;

import javax.baja.naming.BOrd;

public class Href2Ord
{
  public Href2Ord(BOrd base) { this.base = base.toString(); }

  /**
   * An href with a scheme ("module://x/a.html", "http:...") is an ord of its own; a path is merged
   * with the base: "/a" from the base's scheme root, "b.html" or "../b.html" from the base's folder.
   * "#frag" refers to the base itself.
   */
  public BOrd hrefToOrd(String href)
  {
    if (href.matches("[A-Za-z][A-Za-z0-9+.-]*:.*")) return BOrd.make(href);
    int hash = href.indexOf('#');
    String path = hash < 0 ? href : href.substring(0, hash);
    String frag = hash < 0 ? "" : href.substring(hash);
    String b = base;
    int bh = b.indexOf('#');
    if (bh >= 0) b = b.substring(0, bh);
    if (path.isEmpty()) return BOrd.make(b + frag);
    int colon = b.indexOf(':');
    String scheme = b.substring(0, colon + 1), body = b.substring(colon + 1);
    String root = body.startsWith("//") ? body.substring(0, body.indexOf('/', 2) < 0 ? body.length() : body.indexOf('/', 2)) : "";
    java.util.LinkedList<String> names = new java.util.LinkedList<>();
    if (!path.startsWith("/"))
    {
      String rest = body.substring(root.length());
      for (String n : rest.split("/")) if (!n.isEmpty()) names.add(n);
      if (!names.isEmpty()) names.removeLast();
    }
    for (String n : path.split("/"))
    {
      if (n.isEmpty() || n.equals(".")) continue;
      if (n.equals("..")) { if (names.isEmpty()) throw new IllegalArgumentException("Above the root: " + href); names.removeLast(); }
      else names.add(n);
    }
    return BOrd.make(scheme + root + "/" + String.join("/", names) + frag);
  }

  private final String base;
}
