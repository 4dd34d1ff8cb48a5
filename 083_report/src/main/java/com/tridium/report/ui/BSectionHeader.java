/*
 * Draws one line of section title text with a fixed bold 18pt SansSerif font, a black brush and
 * vertical padding, all held in static fields shared by every instance. computePreferredSize sizes
 * the widget to the text plus padding, doLayout places the baseline, and paint draws the text
 * there, so layout must run before paint.
 */
package com.tridium.report.ui;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;

/**
 * BSectionHeader
 *
 */
@NiagaraProperty(
  name = "text",
  type = "String",
  defaultValue = ""
)
@NiagaraType
public class BSectionHeader 
  extends BPane
{

//region Properties

/*+  
  <text type="String" default=""/>  
 -*/
// Property "text"

  public String getText() { return getString(text); }
  public void setText(String v){ setString(text, v, null); }

//endregion

//region Compute size/layout

  /**
   * Compute preferred size.
   */
  public void computePreferredSize() {
    // With padding 10 above and below, the preferred height is the font height plus 20, and the
    // width is the text width plus the side padding, which is zero here.
    double pw = font.width(getText())+padding.left+padding.right;
    double ph = font.getHeight()+padding.top+padding.bottom;
    setPreferredSize(pw,ph);
  }

  /**
   * Layout position of the title.
   */
  public void doLayout(BWidget[] kids) 
  {
    double ta  = font.getAscent();
    double tx = padding.left;
    // The y value is a text baseline, so the ascent is added to put the top of the text at the top
    // padding.
    double ty = padding.top + ta;
    textLoc.set(tx,ty);
  }

//endregion
  
//region Paint 
  
  /**
   * Paint instance.
   */
  public void paint(Graphics g) 
  {
    g.setFont(font);
    g.setBrush(brush);
    g.drawString(getText(), textLoc.x, textLoc.y);
  }

  public BBrush getBrush() { return brush; }
  public BFont getFont() { return font; }
  public BInsets getPadding() { return padding; }

//endregion
  
//region Attributes  
  private Point textLoc = new Point();
  protected static BBrush brush = BBrush.make("#000");
  protected static BFont font = BFont.make("bold 18pt SansSerif");
  protected static BInsets padding = BInsets.make(10,0,10,0);
  public static final Property text = newProperty(0, "", null);
//endregion
  
//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSectionHeader.class);
  
//endregion

}
