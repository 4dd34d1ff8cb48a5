/*
 * Renders a weather forecast as a two-column grid. The left column holds a weather icon; the right
 * column stacks the high/low temperature text, the weather state name when it is valid, and the
 * precipitation chance when it is valid. doLoadValue builds the whole widget tree from the
 * forecast on every load and then registers for the forecast's component events. changed rebuilds
 * through loadValue when any of the seven styling properties changes, and handleComponentEvent
 * rebuilds when the loaded forecast fires an event. Fonts, brushes, icon size and alignment are
 * read during each rebuild, so an edit takes effect only through one.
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
import javax.baja.status.BStatusEnum;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BDynamicEnum;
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
import javax.baja.weather.BForecast;
import javax.baja.weather.BWeatherState;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BForecastView builds a view of a BForecast. 
 * It is registered as an agent on BForecast.
 *
 */
@NiagaraType(
  agent = @AgentOn ( types = { "weather:Forecast" } )
)
@NiagaraProperties(
{
  @NiagaraProperty(
    flags  = 0,
    name   = "iconSize",
    type   = "BWeatherIconSize",
    defaultValue = "BWeatherIconSize.x64"
  ),
  @NiagaraProperty(
    flags  = 0,
    name   = "tempFont",
    type   = "BFont",
    defaultValue = "BFont.make(lex.getText(\"temp.font\"))"
  ),
  @NiagaraProperty(
    flags  = 0,
    name   = "tempBrush",
    type   = "BBrush",
    defaultValue = "BColor.black.toBrush()"
  ),
  @NiagaraProperty(
    flags  = 0,
    name   = "summaryFont",
    type   = "BFont",
    defaultValue = "BFont.make(lex.getText(\"state.font\"))"
  ),
  @NiagaraProperty(
    flags  = 0,
    name   = "summaryBrush",
    type   = "BBrush",
    defaultValue = "BColor.black.toBrush()"
  ),
  @NiagaraProperty(
    flags  = 0,
    name   = "halign",
    type   = "BHalign",
    defaultValue = "BHalign.center"
  ),
  @NiagaraProperty(
    flags  = 0,
    name   = "valign",
    type   = "BValign",
    defaultValue = "BValign.center"
  )
}
)  
public class BForecastView
  extends BWbComponentView
{   
  // Supplies the default fonts of the temperature and summary labels and the precipitation label
  // text. It must stay declared above the property defaults, because static fields initialise in
  // textual order and those defaults call it.
  private static final Lexicon lex = Lexicon.make("weather");
  
  public BForecastView()
  {
    super();
  }
                                
  /**
  * Slot for the icon size for the weather icon
  */
  public BWeatherIconSize getIconSize() { return (BWeatherIconSize)get(iconSize); }
  public void setIconSize(BWeatherIconSize v) { set(iconSize, v, null); }
  // Chooses between the 64 and 32 pixel icon files; any value other than x64 loads the 32 pixel
  // file.
  public static final Property iconSize = newProperty(0, BWeatherIconSize.x64, null);

  /**
  * Slot for the font for the temp range
  */
  public BFont getTempFont() { return (BFont)get(tempFont); }
  public void setTempFont(BFont v) { set(tempFont, v, null); }
  public static final Property tempFont = newProperty(0, BFont.make(lex.getText("temp.font")), null);

  /**
  * Slot for the temp range brush
  */
  public BBrush getTempBrush() { return (BBrush)get(tempBrush); }
  public void setTempBrush(BBrush v) { set(tempBrush, v,  null); }
  public static final Property tempBrush = newProperty(0, BColor.black.toBrush(), null);

  /**
  * Slot for the font of the forecast sumary
  */
  public BFont getSummaryFont() { return (BFont)get(summaryFont); }
  public void setSummaryFont(BFont v) { set(summaryFont, v, null); }
  public static final Property summaryFont = newProperty(0, BFont.make(lex.getText("state.font")), null);

  /**
  * Slot for the brush of the forecast sumary
  */
  public BBrush getSummaryBrush() { return (BBrush)get(summaryBrush); }
  public void setSummaryBrush(BBrush v) { set(summaryBrush, v,  null); }
  public static final Property summaryBrush = newProperty(0, BColor.black.toBrush(), null);

  /**
  * Slot for the horizontal alignment of the forecast
  */
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v,  null); }
  public static final Property halign = newProperty(0, BHalign.center, null);
  
  /**
  * Slot for the vertical alignment of the forecast
  */
  public BValign getValign() { return (BValign)get(valign); }
  public void setValign(BValign v) { set(valign, v,  null); }
  public static final Property valign = newProperty(0, BValign.center, null);

  //////////////////////////////////////////////////////////////////
  // BObject
  //////////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BForecastView.class);

  //////////////////////////////////////////////////////////////////
  // BWidget
  //////////////////////////////////////////////////////////////////  

  @Override
  public void changed(Property prop, Context context)
  {
    // The superclass handles the change first. The rebuild below is skipped while no forecast is
    // loaded, since there would be nothing to render.
    super.changed(prop, context);

    if (getCurrentValue() == null)
      return;
    
    //All various configuration properties
    if (prop.equals(iconSize) || prop.equals(tempFont) || prop.equals(tempBrush) ||
        prop.equals(summaryFont) || prop.equals(summaryBrush) || prop.equals(halign) || prop.equals(valign))
    {
      // Rebuilding the whole grid is how a new font, brush, size or alignment reaches the labels.
      // Changes to any other property do not trigger a rebuild.
      loadValue(getCurrentValue(), getCurrentContext());
    }
  }

  @Override
  protected void doLoadValue(BObject v, Context cx)
  { 
    // The loaded value must be a BForecast; any other type fails this cast.
    BForecast f = (BForecast)v;
    
    StringBuilder sb = new StringBuilder();
    // The temperature text is high then low, separated by a slash, and an invalid reading becomes
    // a dash. For example, a forecast with only a valid low shows a dash, a slash and then the
    // formatted low.
    if (f.getHigh().getStatus().isValid())
    {
      BFacets mergedFacets = f.getSlotFacets(BForecast.high);
      // With a context, its facets are combined with the facets of the high slot before
      // formatting; without one, only the slot facets are used.
      if (cx != null)
      {
        mergedFacets = BFacets.make(cx.getFacets(), f.getSlotFacets(BForecast.high));
      }
      
      sb.append(f.getHigh().valueToString(mergedFacets));
    }  
    else
      sb.append('-');  
    
    sb.append('/'); 
    
    // The low value is formatted the same way as the high, using the facets of the low slot.
    if (f.getLow().getStatus().isValid())
    {
      BFacets mergedFacets = f.getSlotFacets(BForecast.low);
      if (cx != null)
      {
        mergedFacets = BFacets.make(cx.getFacets(), f.getSlotFacets(BForecast.low));
      }
      
      sb.append(f.getLow().valueToString(mergedFacets));
    }  
    else
      sb.append('-');    
    
    BLabel temp = new BLabel(sb.toString());
    temp.setFont(getTempFont());
    temp.setForeground(getTempBrush());
    
    // A single-column pane, so each added label goes below the previous one: temperature, then
    // state, then precipitation.
    BGridPane right = new BGridPane(1);
    
    // To shrink the row gap slightly we have to set row gap property on BGridPane
    right.setRowGap(1.0);
    right.add(null, temp);
    
    // This name stays in use when the state is invalid or equals the unknown weather state.
    String img = "unknown";
    
    if (f.getState().getStatus().isValid())
    {
      BDynamicEnum ws = (BDynamicEnum)f.getState().getValueValue();
      String s = ws.toString();
      BLabel sum = new BLabel(s);
      sum.setFont(getSummaryFont());
      sum.setForeground(getSummaryBrush());
      right.add(null, sum);

      // The state is compared with the value of a status enum wrapping the unknown weather state.
      // Only a different state is passed to BCurrentWeatherView.getWeatherIcon to pick an icon
      // name.
      if (!ws.equals(new BStatusEnum(BWeatherState.unknown).getValue()))
        img = BCurrentWeatherView.getWeatherIcon(ws);

    } 

    String size = (getIconSize() == BWeatherIconSize.x64) ? "64" : "32";
    BLabel icon = new BLabel(BImage.make("module://weather/rc/" + img + size + ".png"));

    if (f.getPrecipChance().getStatus().isValid())
    {
      // Formatted with the precipChance slot facets only; unlike the temperatures, context facets
      // are not merged in here.
      BLabel precip = new BLabel(lex.get("precipitation") + ": " + f.getPrecipChance().valueToString(f.getSlotFacets(BForecast.precipChance)));
      precip.setFont(getSummaryFont());
      precip.setForeground(getSummaryBrush());
      right.add(null, precip);
    }
    
    // Icon on the left and the text column on the right, 6 apart. The configured alignment is
    // applied to this outer pane, not to the labels.
    BGridPane grid = new BGridPane(2);
    grid.setColumnGap(6.0);
    grid.add("icon",  icon);
    grid.add("desc",  right);
    
    grid.setHalign(getHalign());
    grid.setValign(getValign());
    
    this.setContent(grid);
    // Registering on each load is what lets handleComponentEvent see later changes to this
    // forecast.
    registerForComponentEvents(f);
  }

  @Override
  public void handleComponentEvent(BComponentEvent event)
  {   
    // Only events whose source is the loaded forecast cause a rebuild; events from other
    // components are ignored.
    BComponent c = event.getSourceComponent();

    //Not much worried about re-encoding the whole model (ie building a new grid etc)
    if (c == getCurrentValue())
    {
      // doLoadValue is called directly here instead of loadValue, and relayout then asks for the
      // replaced content to be laid out again.
      doLoadValue(c, getCurrentContext());
      relayout();
    }
  }
  
}
