/*
 * Shows current weather as a two-column grid, with an icon on the left and, on the right, a
 * temperature label above a state label. doLoadValue gets the current conditions from a weather
 * report or takes them directly, then formats the temperature using the slot facets and the
 * context facets. It takes the state text and icon from the most urgent advisory if there is one,
 * otherwise from the conditions' own state. getWeatherIcon maps a state ordinal and a sun-down
 * flag to an icon base name, which is joined with a 64 or 32 size suffix into a module image path.
 * changed rebuilds the whole view when a listed style property is edited, while
 * handleComponentEvent updates the existing labels in place using the fields saved by the last
 * load.
 */
package com.tridium.weather.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BEnum;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.weather.BCurrentConditions;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.advisory.BAdvisory;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Display a weather current conditions temp and weather state.  The icon
 * and text show current weather conditions, while the label shows the temp.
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
  // Only x64 is tested for: it selects the "64" image suffix, and any other size selects "32".
  @NiagaraProperty(name="iconSize", type="BWeatherIconSize", defaultValue="BWeatherIconSize.x64"),

  @NiagaraProperty(name="tempFont", type="BFont", defaultValue="BFont.make(lex.getText(\"temp.font\"))"),
  @NiagaraProperty(name="tempBrush", type="BBrush", defaultValue="BColor.black.toBrush()"),

  @NiagaraProperty(name="stateFont", type="BFont", defaultValue="BFont.make(lex.getText(\"state.font\"))"),
  @NiagaraProperty(name="stateBrush", type="BBrush", defaultValue="BColor.black.toBrush()"),
  @NiagaraProperty(name="alarmStateBrush", type="BBrush", defaultValue="BColor.red.toBrush()"),

  @NiagaraProperty(name="halign", type="BHalign", defaultValue="BHalign.center"),
  @NiagaraProperty(name="valign", type="BValign", defaultValue="BValign.center")
})
public class BCurrentWeatherView
  extends BWbComponentView
{

  // Weather lexicon that supplies the default temperature and state fonts.
  private static final Lexicon lex = Lexicon.make("weather");

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  /////////////////////////////////////////////////////////////////
  // Properties
  /////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>iconSize</code> property.
   * Size of icon
   * @see com.tridium.weather.ui.BCurrentWeatherView#getIconSize
   * @see com.tridium.weather.ui.BCurrentWeatherView#setIconSize
   */
  public static final Property iconSize = newProperty(0, BWeatherIconSize.x64, null);

  /**
   * Get the <code>iconSize</code> property.
   * Size of icon
   * @see com.tridium.weather.ui.BCurrentWeatherView#iconSize
   */
  public BWeatherIconSize getIconSize() { return (BWeatherIconSize)get(iconSize); }

  /**
   * Set the <code>iconSize</code> property.
   * Size of icon
   * @see com.tridium.weather.ui.BCurrentWeatherView#iconSize
   */
  public void setIconSize(BWeatherIconSize v) { set(iconSize,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>tempFont</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#getTempFont
   */
  public static final Property tempFont = newProperty(0, BFont.make(lex.getText("temp.font")), null);

  /**
   * Get the <code>tempFont</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#tempFont
   */
  public BFont getTempFont() { return (BFont)get(tempFont); }

  /**
   * Set the <code>tempFont</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#tempFont
   */
  public void setTempFont(BFont v) { set(tempFont,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>tempBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#getTempBrush
   */
  public static final Property tempBrush = newProperty(0, BColor.black.toBrush(), null);

  /**
   * Get the <code>tempBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#tempBrush
   */
  public BBrush getTempBrush() { return (BBrush)get(tempBrush); }

  /**
   * Set the <code>tempBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#tempBrush
   */
  public void setTempBrush(BBrush v) { set(tempBrush,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>stateFont</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#getStateFont
   */
  public static final Property stateFont = newProperty(0, BFont.make(lex.getText("state.font")), null);

  /**
   * Get the <code>stateFont</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#stateFont
   */
  public BFont getStateFont() { return (BFont)get(stateFont); }

  /**
   * Set the <code>stateFont</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#stateFont
   */
  public void setStateFont(BFont v) { set(stateFont,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>stateBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#getStateBrush
   */
  public static final Property stateBrush = newProperty(0, BColor.black.toBrush(), null);

  /**
   * Get the <code>stateBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#stateBrush
   */
  public BBrush getStateBrush() { return (BBrush)get(stateBrush); }

  /**
   * Set the <code>stateBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#stateBrush
   */
  public void setStateBrush(BBrush v) { set(stateBrush,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>alarmStateBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#getAlarmStateBrush
   */
  public static final Property alarmStateBrush = newProperty(0, BColor.red.toBrush(), null);

  /**
   * Get the <code>alarmStateBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#alarmStateBrush
   */
  public BBrush getAlarmStateBrush() { return (BBrush)get(alarmStateBrush); }

  /**
   * Set the <code>alarmStateBrush</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#alarmStateBrush
   */
  public void setAlarmStateBrush(BBrush v) { set(alarmStateBrush,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>halign</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#getHalign
   */
  public static final Property halign = newProperty(0, BHalign.center, null);

  /**
   * Get the <code>halign</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#halign
   */
  public BHalign getHalign() { return (BHalign)get(halign); }

  /**
   * Set the <code>halign</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#halign
   */
  public void setHalign(BHalign v) { set(halign,v,null); }

  //////////////////////////////////////////////////////////////////
  // Properties
  //////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>valign</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#getValign
   */
  public static final Property valign = newProperty(0, BValign.center, null);

  /**
   * Get the <code>valign</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#valign
   */
  public BValign getValign() { return (BValign)get(valign); }

  /**
   * Set the <code>valign</code> property.
   * @see com.tridium.weather.ui.BCurrentWeatherView#valign
   */
  public void setValign(BValign v) { set(valign,v,null); }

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
  public static final Type TYPE = Sys.loadType(BCurrentWeatherView.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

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

    // With no value loaded yet, property edits are only stored and take effect at the first load.
    if (getCurrentValue() == null)
    {
      return;
    }

    if (property.equals(iconSize) ||
        property.equals(tempFont) ||
        property.equals(tempBrush) ||
        property.equals(stateFont) ||
        property.equals(stateBrush) ||
        property.equals(halign) ||
        property.equals(valign))
    {
      // A full reload rebuilds the icon, the labels and both grids from the current property
      // values, rather than restyling the existing labels.
      loadValue(getCurrentValue(), getCurrentContext());
    }
  }

  //////////////////////////////////////////////////////////////////
  // BWbView
  //////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    // The load context is kept so handleComponentEvent can later format the state text with the
    // same context; it may be null.
    this.cx = cx;
    final BCurrentConditions current;
    // Accepts a weather report, whose current conditions are used, or a conditions component
    // directly; any other type throws.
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

    // The temp slot facets are combined with the context facets when a context is given, so facets
    // passed by the caller also shape the temperature text; with a null context only the slot
    // facets apply.
    BFacets f = current.getSlotFacets(BCurrentConditions.temp);
    if (cx != null)
    {
      f = BFacets.make(f, cx.getFacets());
    }

    // The temperature label is created even when it is left out of the pane below, because
    // handleComponentEvent writes to it on every temp event.
    temperature = new BLabel(current.getTemp().valueToString(f));
    temperature.setFont(getTempFont());
    temperature.setForeground(getTempBrush());

    // A single-column pane that stacks the temperature above the state, with a row gap of 1.
    BGridPane right = new BGridPane(1);
    right.setRowGap(1);

    // An invalid temperature is left out of the pane, so the right column may hold only the state
    // label, or nothing.
    if (current.getTemp().getStatus().isValid())
    {
      right.add(null, temperature);
    }

    // State text and an icon from the state are built only for a valid state. Otherwise the else
    // branch clears state and shows the 32-size unknown icon whatever iconSize is set to.
    if (current.getState().getStatus().isValid())
    {
      // The advisories are leased before the most urgent one is requested. A null result sends
      // control to the plain-conditions branch.
      current.getAdvisories().lease();
      BAdvisory alert = current.getAdvisories().getMostUrgent();
      if (alert != null)
      {
        alert.lease();

        // With an advisory, the state label shows the advisory's weather summary in
        // alarmStateBrush instead of the conditions state in stateBrush.
        this.state = new BLabel(alert.getWeatherSummary().getValue());
        state.setForeground(getAlarmStateBrush());

        String img;
        // The icon uses the advisory's state unless that state's ordinal is 21, in which case the
        // conditions' state is used. In both cases the sun-down flag comes from the conditions.
        if (alert.getState().getValue().getOrdinal() != 21)
        {
          img = getWeatherIcon(alert.getState().getEnum(), current.getSunDown().getBoolean());
        }
        else
        {
          img = getWeatherIcon(current.getState().getEnum(), current.getSunDown().getBoolean());
        }

        if (!current.getState().getStatus().isValid())
        {
          img = "unknown";
        }

        String size = getIconSize() == BWeatherIconSize.x64 ? "64" : "32";
        icon = new BLabel(BImage.make("module://weather/rc/" + img + size + ".png"));
      }
      else
      {
        // Without an advisory, the state enum is formatted with the load context, which may be
        // null.
        this.state = new BLabel(current.getState().valueToString(cx));
        state.setForeground(getStateBrush());

        String img = getWeatherIcon(current.getState().getEnum(), current.getSunDown().getBoolean());
        if (!current.getState().getStatus().isValid())
        {
          img = "unknown";
        }

        String size = getIconSize() == BWeatherIconSize.x64 ? "64" : "32";
        icon = new BLabel(BImage.make("module://weather/rc/" + img + size + ".png"));
      }

      // The font is set after both branches so advisory text and plain state text both use
      // stateFont.
      state.setFont(getStateFont());

      right.add(null, state);
    }
    else
    {
      // Setting state to null tells handleComponentEvent that no state label exists, so it reloads
      // fully once the state becomes valid.
      this.state = null;
      this.icon = new BLabel(BImage.make("module://weather/rc/unknown32.png"));
    }

    // The outer two-column pane puts the icon first and then the right-hand stack, with a column
    // gap of 6. halign and valign position the pair within the view.
    BGridPane grid = new BGridPane(2);
    grid.setColumnGap(6);
    grid.add(null, icon);
    grid.add(null, right);
    grid.setHalign(getHalign());
    grid.setValign(getValign());

    setContent(grid);
    // Registering on the conditions routes their slot changes to handleComponentEvent, which uses
    // the labels built above.
    registerForComponentEvents(current);
  }

  /**
   * Get the icon name for the given state.
   */
  public static String getWeatherIcon(BEnum state)
  {
    // This overload passes false for sunDown, so it never returns a night icon.
    return getWeatherIcon(state, false);
  }

  /**
   * Get the icon name for the given state.
   */
  public static String getWeatherIcon(BEnum state, boolean sunDown)
  {
    // Ordinals are grouped into icon families. Only the first three groups and ordinal 15 have a
    // night variant, which is chosen when sunDown is true; for example, ordinal 6 with sunDown
    // true gives nightPartlyCloudy. Any ordinal not listed, including 21, falls to the default and
    // returns "unknown".
    switch (state.getOrdinal())
    {
      case 0:
      case 1:
      case 4:
      {
        if (!sunDown) return "sunny";
        return "nightClear";
      }
      case 2:
      case 5:
      case 6:
      {
        if (!sunDown) return "mostlySunny";
        return "nightPartlyCloudy";
      }
      case 3:
      case 7:
      {
        if (!sunDown) return "partlySunny";
        return "nightMostlyCloudy";
      }
      case 8:
      case 9:
      {
        return "cloudy";
      }
      case 10:
      case 11:
      case 12:
      case 19:
      case 26:
      {
        return "rain";
      }
      case 13:
      {
        return "thunder";
      }
      case 14:
      {
        return "freezingRain";
      }
      case 15:
      {
        if (!sunDown) return "fog";
        return "nightFog";
      }
      case 16:
      {
        return "haze";
      }
      case 17:
      {
        return "snow";
      }
      case 18:
      case 23:
      {
        return "windy";
      }
      case 20:
      {
        return "dust";
      }
      case 22:
      case 24:
      {
        return "flood";
      }
      case 25:
      case 28:
      {
        return "fire";
      }
      case 27:
      {
        return "earthquake";
      }
      default:
      {
        return "unknown";
      }
    }
  }

  /**
   * Handle change of conditions.
   */
  public void handleComponentEvent(BComponentEvent event)
  {
    BComponent source = event.getSourceComponent();
    // Events from components other than the displayed value, or the current conditions of a
    // displayed weather report, are dropped.
    BObject value = getCurrentValue();
    if (source != value &&
        !(value instanceof BWeatherReport && source == ((BWeatherReport) value).getCurrent()))
    {
      return;
    }

    if (source instanceof BCurrentConditions)
    {
      final BCurrentConditions current = (BCurrentConditions) source;
      // On a temp event the text is reformatted with the temp slot facets only, without the
      // context facets that doLoadValue merges in.
      if (event.getSlot().equals(BCurrentConditions.temp))
      {
        temperature.setText(current.getTemp().valueToString(current.getSlotFacets(BCurrentConditions.temp)));
      }
      // State and status events both recompute the icon, because either can change the state value
      // or its validity.
      if (event.getSlot().equals(BCurrentConditions.state) || event.getSlot().equals(BCurrentConditions.status))
      {
        String img = getWeatherIcon(current.getState().getEnum(), current.getSunDown().getBoolean());
        if (!current.getState().getStatus().isValid())
        {
          img = "unknown";
        }

        String size = getIconSize() == BWeatherIconSize.x64 ? "64" : "32";
        // The existing icon label's image is replaced in place, so the grid is not rebuilt. This
        // relies on icon being set by a previous load.
        icon.setImage(BImage.make("module://weather/rc/" + img + size + ".png"));
        if (current.getState().getStatus().isValid())
        {
          // If the last load had an invalid state there is no state label to update, so a full
          // reload builds one. The return skips the relayout below, since the reload sets new
          // content.
          if (state == null)
          {
            loadValue(getCurrentValue(), getCurrentContext());
            return;
          }
          // When the conditions are in alarm, the state label shows their weather summary;
          // otherwise it shows the state enum formatted with the context saved at the last load.
          if (current.getStatus().isAlarm())
          {
            this.state.setText(current.getWeatherSummary().getValue());
          }
          else
          {
            state.setText(current.getState().valueToString(cx));
          }
          
        }
      }
      // relayout lets the grid resize to the changed text or image. It runs for every conditions
      // event that passed the source check, including events on slots not handled above.
      relayout();
    }
  }

  /////////////////////////////////////////////////////////////////
  // Fields
  /////////////////////////////////////////////////////////////////

  private BLabel icon;
  // Created on every load, so it is non-null once any value has loaded.
  private BLabel temperature;
  // Null when the last load or reload found the state invalid.
  private BLabel state;
  // Context from the most recent doLoadValue, reused by handleComponentEvent for the state text;
  // may be null.
  private Context cx;
}
