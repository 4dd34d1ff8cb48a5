package com.tridium.platcrypto.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NSigningParameters;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.ui.BOptionDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;

import org.junit.Test;

public class BTrustCertsTableTest
{
  /**
   * Approve is offered only for rows of the untrusted store; it moves an untrusted root into the
   * trust store and refuses a certificate that is not a root.
   */
  @Test
  public void approveMovesUntrustedRootsOnly() throws Exception
  {
    // Installed before anything opens a dialog, so each confirmation is answered from the queue
    // rather than waiting for a user.
    DialogAnswers ui = DialogAnswers.install();
    File dir = Files.createTempDirectory("trust").toFile();
    CoreCryptoManager mgr = new CoreCryptoManager(dir, "storePass1".toCharArray());
    IX509CertificateEntry root = entry(KeyPurpose.CA_CERT, "CN=Root");
    IX509CertificateEntry leafKey = entry(KeyPurpose.SERVER_CERT, "CN=leaf");
    // The leaf is issued by the root from its own CSR, so it chains to the root but is not a root
    // itself. Its validity is one day (86400000 ms = 24 h).
    X509Certificate leaf = CertUtils.signCertificate(CertUtils.generateCSR(leafKey.getCertificates()[0], leafKey.getPrivateKey(), null),
      NX509CertificateEntry.make(null, root.getCertificates(), root.getPrivateKey()), NSigningParameters.make(new Date(), new Date(System.currentTimeMillis() + 86400000L))).getCertificate();
    // A CA already in the trust store gives a trusted row to check the commands against.
    mgr.getUserTrustStore().setCertificateEntry("trusted", entry(KeyPurpose.CA_CERT, "CN=Other").getCertificates()[0]);
    mgr.getUserUntrustedStore().setCertificateEntry("root", root.getCertificates()[0]);
    mgr.getUserUntrustedStore().setCertificateEntry("leaf", leaf);

    BTrustCertsTable table = new BTrustCertsTable(mgr, mgr.getUserTrustStore(), mgr.getUserUntrustedStore());
    table.load();
    // The commands are static fields read by reflection. Their enabled state follows the table's
    // current selection.
    Command approve = command("approveCommand"), export = command("exportCommand"), delete = command("deleteCommand");
    table.getSelection().select(row(table, "root"));
    assertTrue(approve.isEnabled());
    table.getSelection().select(row(table, "trusted"));
    assertFalse(approve.isEnabled());
    assertFalse(export.isEnabled());
    assertTrue(delete.isEnabled());

    // Cleared first so that only the root row is selected when Approve runs.
    table.getSelection().deselectAll();
    table.getSelection().select(row(table, "root"));
    // Queued just before invoking, so this OK goes to the approve confirmation.
    ui.then(s -> ((BOptionDialog)s).close(BDialog.OK));
    table.new ApproveCommand().invoke();
    // A new manager reads the files, so this checks the saved trust store rather than memory.
    assertTrue(new CoreCryptoManager(dir, "storePass1".toCharArray()).getUserTrustStore().containsAlias("root"));

    table.getSelection().deselectAll();
    table.getSelection().select(row(table, "leaf"));
    // The confirmation is still answered OK, yet a leaf must not reach the trust store.
    ui.then(s -> ((BOptionDialog)s).close(BDialog.OK));
    table.new ApproveCommand().invoke();
    assertFalse(mgr.getUserTrustStore().containsAlias("leaf"));
  }

  private static int row(BTrustCertsTable table, String alias)
  {
    // Aliases are in column 0. A missing alias fails the test with the alias as its message.
    for (int r = 0; r < table.getModel().getRowCount(); r++) if (alias.equals(table.getModel().getValueAt(r, 0))) return r;
    throw new AssertionError(alias);
  }

  private static Command command(String name) throws Exception
  {
    Field f = BTrustCertsTable.class.getDeclaredField(name);
    f.setAccessible(true);
    return (Command)f.get(null);
  }

  private static IX509CertificateEntry entry(KeyPurpose purpose, String dn) throws Exception
  {
    return NX509CertificateBuilder.getInstance(purpose).withAlias("x").withSubjectDN(dn).withNotBefore(new Date())
      .withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
  }
}
