package javax.baja.obix.io;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIObixEncodable is an object that writes its own oBIX form
 * under the name and href the encoder currently holds.
 */
@NiagaraType
public interface BIObixEncodable
  extends BInterface
{
  Type TYPE = Sys.loadType(BIObixEncodable.class);

  /**
   * The encoder passes the target here as the context.
   */
  void encode(ObixEncoder out, Context cx);
}
