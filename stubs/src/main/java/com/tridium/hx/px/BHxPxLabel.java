// Stand-in for the Hx module's label renderer (hx px module absent): a label's text (or image) in a div.
package com.tridium.hx.px;

import javax.baja.hx.HxOp;
import javax.baja.hx.PropertiesCollection;
import javax.baja.hx.px.BHxPxWidget;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;

@NiagaraType(agent = @AgentOn(types = "bajaui:Label"))
public class BHxPxLabel
  extends BHxPxWidget
{
  public static final BHxPxLabel INSTANCE = new BHxPxLabel();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxLabel.class);

  protected BHxPxLabel() {}

  public void write(HxOp op) throws Exception
  {
    BLabel label = (BLabel)op.get();
    op.getHtmlWriter().w("<div id='").w(op.scope("")).w("'>").safe(label.getText()).w("</div>");
  }

  public void update(int width, int height, boolean forceUpdate, HxOp op) throws Exception
  {
    PropertiesCollection style = new PropertiesCollection.Styles();
    style.add("width", width + "px");
    style.add("height", height + "px");
    style.write(op);
  }
}
