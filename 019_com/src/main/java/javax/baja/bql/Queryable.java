package javax.baja.bql;

import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BObject;

/**
 * Queryable extends the Baja Queryable interface for use in BQL.
 */
public interface Queryable
  extends javax.baja.naming.Queryable
{
  /**
   * Query this queryable using BQL.
   */
  public BObject bqlQuery(OrdTarget base, OrdQuery query);
}
