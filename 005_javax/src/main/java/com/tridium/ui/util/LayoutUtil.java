package com.tridium.ui.util;

import com.tridium.ui.ShellManager;
import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.gx.BSize;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.Insets;
import javax.baja.ui.BDialog;
import javax.baja.ui.BScrollBar;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.BWindow;
import javax.baja.ui.enums.BScrollBarPolicy;
import javax.baja.ui.enums.BWindowSizeEnum;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BResponsivePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.px.BPxInclude;

/**
 * Static helpers for sizing windows and dialogs and for summing the insets that ancestor panes add
 * around a widget.
 */
public final class LayoutUtil
{
  private LayoutUtil()
  {
  }

  /**
   * Walks up from the widget to its offset parent and sums what each ancestor adds around it.
   * Border panes add their accumulated border. A responsive pane adds its flow pane's width minus
   * its preferred width on the left. A scroll pane adds its scroll bar insets only once a
   * responsive pane has been passed below it; otherwise it records only the themed scroll bar
   * width. When the offset parent is null, the walk runs to the root.
   */
  public static InsetInfo getAccumulatedInsets(BWidget widget)
  {
    // first traverse up the widget tree to find all padding
    BWidget ancestor = widget;
    BWidget offsetParent = getOffsetParent(widget);
    boolean responsiveFound = false;
    double insetTop = 0, insetRight = 0, insetBottom = 0, insetLeft = 0;
    double zoomedScrollBarWidth = 0;
    // The parent is fetched before it is tested, so the widget itself is never counted. The offset
    // parent is counted when it is reached.
    while (ancestor != null && ancestor != offsetParent)
    {
      ancestor = ancestor.getParentWidget();
      if (ancestor instanceof BBorderPane)
      {
        BInsets border = ((BBorderPane) ancestor).getAccumulatedBorder();
        insetTop += border.top;
        insetRight += border.right;
        insetBottom += border.bottom;
        insetLeft += border.left;
      }
      else if (ancestor instanceof BResponsivePane)
      {
        responsiveFound = true;
        BResponsivePane responsivePane = (BResponsivePane) ancestor;
        // This cast assumes a responsive pane always sits directly in a flow pane; any other
        // parent throws ClassCastException.
        BFlowPane flowPane = (BFlowPane) responsivePane.getParentWidget();
        double width = flowPane.getPreferredWidth(responsivePane);
        // The unused horizontal slack of the flow pane goes to the left inset. For example, a flow
        // width of 500 with a preferred width of 320 adds 180.
        insetLeft += (flowPane.getWidth() - width);
      }
      else if (ancestor instanceof BScrollPane && responsiveFound)
      {
        BInsets border = getScrollPaneInsets((BScrollPane) ancestor);
        insetTop += border.top;
        insetRight += border.right;
        insetBottom += border.bottom;
        insetLeft += border.left;
      }
      else if (ancestor instanceof BScrollPane)
      {
        // This assignment overwrites rather than adds, so nested scroll panes leave only one
        // scroll bar width.
        zoomedScrollBarWidth = Theme.scrollBar().getFixedWidth();
      }
    }
    return new InsetInfo(BInsets.make(insetTop, insetRight, insetBottom, insetLeft), zoomedScrollBarWidth);
  }

  /**
   * Finds the ancestor-side widget that the given widget is scaled and positioned against.
   *
   * @param widget the widget to find the offset parent for
   * @return returns the offset parent of the widget
   */
  public static BWidget getOffsetParent(BWidget widget)
  {
    BWidget parent = widget.getParentWidget();
    while (parent != null)
    {
      // The child-must-size-self test comes first, so a constrained or grid pane wins even though
      // it could also scale its child.
      if (childMustSizeSelf(parent, widget))
      {
        return null; // no offset parent, child must scale + position self
      }
      else if (canScaleChildToSelf(parent))
      {
        return widget;
      }

      widget = parent;
      parent = widget.getParentWidget();
    }
    // reached the root without finding an offset parent
    return parent == null ? null : widget;
  }

  /**
   * In an edge pane only the center child is laid out by the pane; the edge children must size
   * themselves.
   */
  private static boolean childMustSizeSelf(BWidget parent, BWidget child)
  {
    // child must size self if:
    // 1) widget is not center widget in BEdgePane
    if (parent instanceof BEdgePane)
    {
      BEdgePane edgePane = (BEdgePane) parent;
      return child != edgePane.getCenter();
    }
    // Mobile panes are matched by type name rather than by class.
    String parentType = parent.getType().toString();
    // 2) parent is BConstrainedPane or BGridPane
    // 3) parent is mobile BasicMobilePane or MobileGridPane
    return parent instanceof BConstrainedPane
      || parent instanceof BGridPane
      || "mobile:BasicMobilePane".equals(parentType)
      || "mobile:MobileGridPane".equals(parentType);
  }

