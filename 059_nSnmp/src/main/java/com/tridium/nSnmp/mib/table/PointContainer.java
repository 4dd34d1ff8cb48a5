package com.tridium.nSnmp.mib.table;

/**
 * A container of exported points that keeps the settable and the read-only ones apart.
 */
public interface PointContainer
{
  void registerIoObject(PointEntry ioObj);

  void unregisterIoObject(PointEntry ioObj);

  /**
   * The two tables keep settable and read-only points apart, chosen by isSettablePoint().
   */
  PointTable inputs();

  PointTable outputs();
}
