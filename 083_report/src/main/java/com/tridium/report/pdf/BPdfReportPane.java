/*
 * Lays out a report pane for PDF output as header and footer chrome around a flow pane of
 * converted content widgets, split into pages on demand. fromWidget copies the source pane's
 * frozen properties and fills the flow with PDF versions of its widget children, expanding Px
 * includes into their child widgets. getToFit then cuts one page's worth of content from that flow
 * into a fresh pane that takes this pane's page counter. The layout and size overrides assume the
 * content sits at child index 1.
 */
package com.tridium.report.pdf;

import com.tridium.gx.micro.MicroEnv;
import com.tridium.gx.micro.MicroFontPeer;
import com.tridium.pdf.BIPdfWidget;
import com.tridium.pdf.BPdfFlowPane;
import com.tridium.pdf.PdfCidFontInfo;
import com.tridium.pdf.PdfUtil;
import com.tridium.report.ui.BReportPane;

import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.PdfOp;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.px.BPxInclude;
import javax.baja.util.Lexicon;

/**
 * BPdfReportPane provides a PDF layout for the System Report content.
 * The presentation consists of an extendible content pane with header and footer.
 *
 */
@NiagaraType(agent = @AgentOn( types = "report:ReportPane" ))
public class BPdfReportPane
  extends BReportPane
  implements BIPdfWidget
{
 public static final Type TYPE = Sys.loadType(BPdfReportPane.class);

  /**
   * getToFit gives each page it creates the current value and then increments it, so successive
   * pages are numbered 1, 2, 3.
   */
  private int pageNum = 1;
  /**
   * Each instance captures its own creation time, including the page panes made by getToFit, and
   * getCurrentTimestamp reports it.
   */
  private BAbsTime tstamp = BAbsTime.now();

  public Type getType() { return TYPE; }
  
  @Override
  public void fromWidget(BWidget w, PdfOp op)
  {
    fromWidget(w, true);
  }

  /**
   * With includeContent false only non-widget properties are copied and no flow is added; getToFit
   * uses this so each page gets the same chrome and then receives its own content widget.
   */
  private void fromWidget(BWidget w, boolean includeContent)
  {
    BReportPane rw = (BReportPane)w;
    SlotCursor<Property> sc = rw.getProperties();
    BPdfFlowPane flow = new BPdfFlowPane();
    while(sc.next())
    {
      Property p = sc.property();
      // Widget-typed properties are converted for PDF, and the scroll bar is left out; every other
      // property is copied when it is frozen and resolves on this pane.
      if (p.getType().is(BWidget.TYPE))
      {
        if (!p.getName().equals("scrollBar") && includeContent)
        {
          BWidget child = (BWidget)rw.get(p);
          if (child instanceof BPxInclude)
          {
            // computePreferredSize runs on the include before its child widgets are read; each
            // child is then converted on its own, and any for which PdfUtil returns null is
            // dropped.
            BPxInclude px = (BPxInclude)child;
            px.computePreferredSize();
            BWidget[] childWidgets = px.getChildWidgets();
            for (int i=0; i<childWidgets.length; ++i)
            {
              BWidget pxChild = childWidgets[i];
              BWidget pw = PdfUtil.getWidget(pxChild, null);
              if (pw != null)
                flow.add(null, pw);
            }
          }
          else
          {
            BWidget pw = PdfUtil.getWidget(child, null);
            if (pw != null)
              flow.add(null, pw);
          }
        }
      }
      else
      {
        if (p.isFrozen() && get(p.getName()) != null)
          set(p.getName(), rw.get(p));
      }
    }

    flow.repaint();
    if (includeContent)
      add(null, flow);
    // An empty widget replaces the scroll bar so no scroll bar is drawn on the page.
    setScrollBar(new BNullWidget());
  }

  /**
   * The flow gets the height left after the header and footer, e.g. h 800 with chrome height 100
   * leaves 700. A non-null result is wrapped in a new page pane; when the flow returns null so
   * does this method.
   */
  public BWidget getToFit(double width, double h)
  {
    BWidget[] kids = getChildWidgets();
    BPdfFlowPane flow = (BPdfFlowPane)kids[1];
    BWidget w = flow.getToFit(width, h - getChromeHeight()); // account for header and footer heights
    if (w != null)
    {
      BPdfReportPane fit = new BPdfReportPane();
      fit.fromWidget(this, false);
      fit.pageNum = pageNum++;
      fit.add(null, w);
      return fit;
    }
    return null;
  }

  @Override
  public double getPadding() { return 0D; }

  @Override
  protected String getCurrentPageNumber() { return Integer.toString(pageNum); }

  @Override
  protected String getCurrentTimestamp() { return tstamp.toString(); }

  @Override
  protected double getStringWidth(String s, BFont font)
  {
    // If the pdf lexicon names a CJK font and the string holds any character above 256, the width
    // comes from the font itself; otherwise the micro graphics font peer measures it.
    PdfCidFontInfo.CJK type = PdfCidFontInfo.cjkFontType(Lexicon.make("pdf").getText("pdf.font"));
    if (type != PdfCidFontInfo.CJK.UNKNOWN)
    {
      char[] text = s.toCharArray();
      for(char c : text)
        if(c > 256)
          return font.width(s);
    }

    MicroEnv env = new MicroEnv();
    MicroFontPeer peer = (MicroFontPeer) env.makeFontPeer(font);
    return peer.width(s);
  }

  @Override
  protected void paintBackground(Graphics g) { }
  @Override
  protected void paintBorder(Graphics g) { }

  @Override
  protected void layoutContent(double cx, double cy, double cw, double  ch)
  {
    // Only the content child is placed, filling the content box given after the chrome.
    BWidget[] kids = getChildWidgets();
    kids[1].setBounds(cx, cy, cw, ch);
  }

  @Override
  public void computePreferredSize()
  {
    BWidget[] kids = getChildWidgets();
    kids[1].computePreferredSize();
    double pw = kids[1].getPreferredWidth();
    double ph = kids[1].getPreferredHeight();
    // Preferred height is the content's height plus the header and footer chrome; width is the
    // content's alone.
    setPreferredSize(pw, ph+getChromeHeight());
  }
}