  /**
   * These panes wrap or flow their content instead of stretching it, so the search continues past
   * them.
   */
  private static boolean canScaleChildToSelf(BWidget widget)
  {
    return !(widget instanceof BBorderPane)
      && !(widget instanceof BScrollPane)
      && !(widget instanceof BFlowPane)
      && !(widget instanceof BResponsivePane)
      && !(widget instanceof BPxInclude);
  }

  /**
   * Checks if TRANSFORMS_FOR_ZOOM is allowed by the nearest ancestor shell manager
   *
   * @param widget the widget to perform check for
   * @return whether TRANSFORMS_FOR_ZOOM is allowed given the widget has access to shell manager
   */
  public static boolean isSelfScalingEnabled(BWidget widget)
  {
    ShellManager shellManager = widget.getShellManager();
    // A widget with no shell manager is treated as allowed to scale itself.
    return shellManager == null || shellManager.allowScalingTransforms();
  }

  /**
   * Gets the parent scroll pane, if any.
   *
   * @param widget the widget to perform check for
   * @return the scroll pane, if found
   */
  public static BScrollPane getParentScrollPane(BWidget widget)
  {
    if (widget == null)
    {
      return null;
    }
    BWidget parent = widget.getParentWidget();
    while (parent instanceof BBorderPane)
    {
      parent = parent.getParentWidget();
    }
    return parent instanceof BScrollPane ? (BScrollPane) parent : null;
  }

  /**
   * Does a depth search for ancestors of type BBorderPane and sums the respective
   * insets as they appear visually. Will account for 1 BScrollPane border, if present.
   *
   * @param widget the widget to perform check for
   * @return a BInsets object representing a sum of all BBorderPane insets
   */
  public static BInsets getAccumulatedBorderAndScrollSize(BWidget widget)
  {
    BWidget ancestor = widget;
    double insetTop = 0, insetRight = 0, insetBottom = 0, insetLeft = 0;
    do
    {
      ancestor = ancestor.getParentWidget();
      if (ancestor instanceof BBorderPane)
      {
        BInsets border = ((BBorderPane) ancestor).getAccumulatedBorder();
        insetTop += border.top;
        insetRight += border.right;
        insetBottom += border.bottom;
        insetLeft += border.left;
      }
    }
    while (ancestor instanceof BBorderPane);
    if (ancestor instanceof BScrollPane)
    {
      BInsets border = getScrollPaneInsets((BScrollPane) ancestor);
      insetTop += border.top;
      insetRight += border.right;
      insetBottom += border.bottom;
      insetLeft += border.left;
    }

    return BInsets.make(insetTop, insetRight, insetBottom, insetLeft);
  }

  /**
   * The right inset is the vertical bar's preferred width. The bottom inset is the horizontal
   * bar's preferred height, but only when that bar has a nonzero laid-out width. Top and left are
   * always 0.
   */
  public static BInsets getScrollPaneInsets(BScrollPane scrollPane)
  {
    BScrollBar hsb = scrollPane.getHscrollBar();
    BScrollBar vsb = scrollPane.getVscrollBar();
    double scrollW = vsb.getPreferredWidth();
    double scrollH = hsb.getPreferredHeight();
    if (hsb.getWidth() == 0)
    {
      scrollH = 0;
    }
    return BInsets.make(0, scrollW, scrollH, 0);
  }

  /**
   * This computes the preferred size first. It then pads 12 on each axis, clamps a scroll pane
   * into width 400..800 and height 100..800, and gives a tabbed pane a fixed 400 by 300. Widths
   * below 400 become exactly 400, not the padded value.
   */
  public static BSize getPreferredSizeForDialogContent(BWidget c)
  {
    c.computePreferredSize();
    double width = c.getPreferredWidth() + 12;
    double height = c.getPreferredHeight() + 12;

    if (c instanceof BTextEditorPane)
    {
      // keep the padded preferred size
    }
    else if (c instanceof BScrollPane || c instanceof BTabbedPane) // these both allow for scrolling
    {
      if (c instanceof BScrollPane)
      {
        if (c.getPreferredWidth() > 800)       // if width is bigger than we want,
          width = 800;                             // set to this max width
        else if (c.getPreferredWidth() < 400)
          width = 400;
        else                                        // if width is perfect, then use preferred width
          width = c.getPreferredWidth() + 27;  // the scroll pane needs a larger width to accommodate
                                                    // the scroll bar

        if (c.getPreferredHeight() > 800)
          height = 800;
        else if (c.getPreferredHeight() < 100)
          height = 100;
        else
          height = c.getPreferredHeight() + 8;
      }
      else // BTabbedPane
      {
        width = 400;
        height = 300;
      }
    }

    return BSize.make(width, height);
  }

