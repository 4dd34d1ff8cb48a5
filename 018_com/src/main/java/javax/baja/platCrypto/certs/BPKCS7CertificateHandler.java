/*
 * Writes X.509 certificates as a PKCS#7 bundle, either to a file as binary DER or as a Base64
 * string. Both paths build a CMS SignedData structure that only carries the certificates: the
 * content is empty and no signer is added, so nothing is actually signed. Private keys cannot be
 * stored in this format, so every key-related write throws UnsupportedOperationException and
 * supportsPrivateKey returns false.
 */
package javax.baja.platCrypto.certs;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.baja.file.BAbstractFile;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconModule;

import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;

@NiagaraType
@NiagaraSingleton
public final class BPKCS7CertificateHandler
  extends BObject
  implements BICertificateFormatHandler
{
  /**
   * Shared singleton. The class has no instance state, so any instance behaves the same.
   */
  public static final BPKCS7CertificateHandler INSTANCE = new BPKCS7CertificateHandler();

//region Constructors
  public BPKCS7CertificateHandler()
  {
  }
//endregion

//region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPKCS7CertificateHandler.class);
//endregion

  //region BICertificateFormatHandler implementation
  @Override
  public void writeCertToFile(X509Certificate[] cert, BAbstractFile certFile)
    throws IOException
  {
    // A null file means nothing is written and no error is raised.
    if(certFile != null)
    {
      CMSSignedDataGenerator cmsDataGenerator = new CMSSignedDataGenerator();
      try
      {
        try(OutputStream outputWriter = new BufferedOutputStream(certFile.getOutputStream()))
        {
          // The generator needs a content object even for a certificate-only bundle, and the empty
          // array fills that role.
          CMSProcessableByteArray cmsData = new CMSProcessableByteArray(EMPTY_BYTE_ARRAY);
          // Every certificate in the array goes into the store. With no signer registered on the
          // generator, generate only packages them.
          JcaCertStore certStore = new JcaCertStore(Arrays.asList(cert));
          cmsDataGenerator.addCertificates(certStore);
          CMSSignedData signedData = cmsDataGenerator.generate(cmsData);
          // The DER encoding is written unchanged, so the file is binary rather than PEM text. The
          // buffered stream is flushed when the try block closes it.
          outputWriter.write(signedData.getEncoded());
        }
      }
      catch(CertificateEncodingException | CMSException e)
      {
        throw new IOException("Could not write certificate to file", e);
      }
    }
  }

  @Override
  public void writeKeyToFile(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, BAbstractFile certFile)
    throws IOException
  {
    // Keys cannot be stored in this format. Callers can check supportsPrivateKey, which returns
    // false, before calling any key method.
    throw new UnsupportedOperationException();
  }

  @Override
  public void writeCertAndKeyToFile(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, X509Certificate[] cert, BAbstractFile certFile)
    throws IOException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String writeCert(X509Certificate[] certs)
    throws IOException
  {
    CMSSignedDataGenerator cmsDataGenerator = new CMSSignedDataGenerator();
    try
    {
      try(ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
      {
        CMSProcessableByteArray cmsData = new CMSProcessableByteArray(EMPTY_BYTE_ARRAY);
        JcaCertStore certStore = new JcaCertStore(Arrays.asList(certs));
        cmsDataGenerator.addCertificates(certStore);
        CMSSignedData signedData = cmsDataGenerator.generate(cmsData);
        outputStream.write(signedData.getEncoded());
        outputStream.flush();
        // Returns the DER bytes as one Base64 string, with no line breaks and no PEM header or
        // footer. For example, three certificates produce a single string holding one structure
        // that contains all three.
        return Base64.getEncoder().encodeToString(outputStream.toByteArray());
      }
    }
    catch(CertificateEncodingException | CMSException e)
    {
      throw new IOException("Could not write certificate to string", e);
    }
  }

  @Override
  public String writeKey(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword)
    throws IOException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String writeCertAndKey(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, X509Certificate[] certificates)
    throws IOException
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public String getMimeType()
  {
    return MIME_TYPE;
  }

  @Override
  public Set<String> getSupportedFileExtensions()
  {
    return PKCS7_EXTENSIONS;
  }

  @Override
  public String getDefaultFileExtension()
  {
    return DEFAULT_PKCS7_EXTENSION;
  }

  @Override
  public String getCertificateFormatName(Context cx)
  {
    return LEX.get("cert.format.pkcs7.name", cx);
  }

  @Override
  public String getCertificateFormatFileTypeName(Context cx)
  {
    return LEX.get("cert.format.pkcs7.file.type", cx);
  }

  @Override
  public boolean supportsPrivateKey()
  {
    return false;
  }

  //endregion

  //region Fields
  private static final LexiconModule LEX = LexiconModule.make(BPKCS7CertificateHandler.class);

  private static final String MIME_TYPE = "application/x-pkcs7-certificates";

  private static final String DEFAULT_PKCS7_EXTENSION = "p7b";
  /**
   * Either extension marks a PKCS#7 file, and new files default to p7b.
   */
  private static final Set<String> PKCS7_EXTENSIONS = Collections.unmodifiableSet(
    new HashSet<>(Arrays.asList("p7b", "p7c")));

  /**
   * Shared empty content used for the certificate-only SignedData that both write methods build.
   */
  private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];
  //endregion
}
