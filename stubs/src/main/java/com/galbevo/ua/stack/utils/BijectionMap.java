// Stand-in for the OPC UA SDK's utilities (absent): a one-to-one map readable in both directions.
package com.galbevo.ua.stack.utils;

import java.util.HashMap;
import java.util.Map;

public class BijectionMap<L, R>
{
  private final Map<L, R> right = new HashMap<>();
  private final Map<R, L> left = new HashMap<>();

  /** Maps l to r, dropping any earlier pair that used either of them. */
  public synchronized void map(L l, R r)
  {
    R oldR = right.remove(l);
    if (oldR != null) left.remove(oldR);
    L oldL = left.remove(r);
    if (oldL != null) right.remove(oldL);
    right.put(l, r);
    left.put(r, l);
  }

  public synchronized R getRight(L l) { return right.get(l); }
  public synchronized L getLeft(R r) { return left.get(r); }
}
