// Stand-in for the workbench shell's BQL query builder dialog (workbench module absent): with no user to edit it, the query is accepted as given.
package com.tridium.workbench.bql.builder;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.ui.BWidget;

public class BBqlQueryBuilder
{
  public BBqlQueryBuilder(BObject root, BOrd query, boolean showBase)
  {
    this.query = query;
  }

  /** The query the user accepts, or null when the dialog is cancelled. */
  public BOrd open(BWidget owner) { return query; }

  private final BOrd query;
}
