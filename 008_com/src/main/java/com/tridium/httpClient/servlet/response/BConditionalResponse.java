package com.tridium.httpClient.servlet.response;

import com.tridium.httpClient.conditions.BConditions;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.httpClient.util.ParentLegal;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A response to return to the client
 *
 */
@NiagaraType
@NiagaraProperties({
  // Only an enabled entry is considered when its folder matches a request; a disabled entry is
  // skipped as if it were absent, and its conditions are never evaluated.
  @NiagaraProperty(
    name = "enabled",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "conditions",
    type = "BConditions",
    defaultValue = "new BConditions()"
  ),
  @NiagaraProperty(
    name = "response",
    type = "BResponse",
    defaultValue = "new BResponse()"
  )
})
public class BConditionalResponse
  extends BComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

//region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);

  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }

  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

//endregion Property "enabled"

//region Property "conditions"

  /**
   * Slot for the {@code conditions} property.
   * @see #getConditions
   * @see #setConditions
   */
  public static final Property conditions = newProperty(0, new BConditions(), null);

  /**
   * Get the {@code conditions} property.
   * @see #conditions
   */
  public BConditions getConditions() { return (BConditions)get(conditions); }

  /**
   * Set the {@code conditions} property.
   * @see #conditions
   */
  public void setConditions(BConditions v) { set(conditions, v, null); }

//endregion Property "conditions"

//region Property "response"

  /**
   * Slot for the {@code response} property.
   * @see #getResponse
   * @see #setResponse
   */
  public static final Property response = newProperty(0, new BResponse(), null);

  /**
   * Get the {@code response} property.
   * @see #response
   */
  public BResponse getResponse() { return (BResponse)get(response); }

  /**
   * Set the {@code response} property.
   * @see #response
   */
  public void setResponse(BResponse v) { set(response, v, null); }

//endregion Property "response"

//region Type

  @Override
  public Type getType() { return TYPE; }
  // Type registration for the component framework; the slots above are bound to this type when it
  // loads.
  public static final Type TYPE = Sys.loadType(BConditionalResponse.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  ////////////////////////////////////////////////////////////////
  //region Constructor
  ////////////////////////////////////////////////////////////////

  /**
   * Default constructor
   */
  public BConditionalResponse()
  {
  }

  //endregion Constructor
  ////////////////////////////////////////////////////////////////
  //region BComponent Overrides
  ////////////////////////////////////////////////////////////////

  @Override
  public boolean isParentLegal(BComponent parent)
  {
      // May only be placed directly under a BResponseFolder, because matchResponse only scans that
      // folder's direct children.
      return ParentLegal.is(this, parent, BResponseFolder.TYPE);
  }

  // Shares the export icon with BResponse, so a conditional entry and its response look alike in
  // the tree.
  @Override
  public BIcon getIcon()
  {
    // The icon is a shared static, so changing it here also changes BResponse.
    return HttpClientUtils.HTTP_EXPORT_ICON;
  }

  //endregion BComponent Overrides
  ////////////////////////////////////////////////////////////////

}
