package com.tridium.platcrypto.ui;

import com.tridium.platcrypto.daemon.BPlatCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.ui.wizard.WizardModel;

/**
 * CertificateWizardModel is the certificate wizard of a platform session: it
 * shows the platform's key store, where certificates are made, signing
 * requests written and certificates imported, until the user finishes.
 */
public class CertificateWizardModel
  extends WizardModel
{
  public CertificateWizardModel(BDaemonSession session)
  {
    this.session = session;
  }

  public void init()
  {
    try
    {
      BPlatCryptoManager mgr = new BPlatCryptoManager(session);
      table = new BLocalCertsTable(mgr, mgr.getKeyStore());
      table.load();
      // The key store table is the only page, and the wizard can be finished from it.
      update(table, FINISH);
    }
    catch (Exception e)
    {
      // Any failure to read the key store surfaces as an unchecked exception with the cause kept.
      throw new IllegalStateException("Cannot read the key store of " + session, e);
    }
  }

  /** The key store table the wizard shows. */
  public BLocalCertsTable getTable() { return table; }

  private final BDaemonSession session;
  private BLocalCertsTable table;
}
