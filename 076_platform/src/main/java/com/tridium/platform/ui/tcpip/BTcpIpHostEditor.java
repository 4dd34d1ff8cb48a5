package com.tridium.platform.ui.tcpip;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.view.BWbComponentView;

import com.tridium.platform.tcpip.BTcpIpHostSettings;

/**
 * BTcpIpHostEditor edits a host's TCP/IP settings: host name, domain, default
 * gateway and the DNS hosts (as a host vector editor).
 */
@NiagaraType
public class BTcpIpHostEditor
  extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTcpIpHostEditor.class);

  public BTcpIpHostEditor()
  {
    BGridPane grid = new BGridPane(2);
    grid.add(null, new BLabel(getLexicon().getText("TcpIpHostEditor.hostName")));
    grid.add(null, hostName);
    grid.add(null, new BLabel(getLexicon().getText("TcpIpHostEditor.domain")));
    grid.add(null, domain);
    grid.add(null, new BLabel(getLexicon().getText("TcpIpHostEditor.defaultGateway")));
    grid.add(null, gateway);
    grid.add(null, new BLabel(getLexicon().getText("TcpIpHostEditor.dnsHosts")));
    grid.add(null, dnsHosts);
    // Edits in any text field mark the view modified.
    for (BTextField f : new BTextField[] { hostName, domain, gateway }) linkTo(null, f, BTextField.textModified, setModified);
    // A change in the DNS host editor marks the view modified as well.
    linkTo(null, dnsHosts, pluginModified, setModified);
    setContent(grid);
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    BTcpIpHostSettings s = (BTcpIpHostSettings)value;
    // Locked so filling the fields does not count as edits; unlocked in finally even when loading
    // throws.
    lockModifiedState(true);
    try
    {
      hostName.setText(s.getHostName());
      domain.setText(s.getDomain());
      gateway.setText(s.getDefaultGateway());
      dnsHosts.loadValue(s.getDnsHosts(), cx);
    }
    finally
    {
      lockModifiedState(false);
    }
  }

  /** Writes the edits into the settings and returns them. */
  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    BTcpIpHostSettings s = (BTcpIpHostSettings)value;
    s.setHostName(hostName.getText().trim());
    s.setDomain(domain.getText().trim());
    s.setDefaultGateway(gateway.getText().trim());
    // Read before the old hosts are removed, so a DNS save that throws leaves them in place.
    BVector hosts = (BVector)dnsHosts.saveValue(cx);
    s.getDnsHosts().removeAll();
    int i = 0;
    // Hosts are renamed host0, host1 and so on in order, each stored as its string; three hosts
    // become host0 to host2 whatever their old names.
    for (Property p : hosts.getPropertiesArray()) s.getDnsHosts().add("host" + i++, BString.make(hosts.get(p).toString()));
    // The same settings object, changed in place.
    return s;
  }

  protected void doSetReadonly(boolean readonly)
  {
    for (BTextField f : new BTextField[] { hostName, domain, gateway }) f.setEditable(!readonly);
    dnsHosts.setReadonly(readonly);
  }

  /** A change of the settings on the host shows in the editor when it has no edits of its own. */
  public void handleComponentEvent(BComponentEvent event)
  {
    // Reloads only when there are no unsaved edits, so a change on the host never overwrites what
    // the user typed.
    if (!isModified() && getCurrentValue() != null) loadValue(getCurrentValue(), getCurrentContext());
  }

  private final BTextField hostName = new BTextField("", 30);
  private final BTextField domain = new BTextField("", 30);
  private final BTextField gateway = new BTextField("", 30);
  /**
   * false: the DNS hosts are IPv4 addresses.
   */
  private final BIpHostVectorFE dnsHosts = new BIpHostVectorFE(false);
}
