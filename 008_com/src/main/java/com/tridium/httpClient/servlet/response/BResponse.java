package com.tridium.httpClient.servlet.response;

import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.ParentLegal;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A response to return to the client
 *
 */
@NiagaraType
@NiagaraProperties({
  // Data is a multi-line string, so a full body can be edited in place; by default it is
  // BString.DEFAULT, and the response code facets bound editing to 100 through 599, the range of
  // HTTP status codes.
  @NiagaraProperty(
    name = "data",
    type = "BString",
    defaultValue = "BString.DEFAULT",
    facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "responseCode",
    type = "int",
    defaultValue = "200",
    facets = {
      @Facet("BFacets.make(BFacets.MIN, 100)"),
      @Facet("BFacets.make(BFacets.MAX, 599)")
    }
  )
})
public class BResponse
  extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "data"

  /**
   * Slot for the {@code data} property.
   * @see #getData
   * @see #setData
   */
  public static final Property data = newProperty(0, BString.DEFAULT, BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));

  /**
   * Get the {@code data} property.
   * @see #data
   */
  public String getData() { return getString(data); }

  /**
   * Set the {@code data} property.
   * @see #data
   */
  public void setData(String v) { setString(data, v, null); }

//endregion Property "data"

//region Property "responseCode"

  /**
   * Slot for the {@code responseCode} property.
   * @see #getResponseCode
   * @see #setResponseCode
   */
  public static final Property responseCode = newProperty(0, 200, BFacets.make(BFacets.make(BFacets.MIN, 100), BFacets.make(BFacets.MAX, 599)));

  /**
   * Get the {@code responseCode} property.
   * @see #responseCode
   */
  public int getResponseCode() { return getInt(responseCode); }

  /**
   * Set the {@code responseCode} property.
   * @see #responseCode
   */
  public void setResponseCode(int v) { setInt(responseCode, v, null); }

//endregion Property "responseCode"

//region Type

  @Override
  public Type getType() { return TYPE; }
  // Type registration for the component framework.
  public static final Type TYPE = Sys.loadType(BResponse.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  //region Constructor
  ////////////////////////////////////////////////////////////////

  /**
   * Default constructor
   */
  public BResponse()
  {
  }

  //endregion Constructor
  ////////////////////////////////////////////////////////////////
  //region BComponent Overrides
  ////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
      // Two parents are legal: a folder, where it sits as the default response, or a conditional
      // entry, where it is that entry's response. Anywhere else it is never read by matchResponse.
      return ParentLegal.is(this, parent, BResponseFolder.TYPE, BConditionalResponse.TYPE);
  }

  // Same icon as BConditionalResponse.
  @Override
  public BIcon getIcon()
  {
    // The icon is a shared static, so changing it here also changes BConditionalResponse.
    return HttpClientUtils.HTTP_EXPORT_ICON;
  }

  //endregion BComponent Overrides
  ////////////////////////////////////////////////////////////////

}
