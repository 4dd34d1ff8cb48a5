package com.norderio.jsonToolkit.outbound.schema.alarm.property;

import com.norderio.jsonToolkit.outbound.schema.property.BJsonSchemaProperty;
import com.norderio.jsonToolkit.util.format.BBFormatErrorSubstituteValue;
import com.norderio.jsonToolkit.util.format.FormatResolveUtil;

import java.math.BigDecimal;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "format",
    type = "BFormat",
    defaultValue = "BFormat.DEFAULT",
    flags = 8,
    facets = @Facet(name = "BFacets.MULTI_LINE", value = "BBoolean.TRUE")
  ),
  @NiagaraProperty(
    name = "attemptTypeConversion",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "ErrorSubstitute",
    type = "BBFormatErrorSubstituteValue",
    defaultValue = "BBFormatErrorSubstituteValue.DEFAULT"
  )
})
public class BBFormatString extends BJsonSchemaProperty<Object>
  implements BIJsonAlarmDataResolver {
//region /+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +/
//@formatter:off

  //----------------------------------------------------------------------
  // Property "format"
  //----------------------------------------------------------------------

  /**
   * Slot for the {@code format} property.
   * @see #getFormat
   * @see #setFormat
   */
  public static final Property format = newProperty(8, BFormat.DEFAULT,BFacets.make(BFacets.MULTI_LINE,BBoolean.TRUE));
  
  /**
   * Get the {@code format} property.
   * @see #format
   */
  public BFormat getFormat() { return (BFormat)get(format); }
  
  /**
   * Set the {@code format} property.
   * @see #format
   */
  public void setFormat(BFormat v) { set(format,v,null); }

  //----------------------------------------------------------------------
  // Property "attemptTypeConversion"
  //----------------------------------------------------------------------

  /**
   * Slot for the {@code attemptTypeConversion} property.
   * @see #getAttemptTypeConversion
   * @see #setAttemptTypeConversion
   */
  public static final Property attemptTypeConversion = newProperty(0, true, null);

  
  /**
   * Get the {@code attemptTypeConversion} property.
   * @see #attemptTypeConversion
   */
  public boolean getAttemptTypeConversion() { return getBoolean(attemptTypeConversion); }
  
  /**
   * Set the {@code attemptTypeConversion} property.
   * @see #attemptTypeConversion
   */
  public void setAttemptTypeConversion(boolean v) { setBoolean(attemptTypeConversion, v, null); }

  //----------------------------------------------------------------------
  // Property "ErrorSubstitute"
  //----------------------------------------------------------------------

  /**
   * Slot for the {@code ErrorSubstitute} property.
   * @see #getErrorSubstitute
   * @see #setErrorSubstitute
   */
  public static final Property ErrorSubstitute = newProperty(0, BBFormatErrorSubstituteValue.DEFAULT, null);
  
  /**
   * Get the {@code ErrorSubstitute} property.
   * @see #ErrorSubstitute
   */
  public BBFormatErrorSubstituteValue getErrorSubstitute() { return (BBFormatErrorSubstituteValue)get(ErrorSubstitute); }
  
  /**
   * Set the {@code ErrorSubstitute} property.
   * @see #ErrorSubstitute
   */
  public void setErrorSubstitute(BBFormatErrorSubstituteValue v) { set(ErrorSubstitute, v, null); }

  //----------------------------------------------------------------------
  // Type
  //----------------------------------------------------------------------

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBFormatString.class);


//@formatter:on
//endregion /+ ------------ END BAJA AUTO GENERATED CODE -------------- +/

  @Override
  public Object getJsonValue(){
    return result;
  }

  @Override
  public void resolve(BAlarmRecord r){
    // clear the value from the previous alarm
    result = null;

    String candidate = FormatResolveUtil.resolveFormat(r, getFormat(), getErrorSubstitute());
    if ( log.isLoggable(Level.FINE) ){
      log.fine("[" + getSlotPath() + "] " + getFormat() + " = " + candidate);
    }

    if ( getAttemptTypeConversion() ) {
      // Only the exact lowercase strings become booleans; "True" or "TRUE" fall through to the
      // number attempt and then stay strings.
      switch (candidate) {
        case "true": {
          result = Boolean.TRUE;
          break;
        }
        case "false": {
          result = Boolean.FALSE;
          break;
        }
        default: {
          try {
            // BigDecimal parses the whole string, so "12.5" becomes 12.5 while "12.5 degC" or
            // "NaN" fail and are kept as text; the value is then narrowed to a double, so very
            // long decimals lose precision.
            BigDecimal bd = new BigDecimal(candidate);
            result = bd.doubleValue();
          } catch (Exception e) {
          /*
            The formatted candidate is not necessarily numeric, so fall back to the string value.
           */
            if ( log.isLoggable(Level.FINE) ) {
              log.fine("Failed to create Number from " + candidate + ", will use as String");
            }
            useStringValue(candidate);
          }
          break;
        }
      }

      if ( log.isLoggable(Level.FINEST) ) {
        log.finest("[" + getSlotPath() + "] " + getFormat() + " Converted to = " + result);
      }
    }

    // if no conversion took place, use the string value
    if ( result == null){
      useStringValue(candidate);
    }
  }

  // use if no type conversions took place, or the result is not a numeric type
  private void useStringValue(Object candidate) {
    result = candidate;
  }

  private Object result;

}
