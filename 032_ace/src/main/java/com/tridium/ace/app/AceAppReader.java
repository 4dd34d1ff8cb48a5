package com.tridium.ace.app;

import com.tridium.ace.component.BAceComponent;
import com.tridium.ace.component.BAceLink;
import com.tridium.ace.component.BAceTextBlock;
import com.tridium.ace.kit.AceSlot;
import com.tridium.ace.kit.AceType;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.sys.BAceApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/**
 * Reads an app stream into the app model, and builds the station's component tree from it.
 */
public abstract class AceAppReader
{
  public AceAppReader() { this(false); }

  public AceAppReader(boolean online) { this.online = online; }

  public abstract App decode(InputStream in, Catalog catalog) throws IOException;

  public abstract Catalog decodeCatalog(InputStream in) throws Exception;

  public boolean isOnline() { return online; }

  /** The value types the app's slots use, from the "type" facets seen. */
  public Set<String> getTypeList() { return typeList; }

  protected void getTypeListFromFacets(AceType type)
  {
    if (type == null) return;
    for (AceSlot s : type.getSlots()) typeList.add(s.getPrimType().getTag());
  }

  protected void addTypeList(BValue value, BFacets facets)
  {
    typeList.add(value.getType().toString());
  }

  /**
   * Builds the app's components under a new BAceApp, by object id into comps, then its links.
   */
  public BAceApp buildComponentTree(App app, Map<Integer, BAceComponent> comps, Catalog catalog)
  {
    BAceApp aceApp = new BAceApp();
    Component root = app.getRootComponent();
    // An app with no root gives an empty BAceApp, and no links are read.
    if (root == null) return aceApp;
    Map<String, BAceComponent> byPath = new HashMap<>();
    // The root's configs go onto the BAceApp itself; the root is not built as a child component.
    configure(aceApp, root);
    for (AceComponent kid : root.getChildren()) build(aceApp, kid, "", comps, byPath);
    for (Link l : app.getLinks())
    {
      // Each link end is "path.slot". For example, "/Ctl/Sp.out" splits into component "/Ctl/Sp"
      // and slot "out". An end with no dot gets a path no component has, so the link is dropped.
      int f = l.getFrom().lastIndexOf('.');
      int t = l.getTo().lastIndexOf('.');
      BAceComponent src = byPath.get(l.getFrom().substring(0, Math.max(f, 0)));
      BAceComponent tgt = byPath.get(l.getTo().substring(0, Math.max(t, 0)));
      // Links to components that were not built are skipped without notice.
      if (src == null || tgt == null) continue;
      // The link is added to the target under a generated name.
      tgt.add(null, new BAceLink(src, l.getFrom().substring(f + 1), l.getTo().substring(t + 1)));
    }
    return aceApp;
  }

  private void build(BAceComponent parent, AceComponent c, String path, Map<Integer, BAceComponent> comps, Map<String, BAceComponent> byPath)
  {
    // The type name "TextBlock" gets its own class; every other type becomes a plain
    // BAceComponent.
    BAceComponent b = "TextBlock".equals(c.getType()) ? new BAceTextBlock() : new BAceComponent(c.getKitName(), c.getType());
    configure(b, c);
    b.setObjectId(c.getId());
    String name = javax.baja.naming.SlotPath.escape(c.getName());
    // If the escaped name clashes with an existing property, a null name lets the parent choose
    // one.
    parent.add(parent.getProperty(name) == null ? name : null, b);
    // A repeated object id replaces the earlier entry in comps.
    comps.put(c.getId(), b);
    // The path uses the unescaped name so that it matches the paths inside the app's links.
    String p = path + "/" + c.getName();
    byPath.put(p, b);
    for (AceComponent kid : c.getChildren()) build(b, kid, p, comps, byPath);
  }

  private static void configure(BAceComponent b, Component c)
  {
    for (Map.Entry<String, AceConfigValue> e : c.getConfigs().entrySet())
    {
      Property p = b.getProperty(e.getKey());
      BValue v = e.getValue().getValue();
      // An unknown key is added as a new property. A frozen property is set only when the value's
      // class matches its default's class; otherwise it is left unchanged.
      if (p == null) b.add(e.getKey(), v);
      else if (!p.isFrozen() || p.getDefaultValue().getClass() == v.getClass()) b.set(p, v);
    }
  }

  private final boolean online;
  /**
   * A TreeSet keeps the type names sorted and without duplicates.
   */
  private final Set<String> typeList = new TreeSet<>();
}
