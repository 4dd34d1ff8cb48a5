package com.tridium.report.hx;

import com.tridium.hx.px.BHxPxLabel;
import com.tridium.report.ui.BReportPane;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.hx.HxOp;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;

/**
 * Hx / Px renderer for BReportPane
 *
 */
@NiagaraType(agent = @AgentOn(
   types = { "report:ReportPane" },
   requiredPermissions = "r"
 ))
@NiagaraSingleton
public class BHxPxReportPane extends BHxPxWidget
{
  public static final BHxPxReportPane INSTANCE = new BHxPxReportPane();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxReportPane.class);

  /**
   * Protected Constructor.
   */
  protected BHxPxReportPane() {}

  /**
   * @nodoc
   * Make draws the static html shell.
   */
  @Override
  public void write(HxOp op) throws Exception
  {
    // write only emits markup; all sizing and positioning of the logo is applied later by update.
    BReportPane pane = (BReportPane)op.get();

    // The logo is rendered as a simple label.
    // Note that if the logo is null, we do not write the div at all.
    if (!pane.getLogo().isNull())
    {
      HtmlWriter out = op.getHtmlWriter();

      // The "logo" id is scoped per op so update can find this same div with op.scope("logo").
      out.w("<div ").attr(" id", op.scope("logo")).w(">");

      BImage image     = pane.getLogo();
      BLabel label = new BLabel();
      label.setBackground(BBrush.makeImage(image));
      label.setImage(image);
      // The label exists only for this render; BHxPxLabel writes it under the "logoLabel" child
      // op, which update must name identically.
      BHxPxLabel.INSTANCE.write(op.make("logoLabel", new OrdTarget(op, label)));

      out.w("</div>");
    }
  }

  /**
   * @nodoc
   * Update configures the style of the static shell.
   */
  @Override
  public void update(int width, int height, boolean forceUpdate, HxOp op) throws Exception
  {
    BReportPane pane = (BReportPane)op.get();

    // The logo is rendered as a simple label.
    // Note that if the logo is null, we do not write the div at all.
    if (!pane.getLogo().isNull())
    {
      // Mirrors the isNull check in write, so styles are only sent for a div that was written.
      PropertiesCollection style = new PropertiesCollection.Styles();

      BImage image       = pane.getLogo();
      style.add("width", (int)image.getWidth() + "px");
      style.add("height", (int)image.getHeight() + "px");
      // The logo sits inside the pane padding; a padding of 5 places it at top 5px, left 5px.
      style.add("top",(int)pane.getPadding() + "px");
      style.add("left", (int)pane.getPadding() + "px");
      style.add("position", "absolute");
      style.add("overflow", "hidden");
      style.add("margin:", "0px auto");
      style.write(op.scope("logo"), op);

      BLabel label = new BLabel();
      label.setBackground(BBrush.makeImage(image));
      label.setImage(image);
      // The label is rebuilt here because none is kept between write and update; it is sized to
      // the image's own pixel size, not the pane's.
      BHxPxLabel.INSTANCE.update(
        (int)image.getWidth(),
        (int)image.getHeight(),
        forceUpdate,
        op.make("logoLabel", new OrdTarget(op, label)));
    }

    // Applies to the pane itself whether or not a logo exists, so report content scrolls.
    PropertiesCollection style = new PropertiesCollection.Styles();
    style.add("overflow","auto");
    style.write(op);
  }

}
