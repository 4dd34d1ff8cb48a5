/*
 * Computes a Host header value from the nearest enclosing HTTP client's address, adding the port
 * only when it is not the default for the service. Without a client it returns null, so the
 * inherited calculate leaves the stored value as it was.
 */
package com.tridium.httpClient.datatypes.options.autoheaders;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.util.HttpClientUtils;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BHostHeader
  extends BAutoHeader
{
//region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BHostHeader.class);
//endregion Type

//region Concrete Methods
  @Override
  protected String calculateNewValue()
  {
    BIHttpCommClient client = HttpClientUtils.getParent(this, BIHttpCommClient.class);
    if (client != null)
    {
      StringBuilder hostHeaderValue = new StringBuilder(client.getAddress().getHostAddress());
      if (!HttpClientUtils.isDefaultServicePort(client.getAddress()))
      {
        // A non-default port such as 8080 with host address h gives "h:8080".
        hostHeaderValue.append(':').append(client.getAddress().getPort());
      }
      return hostHeaderValue.toString();
    }
    else
    {
      return null;
    }
  }
//endregion Concrete Methods
}
