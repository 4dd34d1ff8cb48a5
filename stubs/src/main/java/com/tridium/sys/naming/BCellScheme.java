// Stand-in for the host framework's "cell:" ord scheme (the framework core is absent): "cell:row,column" resolves a table to the value in that row and column, both counted from 0.
package com.tridium.sys.naming;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SyntaxException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ordScheme = "cell")
public final class BCellScheme
  extends BOrdScheme
{
  public static final BCellScheme INSTANCE = new BCellScheme();

  private BCellScheme() { super("cell"); }

  /** The cell's value; a row or column the table does not have is out of bounds. */
  public OrdTarget resolve(OrdTarget base, OrdQuery query)
  {
    String[] rc = query.getBody().split(",");
    int row, col;
    try
    {
      row = Integer.parseInt(rc[0].trim());
      col = Integer.parseInt(rc[1].trim());
    }
    catch (RuntimeException e)
    {
      throw new SyntaxException("Not a cell: " + query.getBody());
    }
    BITable<?> table = (BITable<?>)base.get();
    Column column = table.getColumns().get(col);
    TableCursor<?> c = table.cursor();
    try
    {
      for (int i = 0; i <= row; i++) if (!c.next()) throw new IndexOutOfBoundsException("No row " + row);
      return new OrdTarget(base, (BObject)c.cell(column));
    }
    finally
    {
      c.close();
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCellScheme.class);
}
