package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.platcrypto.core.BCertManagerService;
import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

/**
 * BCertManagerView is the certificate manager of workbench: the key store,
 * trust stores and host exemptions of a platform (over its daemon session) or
 * of the local certificate manager service, each in its own tab.
 */
@NiagaraType(agent = @AgentOn(types = { "platform:DaemonSession", "platCrypto:CertManagerService" }))
public class BCertManagerView
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertManagerView.class);

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // A daemon session is reached through a platform crypto manager over that session. Anything
    // else is cast to the certificate manager service, the only other type this view is an agent
    // on.
    ICoreCryptoManager mgr = value instanceof BDaemonSession ? new BPlatCryptoManager((BDaemonSession)value)
      : ((BCertManagerService)value).getCoreCryptoManager();
    load(mgr);
  }

  /** Shows the stores of the manager, each table loaded. */
  public void load(ICoreCryptoManager mgr)
    throws Exception
  {
    keyStoreTable = new BLocalCertsTable(mgr, mgr.getKeyStore());
    // The user trust tab shows both the trusted and the untrusted store; the system trust tab
    // shows its store alone.
    trustStoreTable = new BTrustCertsTable(mgr, mgr.getUserTrustStore(), mgr.getUserUntrustedStore());
    systemTrustTable = new BTrustCertsTable(mgr, mgr.getSystemTrustStore());
    exemptionTable = new BExemptionTable(mgr, mgr.getExemptionStore());
    // Every table is loaded before the tabs are built. A failed load throws before setContent, so
    // the view keeps what it showed before.
    keyStoreTable.load();
    trustStoreTable.load();
    systemTrustTable.load();
    exemptionTable.load();
    BTabbedPane tabs = new BTabbedPane();
    // The tab order is key store, user trust, system trust, exemptions.
    tabs.addPane(lex.getText("certManager.userKeyStore"), keyStoreTable);
    tabs.addPane(lex.getText("certManager.userTrustStore"), trustStoreTable);
    tabs.addPane(lex.getText("certManager.systemTrustStore"), systemTrustTable);
    tabs.addPane(lex.getText("certManager.exemptions"), exemptionTable);
    setContent(tabs);
  }

  public BLocalCertsTable getKeyStoreTable() { return keyStoreTable; }
  public BTrustCertsTable getTrustStoreTable() { return trustStoreTable; }
  public BTrustCertsTable getSystemTrustTable() { return systemTrustTable; }
  public BExemptionTable getExemptionTable() { return exemptionTable; }

  private BLocalCertsTable keyStoreTable;
  private BTrustCertsTable trustStoreTable;
  private BTrustCertsTable systemTrustTable;
  private BExemptionTable exemptionTable;
  private static final Lexicon lex = Lexicon.make("platCrypto");
}
