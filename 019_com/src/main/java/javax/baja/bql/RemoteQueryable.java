package javax.baja.bql;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;

/**
 * RemoteQueryable extends the Baja RemoteQueryable interface for use in BQL.
 */
public interface RemoteQueryable
  extends javax.baja.naming.RemoteQueryable
{
  /**
   * Query this remote queryable using BQL, relative to baseOrd.
   */
  public BObject bqlQuery(BOrd baseOrd);

  /**
   * The Baja form of the query: this one's BQL query of the ord.
   */
  @Override
  default BObject bqlQuery(BOrd ord, javax.baja.sys.Context base)
  {
    return bqlQuery(ord);
  }
}
