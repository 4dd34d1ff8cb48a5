package com.tridium.httpClient.comm.client;

import com.tridium.httpClient.datatypes.payload.BAbstractPayloadSource;
import com.tridium.httpClient.datatypes.payload.BRequestBody;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Simple representation of a write object
 * supplying the request body for the write.
 * This interface requires the component to support
 * the signaling via writeRequested
 */
@NiagaraType
public interface BIHttpCommClientWrite
  extends BInterface {

  default BAbstractPayloadSource getPayloadSource() {
    // Precondition: getRequestBody must not return null.
    return getRequestBody().getSource();
  }

  BRequestBody getRequestBody();
  void writeRequested();

  Type TYPE = Sys.loadType(BIHttpCommClientWrite.class);
}
