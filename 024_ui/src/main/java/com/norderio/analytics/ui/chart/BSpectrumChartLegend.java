/*
 * Shows three colored boxes side by side in a centered flow pane: blue for the minimum, white for
 * the middle and red for the maximum. The flow pane sits inside one edge pane, and both paint and
 * layout delegate to it. On each layout pass the legend reads the min, mid and max values from the
 * pane's first chart, formats them with the facets of the first y axis, and resizes the content.
 * The labels are field initializers, so they exist before the constructor body wraps them in their
 * boxes.
 */
package com.norderio.analytics.ui.chart;

import com.tridium.ui.theme.Theme;

import javax.baja.chart.BAxis;
import javax.baja.chart.BAxisDimension;
import javax.baja.chart.BDefaultChartLegend;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;

/**
 * BSpectrumChartLegend
 *
 */
@NiagaraType
public class BSpectrumChartLegend
    extends BDefaultChartLegend
{
//  //////////////////////////////////////////////////////////////////////////
//  Type
//  //////////////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpectrumChartLegend.class);

//  //////////////////////////////////////////////////////////////////////////
//  Constructor
//  //////////////////////////////////////////////////////////////////////////

  /**
   * Construct an empty SpectrumChartLegend.
   */
  public BSpectrumChartLegend()
  {
    BFlowPane flow = new BFlowPane(BHalign.center, 10, 0);

    // setup min, mid and max labels
    flow.add(null, makeLabelPane(minLabel, BColor.white, BColor.blue));
    flow.add(null, makeLabelPane(midLabel, BColor.black, BColor.white));
    flow.add(null, makeLabelPane(maxLabel, BColor.white, BColor.red));

    content = new BEdgePane();
    content.setCenter(flow);
    content.layout();
  }

  /* (non-Javadoc)
   * @see javax.baja.ui.BWidget#paint(javax.baja.gx.Graphics)
   */
  public void paint(Graphics g)
  {
    // Nothing is drawn while the legend is disabled or hidden.
    if (!isEnabled() || !isVisible()) { return; }

    content.paint(g);
  }

  public void doLayout(BWidget[] kids)
  {
    // Without a y axis there are no facets to format with and indexing [0] below would fail, so
    // the labels keep their current text.
    if (getPane().getAxes(BAxisDimension.y).length == 0) { return; }
    // The first chart is cast to BSpectrumChart so its minValue, midValue and maxValue fields can
    // be read.
    BSpectrumChart chart = (BSpectrumChart)getPane().getCharts()[0];
    BAxis valueAxis = getPane().getAxes(BAxisDimension.y)[0];
    BFacets facets = valueAxis.getFacets();

    // If the min or max value is unset, do not update the legend
    if ((Math.abs(chart.minValue - Double.MAX_VALUE) < 0.0000001) ||
        (Math.abs(chart.maxValue - Double.MIN_VALUE) < 0.0000001)) {
      // Returning here leaves the previous label text and content size in place.
      return;
    }

    minLabel.setText(makeLabelText("Min", chart.minValue, facets));
    midLabel.setText(makeLabelText("Mid", chart.midValue, facets));
    maxLabel.setText(makeLabelText("Max", chart.maxValue, facets));

    // Content gets the legend's width and a height 20 greater than the legend's, then lays out the
    // boxes with their new text.
    content.setSize(getWidth(), getHeight() + 20);
    content.layout();
  }

  public double getPreferredHeight(double w)
  {
    // Preferred size is recomputed first so the height reflects the current label text; the width
    // argument is not used.
    content.computePreferredSize();
    return content.getPreferredHeight();
  }

  /**
   * Make the label pane for a specific label.
   */
  private BWidget makeLabelPane(BLabel label, BColor foreground, BColor background)
  {
    label.setForeground(BBrush.makeSolid(foreground));
    label.setValign(BValign.center);
    label.setHalign(BHalign.center);
    label.setFont(Theme.label().getBoldText());
    // Each label sits in a solid border with 4 units of padding above and below and 8 at each
    // side.
    BBorderPane border = new BBorderPane(label, BBorder.solid, BInsets.make(4, 8, 4, 8));
    border.setFill(BBrush.makeSolid(background));
    return border;
  }

  /**
   * Utility for making label text for min/mid/max
   */
  private String makeLabelText(String name, double value, BFacets facets)
  {
    StringBuilder sb = new StringBuilder();
    sb.append(name).append(": ");
    // For example, a name of Min gives "Min: " followed by the value as the axis facets format it.
    sb.append(BDouble.make(value).toString(facets));
    return sb.toString();
  }

//////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////
  final BLabel minLabel = new BLabel("1234");
  final BLabel midLabel = new BLabel();
  final BLabel maxLabel = new BLabel();
  final BEdgePane content;

}
