/*
 * Displays a PEM file as a read-only text dump of every object it holds: certificates,
 * certification requests, keys and key pairs, including encrypted keys, for which a password is
 * requested. doLoadValue wraps the file's stream in a FriendlyPemReader and a PEMParser and reads
 * one object at a time. Each recognised kind is converted to a JCA or Niagara object, and its text
 * is appended, followed by a blank line. A read that throws adds an error line instead, and after
 * 50 such errors reading stops. The text is written into the editor once, at the end of the load,
 * and saving passes straight through to the base view.
 */
package com.tridium.platcrypto.ui;

import com.tridium.crypto.core.cert.NKey;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.crypto.core.util.FriendlyPemReader;
import com.tridium.nre.security.SecurityInitializer;
import com.tridium.platcrypto.util.BPemFile;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.Key;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.baja.gx.BImage;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.view.BWbView;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;

/**
 * Registered as an agent on platCrypto:PemFile, so this view is offered for values of that type.
 */
@NiagaraType(agent=@AgentOn(types={"platCrypto:PemFile"}))
public class BPemFileView
    extends BWbView
{

///////////////////////////////////////////////////////////////////////
// Construction
///////////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------+*/

  public Type getType() { return TYPE; }

  /**
   * @return the ObjectType for this object.
   */
  public static final Type TYPE = Sys.loadType(BPemFileView.class);


/*+ ------------ END BAJA AUTO GENERATED CODE -------------+*/

  /**
   * Default constructor.
   */
  public BPemFileView()
  {
    // The pane comes from the field initializers, which run before this constructor body, so it is
    // already built here.
    setContent(pane);
  }
  
  // Header with the certificate logo and a localized viewer title.
  protected BWidget buildHeader()
  {
    return new BWizardHeader(logo, lex.getText("pem.file.viewer.title"));
  }

  // Builds the whole dump in a StringBuilder and sets it on the editor only after the parser is
  // closed.
  protected void doLoadValue(BObject value, Context context)
    throws Exception
  {
    super.doLoadValue(value, context);

    StringBuilder buf = new StringBuilder();

    // A value that is not a BPemFile fails here with a ClassCastException, before any reading
    // starts.
    BPemFile file = (BPemFile)value;

    InputStream inputStream = file.getInputStream();
    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
    FriendlyPemReader friendlyReader = new FriendlyPemReader(inputStreamReader);
    // The stream is read through three layers: an InputStreamReader, then the FriendlyPemReader,
    // then the Bouncy Castle PEMParser.
    PEMParser pemParser = new PEMParser(friendlyReader);
    
    // Counts failed reads, not objects, and is never reset, so the limit applies to the whole
    // file.
    int count = 0;
    while (true)
    {
      try
      {
        // readObject returns null at end of input, and that is the only normal way out of the
        // loop.
        Object obj = pemParser.readObject();
        if (obj == null)
          break;

        if (obj instanceof X509Certificate)
        {
          NX509Certificate cert = NX509Certificate.make((X509Certificate) obj);
          buf.append(cert.toString());
        }
        else if (obj instanceof X509CertificateHolder)
        {
          X509Certificate cert = new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) obj);
          buf.append(cert.toString());
        }
        else if (obj instanceof PKCS10CertificationRequest)
        {
          // The Bouncy Castle request is re-encoded and wrapped as a JCA request so that
          // NPKCS10CertificationRequest.make can accept it.
          JcaPKCS10CertificationRequest jcaCsr = new JcaPKCS10CertificationRequest(((PKCS10CertificationRequest) obj).getEncoded());
          NPKCS10CertificationRequest csr = NPKCS10CertificationRequest.make(jcaCsr);
          buf.append(csr.toString());
        }
        else if (obj instanceof Key)
        {
          buf.append(NKey.toString((Key) obj));
        }
        else if (obj instanceof KeyPair)
        {
          KeyPair pair = (KeyPair) obj;
          buf.append(NKey.toString(pair.getPrivate()));
          buf.append(NKey.toString(pair.getPublic()));
        }
        else if (obj instanceof PEMKeyPair)
        {
          // Unencrypted PEM key pair: both halves are converted with the platform crypto provider
          // from SecurityInitializer, and the private key is printed first.
          PEMKeyPair pair = (PEMKeyPair) obj;
          JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider( SecurityInitializer.getInstance().getCryptoProvider().getProvider());
          buf.append(NKey.toString(converter.getPrivateKey(pair.getPrivateKeyInfo())));
          buf.append(NKey.toString(converter.getPublicKey(pair.getPublicKeyInfo())));
        }
        else if (obj instanceof PEMEncryptedKeyPair)
        {
          // Encrypted PEM key pair: the password from PrivateKeyPasswordFinder is requested again
          // for each such object. A wrong password makes decryptKeyPair throw, and that read
          // becomes an error line.
          JcePEMDecryptorProviderBuilder builder = new JcePEMDecryptorProviderBuilder().setProvider( SecurityInitializer.getInstance().getCryptoProvider().getProvider());
          PEMDecryptorProvider decryptor = builder.build(new PrivateKeyPasswordFinder(this).getPassword());
          JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider( SecurityInitializer.getInstance().getCryptoProvider().getProvider());
          PEMKeyPair pair = ((PEMEncryptedKeyPair) obj).decryptKeyPair(decryptor);
          buf.append(NKey.toString(converter.getPrivateKey(pair.getPrivateKeyInfo())));
          buf.append(NKey.toString(converter.getPublicKey(pair.getPublicKeyInfo())));
        }
        else if (obj instanceof PKCS8EncryptedPrivateKeyInfo)
        {
          // Password-based PKCS#8 decryption; only a private key comes out, so nothing public is
          // printed for this case.
          InputDecryptorProvider pkcs8Prov = new JcePKCSPBEInputDecryptorProviderBuilder().setProvider( SecurityInitializer.getInstance().getCryptoProvider().getProvider()).build(new PrivateKeyPasswordFinder(this).getPassword());
          JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider( SecurityInitializer.getInstance().getCryptoProvider().getProvider());
          PrivateKey privateKey = converter.getPrivateKey(((PKCS8EncryptedPrivateKeyInfo) obj).decryptPrivateKeyInfo(pkcs8Prov));
          buf.append(NKey.toString(privateKey));
        }
        else if (obj instanceof PrivateKeyInfo)
        {
          // Unencrypted PKCS#8 private key, converted directly with no password.
          JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider( SecurityInitializer.getInstance().getCryptoProvider().getProvider());
          PrivateKey privateKey = converter.getPrivateKey((PrivateKeyInfo) obj);
          buf.append(NKey.toString(privateKey));
        }
        else
        {
          // Unknown types still show their class name and toString, so nothing in the file is
          // silently dropped.
          buf.append("unrecognized object: " + obj.getClass().getName() + "\n");
          buf.append(obj.toString());
        }
        buf.append("\n");
      }
      catch (Exception e)
      {
        // If 50 reads fail, for example when every read throws, the loop ends after the 50th error
        // line, so a stream that keeps failing cannot hold the loop forever.
        count++;
        buf.append("error parsing object: " + e.getLocalizedMessage()).append("\n");
        if (count >= 50)
        {
          break;
        }
      }
    }
    try
    {
      // Closing the PEMParser, which is a Reader, also closes the readers and stream it wraps; a
      // failure on close is ignored, since the text is already complete.
      if (pemParser != null)
        pemParser.close();
    }
    catch (Exception e)
    { /* ignore */ }

    // The editor is read-only, and each load replaces the previous text entirely.
    editor.setEditable(false);
    editor.setText(buf.toString());
  }

  // Nothing in this view is editable, so saving just defers to the base view.
  protected BObject doSaveValue(BObject value, Context context)
    throws CannotSaveException, Exception
  {
    return super.doSaveValue(value, context);
  }

  // Text pane 80 columns by 40 rows; the editor below is taken from this same pane.
  public BTextEditorPane pane = new BTextEditorPane("", 80, 40, true);
  public BTextEditor editor = pane.getEditor();
  protected static Lexicon lex  = Lexicon.make("platCrypto");
  // The second argument gives the module path to use as the lexicon value when the icon key is
  // absent.
  protected static BImage logo = BImage.make(lex.get("cert.x32.icon", "module://crypto/icons/x32/cert.png"));
}
