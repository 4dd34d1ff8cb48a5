/*
 * Implements a command that navigates to the station's BAppTable whose row type matches the
 * current target's type. getTypeSpec picks the row type when the target is itself a BAppTable, and
 * the target's own type otherwise. getDisplayName turns that type into a plural label. handle
 * searches the station for the matching table and redirects to its slot path.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.orionTools.BAppTable;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public class DynamicTableCommand extends SmartCommand
{
  public DynamicTableCommand(BHxView view) { super(view); }

  public String getName(HxOp op) { return "upTable"; }

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  public boolean readonlyEnablePolicy(HxOp op)
  {
    return true;
  }

  /**
   * Gives access to the inherited display name, since getDisplayName below is replaced by the
   * plural table label.
   */
  public String getSuperDisplayName(HxOp op)
  {
    return super.getDisplayName(op);
  }

  /**
   * Take type of target, and generate table name from it
   */
  public String getDisplayName(HxOp op)
  {
    Type type = getTypeSpec(op).getResolvedType();
    Lexicon lex = Lexicon.make(type.getTypeClass());

    // Falls back to the singular display name plus "s" when the lexicon has no displayName.plural
    // entry.
    return lex.get(type.getTypeName() + ".displayName.plural",type.getDisplayName(null)
      + "s");
  }

  public BTypeSpec getTypeSpec(HxOp op)
  {
    BObject obj = op.get();
    if (obj instanceof BAppTable)
    {
      return ((BAppTable)obj).getRowType().getTypeSpec();
    }
    return obj.getType().getTypeSpec();
  }

  public BAppTable getTable(HxOp op)
  {
    BTypeSpec typeSpec = getTypeSpec(op);

    // Scans station components of type BAppTable and returns the first whose row type spec equals
    // the target's; it returns null when none matches, and handle then does nothing.
    BogCursor cursor = new BogCursor(
      Sys.getStation(), 99, new Type[] { BAppTable.TYPE }, true, op);
    while (cursor.next())
    {
      BAppTable table = (BAppTable)cursor.get();
      if (table.getRowType().getTypeSpec().equals(typeSpec))
        return table;
    }
    return null;
  }

  public void handle(HxOp op) throws Exception
  {
    BAppTable table = getTable(op);
    if (table != null)
    {
      redirect(op, BOrd.make("station:|" + table.getSlotPathOrd()));
    }
  }
}
