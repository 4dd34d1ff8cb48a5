package javax.baja.bql;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIBqlFilter interface.
 */
@NiagaraType
public interface BIBqlFilter
    extends BInterface, BIAgent
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIBqlFilter.class);

  /** 
   * Initializes the object the filter is to be used on.
   */
  public abstract void init(BObject which);

  /** 
   * Gets the BQL expression that the filter applies.
   */
  public abstract String getPredicate(String alias);

  /**
   * Determine whether the object should be used in the query result or not.
   */
  public abstract boolean accept(BObject val);
}
