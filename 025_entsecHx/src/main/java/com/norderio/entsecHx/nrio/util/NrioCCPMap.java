/*
 * Keeps one process-wide clipboard for cutting and copying points: a single shared instance stores
 * at most one copy mark and one cut mark, each wrapping the selected objects.
 */
package com.norderio.entsecHx.nrio.util;

import java.util.HashMap;
import java.util.Map;

public class NrioCCPMap
{
  public static NrioCCPMap getMap()
  {
    return INSTANCE;
  }

  public void clearMap()
  {
    map.clear();
  }

  public void addCopy(CopyMark copyMark)
  {
    // Replaces any earlier copy mark; a cut mark stored alongside it stays until clearMap runs.
    map.put("copyMark", copyMark);
  }

  public void addCut(CutMark cutMark)
  {
    map.put("cutMark", cutMark);
  }

  public CopyMark getCopyMark()
  {
    return (CopyMark) map.get("copyMark");
  }

  public CutMark getCutMark()
  {
    // Null when no cut has been recorded since the last clear.
    return (CutMark) map.get("cutMark");
  }

  public boolean isEmpty()
  {
    return map.size() == 0;
  }

  private Map<String, Object> map = new HashMap<>();
  private static final NrioCCPMap INSTANCE = new NrioCCPMap();

  public static class CopyMark
  {
    public CopyMark(Object[] objects)
    {
      this.objects = objects;
    }
    public Object[] objects;
  }

  public static class CutMark
  {
    public CutMark(Object[] objects)
    {
      this.objects = objects;
    }
    public Object[] objects;
  }

}
