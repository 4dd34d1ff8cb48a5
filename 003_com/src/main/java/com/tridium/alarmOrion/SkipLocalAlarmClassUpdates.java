package com.tridium.alarmOrion;

import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

/**
 * SkipLocalAlarmClassUpdates is a marker context
 * that wraps a parent context.
 *
 */
public class SkipLocalAlarmClassUpdates extends BasicContext
{
  /**
   * Create a context wrapping the given parent.
   */
  public SkipLocalAlarmClassUpdates(Context parent)
  {
    // Acts only as a type marker; receivers test for this class, and everything else comes from
    // the parent context.
    super(parent);
  }
    
}
