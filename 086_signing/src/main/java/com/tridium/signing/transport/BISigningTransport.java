package com.tridium.signing.transport;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Transports get a no-op default for the signed notification, so implementers override it only
 * when they must react to completed signing.
 */
@NiagaraType
public interface BISigningTransport extends BInterface
{
  Type TYPE = Sys.loadType(BISigningTransport.class);

  /**
   * Send notification to a transport that certificate signing has completed for the given profile.
   * This allows the transport to notify a waiting requester or tend to other tasks warranted by
   * updated signing status.
   *
   * @param requesterId the requester ID notifications are intended for
   */
  default void certificateSignedForRequester(String requesterId, String profileId)
  {
  }
}
