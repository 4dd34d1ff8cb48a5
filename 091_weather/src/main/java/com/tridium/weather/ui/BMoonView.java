/*
 * Shows a moon position as an icon beside two stacked labels: the phase name and the illumination
 * percentage. doLoadValue leases the moon position and picks the icon through getMoonIcon from the
 * phase ordinal and the hemisphere setting. It then builds a fresh grid and registers for the
 * position's component events. changed rebuilds through loadValue when any of the six display
 * properties changes, and handleComponentEvent rebuilds when a moon position reports a change to
 * its phase or illumination slot. getMoonIcon is public and static, so it maps a phase to an icon
 * name without needing a view.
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
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.weather.BMoonPosition;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BMoonView shows the moon's phase icon, phase name and illumination.
 *     
 */
@NiagaraType(
  agent = @AgentOn ( types = { "weather:MoonPosition" } )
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
      name   = "northernHemisphere",
      type   = "boolean",
      defaultValue = "true"
    ),
    @NiagaraProperty(
      flags  = 0,
      name   = "phaseFont",
      type   = "BFont",
      defaultValue = "BFont.make(lex.getText(\"phase.font\"))"
    ),
    @NiagaraProperty(
      flags  = 0,
      name   = "phaseBrush",
      type   = "BBrush",
      defaultValue = "BColor.black.toBrush()"
    ),
    @NiagaraProperty(
      flags  = 0,
      name   = "illuminatedFont",
      type   = "BFont",
      defaultValue = "BFont.make(lex.getText(\"illumination.font\"))"
    ),
    @NiagaraProperty(
      flags  = 0,
      name   = "illuminatedBrush",
      type   = "BBrush",
      defaultValue = "BColor.black.toBrush()"
    )
  }
)
public class BMoonView
    extends BWbComponentView
{

  // Must stay above the property defaults, which read phase.font and illumination.font from it
  // during static initialisation. It also supplies the word placed after the illumination
  // percentage.
  private static final Lexicon lex = Lexicon.make("weather");

  //----------------------------------------------------------------
  // Property "iconSize"
  //----------------------------------------------------------------
  
  /**
   * Slot for the icon size for the weather icon.
   */
  public BWeatherIconSize getIconSize() { return (BWeatherIconSize)get(iconSize); }
  public void setIconSize(BWeatherIconSize v) { set(iconSize, v, null); }
  // Any value other than x64 loads the 32 pixel icon files.
  public static final Property iconSize = newProperty(0, BWeatherIconSize.x64, null);
  
  //----------------------------------------------------------------
  // Property "northernHemisphere"
  //----------------------------------------------------------------
  
  public boolean getNorthernHemisphere() { return getBoolean(northernHemisphere); }
  public void setNorthernHemisphere(boolean v) { setBoolean(northernHemisphere, v, null); }
  // When false, getMoonIcon mirrors every phase except new and full; for example, the
  // first-quarter phase then shows the last-quarter icon.
  public static final Property northernHemisphere = newProperty(0, true, null);
  
  //----------------------------------------------------------------
  // Property "phaseFont"
  //----------------------------------------------------------------
  
  /**
   * Slot for the font for the moon's phase.
   */
  public BFont getPhaseFont() { return (BFont)get(phaseFont); }
  public void setPhaseFont(BFont v) { set(phaseFont, v, null); }
  public static final Property phaseFont = newProperty(0, BFont.make(lex.getText("phase.font")), null);
  
  //----------------------------------------------------------------
  // Property "phaseBrush"
  //----------------------------------------------------------------
  
  /**
   * Slot for the phase brush.
   */
  public BBrush getPhaseBrush() { return (BBrush)get(phaseBrush); }
  public void setPhaseBrush(BBrush v) { set(phaseBrush, v, null); }
  public static final Property phaseBrush = newProperty(0, BColor.black.toBrush(), null);
  
  //----------------------------------------------------------------
  // Property "illuminatedFont"
  //----------------------------------------------------------------
  
  /**
   * Slot for the font for the moon's percentage illumination.
   */
  public BFont getIlluminatedFont() { return (BFont)get(illuminatedFont); }
  public void setIlluminatedFont(BFont v) { set(illuminatedFont, v, null); }
  public static final Property illuminatedFont = newProperty(0, BFont.make(lex.getText("illumination.font")), null);
  
  //----------------------------------------------------------------
  // Property "illuminatedBrush"
  //----------------------------------------------------------------
  
  /**
   * Slot for the illumination brush.
   */
  public BBrush getIlluminatedBrush() { return (BBrush)get(illuminatedBrush); }
  public void setIlluminatedBrush(BBrush v) { set(illuminatedBrush, v, null); }
  public static final Property illuminatedBrush = newProperty(0, BColor.black.toBrush(), null);
  
  //----------------------------------------------------------------
  // Type
  //----------------------------------------------------------------
  
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMoonView.class);

  //////////////////////////////////////////////////////////////////
  // constructor
  //////////////////////////////////////////////////////////////////
  
  public BMoonView()
  {
    super();
  }

  //////////////////////////////////////////////////////////////////
  // BWidget
  //////////////////////////////////////////////////////////////////  

  @Override
  public void changed(Property prop, Context context)
  {
    // The superclass handles the change first; nothing is rebuilt until a moon position has been
    // loaded.
    super.changed(prop, context);

    if (getCurrentValue() == null)
    {
      return;
    }

    //All various configuration properties
    if (prop.equals(iconSize) || prop.equals(northernHemisphere) || prop.equals(phaseFont) || prop.equals(phaseBrush) ||
        prop.equals(illuminatedFont) || prop.equals(illuminatedBrush))
    {
      // Rebuilding the whole grid applies the new icon size, hemisphere, font or brush; other
      // property changes are ignored.
      loadValue(getCurrentValue(), getCurrentContext());
    }
  }

  @Override
  protected void doLoadValue(BObject object, Context cx)
  {
    // The loaded value must be a BMoonPosition; any other type fails this cast.
    BMoonPosition moonPosition = (BMoonPosition)object;
    // The position is leased before its phase and illumination are read from it.
    moonPosition.lease();

    String img = getMoonIcon(moonPosition.getPhase().getEnum(), getNorthernHemisphere());
    String size = (getIconSize() == BWeatherIconSize.x64) ? "64" : "32";
    BLabel icon = new BLabel(BImage.make("module://weather/rc/" + img + size + ".png"));

    BFacets phaseFacets = moonPosition.getSlotFacets(BMoonPosition.phase);

    // The phase slot facets turn the enum into display text; the context passed to this method is
    // not used for this label.
    BLabel phase = new BLabel(moonPosition.getPhase().toString(phaseFacets));
    phase.setFont(getPhaseFont());
    phase.setForeground(getPhaseBrush());

    // A single column, so the phase label sits above the illumination label in the order they are
    // added.
    BGridPane right = new BGridPane(1);

    // To shrink the row gap slightly we have to set row gap property on BGridPane
    right.setRowGap(1.0);

    // The label text is the illumination value as StringBuilder renders it, then a percent sign
    // and a space, then the lexicon's illuminated text.
    StringBuilder illuminatedText = new StringBuilder();
    illuminatedText.append(moonPosition.getIllumination());
    illuminatedText.append("% ");
    illuminatedText.append(lex.get("illuminated"));

    BLabel illuminated = new BLabel(illuminatedText.toString());

    illuminated.setFont(getIlluminatedFont());
    illuminated.setForeground(getIlluminatedBrush());

    right.add(null, phase);
    right.add(null, illuminated);

    // Icon on the left and the text column on the right, 6 apart; unlike the forecast view, no
    // alignment is set on this pane.
    BGridPane grid = new BGridPane(2);
    grid.setColumnGap(6.0);
    grid.add(null, icon);
    grid.add(null, right);

    this.setContent(grid);

    // Registration lets handleComponentEvent react to later phase or illumination changes.
    registerForComponentEvents(moonPosition);
  }

  // Maps a phase ordinal from 0 to 7 to an icon base name. Ordinals 0 and 4 give new and full in
  // either hemisphere. The other ordinals map directly in the north and to their mirror image in
  // the south; for example, ordinal 1 gives moonWaxingCrescent in the north and moonWaningCrescent
  // in the south.
  public static String  getMoonIcon(BEnum state, boolean northernHemisphere)
  {
    switch (state.getOrdinal())
    {
    case 0: return "moonNew";
    case 4: return "moonFull";
    default: 
      break;
    }
    
    if (northernHemisphere)
    {
      switch (state.getOrdinal())
      {
      case 1: return "moonWaxingCrescent";
      case 2: return "moonFirstQuarter";
      case 3: return "moonWaxingGibbous";
      case 5: return "moonWaningGibbous";
      case 6: return "moonLastQuarter";
      case 7: return "moonWaningCrescent";
      }
    }
    else  //Flip horizontal and vertical for the southern hemisphere
    {
      // The mirrored pairs are 1 with 7, 2 with 6 and 3 with 5, since the lit side appears
      // reversed in this hemisphere.
      switch (state.getOrdinal())
      {
      case 1: return "moonWaningCrescent";
      case 2: return "moonLastQuarter";
      case 3: return "moonWaningGibbous";
      case 5: return "moonWaxingGibbous";
      case 6: return "moonFirstQuarter";
      case 7: return "moonWaxingCrescent";
      }
    }
    
    // Reached only by an ordinal that no case matched, that is, one outside 0 to 7.
    throw new IllegalArgumentException();
  }

  @Override
  public void handleComponentEvent(BComponentEvent event)
  {
    BComponent c = event.getSourceComponent();

    //Not much worried about re-encoding the whole model (ie building a new grid etc)
    if (c instanceof BMoonPosition)
    {
      // Only changes to the phase or illumination slot cause a rebuild; other slot events from the
      // moon position are ignored.
      if (event.getSlot().equals(BMoonPosition.phase) || event.getSlot().equals(BMoonPosition.illumination))
      {
        // The event's source component is rendered, not getCurrentValue, so the position that
        // raised the event is the one shown.
        doLoadValue(event.getSourceComponent(), getCurrentContext());
        relayout();
      }
    }
  }

}
