/*
 * Base type for HTTP authentication strategies, held as a component and fed request results
 * through the consumer interface. The header, parameter and request-object hooks do nothing by
 * default, so subclasses override only the ones their scheme needs. A 401 or 403 response ends the
 * session of any subclass that also implements SessionBasedAuth.
 */
package com.tridium.httpClient.datatypes.auth;

import com.tridium.httpClient.comm.client.HttpCommResponse;
import com.tridium.httpClient.datatypes.exception.HttpCommException;
import com.tridium.httpClient.datatypes.options.BHttpHeaders;
import com.tridium.httpClient.datatypes.options.BHttpParameters;
import com.tridium.httpClient.util.BIHttpConsumer;
import com.tridium.httpClient.util.HttpConsumable;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public abstract class BAbstractHttpAuth
        extends BComponent
        implements BIHttpConsumer
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAbstractHttpAuth.class);

  @Override
  public void consume(HttpConsumable consumable)
  {
    if (consumable instanceof HttpCommResponse)
    {
      int responseCode = ((HttpCommResponse)consumable).getResponseCode();
      // Only 401 and 403 end a session; other failing codes leave it open, and subclasses that are
      // not SessionBasedAuth are unaffected.
      if ((responseCode == 403 || responseCode == 401) && this instanceof SessionBasedAuth)
      {
        ((SessionBasedAuth)this).endSession();
      }
    }
  }

  public void appendHeaders(BHttpHeaders headers)
    throws HttpCommException
  {
  }

  public void appendParameters(BHttpParameters parameters)
    throws HttpCommException
  {
  }

  public void apply(Object requestObject)
  {
  }
}
