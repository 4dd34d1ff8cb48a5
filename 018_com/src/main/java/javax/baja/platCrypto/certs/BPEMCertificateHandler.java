/*
 * Writes X.509 certificates and private keys as PEM text, either into a file or into a returned
 * string. Each write method opens a PEM writer over a character stream and emits the key first,
 * then each certificate in array order, so combined output always has the key block ahead of the
 * chain. Every private key passes through one helper, which either returns the key unchanged or
 * wraps it in password-encrypted PKCS#8 form. The format name and file type come from the lexicon,
 * the MIME type and extensions are constants, and private keys are reported as supported.
 */
package javax.baja.platCrypto.certs;

import com.tridium.crypto.core.cert.NX509Certificate;
import com.tridium.nre.security.SecurityInitializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.security.AccessController;
import java.security.PrivateKey;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.Arrays;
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

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

@NiagaraType
@NiagaraSingleton
public final class BPEMCertificateHandler
  extends BObject
  implements BICertificateFormatHandler
{
  /**
   * Shared singleton. The class keeps no instance state, so this instance behaves the same as any
   * made through the public constructor.
   */
  public static final BPEMCertificateHandler INSTANCE = new BPEMCertificateHandler();

//region Constructors
  public BPEMCertificateHandler()
  {
  }
//endregion

//region Type
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BPEMCertificateHandler.class);
//endregion

  //region BICertificateFormatHandler implementation
  @Override
  public void writeCertToFile(X509Certificate[] cert, BAbstractFile certFile)
    throws IOException
  {
    // A null file turns the call into a silent no-op rather than an error.
    if(certFile != null)
    {
      try(OutputStreamWriter outputWriter = new OutputStreamWriter(certFile.getOutputStream()))
      {
        // Closing the PEM writer when the block ends flushes its buffered text through the
        // character writer into the file's stream.
        try(JcaPEMWriter pemWrit = new JcaPEMWriter(outputWriter))
        {
          for(X509Certificate certificate : cert)
          {
            pemWrit.writeObject(certificate);
          }
        }
      }
    }
  }

  @Override
  public void writeKeyToFile(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, BAbstractFile certFile)
    throws IOException
  {
    try
    {
      try(OutputStreamWriter outputWriter = new OutputStreamWriter(certFile.getOutputStream()))
      {
        try(JcaPEMWriter pemWrit = new JcaPEMWriter(outputWriter))
        {
          if(privateKey != null)
          {
            // The helper chooses between a plain and an encrypted PEM block. A null key gives the
            // PEM writer nothing to emit.
            pemWrit.writeObject(getConditionallyEncryptedPrivateKey(
              privateKey, writeEncrypted, encryptionPassword));
          }
        }
      }
    }
    catch(OperatorCreationException ce)
    {
      // A failure to build the encryptor inside the helper is rewrapped, so callers only have to
      // handle IOException.
      throw new IOException("Could not write certificate to file", ce);
    }
  }

  @Override
  public void writeCertAndKeyToFile(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, X509Certificate[] cert, BAbstractFile certFile)
    throws IOException
  {
    try
    {
      try(OutputStreamWriter outputWriter = new OutputStreamWriter(certFile.getOutputStream()))
      {
        try(JcaPEMWriter pemWrit = new JcaPEMWriter(outputWriter))
        {
          if(privateKey != null)
          {
            // The key goes first, so anyone parsing the output meets the private key block before
            // the certificate chain.
            pemWrit.writeObject(getConditionallyEncryptedPrivateKey(
              privateKey, writeEncrypted, encryptionPassword));
          }

          if(cert != null)
          {
            for(X509Certificate certificate : cert)
            {
              pemWrit.writeObject(certificate);
            }
          }
        }
      }
    }
    catch(OperatorCreationException ce)
    {
      throw new IOException("Could not write certificate to file", ce);
    }
  }

  @Override
  public String writeCert(X509Certificate[] certs)
    throws IOException
  {
    try
    {
      StringBuilder output = new StringBuilder();
      for(X509Certificate certificate : certs)
      {
        // The crypto core wrapper encodes each certificate separately, and the results are
        // concatenated in array order with no separator added here.
        NX509Certificate cert = NX509Certificate.make(certificate);
        output.append(cert.encodeToString());
      }
      return output.toString();
    }
    catch(Exception e)
    {
      // Any failure, including a runtime exception from the wrapper, surfaces as an IOException
      // with the cause preserved.
      throw new IOException("Could not write certificate to String", e);
    }
  }

  @Override
  public String writeKey(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword)
    throws IOException
  {
    try
    {
      try(ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
      {
        try(OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream))
        {
          try(JcaPEMWriter pemWrit = new JcaPEMWriter(outputWriter))
          {
            if(privateKey != null)
            {
              pemWrit.writeObject(getConditionallyEncryptedPrivateKey(
                privateKey, writeEncrypted, encryptionPassword));
            }
            // These flushes must run before toByteArray because the return happens before the try
            // blocks close the writers. Without them, PEM text could still sit in the writer
            // buffers and the returned string would come back empty or cut short.
            pemWrit.flush();
            outputWriter.flush();
            outputStream.flush();
            // PEM blocks are ASCII text, which UTF-8 decoding turns back into the same characters.
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
          }
        }
      }
    }
    catch(OperatorCreationException ce)
    {
      throw new IOException("Could not write key to String", ce);
    }
  }

  @Override
  public String writeCertAndKey(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, X509Certificate[] certificates)
    throws IOException
  {
    try
    {
      try(ByteArrayOutputStream outputStream = new ByteArrayOutputStream())
      {
        try(OutputStreamWriter outputWriter = new OutputStreamWriter(outputStream))
        {
          try(JcaPEMWriter pemWrit = new JcaPEMWriter(outputWriter))
          {
            if(privateKey != null)
            {
              pemWrit.writeObject(getConditionallyEncryptedPrivateKey(
                privateKey, writeEncrypted, encryptionPassword));
            }
            // Null certificates are skipped, so passing null for both the key and the certificates
            // returns an empty string.
            if(certificates != null)
            {
              for(X509Certificate certificate : certificates)
              {
                pemWrit.writeObject(certificate);
              }
            }
            pemWrit.flush();
            outputWriter.flush();
            outputStream.flush();
            return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
          }
        }
      }
    }
    catch(OperatorCreationException ce)
    {
      throw new IOException("Could not write certificate and key to String", ce);
    }
  }

  @Override
  public String getMimeType()
  {
    return MIME_TYPE;
  }

  @Override
  public Set<String> getSupportedFileExtensions()
  {
    return PEM_EXTENSIONS;
  }

  @Override
  public String getDefaultFileExtension()
  {
    return DEFAULT_PEM_EXTENSION;
  }

  @Override
  public String getCertificateFormatName(Context cx)
  {
    return LEX.get("cert.format.pem.name", cx);
  }

  @Override
  public String getCertificateFormatFileTypeName(Context cx)
  {
    return LEX.get("cert.format.pem.file.type", cx);
  }

  @Override
  public boolean supportsPrivateKey()
  {
    return true;
  }

  //endregion

  //region Simple utilities
  private static Object getConditionallyEncryptedPrivateKey(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword)
    throws OperatorCreationException
  {
    // Without encryption the raw key is returned, the PEM writer emits it as a private key block,
    // and the password argument is ignored.
    if(writeEncrypted)
    {
      PKCS8EncryptedPrivateKeyInfoBuilder pkcs8Builder =
        new JcaPKCS8EncryptedPrivateKeyInfoBuilder(privateKey);
      // Builds a PKCS#8 encrypted key using password-based AES-256-GCM from the configured crypto
      // provider. The password text is read inside a privileged block and then converted to the
      // char array the encryptor builder takes.
      return pkcs8Builder.build(new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes256_GCM)
        .setProvider(SecurityInitializer.getInstance().getCryptoProvider().getProvider())
        .build(AccessController.doPrivileged((PrivilegedAction<String>)encryptionPassword::getValue).toCharArray()));
    }
    else
    {
      return privateKey;
    }
  }
  //endregion

  //region Fields
  private static final LexiconModule LEX = LexiconModule.make(BPEMCertificateHandler.class);

  private static final String MIME_TYPE = "application/x-pem-file";

  private static final String DEFAULT_PEM_EXTENSION = "pem";
  /**
   * Any of these extensions marks a PEM file, and new files default to pem. The set is
   * unmodifiable, so a caller that tries to change it gets an exception.
   */
  private static final Set<String> PEM_EXTENSIONS = Collections.unmodifiableSet(
    new HashSet<>(Arrays.asList("pem", "crt", "cer", "key")));
  //endregion
}
