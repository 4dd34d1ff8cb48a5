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
    for (PxPropertyComponent c : list)
      if (c.getComponent() == component) return c;
    return null;
  }

  public void add(PxPropertyComponent c) { list.add(c); }

  /**
   * Points the properties' targets at the components of a new root: each component is found
   * under the new root by its slot path below its old root, and its targets follow it there.
   */
  public void updateTargets(javax.baja.ui.BWidget newRoot, javax.baja.ui.px.PxProperty[] props)
  {
    for (PxPropertyComponent c : list)
    {
      String oldPath = c.getComponent().getSlotPath() == null ? "" : c.getComponent().getSlotPath().getBody();
      String newPath = findPath(newRoot, oldPath);
      if (newPath == null || newPath.equals(oldPath)) continue;
      for (javax.baja.ui.px.PxProperty p : props)
      {
        javax.baja.naming.SlotPath[] targets = p.getTargets();
        for (int i = 0; i < targets.length; ++i)
          if (targets[i].getBody().startsWith(oldPath + "/"))
            targets[i] = new javax.baja.naming.SlotPath(newPath + targets[i].getBody().substring(oldPath.length()));
        p.setTargets(targets);
      }
    }
  }

  /** The slot path of the component under the root whose path ends with the old path, or null. */
  private static String findPath(BComponent root, String oldPath)
  {
    String path = root.getSlotPath() == null ? "" : root.getSlotPath().getBody();
    if (!oldPath.isEmpty() && path.endsWith(oldPath)) return path;
    for (BComponent kid : root.getChildComponents())
    {
      String found = findPath(kid, oldPath);
      if (found != null) return found;
    }
    return null;
  }

  private final List<PxPropertyComponent> list = new ArrayList<>();
}
