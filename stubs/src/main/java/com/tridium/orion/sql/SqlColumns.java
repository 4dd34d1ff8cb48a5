// Stand-in for the Orion module's projection column factory.
package com.tridium.orion.sql;

import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Columns;

public final class SqlColumns
{
  private SqlColumns() {}

  public static BProjectionColumn make(BSqlField field) { return Columns.make(field); }
}
