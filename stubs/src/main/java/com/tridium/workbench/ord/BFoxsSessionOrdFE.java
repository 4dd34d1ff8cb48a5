// Stand-in for the workbench module's secure station ord editor (module absent): edits "ip:host|foxs:port".
package com.tridium.workbench.ord;

import com.tridium.fox.sys.BFoxsScheme;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;

public class BFoxsSessionOrdFE
  extends BHostOrdFE
{
  /** The host field, then the port field. */
  protected BWidget buildContent()
  {
    BWidget host = super.buildContent();
    port = new BTextField(String.valueOf(getDefaultPort()), 6);
    linkTo(port, BTextField.textModified, setModified);
    javax.baja.ui.pane.BGridPane pane = new javax.baja.ui.pane.BGridPane(2);
    pane.add(null, host);
    pane.add(null, port);
    return pane;
  }

  /** Shows the host and the port of the ord's first foxs query (the default when it has none). */
  protected void doLoadValue(BObject v, Context cx)
  {
    super.doLoadValue(v, cx);
    int p = getDefaultPort();
    if (v != null && !((BOrd)v).isNull())
      for (OrdQuery q : ((BOrd)v).parse()) if (q instanceof BFoxsScheme.FoxQuery) { p = ((BFoxsScheme.FoxQuery)q).getPort(); break; }
    port.setText(String.valueOf(p));
  }

  protected BObject doSaveValue(BObject v, Context cx) { return BOrd.make(super.doSaveValue(v, cx) + "|foxs:" + port.getText().trim()); }

  protected int getDefaultPort() { return 4911; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFoxsSessionOrdFE.class);
}
