/*
 * Renders a forecast's air quality as one filled label coloured by the larger of its ozone and
 * particulate AQI values. doLoadValue casts the value to a forecast and converts each pollutant
 * reading whose status is not null to an index. It maps the higher index to six colour bands plus
 * an unknown case, then registers for the forecast's events. changed reloads when font or showAqi
 * is edited after a value is loaded, and handleComponentEvent reloads on ozone or particulate
 * events from a forecast.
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
import javax.baja.weather.BForecast;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Display a weather forecast air quality index as colored label.
 * The text used to display the air quality index is derived using the APIs to convert
 * ozone concentration and particulate matter concentration to their respective AQIs.
 *
 */
@NiagaraType
(
  agent = 
  {
    @AgentOn(types={ "weather:Forecast" }),
  }
)
@NiagaraProperties
({
  // The default font comes from the lexicon key state.font, the same default used by the
  // current-conditions air quality view.
  @NiagaraProperty(name="font", type="BFont", defaultValue="BFont.make(lex.getText(\"state.font\"))"),
  @NiagaraProperty(name="showAqi", type="boolean", defaultValue="false")
})
public class BForecastAirQualityView
  extends BWbComponentView
{

  // Weather lexicon that supplies the default font text and all the air quality captions.
  private static final Lexicon lex = Lexicon.make("weather");

  /////////////////////////////////////////////////////////////////
  // Properties
  /////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>font</code> property.
   * @see com.tridium.weather.ui.BForecastAirQualityView#getFont
   */
  public static final Property font = newProperty(0, BFont.make(lex.getText("state.font")), null);

  /**
   * Get the <code>font</code> property.
   * @see com.tridium.weather.ui.BForecastAirQualityView#font
   */
  public BFont getFont() { return (BFont)get(font); }

  /**
   * Set the <code>font</code> property.
   * @see com.tridium.weather.ui.BForecastAirQualityView#font
   */
  public void setFont(BFont v) { set(font,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>showAqi</code> property.
   * @see com.tridium.weather.ui.BForecastAirQualityView#getShowAqi
   */
  public static final Property showAqi = newProperty(0, false, null);

  /**
   * Get the <code>showAqi</code> property.
   * @see com.tridium.weather.ui.BForecastAirQualityView#showAqi
   */
  public boolean getShowAqi() { return getBoolean(showAqi); }

  /**
   * Set the <code>showAqi</code> property.
   * @see com.tridium.weather.ui.BForecastAirQualityView#showAqi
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
  public static final Type TYPE = Sys.loadType(BForecastAirQualityView.class);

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
    // The superclass handling runs first, and the reload below is added to it.
    super.changed(property, ctx);
    // With no value loaded yet, edits are only stored and take effect at the first load.
    if (getCurrentValue() == null)
    {
      return;
    }
    if (property.equals(font) ||
        property.equals(showAqi))
    {
      // A full reload is needed because the font and the AQI suffix are applied only while a new
      // label is built.
      loadValue(getCurrentValue(), getCurrentContext());
    }
  }

  //////////////////////////////////////////////////////////////////
  // BWbView
  //////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // The value is cast without a type check, so any type other than a forecast throws
    // ClassCastException; the agent registration limits this view to weather:Forecast.
    final BForecast forecast = (BForecast) value;
    
    forecast.lease();

    label = new BLabel();
    label.setLayout(BLayout.FILL);
    label.setFont(getFont());

    // A value of -1 marks a pollutant whose status is null; when both statuses are null, aqi below
    // stays -1.
    int aqiO3 = -1;
    int aqiPm25 = -1;

    if (!forecast.getOzone().getStatus().isNull())
    {
      aqiO3 = AirQualityIndexUtil.ozoneConcentrationToAqi(forecast.getOzone().getValue());
    }
    if (!forecast.getParticulateMatter().getStatus().isNull())
    {
      aqiPm25 = AirQualityIndexUtil.particulateConcentrationToAqi(forecast.getParticulateMatter().getValue());
    }

    // The higher index wins. For example, ozone 120 and particulate 60 give 120, which falls in
    // the aqi <= 150 band.
    final int aqi = Math.max(aqiO3, aqiPm25);
    final StringBuilder text = new StringBuilder();
    // A disabled view also lands here, so it shows the unknown caption in black on white, with no
    // number, even when readings exist.
    if (aqi == -1 || !getEnabled())
    {
      text.append(lex.get("airQuality.unknown"));
      label.setForeground(BBrush.makeSolid(BColor.black));
      label.setBackground(BBrush.makeSolid(BColor.white));
    }
    else if (aqi <= 50)
    {
      // The bands are tested in ascending order, so each later branch covers only values above the
      // previous limit, and anything over 300 reaches the last branch.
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
      // From this band upward the text is white; the lower bands use black text.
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

    // The suffix needs showAqi, a real index and an enabled view, and appends text such as "
    // (120)" to the caption.
    if (getShowAqi() && aqi != -1 && getEnabled())
    {
      text.append(" (").append(aqi).append(')');
    }
    label.setText(text.toString());


    // setContent replaces the previous label, and registering makes forecast slot events reach
    // handleComponentEvent.
    setContent(label);
    registerForComponentEvents(forecast);
  }

  /**
   * Handle change of forecast values.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    BComponent source = event.getSourceComponent();
    if (source instanceof BForecast)
    {
      final BForecast forecast = (BForecast) source;
      if (event.getSlot().equals(BCurrentConditions.ozone) ||
          event.getSlot().equals(BCurrentConditions.particulateMatter))
      {
        // Reloads with the forecast that sent the event as the new value, which rebuilds the label
        // and registers again.
        loadValue(forecast, getCurrentContext());
      }
    }
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  private BLabel label;

}
