package com.tridium.ui.theme.custom.nss.selector;

import com.tridium.ui.theme.custom.nss.NSS;
import com.tridium.ui.theme.custom.nss.NSSException;

import javax.baja.ui.style.IStylable;

/**
 * NSSSelector finds a value in a style sheet by a path of nodes ending
 * in a property name. A strict selection follows every node of the
 * path; a loose one skips nodes the sheet lacks and prefers the most
 * specific match.
 */
public class NSSSelector
{
  public NSSSelector(String selector) { this.path = new NSSPath(selector); }

  /**
   * Select for a widget: its style selector, then the widget path, then the property path.
   */
  public NSSSelector(IStylable widget, String widgetPath, String propertyPath)
  {
    // A null widget path counts as empty.
    this(widget.getStyleSelector() + " " + (widgetPath == null ? "" : widgetPath) + " " + propertyPath);
  }

  public Object select(NSS nss) { return find(nss, path); }

  public Object selectStrict(NSS nss)
  {
    NSS node = walk(nss);
    // Strict selection gives null as soon as any node of the path is missing.
    return node == null ? null : node.get(path.getName());
  }

  public NSS selectNode(NSS nss)
  {
    NSS node = walk(nss);
    Object o = node == null ? null : node.get(path.getName());
    // The name must name a node, or this throws.
    if (!(o instanceof NSS)) throw new NSSException("No node for '" + path + "'");
    return (NSS)o;
  }

  public Object selectProperty(NSS nss)
  {
    Object o = select(nss);
    // Uses loose selection, and throws when nothing is found or the match is a node.
    if (o == null || o instanceof NSS) throw new NSSException("No property for '" + path + "'");
    return o;
  }

  private static Object find(NSS node, NSSPath p)
  {
    // With no nodes left, the name is looked up in the current node.
    if (p.size() == 0) return node.get(p.getName());
    Object child = node.get(p.getHead());
    if (child instanceof NSS)
    {
      // The deeper node is tried first, so the most specific match wins. For "button label color"
      // with a button node that has no label node, the button's color is found.
      Object found = find((NSS)child, p.removeHead());
      if (found != null) return found;
    }
    // Skip the head node and keep searching in this same node.
    return find(node, p.removeHead());
  }

  private NSS walk(NSS nss)
  {
    NSS node = nss;
    for (int i = 0; i < path.size() && node != null; ++i)
    {
      Object o = node.get(path.get(i));
      // A value that is not a node ends the walk with null.
      node = o instanceof NSS ? (NSS)o : null;
    }
    return node;
  }

  private final NSSPath path;
}
