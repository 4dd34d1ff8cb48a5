package com.tridium.nSnmp.version3.vacm;

import javax.baja.sys.BValue;

/**
 * The agent's VACM tables, registered as the agent takes them.
 */
public class SnmpVACMTablesFactory
{
  /**
   * Registering a second table of a kind replaces the first; a value of any other type is ignored.
   */
  public static void setTableComponent(BValue table)
  {
    if (table instanceof BVacmContextTable) contextTable = (BVacmContextTable)table;
    else if (table instanceof BVacmAccessTable) accessTable = (BVacmAccessTable)table;
    else if (table instanceof BVacmGroupTable) groupTable = (BVacmGroupTable)table;
    else if (table instanceof BVacmViewTreeTable) viewTreeTable = (BVacmViewTreeTable)table;
  }

  /**
   * Each getter returns null until a table of its kind has been registered.
   */
  public static BVacmContextTable getContextTable() { return contextTable; }
  public static BVacmAccessTable getAccessTable() { return accessTable; }
  public static BVacmGroupTable getGroupTable() { return groupTable; }
  public static BVacmViewTreeTable getViewTreeTable() { return viewTreeTable; }

  /**
   * Static, so one set of tables is shared by every agent in the process.
   */
  private static BVacmContextTable contextTable;
  private static BVacmAccessTable accessTable;
  private static BVacmGroupTable groupTable;
  private static BVacmViewTreeTable viewTreeTable;
}
