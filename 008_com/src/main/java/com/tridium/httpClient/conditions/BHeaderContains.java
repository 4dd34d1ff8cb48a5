package com.tridium.httpClient.conditions;

import java.util.Optional;

import javax.baja.httpClient.IHttpMessage;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Passes when the named header is present and its value holds the contains text as a
 * case-sensitive substring.
 */
@NiagaraType
@NiagaraProperty(
        name = "headerName",
        type = "String",
        defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
        name = "contains",
        type = "String",
        defaultValue = "BString.DEFAULT"
)
public class BHeaderContains extends BAbstractCondition {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "headerName"

  /**
   * Slot for the {@code headerName} property.
   * @see #getHeaderName
   * @see #setHeaderName
   */
  public static final Property headerName = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code headerName} property.
   * @see #headerName
   */
  public String getHeaderName() { return getString(headerName); }

  /**
   * Set the {@code headerName} property.
   * @see #headerName
   */
  public void setHeaderName(String v) { setString(headerName, v, null); }

  //endregion Property "headerName"

  //region Property "contains"

  /**
   * Slot for the {@code contains} property.
   * @see #getContains
   * @see #setContains
   */
  public static final Property contains = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code contains} property.
   * @see #contains
   */
  public String getContains() { return getString(contains); }

  /**
   * Set the {@code contains} property.
   * @see #contains
   */
  public void setContains(String v) { setString(contains, v, null); }

  //endregion Property "contains"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHeaderContains.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  @Override
  public boolean test(IHttpMessage message) {
    // How the name is looked up, including case, is left to the message's getHeader.
    Optional<String> value = message.getHeader(getHeaderName());
    // A missing header always fails here, even with an empty contains string. Because not is
    // applied after this, a missing header makes a not-inverted condition pass.
    return value.isPresent() && value.get().contains(getContains());
  }
}
