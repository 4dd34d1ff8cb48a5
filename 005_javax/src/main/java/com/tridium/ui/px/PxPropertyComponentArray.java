package com.tridium.ui.px;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;

/**
 * PxPropertyComponentArray holds one PxPropertyComponent per component.
 */
public class PxPropertyComponentArray
{
  /**
   * The entry of the component, or null.
   */
  public PxPropertyComponent get(BComponent component)
  {
    // Compares by identity and returns the first entry added for the component.
    for (PxPropertyComponent c : list)
      if (c.getComponent() == component) return c;
    return null;
  }

  /**
   * Nothing stops a second entry for the same component; get only ever finds the first.
   */
  public void add(PxPropertyComponent c) { list.add(c); }

  /**
   * Points the properties' targets at the components of a new root that holds the old tree (the
   * same root, or one wrapped around it): a target whose component now lies at a path below the new
   * root ending with the target's old path takes that path.
   */
  public void updateTargets(javax.baja.ui.BWidget newRoot, javax.baja.ui.px.PxProperty[] props)
  {
    for (PxPropertyComponent c : list)
    {
      // Components not below the new root keep their targets.
      String newPath = pathUnder(newRoot, c.getComponent());
      if (newPath == null) continue;
      for (PxPropertyComponent.Target t : c.getTargets())
      {
        javax.baja.naming.SlotPath[] targets = t.pxProperty.getTargets();
        String suffix = "/" + t.propertyName;
        for (int i = 0; i < targets.length; ++i)
        {
          String body = targets[i].getBody();
          // With property "text", the body "a/b/text" gives the old path "/a/b". A new path
          // "/root/a/b" ends with it, so the target becomes "/root/a/b/text". A body not ending in
          // "/text" is left unchanged.
          String old = body.endsWith(suffix) ? (body.startsWith("/") ? "" : "/") + body.substring(0, body.length() - suffix.length()) : null;
          if (old != null && newPath.endsWith(old)) targets[i] = new javax.baja.naming.SlotPath(newPath + suffix);
        }
        // The array from getTargets is changed in place and always written back, even when no
        // target changed.
        t.pxProperty.setTargets(targets);
      }
    }
  }

  /** The slot path of the component below the root ("" for the root itself), or null when it is not below it. */
  private static String pathUnder(BComponent root, BComponent component)
  {
    String path = "";
    // Walks up from the component to the root, putting each escaped name in front. Reaching the
    // top without meeting the root gives null.
    for (javax.baja.sys.BComplex c = component; c != root; c = c.getParent())
    {
      if (c == null) return null;
      path = "/" + javax.baja.naming.SlotPath.escape(c.getName()) + path;
    }
    return path;
  }

  private final List<PxPropertyComponent> list = new ArrayList<>();
}
