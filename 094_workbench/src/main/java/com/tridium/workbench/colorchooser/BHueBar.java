/*
 * Draws a vertical hue strip with a pointer at the model's hue, and sets the hue from mouse
 * presses and drags. It registers with the ColorModel as an agent, so colorChanged repaints it.
 * doLayout rebuilds the cached strip image only when its size changes, and paint draws that image,
 * a bevelled border and the pointer.
 */
package com.tridium.workbench.colorchooser;

import com.tridium.ui.theme.Theme;

import java.awt.Color;

import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.Insets;
import javax.baja.gx.PolygonGeom;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

/**
 * BHueBar.
 */
@NiagaraType
public class BHueBar extends BWidget implements ColorModel.Agent
{

  /** Get the Type. */
  public Type getType() { return TYPE; }

  /**
   * Type
   */
  @SuppressWarnings("hiding")
  public static final Type TYPE = Sys.loadType(BHueBar.class);

  public BHueBar()
  {
    // A model is required; the no-argument constructor always throws.
    throw new IllegalStateException();
  }

  public BHueBar(ColorModel model)
  {
    this.model = model;
    model.addAgent(this);
  }

  public void computePreferredSize()
  {
    setPreferredSize(40,300);
  }

  public void doLayout(BWidget[] kids)
  {
    // At the preferred 40x300 size the image is 40-1-2-2-5 = 30 wide and 300-5-2-2 = 291 high.
    double w = getWidth()  - 1 - insets.left - insets.right - arrowWidth;
    double h = getHeight() - 5 - insets.top  - insets.bottom;

    if( image == null || image.getWidth() != w || image.getHeight() != h )
    {
      if( image != null ) image.dispose();
      image = BImage.make(w,h);
      createImage();
    }
  }

  public void paint(Graphics g)
  {
    if( image == null )
      return;

    double x = insets.left;
    double y = insets.top;

    double w = image.getWidth();
    double h = image.getHeight();

    if( image != null )
      g.drawImage(image,x,y+2);

    g.setBrush(BColor.black);
    g.strokeRect(1,3,w+1,h+1);

    // border
    g.setBrush(Theme.widget().getControlShadow());
    g.strokeLine(0,2,w+3,2);
    g.strokeLine(0,2,0,h+5);

    g.setBrush(Theme.widget().getControlHighlight());
    g.strokeLine(w+3,3,w+3,h+5);
    g.strokeLine(1,h+5,w+3,h+5);

    // draw pointer
    double cx = w+1 + insets.left + insets.right;
    // Hue 1 puts the pointer at y 4, the strip's top row, and hue 0 at y 4+h; with h 291, a hue of
    // 0.5 gives 149.5.
    double cy = 4 + h - model.getHue() * h;

    if(isEnabled())
    {
      double[] px = { cx, cx+arrowWidth, cx+arrowWidth };
      double[] py = { cy, cy-5, cy+5 };

      PolygonGeom arrow = new PolygonGeom(px,py,3);

      g.setBrush(BColor.black);
      g.fill(arrow);
    }
  }

///////////////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////////////

  private void createImage()
  {
    if( image == null )
      return;

    double w = image.getWidth();
    double h = image.getHeight();

    Graphics g = image.getGraphics();

    float hue = model.getHue();
    float sat = 1f;
    float bri = 1f;

    // one line per row, hue running from 1 at the top down to 0 at the bottom
    for( int i=0; i<=h; ++i )
    {
      // Row i gets hue 1 - i/h at full saturation and brightness, so row 0 is hue 1 and row h is
      // hue 0.
      hue = 1 - (float) (i/h);
      g.setBrush(BColor.make((Color.getHSBColor(hue,sat,bri).getRGB())));
      g.strokeLine(0,i,w,i);
    }

    g.dispose();
  }


  public void mousePressed(BMouseEvent event)
  {
    doEvent(event);
  }

  public void mouseDragged(BMouseEvent event)
  {
    doEvent(event);
  }

  public void doEvent(BMouseEvent event)
  {    
    // Uses the full widget height, not the image height: on a 300-high bar, y 75 gives 0.25 and
    // then hue 0.75; points above or below the bar clamp to hue 1 or 0.
    float hue = (float) (event.getY() / this.getHeight());

    if( event.getY() <= 0 )
      hue = 0;

    if( event.getY() >= this.getHeight() )
      hue = 1f;

    hue = 1 - hue;
    // Only the hue changes; saturation and brightness are passed back unchanged.
    model.set(hue,model.getSat(),model.getBri());

    repaint();
  }

  public void colorChanged() {
    repaint();
  }

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

  private static Insets insets = new Insets(2,2,2,2);
  private ColorModel model;
  private BImage image;

  private int arrowWidth = 5;
}
