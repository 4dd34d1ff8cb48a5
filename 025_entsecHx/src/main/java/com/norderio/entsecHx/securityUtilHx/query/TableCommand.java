package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.bql.cursor.BogCursor;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.securityUtil.query.QueryUtil;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.query.BQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;

/**
 *
 * The SmartCommand which responds to a request to view the table associated with the given type.
 *
 */
public class TableCommand extends SmartCommand {

  /**
   * constructor.
   * @param view The view associated with this command.
   */
  public TableCommand(BHxView view)
  {
    super(view);
  }

  /**
   * constructor.
   * @param view The view associated with this command.
   * @param lex The lexicon associated with this command.
   */
  public TableCommand(BHxView view, Lexicon lex) {
    super(view, LexiconModule.make(lex.module));
  }

  public String getName(HxOp op)
  {
    return "upTable";
  }

  public String getDisplayName(HxOp op)
  {
    // The plural is built from the display name of the resolved row type: a name ending in 's'
    // gets "es", for example "Address" becomes "Addresses", and any other name gets "s". An empty
    // display name would make charAt throw.
    String displayName = getTypeSpec(op).getResolvedType().getDisplayName(op);
    char lastChar = displayName.charAt(displayName.length()-1);
    if (lastChar == 's') {
      return displayName + "es";
    } else {
      return displayName + "s";
    }
  }

  public BCommandEnablePolicy getEnablePolicy(){
    return BCommandEnablePolicy.always;
  }

  public boolean readonlyEnablePolicy(HxOp op) { return true; }

  /**
   * For a query the row type comes from the query itself; for any other object it is the object's
   * own type.
   */
  public BTypeSpec getTypeSpec(HxOp op)
  {
    BObject obj = op.get();
    if (obj instanceof BQuery) {
      BTypeSpec spec =  QueryUtil.getRowType((BQuery)obj);
      return spec;
    }
    return obj.getType().getTypeSpec();

  }

  public void handle(HxOp op) throws Exception
  {
    op.getHtmlWriter();

    BTypeSpec rowType = getTypeSpec(op);
    BQuery query = getQuery(rowType, op);
    // When no query matches, nothing is redirected and the request finishes with no output.
    if (query != null) {
      redirect(op, BOrd.make("station:|"+query.getSlotPathOrd()));
    }
  }

  /**
   * Return a query of type rowType. If no query of rowType exists, return the last query
   * whose row type the current object's type extends, if any. otherwise, return null.
   * @param rowType The row type to match.
   * @param op The current operation.
   * @return The matching query, or null.
   */
  public static BQuery getQuery(BTypeSpec rowType, HxOp op)
  {
    BQuery superTypeMatch = null;
    // Walks the station for every BQuery, visiting at most 99 levels deep.
    BogCursor c = new BogCursor(Sys.getStation(),
                                   99,
                                   new Type[] {BQuery.TYPE},
                                   true, op);
    while (c.next())
    {
       BQuery q = (BQuery)c.get();
       // An exact row-type match wins at once. Otherwise the last query whose row type the current
       // object's type extends is kept, so with several such queries the one visited last is
       // returned.
       if (QueryUtil.getRowType(q).equals(rowType)) {
         return q;
        }
       else if (op.get().getType().is(QueryUtil.getRowType(q).getResolvedType())) {
         superTypeMatch = q;
       }
    }
    return superTypeMatch;
  }
}
