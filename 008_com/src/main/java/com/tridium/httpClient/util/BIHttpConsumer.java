package com.tridium.httpClient.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An object that can be used to track metrics about HTTP communication.
 *
 */
@NiagaraType
public interface BIHttpConsumer
  extends BInterface
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Type

  public static final Type TYPE = Sys.loadType(BIHttpConsumer.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Method to handle a consumed {@link HttpConsumable} object
   * @param consumable - the {@link com.tridium.httpClient.comm.transport.HttpRequestInstance} or {@link com.tridium.httpClient.comm.client.HttpCommResponse}
   */
  public void consume(HttpConsumable consumable);

}
