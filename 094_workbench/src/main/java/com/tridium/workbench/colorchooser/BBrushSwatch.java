/*
 * Paints one brush over a checkerboard background and hands every mouse event to a replaceable
 * Controller. The checkerboard image is cached, rebuilt in doLayout only when the widget's size
 * changes, and disposed when the widget stops. paint needs doLayout to have run first, since the
 * background is created there.
 */
package com.tridium.workbench.colorchooser;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;

/**
 * BBrushSwatch shows a swatch of a specified BBrush.
 */
@NiagaraType
public class BBrushSwatch
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrushSwatch.class);

  public BBrushSwatch()
  {
    // Defaults to BBrush.NULL, which paint treats as no fill, leaving only the checkerboard and
    // the border.
    this(BBrush.NULL);
  }

  public BBrushSwatch(BBrush brush)
  {
    setBrush(brush);
    // Sets a 64 by 64 preferred size once; computePreferredSize is empty, so nothing recomputes
    // it.
    setPreferredSize(64, 64);
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public void stopped() throws Exception
  {
    // Releases the cached background only if one was created.
    if (background != null)
    {
      background.dispose();
    }
  }

  /**
   * Left empty, so the preferred size set in the constructor is kept.
   */
  public void computePreferredSize()
  {
  }

  public void doLayout(BWidget[] children)
  {
    double w = getWidth();
    double h = getHeight();

    // check to see if we need to recreate the background image
    if (background==null ||
        background.getWidth()!=w ||
        background.getHeight()!=h)
    {
      // The old image is disposed before being replaced. Sizes are compared exactly as doubles, so
      // any change in width or height rebuilds the image.
      if (background != null) background.dispose();
      background = createBackground(w, h);
    }
  }

////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();

    // Draws the background created by doLayout for the current size.
    g.drawImage(background, 0, 0);

    if (!brush.isNull())
    {
      g.setBrush(brush);
      // The fill and the outline both span w-1 by h-1, so the outline's right and bottom edges
      // stay inside the widget.
      g.fillRect(0, 0, w-1, h-1);
    }

    g.setBrush(BColor.black);
    g.strokeRect(0, 0, w-1, h-1);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  public BBrush getBrush() { return brush; }  

  public void setBrush(BBrush brush) { this.brush = brush; }
  
  public Controller getController() { return controller; }  

  /**
   * Also points the controller back at this swatch, so a controller shared by two swatches ends up
   * referring to the last one. A null c throws NullPointerException.
   */
  public void setController(Controller c) { this.controller = c; c.swatch = this; }
  
  
////////////////////////////////////////////////////////////////
// Background image
////////////////////////////////////////////////////////////////

  public static BImage createBackground(double width, double height)
  {
    BImage background = BImage.make(width, height);
    Graphics g = background.getGraphics();

    // fill entire image with lighter color
    g.setBrush(lightColor);
    g.fillRect(0, 0, width, height);

    // fill alternate boxes with darker color
    g.setBrush(darkColor);
    // Rows of boxes step by boxSize and alternately start at 0 or boxSize, and boxes step by two
    // widths, which forms a checkerboard. For example, with boxSize 4, row y=0 fills x=0, 8, 16,
    // and row y=4 fills x=4, 12, 20.
    for (int j = 0; j<height; j += boxSize)
    {
      int start = (j/boxSize % 2 == 0) ? 0 : boxSize;
      for (int i = start; i<width; i += 2*boxSize)
      {
        g.fillRect(i, j, boxSize, boxSize);
      }
    }
    return background;
  }
  
  private static int boxSize = 4;
  private static BColor lightColor = BColor.white;
  /**
   * Colour of the alternate squares, drawn over the white fill.
   */
  private static BColor darkColor = BColor.make(0xcccccc);
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private BBrush brush;

  private BImage background;
  
////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent event) { controller.mousePressed(event); }
  public void mouseReleased(BMouseEvent event) { controller.mouseReleased(event); }
  public void mouseEntered(BMouseEvent event) { controller.mouseEntered(event); }
  public void mouseExited(BMouseEvent event) { controller.mouseExited(event); }  
  public void mouseMoved(BMouseEvent event) { controller.mouseMoved(event); }
  public void mouseDragged(BMouseEvent event) { controller.mouseDragged(event); }
  public void mousePulsed(BMouseEvent event) { controller.mousePulsed(event); }
  
  public static class Controller 
  {
    /**
     * Set by setController to the swatch this controller is attached to.
     */
    public BBrushSwatch swatch;
    public void mousePressed(BMouseEvent event) {}
    public void mouseReleased(BMouseEvent event) {}
    public void mouseEntered(BMouseEvent event) {}
    public void mouseExited(BMouseEvent event) {}  
    public void mouseMoved(BMouseEvent event) {}
    public void mouseDragged(BMouseEvent event) {}
    public void mousePulsed(BMouseEvent event) {}
  }
  
  private Controller controller = new Controller();
}
