package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import java.text.DecimalFormat;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraTopic;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BProgressBar displays a numeric value as a percentage bar.
 * If value is out of range, then it is clipped.
 */
@NiagaraType
@NiagaraProperties({
@NiagaraProperty(
  name = "min",
  type = "double",
  defaultValue = "0"
),
@NiagaraProperty(
  name = "max",
  type = "double",
  defaultValue = "100"
),
@NiagaraProperty(
  name = "textPattern",
  type = "String",
  defaultValue = "#%"
),
@NiagaraProperty(
  name = "textFont",
  type = "BFont",
  defaultValue = "BFont.NULL"
),
@NiagaraProperty(
  name = "backgroundBrush",
  type = "BBrush",
  defaultValue = "BColor.white.toBrush()"
),
@NiagaraProperty(
  name = "barBrush",
  type = "BBrush",
  defaultValue = "BColor.gray.toBrush()"
),
@NiagaraProperty(
  name = "indeterminate",
  type = "boolean",
  defaultValue = "false"
)
})
@NiagaraTopic(
  name = "valueChanged",
  eventType = "BWidgetEvent"
)
public class BProgressBar
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Property "min"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>min</code> property.
   * @see javax.baja.ui.BProgressBar#getMin
   * @see javax.baja.ui.BProgressBar#setMin
   */
  public static final Property min = newProperty(0, 0, null);
  
  /**
   * Get the <code>min</code> property.
   * @see javax.baja.ui.BProgressBar#min
   */
  public double getMin() { return getDouble(min); }
  
  /**
   * Set the <code>min</code> property.
   * @see javax.baja.ui.BProgressBar#min
   */
  public void setMin(double v) { setDouble(min, v, null); }

////////////////////////////////////////////////////////////////
// Property "max"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>max</code> property.
   * Maximum value for progress bar.
   * @see javax.baja.ui.BProgressBar#getMax
   * @see javax.baja.ui.BProgressBar#setMax
   */
  public static final Property max = newProperty(0, 100, null);

  /**
   * Get the <code>max</code> property.
   * Maximum value for progress bar.
   * @see javax.baja.ui.BProgressBar#max
   */
  public double getMax() { return getDouble(max); }

  /**
   * Set the <code>max</code> property.
   * Maximum value for progress bar.
   * @see javax.baja.ui.BProgressBar#max
   */
  public void setMax(double v) { setDouble(max, v, null); }

////////////////////////////////////////////////////////////////
// Property "textPattern"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>textPattern</code> property.
   * @see javax.baja.ui.BProgressBar#getTextPattern
   * @see javax.baja.ui.BProgressBar#setTextPattern
   */
  public static final Property textPattern = newProperty(0, "#%", null);
  
  /**
   * Get the <code>textPattern</code> property.
   * @see javax.baja.ui.BProgressBar#textPattern
   */
  public String getTextPattern() { return getString(textPattern); }
  
  /**
   * Set the <code>textPattern</code> property.
   * @see javax.baja.ui.BProgressBar#textPattern
   */
  public void setTextPattern(String v) { setString(textPattern, v, null); }

////////////////////////////////////////////////////////////////
// Property "textFont"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>textFont</code> property.
   * Font for text painted on progress bar
   * @see javax.baja.ui.BProgressBar#getTextFont
   * @see javax.baja.ui.BProgressBar#setTextFont
   */
  public static final Property textFont = newProperty(0, BFont.NULL, null);

  /**
   * Get the <code>textFont</code> property.
   * Font for text painted on progress bar
   * @see javax.baja.ui.BProgressBar#textFont
   */
  public BFont getTextFont() { return (BFont)get(textFont); }

  /**
   * Set the <code>textFont</code> property.
   * Font for text painted on progress bar
   * @see javax.baja.ui.BProgressBar#textFont
   */
  public void setTextFont(BFont v) { set(textFont, v, null); }

