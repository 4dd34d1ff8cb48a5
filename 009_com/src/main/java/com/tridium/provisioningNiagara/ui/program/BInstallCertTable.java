package com.tridium.provisioningNiagara.ui.program;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.platcrypto.ui.BCertsTable;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The certificates of a trust store to pick the one a certificate step installs; it has no
 * commands of its own.
 */
@NiagaraType
public class BInstallCertTable
  extends BCertsTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallCertTable.class);

  /**
   * Only the two-argument constructor makes a table; the no-argument one always throws.
   */
  public BInstallCertTable() throws UnsupportedOperationException { throw new UnsupportedOperationException(); }

  public BInstallCertTable(ICoreCryptoManager mgr, ICoreTrustStore trustStore) throws Exception
  {
    super(mgr, trustStore);
  }

  /**
   * Left empty so the table offers no commands.
   */
  @Override
  protected void initCommands() {}

  /**
   * The alias of the selected certificate, null when none is selected.
   */
  public String getSelectedAlias()
  {
    int[] rows = getSelection().getRows();
    // Only the first selected row counts; a null alias cell would read "null".
    return rows.length == 0 ? null : String.valueOf(getModel().getValueAt(rows[0], COL_ALIAS));
  }
}