  /**
   * Gets the preferred size for when a widget with pane/scroll pane will be a part of a dialog
   *
   * @param widget      the editor widget in the dialog
   * @param potentialVerticalScrollBar ({@code true}) indicates a potential vertical scroll bar is
   *                                   accounted for in width calculation. An example of a potential
   *                                   vertical scroll bar is in a scroll pane which has a content that
   *                                   extends past the y-axis of the widget
   * @param potentialHorizontalScrollbar ({@code true}) indicates a potential horizontal scroll bar is
   *                                     accounted for in height calculation. An example of a potential
   *                                     horizontal scroll bar is in a scroll pane which has a content that
   *                                     extends past the x-axis of the widget
   * @return the preferred size
   */
  public static BSize getPreferredSizeForPotentialScrollBars(BWidget widget,
                                                             boolean potentialVerticalScrollBar,
                                                             boolean potentialHorizontalScrollbar)
  {
    // This uses the existing preferred size without recomputing it, so the caller must have
    // computed it already.
    double width = widget.getPreferredWidth();
    double height = widget.getPreferredHeight();

    if (potentialVerticalScrollBar)
    {
      // account for scroll bar size
      width = width + 13;
    }

    if (potentialHorizontalScrollbar)
    {
      // account for horizontal scroll bar size
      height = height + 13;
    }

    return BSize.make(width, height);
  }

  /**
   * Calls {@link #getPreferredSizeForPotentialScrollBars}. Sets the preferred size for the
   * passed in widget
   *
   * @param widget      the editor widget in the dialog; widget must be one of the layout panes
   * @param potentialVerticalScrollBar ({@code true}) indicates a potential vertical scroll bar is
   *                                   accounted for in width calculation. An example of a potential
   *                                   vertical scroll bar is in a scroll pane which has a content that
   *                                   extends past the y-axis of the widget
   * @param potentialHorizontalScrollbar ({@code true}) indicates a potential horizontal scroll bar is
   *                                     accounted for in height calculation. An example of a potential
   *                                     horizontal scroll bar is in a scroll pane which has a content that
   *                                     extends past the x-axis of the widget
   */
  public static void setPreferredSizeForPotentialScrollBars(BWidget widget,
                                                            boolean potentialVerticalScrollBar,
                                                            boolean potentialHorizontalScrollbar)
  {
    BSize size = getPreferredSizeForPotentialScrollBars(widget, potentialVerticalScrollBar, potentialHorizontalScrollbar);
    widget.setPreferredSize(size.width(), size.height());
  }

  /**
   * This wraps the widget in a scroll pane with a transparent viewport and no border.
   */
  public static BWidget getScrollablePaneForDialogEditor(BWidget widget)
  {
    BScrollPane scrollPane = new BScrollPane(widget);
    scrollPane.setViewportBackground(BBrush.makeSolid(BColor.transparent));
    scrollPane.setBorderPolicy(BScrollBarPolicy.never);
    return scrollPane;
  }

  /**
   * @param dlg the dialog
   * @return a recursive search for the inner most widget within the dialog's order of panes that
   *  helps configure preferred size.
   *
   */
  public static BWidget getWidgetForPreferredDialogSizing(BWindow dlg)
  {
    BWidget widget = dlg.getContent();
    // recursively search for where we want to do size calculations, which will be within the order
    // of panes
    while(widget != null)
    {
      if (widget instanceof BBorderPane)
      {
        widget = ((BBorderPane) widget).getContent();
      }
      else if (widget instanceof BScrollPane)
      {
        widget = ((BScrollPane) widget).getContent();
      }
      else if (widget instanceof BConstrainedPane)
      {
        widget = ((BConstrainedPane) widget).getContent();
      }
      else
      {
        break;
      }
    }

    return widget;
  }


  /**
   * Shorthand method for {@link #resizeWindow(BWindow, BWidget, BWindowSizeEnum)}
   *
   * @param widget - this is the child widget, and represents the a direct child of the area where
   *               the size of each of its ancestors will be accumulated to determine correct size.
   */
  public static void resizeDialog(BWidget widget, BWindowSizeEnum windowSizeEnum)
  {
    BWidgetShell shell = widget.getShell();
    if (!(shell instanceof BDialog))
    {
      return;
    }

    BDialog dialog = (BDialog) shell;
    resizeWindow(dialog, widget, windowSizeEnum);
  }

