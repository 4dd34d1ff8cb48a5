// Stand-in for the UI module's web property helper (module absent): sets a widget's property, or its facets, from what a web page sends.
package javax.baja.ui.util;

import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.ui.BWidget;

public final class WebProperty
{
  private WebProperty() {}

  /** Decodes the text as the property's current type (a string property takes it as it is). */
  public static void setProperty(BWidget widget, String name, String value)
  {
    Property p = widget.getProperty(name);
    if (p == null) return;
    BValue cur = widget.get(p);
    try
    {
      BValue v = cur instanceof BSimple && !(cur instanceof BString) ? (BValue)((BSimple)cur).decodeFromString(value) : BString.make(value);
      widget.set(p, v);
    }
    catch (java.io.IOException e)
    {
      throw new javax.baja.sys.BajaRuntimeException(e);
    }
  }

  /** Facets of the property, from their encoded text. */
  public static void setFacets(BWidget widget, String name, Object metaData)
  {
    Property p = widget.getProperty(name);
    if (p == null || metaData == null) return;
    widget.setFacets(p, BFacets.make(metaData.toString()));
  }
}
