package com.tridium.ui.util;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.gx.BTransform;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BScaleMode;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BCanvasPane;

/**
 * Utility class for determining offset and scale factors of a scaled widget
 *
 */
public class ScaledLayout
{
  /**
   * Computes the layout that fits the pane's view size into the pane's own width and height. When
   * self scaling is off, the result is always a top-left, unscaled layout.
   */
  public static ScaledLayout scaleToSelf(BCanvasPane  canvasPane)
  {
    BHalign hAlign;
    BValign vAlign;
    BScaleMode scaleMode;

    if (LayoutUtil.isSelfScalingEnabled(canvasPane))
    {
      hAlign = canvasPane.getHalign();
      vAlign = canvasPane.getValign();
      scaleMode = canvasPane.getScale();
    }
    else
    {
      hAlign = BHalign.left;
      vAlign = BValign.top;
      scaleMode = BScaleMode.none;
    }

    // Passes zero for the scroll bar width, so no room is reserved for a scroll bar in this path.
    return scaleToSize(canvasPane, BSize.make(canvasPane.getWidth(), canvasPane.getHeight()), hAlign, vAlign, scaleMode, 0);
  }

  /**
   * Computes the layout that fits the pane's view into the offset parent, using the pane's own
   * alignment and scale mode.
   */
  public static ScaledLayout scaleToOffsetParent(BCanvasPane  canvasPane, BWidget offsetParent)
  {
    // Compensate for space taken by enclosing widgets (borders and scroll bars) that doesn't belong to our widget.
    LayoutUtil.InsetInfo insetinfo = LayoutUtil.getAccumulatedInsets(canvasPane);
    BInsets border = insetinfo.getInsets();

    // Example: an offset parent 800 wide with 2-pixel left and right insets gives a target width
    // of 796.
    BSize targetSize = BSize.make(offsetParent.getWidth()  - border.left - border.right,
                                  offsetParent.getHeight() - border.top  - border.bottom);

    return scaleToSize(canvasPane, targetSize, canvasPane.getHalign(), canvasPane.getValign(), canvasPane.getScale(), insetinfo.getZoomedScrollBarWidth());
  }

  private static ScaledLayout scaleToSize(BCanvasPane  canvasPane,
                                          BSize        targetSize,
                                          BHalign      hAlign,
                                          BValign      vAlign,
                                          BScaleMode   scaleMode,
                                          double       zoomedScrollBarWidth)
  {
    return scale(canvasPane.getViewSize(), targetSize, hAlign, vAlign, scaleMode, canvasPane.getMinScaleFactor(), canvasPane.getMaxScaleFactor(), zoomedScrollBarWidth);
  }

  public static ScaledLayout scale(BSize inner, BSize outer, BHalign hAlign, BValign vAlign, BScaleMode scaleMode)
  {
    return scale(inner, outer, hAlign, vAlign, scaleMode, 0.0, 0.0, 0.0);
  }

  public static ScaledLayout scale(BSize inner, BSize outer, BHalign hAlign, BValign vAlign, BScaleMode scaleMode, double minScale, double maxScale)
  {
    return scale(inner, outer, hAlign, vAlign, scaleMode, minScale, maxScale, 0.0);
  }

  /**
   * A maxScale of zero or less means no upper bound. An inner dimension of zero takes the outer
   * dimension, so that ratio becomes 1 instead of dividing by zero.
   */
  public static ScaledLayout scale(BSize inner, BSize outer, BHalign hAlign, BValign vAlign, BScaleMode scaleMode, double minScale, double maxScale, double zoomedScrollBarWidth)
  {
    if (maxScale <= 0.0)
      maxScale = Double.POSITIVE_INFINITY;

    double ow = outer.width;
    double oh = outer.height;
    double iw = inner.width;
    double ih = inner.height;

    if (iw == 0) { iw = ow; }
    if (ih == 0) { ih = oh; }

    double xRatio = ow / iw;
    double yRatio = oh / ih;

    boolean scaleWidth  = false;
    boolean scaleHeight = false;

    // If we have the zoom width or zoom height scale mode, but are within a scroll bar width of having the same ratio,
    // then we switch into the fit ratio scaling mode.
    if ((scaleMode.equals(BScaleMode.zoomWidth) || scaleMode.equals(BScaleMode.zoomHeight)) && Math.abs(xRatio - yRatio) * iw <= (SCROLL_BAR_WIDTH))
      scaleMode = BScaleMode.fitRatio;

    // For zoom ratio, decide between fitting the entire thing and zooming for the width or the height
    if (scaleMode.equals(BScaleMode.zoomRatio))
    {
      // If we're zooming for the width, then we need to check to see if we're within a scroll bar width of scaling for the height.
      if (xRatio >= yRatio)
      {
        // If the width scale is greater by less than the width of a scroll bar, then we decide to fit the entire thing
        if ((xRatio - yRatio) * iw <= SCROLL_BAR_WIDTH)
          scaleMode = BScaleMode.fitRatio;
        else
          scaleWidth = true;
      }
      else if (xRatio < yRatio)
      {
        // If the height scale is greater by less than the width of a scroll bar, then we decide to fit the entire thing
        if ((yRatio - xRatio) * ih < SCROLL_BAR_WIDTH)
          scaleMode = BScaleMode.fitRatio;
        else
          scaleHeight = true;;
      }
    }

    // Zooming along one axis makes the other axis scroll, so the scroll bar's width is taken from
    // the outer size before the ratio is recomputed.
    if ((scaleMode.equals(BScaleMode.zoomWidth) || scaleWidth) && zoomedScrollBarWidth != 0)
    {
      ow -= zoomedScrollBarWidth;
      xRatio = ow / iw;
    }

    if ((scaleMode.equals(BScaleMode.zoomHeight) || scaleHeight) && zoomedScrollBarWidth != 0)
    {
      oh -= zoomedScrollBarWidth;
      yRatio = oh / ih;
    }


    double xScale;
    double yScale;

    // The cases follow BScaleMode ordinals, so reordering that enum changes the behavior here.
    // Ordinals 3 and 4 scale one axis only. Ordinals 5 to 7 keep the aspect ratio and may overflow
    // the outer size.
    switch (scaleMode.getOrdinal())
    {
      case 0:
      {
        xScale = 1.0;
        yScale = 1.0;
        break;
      }
      case 1:
      {
        xScale = constrainToRange(xRatio, minScale, maxScale);
        yScale = constrainToRange(yRatio, minScale, maxScale);
        break;
      }
      case 2:
      {
        double scale = Math.min(xRatio, yRatio);
        scale = constrainToRange(scale, minScale, maxScale);
        xScale = scale;
        yScale = scale;
        break;
      }
      case 3:
      {
        xScale = constrainToRange(xRatio, minScale, maxScale);
        yScale = 1.0;
        break;
      }
      case 4:
      {
        xScale = 1.0;
        yScale = constrainToRange(yRatio, minScale, maxScale);
        break;
      }
      case 5:
      {
        double scale = Math.max(xRatio, yRatio);
        scale = constrainToRange(scale, minScale, maxScale);
        xScale = scale;
        yScale = scale;
        break;
      }
      case 6:
      {
        double scale = xRatio;
        scale = constrainToRange(scale, minScale, maxScale);
        xScale = scale;
        yScale = scale;
        break;
      }
      case 7:
      {
        double scale = yRatio;
        scale = constrainToRange(scale, minScale, maxScale);
        xScale = scale;
        yScale = scale;
        break;
      }
      default:
      {
        // Throwing here keeps an unknown mode from falling through with the scales unassigned.
        throw new IllegalStateException("unsupported BScaleMode ordinal " + scaleMode.getOrdinal());
      }
    }

    // Offsets are moved to whole pixels
    return new ScaledLayout().withOffset(doHalign(ow, iw * xScale, hAlign),
            doValign(oh, ih * yScale, vAlign)).withScale(xScale, yScale);
  }

