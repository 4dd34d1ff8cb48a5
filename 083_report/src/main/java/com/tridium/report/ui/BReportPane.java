/*
 * Lays out and paints a scrollable report page: a header band with an optional logo and a
 * right-aligned page label, a column of child widgets stacked top to bottom, and a timestamp
 * footer. A scroll bar created in the constructor drives the vscroll action, whose handler stores
 * the offset yoff. doLayout sets the scroll range from the preferred height. paint, childAt and
 * translateToChild all shift by yoff, so drawing and hit testing agree. Positions computed in
 * doLayout are read by paint, so layout must run before painting.
 */
package com.tridium.report.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BMouseWheelEvent;
import javax.baja.ui.event.BScrollEvent;
import javax.baja.ui.pane.BPane;
import javax.baja.util.Lexicon;

/**
 * BReportPane
 *
 */
@NiagaraProperties({
  @NiagaraProperty(
    name = "logo",
    type = "BImage",
    defaultValue = "BImage.NULL"
  ),
  @NiagaraProperty(
    name = "pageNumber",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "timestamp",
    type = "boolean",
    defaultValue = "true"
  ),
  @NiagaraProperty(
    name = "scrollBar",
    type = "BWidget",
    defaultValue = "new BNullWidget()",
    flags = 7
  ),
  @NiagaraProperty(
    name = "rowGap",
    type = "double",
    defaultValue = "0"
  )
})
@NiagaraAction(
  name = "vscroll",
  parameterType = "BScrollEvent",
  defaultValue = "new BScrollEvent()"
)
@NiagaraType
public class BReportPane 
  extends BPane
{

//region Properties

/*+ 
  <logo type="BImage" default="BImage.NULL"/> 
 -*/
// Property "logo"

  public BImage getLogo() { return (BImage) get(logo); }
  public void setLogo(BImage v){ set(logo, v, null); }

/*+ 
  <pageNumber type="boolean" default="true"/> 
 -*/
// Property "pageNumber"

  public boolean getPageNumber() { return getBoolean(pageNumber); }
  public void setPageNumber(boolean v){ setBoolean(pageNumber, v, null); }

/*+  
  <timestamp type="boolean" default="true"/> 
 -*/
// Property "timestamp"

  public boolean getTimestamp() { return getBoolean(timestamp); }
  public void setTimestamp(boolean v){ setBoolean(timestamp, v, null); }

/*+  
  <scrollBar type="BWidget" default="new BNullWidget()"/> 
 -*/
// Property "scrollBar"

  public BWidget getScrollBar() { return (BWidget)get(scrollBar); }
  public void setScrollBar(BWidget v){ set(scrollBar, v, null); }

/*+  
  <rowGap type="double" default="0"/> 
 -*/
// Property "rowGap"

  public double getRowGap() { return getDouble(rowGap); }
  public void setRowGap(double v){ setDouble(rowGap, v, null); }

/*+ 
  <vscroll type=BScrollEvent default="new BScrollEvent"/>
 -*/
// Action "vscroll"

  public void vscroll(BScrollEvent v){ invoke(vscroll, v, null); }
  /**
   * Construct an empty report pane using defaults.
   */
  public BReportPane()
  {
    // Captured once, so the printed timestamp is the construction time and stays the same on every
    // repaint.
    tstamp = BAbsTime.now();
    BScrollBar sb = new BScrollBar();
    // Each change of the scroll bar position invokes the vscroll action, which lands in doVscroll
    // and updates yoff.
    linkTo(sb,BScrollBar.positionChanged,vscroll);
    setScrollBar(sb);
  }

//endregion

//region Compute size/layout

  /**
   * Compute preferred size.
   */
  public void computePreferredSize() {
    // Width is at least 100, and height starts from the chrome, so header, footer and padding
    // count toward the scrollable extent.
    double pw = 100, ph = getChromeHeight();
    double rg = getRowGap();

    BWidget[] kids = getChildWidgets();
    for(int i=0; i<kids.length; i++)
    {
      kids[i].computePreferredSize();
      pw = Math.max(pw, kids[i].getPreferredWidth());
      ph += kids[i].getPreferredHeight();
      // The row gap goes only between children: three children of height 20 with a gap of 5 add
      // 70, not 75.
      if (i>0) 
        ph += rg;
    }
    setPreferredSize(pw,ph);
  }

  /**
   * Compute the space reserved for report chrome (logo/page/date).
   */
  public double getChromeHeight()
  {
    // With a 50-high logo and 16-high text, the header is max(50,16)+18=68 and the footer is
    // 16+18=34, for a total of 102 before the outer padding on both sides is added.
    double opad = getPadding();
    double ipad = 18;
    double hh=0,fh=0;

    BFont font = Theme.widget().getTextFont();
    double ta  = font.getAscent();
    double td  = font.getDescent();
    double th  = font.getHeight();

    // The header band is as tall as the taller of the logo and the page-number text, while the
    // footer holds only the timestamp text.
    if (!getLogo().isNull()) 
      hh = getLogo().getHeight();
    if (getPageNumber())
      hh = Math.max(hh,th);
    if(getTimestamp())
      fh = th;

    // The 18-unit inner gap is added only for a band that is present, so with no logo, page number
    // or timestamp the chrome is just the outer padding, 72 by default.
    if (hh>0) hh += ipad;
    if (fh>0) fh += ipad;

    return hh + fh + opad*2;
  }

  /**
   * Layout report components.
   */
  public void doLayout(BWidget[] kids) 
  {
    double opad = getPadding();
    double ipad = 18;

    double w = getWidth();
    double h = getHeight();

    // Refreshes the preferred height, which sets the scroll range below.
    computePreferredSize();
    double ph = getPreferredHeight();

    if (!getScrollBar().isNull())
    {
      BScrollBar sb = (BScrollBar)getScrollBar();
      sb.computePreferredSize();
      double sbpw = sb.getPreferredWidth();
      // The scroll bar takes its preferred width at the right edge over the full height, and the
      // width left for the report shrinks by that amount.
      sb.setBounds(w - sbpw, 0, sbpw, h);
      w = w - sbpw;

      sb.setMin(0);
      sb.setMax((int)ph);
      // With ph 800 and h 500 the range is 0 to 800 with a 500 extent, so positions run up to 300;
      // a position left at 400 after the content shrank is pulled back to 300 below, and yoff
      // follows it.
      sb.setExtent((int)Math.min(ph, h));

      // fix scrollbar position
      if (sb.getPosition() > ph - sb.getExtent())
        sb.setPosition((int)(yoff = ph - sb.getExtent()));
      else  
        yoff = sb.getPosition();
    }

    double cx = opad;
    double cy = opad;
    // Content box inside the outer padding; ch is the height still free after the bands are
    // removed, though layoutContent does not limit children to it.
    double ch = h - opad*2;
    double cw = w - opad*2;

    double hh=0,fh=0;

    BFont font = Theme.widget().getTextFont();
    double ta  = font.getAscent();
    double td  = font.getDescent();
    double th  = font.getHeight();

    // layout logo image
    if (!getLogo().isNull()) 
    {
      hh = getLogo().getHeight();
      // The logo sits at the top-left corner of the padding.
      logoPos.set(opad,opad);
    }

    // layout page number
    if (getPageNumber())
    {
      hh = Math.max(hh,th);
      String pn = getCurrentPageNumber();
      double pageNumberWidth = getStringWidth(pn, font);
      // Right-aligned against the padding; the y value is a text baseline, so the ascent is added
      // to keep the top of the text at the padding.
      pageNumPos.set(w-opad-pageNumberWidth,ta+opad);
    }

    // Footer space is reserved from the text height here whether or not the timestamp is shown.
    fh = th;

    // With a 50-high logo, 16-high text and padding 36, content starts at y = 36 + 50 + 18 = 104.
    if (hh>0) {cy += hh + ipad; ch -= hh + ipad;}
    if (fh>0)                        {ch -= fh + ipad;}

    layoutContent(cx, cy, cw, ch);

    if(getTimestamp())
    {
      // Measured again after layoutContent, since labels may have changed height once their width
      // was set.
      computePreferredSize();
      ph = getPreferredHeight();
      String ts = getCurrentTimestamp();
      // Without a scroll bar the timestamp baseline sits just above the bottom padding of the
      // visible area. With one, it goes to the bottom of the full preferred height, so it appears
      // only after scrolling to the end.
      double tsy = getScrollBar().isNull() ? h - opad - td : ph - opad - td;
      double timestampWidth = getStringWidth(ts, font);
      tstampPos.set(w-opad-timestampWidth,tsy);
    }
  }

//endregion
  
//region Paint 
  
  /**
   * Paint instance.
   */
  public void paint(Graphics g) 
  {
    BFont font = Theme.widget().getTextFont();

    paintBackground(g);

    BWidget sb = getScrollBar();
    // The scroll bar is painted before the translation so it stays fixed while the rest scrolls.
    if (!sb.isNull()) paintChild(g, sb);

    g.push();
    try
    {
      // Everything between push and pop moves up by yoff; the pop in finally restores the
      // transform even if a child paint throws, so the border below is drawn unscrolled.
      g.translate(0, -yoff);

      if (!getLogo().isNull())
        g.drawImage(getLogo(), logoPos.x, logoPos.y);

      if (getPageNumber())
      {
        g.setFont(font);
        g.setBrush(BColor.black);
        g.drawString(getCurrentPageNumber(), pageNumPos.x, pageNumPos.y);
      }

      if(getTimestamp())
      {
        g.setFont(font);
        g.setBrush(BColor.black);
        g.drawString(getCurrentTimestamp(), tstampPos.x, tstampPos.y);
      }
      BWidget[] w = this.getChildWidgets();
      for(int i=0;i<w.length;i++)
      {
        // Skips the scroll bar, which was already painted outside the translation.
        if (w[i] != sb)
          paintChild(g, w[i]);
      }
    }
    finally {g.pop();}

    paintBorder(g);
  }

  /**
   * Padding around report.
   */
  public double getPadding() { return 36; }

  /**
   * Page number.
   */
  protected String getCurrentPageNumber()
  {
    // Returns the same lexicon string on every call; subclasses may override it to return other
    // text.
    return lex.getText("pageNumber");
  }

  /**
   * Timestamp.
   */
  protected String getCurrentTimestamp() { return tstamp.toString(); }

  /**
   * String width.
   */
  protected double getStringWidth(String s, BFont font)
  {
    // Used to right-align the page number and the timestamp.
    return font.width(s);
  }

  /**
   * Paint the report background.
   */
  protected void paintBackground(Graphics g)
  {
     double w = getWidth(), h = getHeight();
     g.setBrush(Theme.widget().getWindowBackground());
     // Fills the whole widget, not only the content box, with the theme window background.
     g.fillRect(0, 0, w, h);
  }

  /**
   * Paint the report border.
   */
  protected void paintBorder(Graphics g)
  {
     double w = getWidth(), h = getHeight();
     g.setBrush(BColor.black);
     // Subtracting one from width and height keeps the stroked edge inside the bounds.
     g.strokeRect(0, 0, w-1, h-1);
  }

  /**
   * Do vertical layout of the content.
   */
   protected void layoutContent(double cx, double cy, double cw, double ch)
   {
     double rg = getRowGap();

     BWidget[] kids = this.getChildWidgets();
     // Starts at index 1, so the first child widget is not placed here.
     for(int i=1; i<kids.length; i++) 
     { 
       BWidget w = kids[i];
       w.computePreferredSize();
       double ph = w.getPreferredHeight();
       // Every child gets the full content width and its own preferred height.
       w.setBounds(cx, cy, cw, ph);
       // labels are measured again once their width is known
       if (kids[i].getType().is(BLabel.TYPE))
       {
          w.computePreferredSize();
          ph = w.getPreferredHeight();
          w.setBounds(cx, cy, cw, ph);
       }
       // cy moves down by the height used plus the row gap, matching the sum in
       // computePreferredSize.
       cy += ph + rg;
     }
   }

//endregion

//region Scrolling

  /**
   * Hittest child.
   */
  public BWidget childAt(Point pt) 
  {
    BScrollBar sb = (BScrollBar)getScrollBar();
    // The scroll bar is tested in its own unscrolled coordinates before any other child.
    if (sb.contains(pt.x-sb.getX(), pt.y-sb.getY()))
      return sb;
    
    // Other children were painted shifted up by yoff, so the point is shifted down by yoff to
    // match.
    return super.childAt(new Point(pt.x,pt.y+yoff));
  }

  /**
   * Translate point to child.
   */
  public Point translateToChild(BWidget child, Point pt) 
  {
    // Same shift as in childAt, so content children get points in their scrolled coordinates while
    // the scroll bar gets the point unchanged.
    if (child != getScrollBar()) pt.translate(0, yoff);
    return super.translateToChild(child, pt);
  }
  
  /**
   * Mouse wheel callback.
   */
  public void mouseWheel(BMouseWheelEvent event)
  {
    BScrollBar sb = (BScrollBar)getScrollBar();
    int wheelUnits = 25;
    // A rotation of 1.0 scrolls by 25 units and a rotation of 0.5 by 12.5, because the precise
    // rotation is multiplied rather than rounded.
    sb.scrollByUnits(event.getPreciseWheelRotation() * wheelUnits);
    // Consumed so the wheel event is marked as handled by this pane.
    event.consume();
  }

  /**
   * Scroll by updating the yoffset.
   */
  public void doVscroll(BScrollEvent event)
  {
    // Reached through the vscroll action linked in the constructor; the event position becomes the
    // vertical offset used by paint and hit testing.
    yoff = event.getPosition();
    repaint();
  }
  
//endregion
  
//region Attributes  
  
  // Literal <=> text
  static Lexicon lex = Lexicon.make("report");

  // Layout
  private Point logoPos = new Point();
  // Set in doLayout and read in paint; these are positions in scrolled content coordinates, and
  // the page-number and timestamp points are text baselines.
  private Point pageNumPos = new Point();
  private Point tstampPos = new Point();
  private BAbsTime tstamp;
  // Current scroll offset, written by doLayout and doVscroll and read when painting and hit
  // testing.
  private double yoff = 0;
  public static final Property logo = newProperty(0, BImage.NULL, null);
  public static final Property pageNumber = newProperty(0, true, null);
  public static final Property timestamp = newProperty(0, true, null);
  public static final Property scrollBar = newProperty(7, new BNullWidget(), null);
  public static final Property rowGap = newProperty(0,0,null);
  public static final Action vscroll = newAction(0, new BScrollEvent(), null);
  
//endregion
  
//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReportPane.class);
  
//endregion
}
