package javax.baja.web;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIFormFactor is the base type for any model which represent
 * a specific form factor for a web applet.
 *
 */
@NiagaraType
public interface BIFormFactor
  extends BIAgent
{

  /**
   * Common supertype of the max, compact and mini marker interfaces below.
   */
  public static final Type TYPE = Sys.loadType(BIFormFactor.class);


}
