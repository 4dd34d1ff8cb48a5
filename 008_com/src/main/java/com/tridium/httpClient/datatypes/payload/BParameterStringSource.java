/*
 * Turns the enclosing client's parameters into a form-encoded request body. On start it sets the
 * parent request body's content-type override to the URL-encoded form type. Just before each send,
 * prepareToSend rebuilds the read-only data property from the client's current parameters, and
 * sendOnCov is overridden to do nothing.
 */
package com.tridium.httpClient.datatypes.payload;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.datatypes.BHttpAddress;
import com.tridium.httpClient.util.HttpClientUtils;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
  name = "data",
  type = "BString",
  defaultValue = "BString.DEFAULT",
  flags = Flags.READONLY,
  facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)"),
  override = true
)
public class BParameterStringSource
  extends BSlotSource
{
//region Property "data"

  /**
   * Slot for the {@code data} property.
   */
  public static final Property data = newProperty(Flags.READONLY, BString.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

//endregion Property "data"

//region Type

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BParameterStringSource.class);
//endregion Type

//region Life Cycle

  @Override
  public void started()
  {
    if (isRunning())
    {
      BRequestBody requestBody = (BRequestBody)getParent().as(BRequestBody.class);
      // The content-type header returns a non-empty user override before anything else, so it
      // reports the form type instead of guessing one from the payload stream.
      requestBody.getContentTypeHeader().setUserContentType("application/x-www-form-urlencoded; charset=UTF-8");
    }
  }

  @Override
  public void sendOnCov()
  {
  }
//endregion Life Cycle

//region Concrete Methods

  @Override
  public void prepareToSend()
  {
    BIHttpCommClient client = HttpClientUtils.getParent(this, BIHttpCommClient.class);
    // Without a client ancestor, the data from the previous build is kept unchanged.
    if (client != null)
    {
      setData(BHttpAddress.buildParameterString(client.getParameters()));
    }
  }
//endregion Concrete Methods
}