  /**
   * Shorthand method for {@link #resizeWindow(BWindow, BWidget, BWindowSizeEnum)},
   * but instead of the passing in the child widget, it gets the inner most widget within the dialog's
   * order of panes.
   *
   * @param window the window
   * @param windowSizeEnum - an enum defining the dialog size; {@link #resizeWindow(BWindow, BWidget, BWindowSizeEnum)}
   */
  public static void resizeWindow(BWindow window, BWindowSizeEnum windowSizeEnum)
  {
    resizeWindow(window, getWidgetForPreferredDialogSizing(window), windowSizeEnum);
  }

  /**
   * Resize method for a window that accepts a {@link BWindowSizeEnum}. Uses given size enum
   * and any accumulated insets passed in by user when calculating correct dialog sizing. Sets bounds
   * to the dialog passed in.
   *
   * @param window the window
   * @param widget widget this is the child widget, and represents the a direct child of the area where the size
   *      of each of its ancestors will be accumulated to determine correct size. For instance, a BScrollPane
   *      in the context of a tree editor should be passed. Where the scroll pane and any of its ancestors will
   *      get accounted for in the size calculations.
   * @param windowSizeEnum - an enum defining the dialog size
   *
   *
   */
  public static void resizeWindow(BWindow window, BWidget widget, BWindowSizeEnum windowSizeEnum)
  {
    Insets insets = UiEnv.get().getWindowInsets(window);

    // The preferred size must be current before it is read in any branch.
    window.computePreferredSize();
    IRectGeom oldBounds;
    double width, height;
    if (windowSizeEnum.equals(BWindowSizeEnum.preferredSize))
    {
      width = window.getPreferredWidth() + insets.left + insets.right;
      height = window.getPreferredHeight() + insets.top + insets.bottom;
      oldBounds = window.getScreenBounds();
      window.setScreenBounds(oldBounds.x(), oldBounds.y(), width, height);
    }
    else if (windowSizeEnum.equals(BWindowSizeEnum.preferredWidth))
    {
      width = window.getPreferredWidth() + insets.left + insets.right;
      oldBounds = window.getScreenBounds();
      window.setScreenBounds(oldBounds.x(), oldBounds.y(), width, oldBounds.height());
    }
    else if (windowSizeEnum.equals(BWindowSizeEnum.preferredHeight))
    {
      height = window.getPreferredHeight() + insets.top + insets.bottom;
      oldBounds = window.getScreenBounds();
      window.setScreenBounds(oldBounds.x(), oldBounds.y(), oldBounds.width(), height);
    }
    else   // fit sizes, limited to the screen
    {
      InsetInfo info = LayoutUtil.getAccumulatedInsets(widget);
      BInsets infoInsets = info.getInsets();
      oldBounds = window.getScreenBounds();
      IRectGeom screenBounds = UiEnv.get().getScreenBounds(window);

      if (windowSizeEnum.equals(BWindowSizeEnum.fitPreferredWidth))
      {
        height = oldBounds.height(); // keep same height
      }
      else
      {
        // SIZE OF DIALOG: dialog preferred height + insets.top + insets.bottom +
        // optional insets of ancestor panes of widget within dialog
        double maxHeight = screenBounds.height() + screenBounds.y() - oldBounds.y();
        height = window.getPreferredHeight() + insets.top() + insets.bottom() + infoInsets.top() + infoInsets.bottom();
        height = Math.min(height, maxHeight);
      }

      if (windowSizeEnum.equals(BWindowSizeEnum.fitPreferredHeight))
      {
        width = oldBounds.width(); // keep same width
      }
      else
      {
        // SIZE OF DIALOG: dialog preferred width + insets.left + insets.right +
        // optional insets of ancestor panes of widget within dialog
        double maxWidth = screenBounds.width() + screenBounds.x() - oldBounds.x();
        width = window.getPreferredWidth() + insets.left() + insets.right() + infoInsets.left() + infoInsets.right();
        width = Math.min(width, maxWidth);
      }
      window.setScreenBounds(oldBounds.x(), oldBounds.y(), width, height);
      widget.relayout();
    }
  }


  ////////////////////////////////////////////////////////////////
  // Inner Classes
  ////////////////////////////////////////////////////////////////

  public static class InsetInfo
  {
    public InsetInfo(BInsets inset, double zoomedScrollBarWidth)
    {
      this.inset = inset;
      this.zoomedScrollBarWidth = zoomedScrollBarWidth;
    }

    public BInsets getInsets()
    {
      return inset;
    }

    public double getZoomedScrollBarWidth()
    {
      return zoomedScrollBarWidth;
    }

    private final BInsets inset;
    private final double zoomedScrollBarWidth;
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private static final double SCROLL_BAR_DIMENSION = 13.0;
}
