package com.tridium.httpClient.conditions;

import java.util.Optional;

import javax.baja.httpClient.IHttpMessage;
import javax.baja.httpClient.IHttpRequest;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperty(
        name = "parameterName",
        type = "String",
        defaultValue = "BString.DEFAULT"
)
@NiagaraProperty(
        name = "contains",
        type = "String",
        defaultValue = "BString.DEFAULT"
)
public class BParameterContains extends BAbstractCondition {

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "parameterName"

  /**
   * Slot for the {@code parameterName} property.
   * @see #getParameterName
   * @see #setParameterName
   */
  public static final Property parameterName = newProperty(0, BString.DEFAULT, null);

  /**
   * Get the {@code parameterName} property.
   * @see #parameterName
   */
  public String getParameterName() { return getString(parameterName); }

  /**
   * Set the {@code parameterName} property.
   * @see #parameterName
   */
  public void setParameterName(String v) { setString(parameterName, v, null); }

  //endregion Property "parameterName"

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
  public static final Type TYPE = Sys.loadType(BParameterContains.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public boolean test(IHttpMessage message) {
    // Only IHttpRequest messages carry parameters. Any other message type, such as a response, is
    // treated as missing the parameter and fails.
    Optional<String> value = message instanceof IHttpRequest ? ((IHttpRequest) message).getParameter(getParameterName()) : Optional.empty();
    // A missing parameter fails before not is applied, so with not true it makes the condition
    // pass. An empty contains string matches any present value.
    return value.isPresent() && value.get().contains(getContains());
  }
}
