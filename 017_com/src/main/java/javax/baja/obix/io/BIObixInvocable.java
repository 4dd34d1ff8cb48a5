package javax.baja.obix.io;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIObixInvocable is an object that answers an oBIX invoke (a POST to its href):
 * it reads the input from the decoder and writes the output to the encoder.
 */
@NiagaraType
public interface BIObixInvocable
  extends BInterface
{
  Type TYPE = Sys.loadType(BIObixInvocable.class);

  /**
   * The input document is read through the decoder, and the answer goes to the encoder.
   */
  void invoke(ObixDecoder in, ObixEncoder out);
}