////////////////////////////////////////////////////////////////
// Property "backgroundBrush"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>backgroundBrush</code> property.
   * Background color of progress bar
   * @see javax.baja.ui.BProgressBar#getBackgroundBrush
   * @see javax.baja.ui.BProgressBar#setBackgroundBrush
   */
  public static final Property backgroundBrush = newProperty(0, BColor.white.toBrush(), null);

  /**
   * Get the <code>backgroundBrush</code> property.
   * Background color of progress bar
   * @see javax.baja.ui.BProgressBar#backgroundBrush
   */
  public BBrush getBackgroundBrush() { return (BBrush)get(backgroundBrush); }

  /**
   * Set the <code>backgroundBrush</code> property.
   * Background color of progress bar
   * @see javax.baja.ui.BProgressBar#backgroundBrush
   */
  public void setBackgroundBrush(BBrush v) { set(backgroundBrush, v, null); }

////////////////////////////////////////////////////////////////
// Property "barBrush"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>barBrush</code> property.
   * Bar color of progress bar
   * @see javax.baja.ui.BProgressBar#getBarBrush
   * @see javax.baja.ui.BProgressBar#setBarBrush
   */
  public static final Property barBrush = newProperty(0, BColor.gray.toBrush(), null);

  /**
   * Get the <code>barBrush</code> property.
   * Bar color of progress bar
   * @see javax.baja.ui.BProgressBar#barBrush
   */
  public BBrush getBarBrush() { return (BBrush)get(barBrush); }

  /**
   * Set the <code>barBrush</code> property.
   * Bar color of progress bar
   * @see javax.baja.ui.BProgressBar#barBrush
   */
  public void setBarBrush(BBrush v) { set(barBrush, v, null); }

////////////////////////////////////////////////////////////////
// Property "indeterminate"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>indeterminate</code> property.
   * If true, render as hashes
   * @see javax.baja.ui.BProgressBar#getIndeterminate
   * @see javax.baja.ui.BProgressBar#setIndeterminate
   */
  public static final Property indeterminate = newProperty(0, false, null);

  /**
   * Get the <code>indeterminate</code> property.
   * If true, render as hashes
   * @see javax.baja.ui.BProgressBar#indeterminate
   */
  public boolean getIndeterminate() { return getBoolean(indeterminate); }

  /**
   * Set the <code>indeterminate</code> property.
   * If true, render as hashes
   * @see javax.baja.ui.BProgressBar#indeterminate
   */
  public void setIndeterminate(boolean v) { setBoolean(indeterminate, v, null); }

