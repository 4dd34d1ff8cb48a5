/*
 * Renders the current air quality of a weather report or current-conditions component as one
 * filled label. The label's text and colours come from the larger of the ozone and particulate AQI
 * values. doLoadValue builds a new label on every load, and changed reloads it when font or
 * showAqi is edited after a value is loaded. handleComponentEvent reloads it when the ozone or
 * particulate slot of the registered conditions changes. The label field is replaced on each load
 * and is only used inside doLoadValue.
 */
package com.tridium.weather.ui;

import com.tridium.weather.AirQualityIndexUtil;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.util.Lexicon;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BWeatherReport;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Display a weather current conditions air quality index as colored label.
 * The text used to display the air quality index is derived using the APIs to convert
 * ozone concentration and particulate matter concentration to their respective AQIs.
 *
 */
@NiagaraType
(
  agent = 
  {
    @AgentOn(types={ "weather:WeatherReport", "weather:CurrentConditions" }),
  }
)
@NiagaraProperties
({
  // The default font comes from the lexicon key state.font, the same key BCurrentWeatherView uses
  // for its state text.
  @NiagaraProperty(name="font", type="BFont", defaultValue="BFont.make(lex.getText(\"state.font\"))"),
  @NiagaraProperty(name="showAqi", type="boolean", defaultValue="false")
})
public class BCurrentAirQualityView
  extends BWbComponentView
{

  // Weather lexicon that supplies both the default font text and every air quality caption shown
  // by this view.
  private static final Lexicon lex = Lexicon.make("weather");

  /////////////////////////////////////////////////////////////////
  // Properties
  /////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>font</code> property.
   * @see com.tridium.weather.ui.BCurrentAirQualityView#getFont
   */
  public static final Property font = newProperty(0, BFont.make(lex.getText("state.font")), null);

  /**
   * Get the <code>font</code> property.
   * @see com.tridium.weather.ui.BCurrentAirQualityView#font
   */
  public BFont getFont() { return (BFont)get(font); }

  /**
   * Set the <code>font</code> property.
   * @see com.tridium.weather.ui.BCurrentAirQualityView#font
   */
  public void setFont(BFont v) { set(font,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>showAqi</code> property.
   * @see com.tridium.weather.ui.BCurrentAirQualityView#getShowAqi
   */
  public static final Property showAqi = newProperty(0, false, null);

  /**
   * Get the <code>showAqi</code> property.
   * @see com.tridium.weather.ui.BCurrentAirQualityView#showAqi
   */
  public boolean getShowAqi() { return getBoolean(showAqi); }

  /**
   * Set the <code>showAqi</code> property.
   * @see com.tridium.weather.ui.BCurrentAirQualityView#showAqi
   */
  public void setShowAqi(boolean v) { setBoolean(showAqi,v,null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  /**
   * @return the BType
   */
  public Type getType()
  {
    return TYPE;
  }

  /**
   * The Baja Type
   */
  public static final Type TYPE = Sys.loadType(BCurrentAirQualityView.class);

  /////////////////////////////////////////////////////////////////
  // WbView overrides
  /////////////////////////////////////////////////////////////////

  /**
   * Handle property changes.
   *
   * @param property the property
   * @param ctx      the context
   */
  @Override
  public void changed(Property property, Context ctx)
  {
    // The superclass handling runs first, so the reload below only adds to it.
    super.changed(property, ctx);
    // Before any value is loaded there is nothing to rebuild, so edits to font or showAqi are only
    // stored and take effect at the first load.
    if (getCurrentValue() == null)
    {
      return;
    }
    if (property.equals(font) ||
        property.equals(showAqi))
    {
      // A full reload is used rather than patching the label, because doLoadValue creates a new
      // label each time and applies the font and the AQI suffix from the current property values.
      loadValue(getCurrentValue(), getCurrentContext());
    }
  }

  //////////////////////////////////////////////////////////////////
  // BWbView
  //////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    final BCurrentConditions current;
    // Accepts either a whole weather report, from which its current conditions are taken, or a
    // conditions component itself; any other type throws.
    if (value instanceof BWeatherReport)
    {
      current = ((BWeatherReport) value).getCurrent();
    }
    else if (value instanceof BCurrentConditions)
    {
      current = (BCurrentConditions) value;
    }
    else
    {
      throw new IllegalStateException("No current conditions available from " + value.getType());
    }
    current.lease();

    label = new BLabel();
    label.setLayout(BLayout.FILL);
    label.setFont(getFont());

    // A value of -1 marks a pollutant whose status is null and so was not converted; when both
    // statuses are null, aqi below stays -1.
    int aqiO3 = -1;
    int aqiPm25 = -1;

    if (!current.getOzone().getStatus().isNull())
    {
      aqiO3 = AirQualityIndexUtil.ozoneConcentrationToAqi(current.getOzone().getValue());
    }
    if (!current.getParticulateMatter().getStatus().isNull())
    {
      aqiPm25 = AirQualityIndexUtil.particulateConcentrationToAqi(current.getParticulateMatter().getValue());
    }

    // The higher of the two indexes picks the category. For example, an ozone AQI of 42 and a
    // particulate AQI of 87 give 87, which lands in the aqi <= 100 band.
    final int aqi = Math.max(aqiO3, aqiPm25);
    final StringBuilder text = new StringBuilder();
    // The unknown branch also covers a disabled view, so a disabled view shows black on white with
    // no number even when readings exist.
    if (aqi == -1 || !getEnabled())
    {
      text.append(lex.get("airQuality.unknown"));
      label.setForeground(BBrush.makeSolid(BColor.black));
      label.setBackground(BBrush.makeSolid(BColor.white));
    }
    else if (aqi <= 50)
    {
      // Bands are tested in ascending order, so each later branch only sees values above the
      // previous limit: up to 50, 51 to 100, 101 to 150, 151 to 200, 201 to 300, and anything over
      // 300 falls to the last branch.
      text.append(lex.get("airQuality.good"));
      label.setForeground(BBrush.makeSolid(BColor.black));
      label.setBackground(BBrush.makeSolid(BColor.make(0,228,0)));
    }
    else if (aqi <= 100)
    {
      text.append(lex.get("airQuality.moderate"));
      label.setForeground(BBrush.makeSolid(BColor.black));
      label.setBackground(BBrush.makeSolid(BColor.make(255,255,0)));
    }
    else if (aqi <= 150)
    {
      text.append(lex.get("airQuality.unhealthyForSensitiveGroups"));
      label.setForeground(BBrush.makeSolid(BColor.black));
      label.setBackground(BBrush.makeSolid(BColor.make(255,126,0)));
    }
    else if (aqi <= 200)
    {
      text.append(lex.get("airQuality.unhealthy"));
      // From this band upward the text is white, while the three lower bands use black text.
      label.setForeground(BBrush.makeSolid(BColor.white));
      label.setBackground(BBrush.makeSolid(BColor.make(255, 0, 0)));
    }
    else if (aqi <= 300)
    {
      text.append(lex.get("airQuality.veryUnhealthy"));
      label.setForeground(BBrush.makeSolid(BColor.white));
      label.setBackground(BBrush.makeSolid(BColor.make(143,63,151)));
    }
    else
    {
      text.append(lex.get("airQuality.hazardous"));
      label.setForeground(BBrush.makeSolid(BColor.white));
      label.setBackground(BBrush.makeSolid(BColor.make(126,0,35)));
    }

    // The numeric suffix needs showAqi, a real index and an enabled view, and gives text such as
    // the moderate caption followed by " (87)".
    if (getShowAqi() && aqi != -1 && getEnabled())
    {
      text.append(" (").append(aqi).append(')');
    }
    label.setText(text.toString());


    // setContent replaces the previous label. Registering on the conditions routes their slot
    // changes to handleComponentEvent.
    setContent(label);
    registerForComponentEvents(current);
  }

  /**
   * Handle change of conditions.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    BComponent source = event.getSourceComponent();
    if (source instanceof BCurrentConditions)
    {
      final BCurrentConditions current = (BCurrentConditions) source;
      // Only ozone or particulate events from a conditions component cause a reload; events on
      // other slots are ignored.
      if (event.getSlot().equals(BCurrentConditions.ozone) ||
          event.getSlot().equals(BCurrentConditions.particulateMatter))
      {
        // The reload passes the parent of the conditions as the new value, so when the conditions
        // sit inside a weather report, doLoadValue goes through its report branch.
        loadValue(current.getParent(), getCurrentContext());
      }
    }
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  private BLabel label;

}
