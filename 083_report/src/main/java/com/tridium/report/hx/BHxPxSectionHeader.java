/*
 * Renders a report section header for the Hx/Px web view. On each update it sends the header's
 * text as the element's inner HTML and turns the header's brush, font and padding into CSS styles
 * and properties. The class is a singleton reached through INSTANCE. Its update only fills and
 * writes a style collection and a property collection; it emits no markup of its own.
 */
package com.tridium.report.hx;

import com.tridium.report.ui.BSectionHeader;

import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XWriter;

/**
 * Px renderer
 *
 */
@NiagaraType(agent = @AgentOn(
  types = { "report:SectionHeader" },
  requiredPermissions = "r"
))
@NiagaraSingleton
public class BHxPxSectionHeader extends BHxPxWidget
{

  public static final BHxPxSectionHeader INSTANCE = new BHxPxSectionHeader();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxSectionHeader.class);

  /**
   * Protected Constructor.
   */
  protected BHxPxSectionHeader() {}

  /**
   * @nodoc
   */
  @Override
  public void update(int width, int height, boolean forcedUpdate, HxOp op) throws Exception
  {
    BSectionHeader header = (BSectionHeader)op.get();

    PropertiesCollection style = new PropertiesCollection.Styles();
    PropertiesCollection properties = new PropertiesCollection.Properties();

    // The header text goes through XWriter.safeToString before it becomes the innerHTML property
    // value.
    properties.add("innerHTML", XWriter.safeToString(header.getText()));
    HxUtil.makeFont(header.getBrush(), header.getFont(), style, properties, false, op);
    HxUtil.makeMargin(header.getPadding(), style);

    // Properties are written first and styles second, both aimed at the element this op is scoped
    // to.
    properties.write(op);
    style.write(op);
  }
}
