package javax.baja.platCrypto.certs;

import java.io.IOException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.baja.file.BAbstractFile;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509Certificate;
import javax.baja.registry.TypeInfo;
import javax.baja.security.BPassword;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BICertificateFormatHandler
  extends BInterface
{

  Type TYPE = Sys.loadType(BICertificateFormatHandler.class);

  /**
   * Unwraps each certificate into the plain X509 form and delegates, so implementors only write
   * the X509Certificate overload.
   */
  default void writeCertToFile(IX509Certificate[] cert, BAbstractFile certFile)
    throws IOException
  {
    X509Certificate[] certs = new X509Certificate[cert.length];
    for(int i = 0; i < cert.length; i++)
    {
      certs[i] = cert[i].getCertificate();
    }
    writeCertToFile(certs, certFile);
  }

  void writeCertToFile(X509Certificate[] cert, BAbstractFile certFile)
    throws IOException;

  void writeKeyToFile(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, BAbstractFile certFile)
    throws IOException;

  void writeCertAndKeyToFile(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, X509Certificate[] cert, BAbstractFile certFile)
    throws IOException;

  /**
   * Get an encoded string representing the certificates provided. If not supported, this
   * will throw an Unsupported Operation Exception.
   *
   * @param certs Certificates to write
   * @return Encoded String representing the Certificates
   * @throws UnsupportedOperationException for certificate handlers that don't support this operation.
   * @throws IOException If unsuccessful in reading or writing certificates
   */
  default String writeCert(X509Certificate[] certs)
    throws IOException
  {
    // Default for handlers with no string encoding; callers must be ready for an unchecked
    // exception here.
    throw new UnsupportedOperationException();
  }

  /**
   * Get an encoded string representing the keypair provided. If not supported, this
   * will throw an Unsupported Operation Exception.
   */
  default String writeKey(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword)
    throws IOException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Get an encoded string representing the certificates and keypair provided. If not supported, this
   * will throw an Unsupported Operation Exception.
   */
  default String writeCertAndKey(PrivateKey privateKey, boolean writeEncrypted, BPassword encryptionPassword, X509Certificate[] certs)
    throws IOException
  {
    throw new UnsupportedOperationException();
  }

  String getMimeType();

  Set<String> getSupportedFileExtensions();

  String getDefaultFileExtension();

  String getCertificateFormatName(Context cx);

  String getCertificateFormatFileTypeName(Context cx);

  /**
   * @return true if this certificate format handler can store private keys in the format it uses.
   */
  boolean supportsPrivateKey();

  /**
   * @return Returns a set of all of the certificate format handlers (based on the concrete types BICertificateFormatHandler identifies)
   */
  static Set<BICertificateFormatHandler> getCertificateFormatHandlers()
  {
    return CertificateFormatHandlerHolder.INSTANCE;
  }

  static BICertificateFormatHandler getHandlerFromFormatName(String formatName, Context cx)
  {
    for(BICertificateFormatHandler handler : CertificateFormatHandlerHolder.INSTANCE)
    {
      // Names are compared in the caller's context, so the lookup must use a format name localized
      // with that same context.
      if(handler.getCertificateFormatName(cx).equals(formatName))
      {
        return handler;
      }
    }
    // Returns null rather than throwing when no handler's localized name matches.
    return null;
  }

  final class CertificateFormatHandlerHolder
  {
    /**
     * A plain HashSet is filled only in the static initializer and then returned directly, so
     * callers must treat it as read-only; iteration order is unspecified.
     */
    static final Set<BICertificateFormatHandler> INSTANCE = new HashSet<>();

    static
    {
      // Every concrete type registered as implementing this interface is instantiated once, when
      // the holder class is first touched, so a handler type needs a usable no-arg getInstance.
      TypeInfo[] certFormatHandlerTypes = Sys.getRegistry().getConcreteTypes(TYPE.getTypeInfo());
      for(TypeInfo certFormatHandlerType : certFormatHandlerTypes)
      {
        INSTANCE.add((BICertificateFormatHandler) certFormatHandlerType.getInstance());
      }
    }
  }
}
