package javax.baja.bql;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIAggregator is the marker interface for functions used in Select statements that are specifically for
 * the purpose of reducing data.
 */
@NiagaraType
public interface BIAggregator extends BInterface
{

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIAggregator.class);
}
