/*
 * Host ord field editor that adds a port text field beside the inherited host body field.
 * doLoadValue fills the port from a DaemonQuery in the ord, or from the default port. doSaveValue
 * rebuilds the ord and appends the port query only when the port differs from the default. Edits
 * and Enter in the port field are wired to setModified and actionPerformed. A drop-down change
 * resets the port to the default.
 */
package com.tridium.platform.ui;

import com.tridium.platform.daemon.BDaemonScheme;
import com.tridium.workbench.ord.BHostOrdFE;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BGridPane;

/**
 * BDaemonSessionOrdFE edits ords of the form:
 *    host:body|platform:port
 * where the port query is omitted when it equals the default port.
 *
 */
@NiagaraType
public class BDaemonSessionOrdFE
  extends BHostOrdFE
{
    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BDaemonSessionOrdFE.class );

    public BDaemonSessionOrdFE()
    {
      this(false);
    }

  public BDaemonSessionOrdFE(boolean portEditableOnReadonly)
  {
    // The flag is set here and is also forced true when a loaded value already has host text.
    this.portEditableOnReadonly = portEditableOnReadonly;
  }


///////////////////////////////////////////////////////////////
// BOrdFE
///////////////////////////////////////////////////////////////

  protected BWidget buildContent()
  {
    BWidget content = super.buildContent();
    // The port field exists only once buildContent has run; doLoadValue, doSaveValue and
    // doDropDownModified all use it, so content must be built first.
    port = new BTextField( Integer.toString(getDefaultPort()), 6);
    linkTo(port, BTextField.textModified,  setModified);
    linkTo(port, BTextField.actionPerformed,  actionPerformed);

    // Two columns, so label and widget pairs give a host row and a port row.
    BGridPane addrInput = new BGridPane(2);
    addrInput.setHalign( BHalign.fill );
    addrInput.add( null, new BLabel("   "+bajaUiLex.getText("auth.host")) );
    addrInput.add( null, content );
    addrInput.add( null, new BLabel("   "+bajaUiLex.getText("auth.port")) );
    addrInput.add( null, port );
    addrInput.relayout();
    // The grid is laid out before its preferred width is read, and that width becomes the pane's
    // minimum so labels and fields are not squeezed.
    addrInput.computePreferredSize();
    double minWidth = addrInput.getPreferredWidth();
    BConstrainedPane cp = new BConstrainedPane(addrInput);
    cp.setMinWidth(minWidth);
    return cp;
  }

  protected BAbstractButton.MenuController getHistoryMenuController()
  {
    return null;
  }

  protected void doLoadValue(BObject v, Context cx)
  {
    super.doLoadValue(v, cx);

    BOrd ord = (BOrd)v;
    String portString = Integer.toString(getDefaultPort());
    // A null or null-valued ord keeps the default port text.
    if ( (null != ord) && !ord.isNull())
    {
      OrdQuery[] queries = ord.parse();
      // Index 0 is the host query; the first DaemonQuery after it supplies the port.
      for (int i = 1; i < queries.length; i++)
      {
        if ( queries[i] instanceof BDaemonScheme.DaemonQuery )
        {
          BDaemonScheme.DaemonQuery query =
            (BDaemonScheme.DaemonQuery)queries[i];
          portString = Integer.toString(query.getPort());
          break;
        }
      }
    }
    port.setText(portString);
    // When the context has no "MruControllerSelect" facet and the host text is non-empty, the
    // editor becomes read-only with portEditableOnReadonly set.
    if ((cx.getFacet("MruControllerSelect") == null) && (bodyField != null) && (bodyField.getText() != null) && bodyField.getText().length() != 0)
    {
      portEditableOnReadonly = true;
      setReadonly(true);
    }
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {

    StringBuilder body = new StringBuilder();
    String text = bodyField.getText();
    if (null != text && !(text.equals("")))
    {
      body.append(text);
    }

    String portString = port.getText();
    // Non-numeric port text makes parseInt throw NumberFormatException, and no ord is returned.
    int daemonPort = Integer.parseInt(portString);
    // If hostScheme is "ip" with body "myhost", port 3012 gives "ip:myhost|platform:3012", while
    // port 3011 gives just "ip:myhost".
    if ( daemonPort != getDefaultPort() )
    {
      body.append('|');
      body.append(getDefaultOrdScheme());
      body.append(':');
      body.append(portString);
    }

    BOrd daemonSession =BOrd.make(hostScheme + ":" + body.toString());
    // History is written only while autoSaveHistory is on, which the connection handler switches
    // per call.
    if (autoSaveHistory){ saveHistory(daemonSession);}
    return daemonSession;
  }

  //when the drop down modifies, must reset the port..
  public void doDropDownModified()
  {
    super.doDropDownModified();
    port.setText(Integer.toString(getDefaultPort()));
  }


  /**
   * Subclasses can override the default port and the scheme used for the port query.
   */
  protected int getDefaultPort() { return 3011; }

  protected String getDefaultOrdScheme() { return "platform"; }

}