////////////////////////////////////////////////////////////////
// Topic "valueChanged"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>valueChanged</code> topic.
   * Fired when value is changed.
   * @see javax.baja.ui.BProgressBar#fireValueChanged
   */
  public static final Topic valueChanged = newTopic(0, null);
  
  /**
   * Fire an event for the <code>valueChanged</code> topic.
   * Fired when value is changed.
   * @see javax.baja.ui.BProgressBar#valueChanged
   */
  public void fireValueChanged(BWidgetEvent event) { fire(valueChanged, event, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgressBar.class);
  
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BProgressBar()
  {
  }

  public BProgressBar(double min, double max)
  {
    this();
    setMin(min);
    setMax(max);
  }

////////////////////////////////////////////////////////////////
// Widget
////////////////////////////////////////////////////////////////
  
  public void computePreferredSize()
  {
    setPreferredSize(200, 20);
  }

  public void animate()
  {
    if (getIndeterminate())
    {
      // Each tick moves the stripes 4 pixels and wraps at 16, which is the stripe spacing in
      // paint, so the pattern seems to scroll without a jump.
      inOff += 4;
      if (inOff >= 16) inOff = 0;
      repaint(); 
    }
  }

  public void paint(Graphics g)
  {
    double w = getWidth(), h = getHeight();

    int pw = 0;

    BBrush bg = getBackgroundBrush();
    BBrush fg = getBarBrush();
    g.setBrush(bg);
    g.fillRect(0, 0, w, h);

    if (getIndeterminate())
    {
      g.setBrush(fg);
      // Starting h+16 pixels to the left of the widget means the diagonal stripes, each spanning h
      // horizontally, together with the animation offset, still cover the left edge.
      for(int i=-(int)(h+16); i<w; i+=16)
      {
        int x = i + inOff;
        // Nine one-pixel lines side by side make each stripe 9 pixels wide within its 16-pixel
        // period.
        g.strokeLine(x,   h, x+h,   0);
        g.strokeLine(x+1, h, x+h+1, 0);
        g.strokeLine(x+2, h, x+h+2, 0);
        g.strokeLine(x+3, h, x+h+3, 0);
        g.strokeLine(x+4, h, x+h+4, 0);
        g.strokeLine(x+5, h, x+h+5, 0);
        g.strokeLine(x+6, h, x+h+6, 0);
        g.strokeLine(x+7, h, x+h+7, 0);
        g.strokeLine(x+8, h, x+h+8, 0);
      }
    }
    else
    {
      // A value at 75% of the range on a 200-pixel bar gives pw = 150. The result is not clamped,
      // so if max equals min the ratio is NaN or infinite and the cast gives an unreliable width.
      pw = (int)(getPercentComplete() * w);
      g.setBrush(fg);
      g.fillRect(0, 0, pw, h);
    }

    g.setBrush(BColor.black);
    g.strokeRect(0, 0, w-1, h-1);

    // Indeterminate mode shows no percentage text, since there is no meaningful value to show.
    if (getIndeterminate()) { return; }

    String pattern = getTextPattern();
    if (!pattern.equals(""))
    {
      // The default pattern "#%" makes DecimalFormat multiply by 100, so a ratio of 0.75 is shown
      // as "75%".
      DecimalFormat df = new DecimalFormat(pattern);

      String text   = df.format(getPercentComplete());
      BFont  font   = getTextFont();
      // A NULL font property means the theme's label font is used instead.
      if (font.isNull()) font = Theme.label().getTextFont();

      g.setFont(font);
      double thh = font.getHeight();
      double dh  = font.getDescent();
      double tw  = font.width(text);
      double x   = (w-tw)/2.0;
      // Centres the text box; the baseline is y + height - descent.
      double y   = (h-thh)/2.0;

      g.push();
      try
      {
        // Over the filled part the text is drawn with the background brush and over the empty part
        // with the bar brush, so it stays readable wherever the bar edge falls.
        g.clip(0, 0, pw, h);
        g.setBrush(bg);
        g.drawString(text, x, y + thh - dh);
      }
      finally { g.pop(); }

      g.push();
      try
      {
        g.clip(pw, 0, w-pw, h);
        g.setBrush(fg);
        g.drawString(text, x, y + thh - dh);
      }
      finally { g.pop(); }
    }
  }
  
////////////////////////////////////////////////////////////////
// BProgressBar
////////////////////////////////////////////////////////////////
  
  /**
   * Get the value of the progress bar.
   */
  public double getValue() { return value; }
  
  /**
   * Set the value of the progress bar.
   */
  public void setValue(double v)
  {
    // The value is clamped into [min, max], so getPercentComplete stays in 0..1 as long as min is
    // less than max.
    if      (v < getMin()) v = getMin();
    else if (v > getMax()) v = getMax();
    value = v;
    // The event is fired even if the clamped value is the same as the old one.
    fireValueChanged(null);
    repaint();
  }

  /**
   * Get the percentage complete as a ratio from 0 to 1.0.
   */
  public double getPercentComplete()
  {
    return (getValue() - getMin()) / (getMax() - getMin());
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  
  private double value;
  // inOff is the animation offset for the indeterminate stripes, cycling 0, 4, 8, 12.
  private int inOff = 0;
}
