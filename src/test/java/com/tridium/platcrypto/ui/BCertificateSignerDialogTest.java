package com.tridium.platcrypto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.ui.BOptionDialog;

import java.util.Date;

import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.security.crypto.CertManagerFactory;
import javax.baja.ui.BDialog;
import javax.baja.ui.event.BWidgetEvent;

import org.junit.BeforeClass;
import org.junit.Test;

public class BCertificateSignerDialogTest
{
  @BeforeClass
  public static void caInTheKeyStore() throws Exception
  {
    ui = DialogAnswers.install();
    ca = entry(KeyPurpose.CA_CERT, "ca", "CN=Test CA");
    // The CA is stored in the key store from CertManagerFactory, where the dialog finds it by
    // alias "ca" and key password "caPass1".
    CertManagerFactory.getInstance().getKeyStore().setKeyEntry("ca", ca.getPrivateKey(), "caPass1".toCharArray(), ca.getCertificates());
    IX509CertificateEntry server = entry(KeyPurpose.SERVER_CERT, "web", "CN=web.local");
    // The CSR to sign is built from a separate server certificate and key, and is shared by both
    // tests.
    csr = CertUtils.generateCSR(server.getCertificates()[0], server.getPrivateKey(), null);
  }

  /** The signer tool signs a CSR with the CA's key: the chain is the new certificate, then the CA. */
  @Test
  public void signerToolSignsCsrWithTheCaKey() throws Exception
  {
    BCertificateSignerDialog dialog = new BCertificateSignerDialog(null);
    dialog.initializeForCertificateWizard(csr, "ca", "caPass1", "web.pem");
    dialog.doOkButtonPressed(new BWidgetEvent());
    NX509Certificate[] chain = dialog.getCertChain();
    assertEquals(2, chain.length);
    // verify throws unless the new certificate was signed with the CA's private key.
    chain[0].getCertificate().verify(ca.getCertificates()[0].getPublicKey());
    assertTrue(chain[0].getSubject().contains("CN=web.local"));
    assertEquals(csr.getPublicKey(), chain[0].getCertificate().getPublicKey());
    // chain[0] is the signed certificate and chain[1] the CA's own certificate.
    assertEquals(ca.getCertificates()[0], chain[1].getCertificate());
  }

  /** A wrong CA password signs nothing and tells the user. */
  @Test
  public void wrongCaPasswordSignsNothing() throws Exception
  {
    BCertificateSignerDialog dialog = new BCertificateSignerDialog(null);
    dialog.initializeForCertificateWizard(csr, "ca", "wrong", "web.pem");
    int opened = ui.opened.size();
    // The wrong password opens exactly one option dialog, answered OK so the test does not block.
    ui.then(s -> ((BOptionDialog)s).close(BDialog.OK));
    dialog.doOkButtonPressed(new BWidgetEvent());
    // No chain is kept when signing fails.
    assertNull(dialog.getCertChain());
    assertEquals(opened + 1, ui.opened.size());
  }

  private static IX509CertificateEntry entry(KeyPurpose purpose, String alias, String dn) throws Exception
  {
    return NX509CertificateBuilder.getInstance(purpose).withAlias(alias).withSubjectDN(dn).withNotBefore(new Date())
      .withNotAfter(new Date(System.currentTimeMillis() + 86400000L)).generateEntry(new NRsaKeyPairGenerator(2048));
  }

  private static DialogAnswers ui;
  private static IX509CertificateEntry ca;
  private static NPKCS10CertificationRequest csr;
}
