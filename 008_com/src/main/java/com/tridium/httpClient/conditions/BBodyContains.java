package com.tridium.httpClient.conditions;

import javax.baja.httpClient.IHttpMessage;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Passes when the message body holds the contains text as a case-sensitive substring. An empty
 * contains string matches every body, since String.contains("") is always true.
 */
@NiagaraType
@NiagaraProperty(
        name = "contains",
        type = "String",
        defaultValue = "BString.DEFAULT"
)
public class BBodyContains extends BAbstractCondition {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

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
  public static final Type TYPE = Sys.loadType(BBodyContains.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public boolean test(IHttpMessage message) {
    // The body is used without a null check, so getBody() must return a non-null string.
    return message.getBody().contains(getContains());
  }
}
