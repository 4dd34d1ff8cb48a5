package com.tridium.httpClient.datatypes.options.autoheaders;

import com.tridium.httpClient.datatypes.exception.HttpCommRuntimeException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component which calculates a 'Date' header for http send
 */
@NiagaraType
@NiagaraProperty(
  name = "dateFormat",
  type = "String",
  defaultValue = "HttpSpec.HTTP_IMF_DATE_FORMAT"
)
public class BDateHeader
  extends BAutoHeader
{
//region Property "dateFormat"

  /**
   * Slot for the {@code dateFormat} property.
   * The format to be used to represent the date-time (e.g. RFC 2822)
   * @see #getDateFormat
   * @see #setDateFormat
   */
  public static final Property dateFormat = newProperty(0, "EEE, dd MMM yyyy HH:mm:ss z", null);

  /**
   * Get the {@code dateFormat} property.
   * The format to be used to represent the date-time (e.g. RFC 2822)
   * @see #dateFormat
   */
  public String getDateFormat() { return getString(dateFormat); }

  /**
   * Set the {@code dateFormat} property.
   * The format to be used to represent the date-time (e.g. RFC 2822)
   * @see #dateFormat
   */
  public void setDateFormat(String v) { setString(dateFormat, v, null); }

//endregion Property "dateFormat"

//region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BDateHeader.class);
//endregion Type

//region Concrete Methods
  @Override
  protected String calculateNewValue()
  {
    try
    {
      // A new formatter per call, since SimpleDateFormat is not thread safe; it uses English
      // names and the GMT time zone.
      SimpleDateFormat format = new SimpleDateFormat(getDateFormat(), Locale.ENGLISH);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      return format.format(new Date());
    }
    catch (Exception e)
    {
      // A bad pattern from the property surfaces here as a runtime failure of the header
      // calculation.
      throw new HttpCommRuntimeException("Failed to generate Date header", e);
    }
  }
//endregion Concrete Methods
}
