package com.tridium.platcrypto.fox;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NKey;
import com.tridium.crypto.core.cert.NKeyPairGenerator;
import com.tridium.crypto.core.cert.NPKCS10CertificationRequest;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilder;
import com.tridium.crypto.core.cert.NX509CertificateEntry;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.CryptoStoreId;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.fox.sys.BFoxChannel;
import com.tridium.nre.security.SecretChars;

import java.io.IOException;
import java.security.Key;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.IX509CertificateEntry;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * The platCrypto Fox channel. On the client side its methods ask the other station to act on its
 * crypto manager and stores; on the station side {@link #process} carries them out on the local
 * crypto manager. Values travel as strings: certificates and requests in Base64 DER, keys in their
 * encoded form.
 */
@NiagaraType
public class BPlatCryptoChannel
  extends BFoxChannel
{
  /**
   * Both ends find the channel by this name, and ChannelBase looks it up with it.
   */
  public static final String NAME = "platCrypto";

  public BPlatCryptoChannel()
  {
    super(NAME);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatCryptoChannel.class);

  ////////////////////////////////////////////////////////////////
  // Client side
  ////////////////////////////////////////////////////////////////

  public int mgrGenerateSelfSignedCert(NX509CertificateBuilder builder, NKeyPairGenerator generator, SecretChars existingPassword, SecretChars newPassword)
    throws Exception
  {
    // Arguments are positional: a0 builder, a1 key pair generator, a2 the password of any entry
    // already under the builder's alias, a3 the new entry's password.
    return Integer.parseInt(call("genCert", null, builder.encodeToString(), generator.encodeToString(), chars(existingPassword), chars(newPassword)));
  }

  public int mgrGenerateSelfSignedCert(NCertificateParameters params)
    throws Exception
  {
    return Integer.parseInt(call("genCertParams", null, params.encodeToString()));
  }

  public int mgrResetUserKeyStore() throws Exception { return Integer.parseInt(call("reset", null)); }

  public int mgrGetCertGenerationStatus(int requestId) throws Exception { return Integer.parseInt(call("genStatus", null, String.valueOf(requestId))); }

  public NPKCS10CertificationRequest keyStoreGenerateCSR(String alias, String passwd)
    throws Exception
  {
    return new NPKCS10CertificationRequest(new PKCS10CertificationRequest(Base64.getDecoder().decode(call("csr", null, alias, passwd))));
  }

  public Key keyStoreGetKey(CryptoStoreId id, String alias, char[] password)
    throws Exception
  {
    // A null password is not sent, so the station calls getKey with a null password.
    String key = call("getKey", id, alias, password == null ? null : new String(password));
    return key == null ? null : NKey.decodePrivateKey(key);
  }

  public void keyStoreSetKeyEntry1(CryptoStoreId id, String alias, Key key, SecretChars existingPassword, SecretChars newPassword, X509Certificate[] chain)
    throws Exception
  {
    call("setKeyEntry", id, alias, NKey.encodeToString(key), chars(existingPassword), chars(newPassword), encodeChain(chain));
  }

  public void keyStoreDeleteEntry(CryptoStoreId id, String alias, SecretChars password) throws Exception { call("deleteEntry", id, alias, chars(password)); }
  /**
   * With no password sent, deleting a key entry that has a password fails the station's password
   * check.
   */
  public void keyStoreDeleteEntry(CryptoStoreId id, String alias) throws Exception { call("deleteEntry", id, alias, null); }
  /**
   * Aliases must not contain a newline, since the station splits the argument on it.
   */
  public void keyStoreDeleteEntries(CryptoStoreId id, String[] aliases) throws Exception { call("deleteEntries", id, String.join("\n", aliases)); }

  public Enumeration<String> keyStoreAliases(CryptoStoreId id)
    throws Exception
  {
    String list = call("aliases", id);
    // An empty result means no aliases, because "".split("\n") would give one empty alias.
    return Collections.enumeration(list.isEmpty() ? Collections.<String>emptyList() : java.util.Arrays.asList(list.split("\n")));
  }

  public boolean keyStoreContainsAlias(CryptoStoreId id, String alias) throws Exception { return Boolean.parseBoolean(call("containsAlias", id, alias)); }
  public X509Certificate keyStoreGetCertificate(CryptoStoreId id, String alias) throws Exception { return decodeCert(call("getCertificate", id, alias)); }
  public String keyStoreGetCertificateAlias(CryptoStoreId id, X509Certificate cert) throws Exception { return call("getCertificateAlias", id, CertUtils.encodeX509Certificate(cert)); }
  public String keyStoreFindCertificate(CryptoStoreId id, X509Certificate cert) throws Exception { return call("findCertificate", id, CertUtils.encodeX509Certificate(cert)); }
  public X509Certificate[] keyStoreGetCertificateChain(CryptoStoreId id, String alias) throws Exception { return decodeChain(call("getCertificateChain", id, alias)); }

  public Date keyStoreGetCreationDate(CryptoStoreId id, String alias)
    throws Exception
  {
    String millis = call("getCreationDate", id, alias);
    // The creation date travels as milliseconds since the epoch, in decimal.
    return millis == null ? null : new Date(Long.parseLong(millis));
  }

  public boolean keyStoreIsCertificateEntry(CryptoStoreId id, String alias) throws Exception { return Boolean.parseBoolean(call("isCertificateEntry", id, alias)); }
  public boolean keyStoreIsKeyEntry(CryptoStoreId id, String alias) throws Exception { return Boolean.parseBoolean(call("isKeyEntry", id, alias)); }
  public void keyStoreSetCertificateEntry(CryptoStoreId id, String alias, X509Certificate cert) throws Exception { call("setCertificateEntry", id, alias, CertUtils.encodeX509Certificate(cert)); }
  public int keyStoreSize(CryptoStoreId id) throws Exception { return Integer.parseInt(call("size", id)); }
  public boolean storeIsReadOnly(CryptoStoreId id) throws Exception { return Boolean.parseBoolean(call("isReadOnly", id)); }
  public void keyStoreSave(CryptoStoreId id) throws Exception { call("save", id); }

  /** The chain of each entry, without private keys. */
  public Iterable<IX509CertificateEntry> keyStoreGetCertificates(CryptoStoreId id)
    throws Exception
  {
    List<IX509CertificateEntry> entries = new ArrayList<>();
    String all = call("getCertificates", id);
    // Chains are separated by newlines and the certificates of one chain by commas.
    if (!all.isEmpty())
    {
      for (String chain : all.split("\n")) entries.add(new NX509CertificateEntry(null, decodeChain(chain)));
    }
    return entries;
  }

  /** Sends the command with its arguments and returns the result; a failure at the other end is thrown here. */
  private String call(String command, CryptoStoreId id, String... args)
    throws Exception
  {
    FoxRequest req = makeRequest(command);
    // Manager commands pass no id, so no store is named and the station resolves none.
    if (id != null) req.add("store", id.name());
    for (int i = 0; i < args.length; i++)
    {
      // Null arguments are left out but the others keep their index, so call("deleteEntry", id,
      // alias, null) sends only store and a0.
      if (args[i] != null) req.add("a" + i, args[i]);
    }
    FoxResponse res = sendSync(req);
    // The station reports any failure as the error string, so every remote failure arrives here as
    // an IOException.
    if (res.getString("error") != null) throw new IOException(res.getString("error"));
    // An absent result comes back as null, as for void commands or a missing key.
    return res.getString("result");
  }

  ////////////////////////////////////////////////////////////////
  // Station side
  ////////////////////////////////////////////////////////////////

  @Override
  public FoxResponse process(FoxRequest req)
  {
    FoxResponse res = new FoxResponse(req);
    try
    {
      String result = execute(req);
      // A null result is not added, so the client reads null.
      if (result != null) res.add("result", result);
    }
    catch (Exception e)
    {
      // The error is never null, even for exceptions without a message, so the client's check
      // still sees the failure.
      res.add("error", e.getMessage() != null ? e.getMessage() : e.toString());
    }
    return res;
  }

  private static String execute(FoxRequest req)
    throws Exception
  {
    CoreCryptoManager mgr = CoreCryptoManager.get();
    String store = req.getString("store");
    // The store is resolved before dispatch; an unknown store name makes the enum's valueOf throw,
    // which is sent back as the error.
    ICoreTrustStore s = store == null ? null : store(mgr, CryptoStoreId.valueOf(store));
    String a0 = req.getString("a0");
    String a1 = req.getString("a1");
    switch (req.command)
    {
      case "genCert":
      {
        NX509CertificateBuilder builder = NX509CertificateBuilder.decodeFromString(a0);
        // The existing entry's password is checked before any key is generated, so an entry is
        // only replaced by a caller who knows it.
        checkReplaceable(mgr.getKeyStore(), builder.getAlias(), req.getString("a2"));
        return String.valueOf(mgr.generateSelfSignedCert(builder, NKeyPairGenerator.decodeFromString(a1), SecretChars.fromString(req.getString("a3"))));
      }
      case "genCertParams":
      {
        NCertificateParameters p = NCertificateParameters.decodeFromString(a0);
        return String.valueOf(mgr.generateSelfSignedCert(CertUtils.createCertBuilderFromParameters(p),
          new NRsaKeyPairGenerator(p.getKeySize()), SecretChars.fromString(p.getPassword())));
      }
      case "reset": return String.valueOf(mgr.resetUserKeyStore());
      case "genStatus": return String.valueOf(mgr.getCertGenerationStatus(Integer.parseInt(a0)));
      case "csr": return Base64.getEncoder().encodeToString(mgr.generateCSR(a0, a1).getRequest().getEncoded());
      case "getKey":
      {
        // A store that is not a key store fails this cast, and the ClassCastException goes back as
        // the error.
        Key key = ((ICoreKeyStore)s).getKey(a0, a1 == null ? null : a1.toCharArray());
        return key == null ? null : NKey.encodeToString(key);
      }
      case "setKeyEntry":
      {
        checkReplaceable((ICoreKeyStore)s, a0, req.getString("a2"));
        String pw = req.getString("a3");
        ((ICoreKeyStore)s).setKeyEntry(a0, NKey.decodePrivateKey(a1), pw == null ? null : pw.toCharArray(), decodeChain(req.getString("a4")));
        return null;
      }
      case "deleteEntry":
        // Only key entries carry a password; certificate entries, and stores that are not key
        // stores, are deleted without a check.
        if (s instanceof ICoreKeyStore && s.isKeyEntry(a0)) checkReplaceable((ICoreKeyStore)s, a0, a1);
        s.deleteEntry(a0);
        return null;
      case "deleteEntries": s.deleteEntries(a0.split("\n")); return null;
      // Newline-joined to match the client's split.
      case "aliases": return String.join("\n", Collections.list(s.aliases()));
      case "containsAlias": return String.valueOf(s.containsAlias(a0));
      case "getCertificate": return encodeCert(s.getCertificate(a0));
      case "getCertificateAlias": return s.getCertificateAlias(CertUtils.decodeX509Certificate(a0));
      case "findCertificate": return s.findCertificate(CertUtils.decodeX509Certificate(a0));
      case "getCertificateChain": return encodeChain(s.getCertificateChain(a0));
      case "getCreationDate":
      {
        Date d = s.getCreationDate(a0);
        return d == null ? null : String.valueOf(d.getTime());
      }
      case "isCertificateEntry": return String.valueOf(s.isCertificateEntry(a0));
      case "isKeyEntry": return String.valueOf(s.isKeyEntry(a0));
      case "setCertificateEntry": s.setCertificateEntry(a0, CertUtils.decodeX509Certificate(a1)); return null;
      case "size": return String.valueOf(s.size());
      case "isReadOnly": return String.valueOf(s.isReadOnly());
      case "save": s.save(); return null;
      case "getCertificates":
      {
        List<String> chains = new ArrayList<>();
        for (IX509CertificateEntry e : s.getCertificateEntries()) chains.add(encodeChain(e.getCertificates()));
        return String.join("\n", chains);
      }
      default:
        // Unknown commands are answered with an error reply.
        throw new IOException("Unknown platCrypto command " + req.command);
    }
  }

  /** An existing key entry may only be replaced or deleted with its password (none when it has none). */
  private static void checkReplaceable(ICoreKeyStore keyStore, String alias, String password)
    throws Exception
  {
    // A missing alias or a non-key entry has no password to check.
    if (alias != null && keyStore.isKeyEntry(alias))
    {
      try
      {
        keyStore.getKey(alias, password == null ? null : password.toCharArray());
      }
      catch (Exception e)
      {
        // Any failure to read the key is reported as a wrong password.
        throw new SecurityException("Wrong password for the entry " + alias);
      }
    }
  }

  private static ICoreTrustStore store(CoreCryptoManager mgr, CryptoStoreId id)
  {
    switch (id)
    {
      case USER_KEY_STORE: return mgr.getKeyStore();
      case USER_TRUST_STORE: return mgr.getUserTrustStore();
      case USER_UNTRUSTED_STORE: return mgr.getUserUntrustedStore();
      // Every other store id falls back to the system trust store.
      default: return mgr.getSystemTrustStore();
    }
  }

  ////////////////////////////////////////////////////////////////
  // Encoding
  ////////////////////////////////////////////////////////////////

  private static String chars(SecretChars chars)
  {
    // Null stays null, so the argument is not sent at all.
    return chars == null ? null : new String(chars.get());
  }

  private static String encodeCert(X509Certificate cert)
    throws Exception
  {
    return cert == null ? null : CertUtils.encodeX509Certificate(cert);
  }

  private static X509Certificate decodeCert(String s)
    throws Exception
  {
    return s == null ? null : CertUtils.decodeX509Certificate(s);
  }

  private static String encodeChain(X509Certificate[] chain)
    throws Exception
  {
    if (chain == null) return null;
    List<String> certs = new ArrayList<>();
    for (X509Certificate c : chain) certs.add(CertUtils.encodeX509Certificate(c));
    // The encoded certificates must hold no comma or newline, since these separate certificates
    // and chains.
    return String.join(",", certs);
  }

  private static X509Certificate[] decodeChain(String s)
    throws Exception
  {
    // A null chain stays null both ways.
    if (s == null) return null;
    String[] parts = s.split(",");
    X509Certificate[] chain = new X509Certificate[parts.length];
    for (int i = 0; i < parts.length; i++) chain[i] = CertUtils.decodeX509Certificate(parts[i]);
    return chain;
  }
}
