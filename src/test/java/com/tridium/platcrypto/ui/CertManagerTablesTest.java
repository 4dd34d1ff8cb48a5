package com.tridium.platcrypto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.io.CoreCryptoManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.cert.X509Certificate;
import java.util.Collections;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComplex;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.event.BWidgetEvent;

import com.tridium.ui.BOptionDialog;

import org.junit.Test;

public class CertManagerTablesTest
{
  /**
   * A self-signed certificate is made into a key store file through the dialog; the cert manager
   * lists the key store, trust store and exemptions of the files, deletes a trusted certificate
   * and approves an exemption, and the files hold the edits.
   */
  @Test
  public void certManagerListsAndEditsKeyStoreFiles() throws Exception
  {
    DialogAnswers ui = DialogAnswers.install();
    File dir = Files.createTempDirectory("certs").toFile();
    CoreCryptoManager mgr = new CoreCryptoManager(dir, PASS);

    BSelfSignedDialog dlg = new BSelfSignedDialog(null, mgr.getKeyStore());
    text(dlg, "alias", "web");
    text(dlg, "commonName", "web.local");
    text(dlg, "organization", "Acme");
    text(dlg, "countryCode", "US");
    ui.then(s -> { DialogAnswers.find((BComplex)s, BCheckBox.class).get(0).setSelected(true); ((BComponent)s).invoke(((BComponent)s).getAction("okButtonPressed"), new BWidgetEvent(), null); });
    dlg.doOkButtonPressed(new BWidgetEvent());
    BCertsTable.CertGenRequest request = dlg.getResult(mgr);
    assertNotNull(request);
    assertEquals("web", request.getAlias());
    for (long end = System.currentTimeMillis() + 60000; !mgr.getKeyStore().containsAlias("web") && System.currentTimeMillis() < end; ) Thread.sleep(100);
    X509Certificate cert = mgr.getKeyStore().getCertificate("web");
    assertEquals("CN=web.local,O=Acme,C=US", cert.getSubjectX500Principal().getName());
    mgr.getUserTrustStore().setCertificateEntry("peer", cert);
    mgr.getUserTrustStore().save();
    mgr.getExemptionStore().setExemption(new NHostExemption("peer.local", cert));
    mgr.getExemptionStore().save();

    BCertManagerView view = new BCertManagerView();
    view.load(new CoreCryptoManager(dir, PASS));
    BLocalCertsTable keys = view.getKeyStoreTable();
    assertEquals(1, keys.getModel().getRowCount());
    assertEquals("web", keys.getModel().getValueAt(0, 0));
    assertTrue(String.valueOf(keys.getModel().getValueAt(0, 1)).contains("CN=web.local"));

    BTrustCertsTable trust = view.getTrustStoreTable();
    assertEquals("peer", trust.getModel().getValueAt(0, 0));
    trust.getSelection().select(0);
    ui.then(s -> ((BOptionDialog)s).close(BDialog.YES));
    trust.new DeleteCommand().invoke();
    assertFalse(new CoreCryptoManager(dir, PASS).getUserTrustStore().containsAlias("peer"));
    assertEquals(0, trust.getModel().getRowCount());

    BExemptionTable exemptions = view.getExemptionTable();
    assertEquals(1, exemptions.getModel().getRowCount());
    exemptions.getSelection().select(0);
    ui.then(s -> ((BOptionDialog)s).close(BDialog.YES));
    exemptions.new ApproveCommand().invoke();
    NHostExemption saved = Collections.list(new CoreCryptoManager(dir, PASS).getExemptionStore().exemptions()).get(0);
    assertEquals("peer.local", saved.getHost());
    assertTrue(saved.getApproved());
  }

  private static void text(Object dialog, String field, String text) throws Exception
  {
    Field f = BSelfSignedDialog.class.getDeclaredField(field);
    f.setAccessible(true);
    ((BTextField)f.get(dialog)).setText(text);
  }

  private static final char[] PASS = "storePass1".toCharArray();
}
