/*
 * Paints the chart canvas and then, when the pane's controller reports a super-trace x other than
 * -1, overlays a popup with the time and value under that point, taken from the pane's first chart
 * as a BSpectrumChart.
 */
package com.norderio.analytics.ui.chart;

import com.tridium.ui.theme.Theme;

import javax.baja.chart.BChartCanvas;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BSpectrumChartCanvas extends BChartCanvas
{
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BSpectrumChartCanvas.class);
   
   public void paint(Graphics g)
   {
      super.paint(g);
      BSpectrumChartPane.Controller controller =
         ((BSpectrumChartPane)getPane()).controller;
      if (controller.getSuperTraceX() != -1) paintPopup(controller, g); 
   }
   
   private void paintPopup(BSpectrumChartPane.Controller controller, Graphics g)
   {
      BSpectrumChart chart = (BSpectrumChart)getPane().getCharts()[0];
      double mx = controller.getSuperTraceX();
      double my = controller.getSuperTraceY();
      BAbsTime time = chart.getTimeAtPoint(mx, my);
      BDouble value = chart.getValueForTime(time);
      // No popup is drawn when no record exists for the computed time.
      if (value == null) return;
      String text = time.toString(null) + " - " + value.toString(null);
      BFont font = Theme.widget().getTextFont();
      double dw = font.width(text) + 10;
      double dh = font.getHeight() + 10;
      double dx = mx;
      double dy = my - dh - 5;
      // The box goes 5 pixels above the pointer; if that would cross the top edge it moves 24
      // pixels below, and it flips to the pointer's left when it would pass the right edge.
      if (dy < 0) dy = my + 24;
      if (dx + dw > getWidth())
         dx = mx - dw;
      g.setBrush(Theme.widget().getWindowBackground());
      g.fillRect(dx, dy, dw, dh);
      g.setBrush(BColor.black);
      g.strokeRect(dx, dy, dw, dh);
      g.setFont(font);
      double tx = dx + 5;
      // Text is inset 5 pixels from the box, with its baseline one ascent below the top inset.
      double ty = dy + 5 + font.getAscent();
      g.setBrush(BColor.black);
      g.drawString(text, tx, ty);
   } 
}