  public BTransform.Scale getScale()
  {
    return new BTransform.Scale(scaleX, scaleY);
  }

  public BTransform.Translate getTranslate()
  {
    return new BTransform.Translate(offsetX, offsetY);
  }

  /**
   * The transform is built lazily and cached. It translates before it scales, so the offset is in
   * outer, unscaled pixels.
   */
  public BTransform transform()
  {
    if (transform == null)
    {
      transform = BTransform.make(new BTransform.Transform[]{ getTranslate(),
        getScale() });
    }

    return transform;
  }

  public double getOffsetX()
  {
    return offsetX;
  }

  public double getOffsetY()
  {
    return offsetY;
  }

  public double getScaleX()
  {
    return scaleX;
  }

  public double getScaleY()
  {
    return scaleY;
  }

  public String toString()
  {
    return "offset: {" + offsetX + "," + offsetY + "} scale: {" + scaleX + "," + scaleY + "}";
  }

  /**
   * Ordinal 0 aligns left with no offset and 1 centers. Every other ordinal aligns right, taking
   * all the spare width.
   */
  private static double doHalign(double outerWidth, double innerWidth, BHalign hAlign)
  {
    switch (hAlign.getOrdinal())
    {
      case 0:
        return 0; //basically able to ignore offset
      case 1:
        return (outerWidth - innerWidth) / 2;
      default:
        return outerWidth - innerWidth;
    }
  }

  /**
   * Ordinal 0 aligns top with no offset and 1 centers. Every other ordinal aligns bottom, taking
   * all the spare height.
   */
  private static double doValign(double outerHeight, double innerHeight, BValign vAlign)
  {
    switch (vAlign.getOrdinal())
    {
      case 0:
        return 0; //basically able to ignore offset
      case 1:
        return (outerHeight - innerHeight) / 2;
      default:
        return outerHeight - innerHeight;
    }
  }

  /**
   * The minimum wins when min > max. With the default min of 0.0, a negative ratio is raised to 0.
   */
  private static double constrainToRange(double num, double min, double max)
  {
    return Math.max(min, Math.min(num, max));
  }

  /**
   * Example: -0.4 becomes 0, 3.7 becomes 3, and -2.3 becomes -3.
   */
  private ScaledLayout withOffset(double xOffset, double yOffset)
  {
    offsetX = xOffset;
    offsetY = yOffset;

    //ensures pixel boundaries
    //offsets just below zero become 0 rather than flooring to -1
    if (xOffset > -1 && xOffset < 0) xOffset = 0;
    if (yOffset > -1 && yOffset < 0) yOffset = 0;

    offsetX = Math.floor(xOffset);
    offsetY = Math.floor(yOffset);

    return this;
  }

  private ScaledLayout withScale(double scaleX, double scaleY)
  {
    // Infinite bounds leave the scales unchanged; the range was already applied in scale.
    return withScale(scaleX, scaleY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
  }

  private ScaledLayout withScale(double scaleX, double scaleY, double min, double max)
  {
    this.scaleX = constrainToRange(scaleX, min, max);
    this.scaleY = constrainToRange(scaleY, min, max);
    return this;
  }

  private double offsetX  = 0.0;
  private double offsetY  = 0.0;
  private double scaleX   = 1.0;
  private double scaleY   = 1.0;
  private BTransform transform;

  // Width of a scroll bar in pixels with an additional half pixel for rounding error
  private final static double SCROLL_BAR_WIDTH = Theme.scrollBar().getFixedWidth() + 0.5;
}
