package javax.baja.seriestransform.graph;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The schema a graph node shows on its input port.
 */
@NiagaraType
public class BStatusSchema
  extends BSeriesSchema
{
  @Override
  public Type getType() { return TYPE; }
  /**
   * Adds nothing to BSeriesSchema; it differs only by its type.
   */
  public static final Type TYPE = Sys.loadType(BStatusSchema.class);
}
