package javax.baja.retention;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Something kept until a retention policy disposes of it.
 */
@NiagaraType
public interface BIRetainable
  extends BInterface
{
  Type TYPE = Sys.loadType(BIRetainable.class);

  /** Facets of a retention policy property: the types of its retainables and of its domain. */
  String RETAINABLE_TYPE_FACET = "retainableType";
  String DOMAIN_TYPE_FACET = "domainType";

  /**
   * Called through BRetentionPolicy.dispose, which logs a RuntimeException thrown here and goes on
   * with the other retainables.
   */
  void dispose();
}
