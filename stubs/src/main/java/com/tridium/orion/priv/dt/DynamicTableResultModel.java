// Stand-in for the Orion database's result of a dynamic table's query that 071_orion does not hold: its rows, as the objects read.
package com.tridium.orion.priv.dt;

import com.tridium.orion.BOrionObject;

import java.util.List;

public class DynamicTableResultModel
{
  public DynamicTableResultModel(List<BOrionObject> rows)
  {
    this.rows = rows;
  }

  public int getRowCount() { return rows.size(); }

  public BOrionObject getResolvedSubject(int row) { return rows.get(row); }

  private final List<BOrionObject> rows;
}
