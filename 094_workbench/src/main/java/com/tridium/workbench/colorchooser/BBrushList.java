/*
 * Lays out brush swatches in a fixed-column grid and routes presses on any swatch to one
 * list-level Controller. setList builds a BBrushSwatch per brush, each with a SubController that
 * forwards mousePressed to the list's controller field at press time. Because of that, replacing
 * the controller later also affects existing swatches. Neighbouring swatches overlap by one pixel
 * so they share a border line. makeScroll wraps the grid in a scroll pane inside an inset border
 * with zero insets.
 */
package com.tridium.workbench.colorchooser;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BScrollPane;

/**
 * BBrushList is a grid of a list of BBrush objects.
 */
@NiagaraType
public class BBrushList   
  extends BWidget
{
  
////////////////////////////////////////////////////////////////
// Package
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBrushList.class);

  public static BWidget makeScroll(BBrush[] list)
  {
    return makeScroll(list, null);
  }
  
  public static BWidget makeScroll(BBrush[] list, Controller c)
  {
    BBrushList bl = new BBrushList(list);
    // A null controller leaves the default no-op Controller in place.
    if (c != null) bl.setController(c);
    BScrollPane pane = new BScrollPane(bl); 
    return new BBorderPane(pane, BBorder.inset, 
               BInsets.make(0.0, 0.0, 0.0, 0.0));

  }

  public BBrushList()
  {
  }

  public BBrushList(BBrush[] list)
  {
    setList(list);
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  public void setList(BBrush[] list)
  {
    // Existing children are removed first, so setList replaces the swatches rather than appending.
    // A null array throws NullPointerException at list.length.
    removeAll();
    for (int i = 0; i<list.length; ++i)
    {
      BBrushSwatch s = new BBrushSwatch(list[i]);
      s.setController(new SubController(s));
      add(null, s);
    }
  }
  
  /**
   * Only stores the value, which layout and preferred size read when next computed. cols must be
   * positive because computePreferredSize divides by it.
   */
  public void setColumns(int cols)
  {
    this.cols = cols;
  }  

  public void setSwatchSize(double w, double h) 
  {
    this.swatchWidth = w;
    this.swatchHeight = h;
  }  
  
  public Controller getController() { return controller; }  

  public void setController(Controller c) { this.controller = c; }
  
////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////
  
  public void computePreferredSize()
  {
    BWidget[] kids = getChildWidgets();
    // Rows are the ceiling of children over columns. For example, 20 swatches at 8 columns give 2
    // full rows plus 1 for the remainder, so 3 rows.
    int rows = kids.length / this.cols;
    if (kids.length % this.cols > 0) rows++;
    // Each cell adds its size minus one because neighbours share a border pixel, plus one for the
    // final edge. With the 15-pixel defaults, 8 columns give 8*14+1 = 113 wide and 3 rows give
    // 3*14+1 = 43 tall.
    double pw = this.cols * (this.swatchWidth-1) + 1;
    double ph = rows * (this.swatchHeight-1) + 1;     
    setPreferredSize(pw, ph);
  } 

  public void doLayout(BWidget[] kids)
  {
    for (int j = 0; j < kids.length; ++j)
    {
      // row is the index of the first child in grid row j. The inner bound row+i<kids.length stops
      // placement once children run out, so later values of j place nothing. For example, child 10
      // with 8 columns lands at j=1, i=2, origin (28, 14).
      int row = j * this.cols;
      for (int i = 0; i < this.cols && row+i<kids.length; ++i)
        kids[row+i].setBounds(i * (this.swatchWidth-1), j * (this.swatchHeight-1), 
                              this.swatchWidth, this.swatchHeight);
    }
  }

  
////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  public static class Controller 
  {
    public void swatchPressed(BBrushSwatch swatch) {}
  }
   
  /**
   * Not static, so mousePressed reads the enclosing list's current controller rather than a copy
   * taken at construction.
   */
  class SubController
    extends BBrushSwatch.Controller
  {
    private BBrushSwatch swatch;
    public SubController(BBrushSwatch s) { swatch = s;  }
 
    public void mousePressed(BMouseEvent event) 
    {       
      // Passes the swatch captured at construction, not anything from the event, to the list
      // controller.
      controller.swatchPressed(swatch); 
    }
  }    
  
  
////////////////////////////////////////////////////////////////
// Legal Children
////////////////////////////////////////////////////////////////

  public boolean isChildLegal(BComponent child)
  {
    if (!super.isChildLegal(child)) return false;
    // Accepts only BBrushSwatch children, on top of whatever the superclass already rejects.
    return child instanceof BBrushSwatch;
  }
  
         
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  
  private Controller controller = new Controller();
  private int cols = 8;
  /**
   * Default swatch size of 15 by 15; the float literals widen to double.
   */
  private double swatchWidth = 15.0f;
  private double swatchHeight = 15.0f;
}
