// Stand-in for the platform daemon (an outside program): an HTTP server on the loopback address whose crypto servlet answers from its own key stores.
package com.tridium.daemon;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NCertificateParameters;
import com.tridium.crypto.core.cert.NHostExemption;
import com.tridium.crypto.core.cert.NKey;
import com.tridium.crypto.core.cert.NRsaKeyPairGenerator;
import com.tridium.crypto.core.cert.NX509CertificateBuilderBundle;
import com.tridium.crypto.core.io.CoreCryptoManager;
import com.tridium.crypto.core.io.CryptoStoreId;
import com.tridium.crypto.core.io.ICoreKeyStore;
import com.tridium.crypto.core.io.ICoreTrustStore;
import com.tridium.nre.security.SecretBytes;
import com.tridium.nre.security.SecretChars;
import com.tridium.platform.daemon.BDaemonSession;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.nre.security.SharedSecretKey;
import javax.baja.xml.XWriter;

public final class LoopbackDaemon
  implements AutoCloseable
{
  /** Starts a daemon on a free loopback port, keeping its stores in the folder. */
  public LoopbackDaemon(File dir)
    throws IOException
  {
    crypto = new CoreCryptoManager(dir, STORE_PASSWORD);
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/sharedKey", this::sharedKey);
    server.createContext("/crypto", this::crypto);
    server.start();
  }

  public int getPort()
  {
    return server.getAddress().getPort();
  }

  /** The exemptions the daemon holds, by host. */
  public Map<String, X509Certificate> getExemptions()
  {
    return Collections.unmodifiableMap(exemptions);
  }

  @Override
  public void close()
  {
    server.stop(0);
  }

  private void sharedKey(HttpExchange x)
    throws IOException
  {
    try
    {
      byte[] theirs = Base64.getDecoder().decode(BDaemonSession.readAll(x.getRequestBody()));
      KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
      gen.initialize(256);
      KeyPair mine = gen.generateKeyPair();
      String name = UUID.randomUUID().toString();
      keys.put(name, SharedSecretKey.make(name, BDaemonSession.agree(mine, KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(theirs)))));
      reply(x, 200, name + " " + Base64.getEncoder().encodeToString(mine.getPublic().getEncoded()));
    }
    catch (Exception e)
    {
      reply(x, 400, String.valueOf(e));
    }
  }

  private void crypto(HttpExchange x)
    throws IOException
  {
    try
    {
      Map<String, String> q = query(x.getRequestURI().getRawQuery());
      String body = new String(BDaemonSession.readAll(x.getRequestBody()), StandardCharsets.UTF_8);
      reply(x, 200, answer(q, body));
    }
    catch (SecurityException e)
    {
      reply(x, 403, e.getMessage());
    }
    catch (Exception e)
    {
      reply(x, 400, String.valueOf(e));
    }
  }

  /** The XML answer to one crypto servlet request. */
  private String answer(Map<String, String> q, String body)
    throws Exception
  {
    String action = q.get("action");
    switch (action)
    {
      case "sendAliases":
      case "sendClientAliases":
        return aliases(store(q.getOrDefault("keystore", CryptoStoreId.USER_KEY_STORE.name())));
      case "findCertificate":
      case "getCertificateAlias":
        return result(store(q.get("keystore")).findCertificate(CertUtils.decodeX509Certificate(text(body, "certificate"))));
      case "setCertificateEntry":
      {
        ICoreTrustStore s = store(q.get("keystore"));
        s.setCertificateEntry(q.get("alias"), CertUtils.decodeX509Certificate(text(body, "certificate")));
        s.save();
        return result("ok");
      }
      case "setKeyEntry":
        return setKeyEntry(q, body);
      case "generateCert":
        return generateCert(q);
      case "genCertStatus":
        return result(String.valueOf(crypto.getCertGenerationStatus(Integer.parseInt(q.get("requestId")))));
      case "resetUserKeyStore":
        crypto.resetUserKeyStore();
        return result("ok");
      case "setExemption":
        NHostExemption e = NHostExemption.make(text(body, "exemption"));
        exemptions.put(e.getHost(), e.getCertificate().getCertificate());
        return result("ok");
      default:
        throw new IllegalArgumentException("unknown action " + action);
    }
  }

  /** Lets the crypto servlet take the keys another daemon stand-in agreed with its clients. */
  public void addSharedKey(SharedSecretKey key)
  {
    keys.put(key.getName(), key);
  }

  /**
   * The XML answer to one crypto servlet request, for a daemon stand-in that serves this crypto
   * servlet: the store listings, deletions, keys, CSRs and exemption edits of the certificate
   * manager, and the requests answer() takes.
   */
  public String answer(String rawQuery, String body)
    throws Exception
  {
    Map<String, String> q = query(rawQuery);
    String action = q.get("action");
    switch (action)
    {
      case "sendEntries":
      {
        ICoreTrustStore s = store(q.get("keystore"));
        StringBuilder b = new StringBuilder("<entries modified=\"").append(s.getLastModified()).append("\" readOnly=\"").append(s.isReadOnly()).append("\">");
        for (String a : Collections.list(s.aliases()))
        {
          X509Certificate[] chain = s.isKeyEntry(a) ? s.getCertificateChain(a) : new X509Certificate[] { s.getCertificate(a) };
          b.append("<entry alias=\"").append(XWriter.safeToString(a)).append("\" key=\"").append(s.isKeyEntry(a))
            .append("\" created=\"").append(s.getCreationDate(a) == null ? 0 : s.getCreationDate(a).getTime()).append("\">");
          for (X509Certificate c : chain) b.append("<certificate>").append(CertUtils.encodeX509Certificate(c)).append("</certificate>");
          b.append("</entry>");
        }
        return b.append("</entries>").toString();
      }
      case "deleteEntry":
      {
        ICoreTrustStore s = store(q.get("keystore"));
        s.deleteEntry(q.get("alias"));
        s.save();
        return result("ok");
      }
      case "getKey":
      {
        SharedSecretKey key = sharedKey(q);
        String pw = q.containsKey("passwd") ? new String(decrypt(key, q.get("passwd")).get(), StandardCharsets.UTF_8) : null;
        java.security.Key k = ((ICoreKeyStore)store(q.get("keystore"))).getKey(q.get("alias"), pw == null ? null : pw.toCharArray());
        return result(k == null ? "" : key.encrypt(NKey.encodeToString(k)));
      }
      case "generateCsr":
      {
        SharedSecretKey key = sharedKey(q);
        String pw = q.containsKey("passwd") ? new String(decrypt(key, q.get("passwd")).get(), StandardCharsets.UTF_8) : null;
        return result(crypto.generateCSR(q.get("alias"), pw).encodeToString());
      }
      case "sendExemptions":
      {
        StringBuilder b = new StringBuilder("<exemptions>");
        for (Map.Entry<String, X509Certificate> e : exemptions.entrySet())
        {
          String doc = exemptionDocs.get(e.getKey());
          b.append("<exemption>").append(XWriter.safeToString(doc != null ? doc : new NHostExemption(e.getKey(), e.getValue()).encodeToString())).append("</exemption>");
        }
        return b.append("</exemptions>").toString();
      }
      case "setExemption":
      {
        String doc = text(body, "exemption");
        String reply = answer(q, body);
        exemptionDocs.put(NHostExemption.make(doc).getHost(), doc);
        return reply;
      }
      case "deleteExemption":
        exemptions.remove(q.get("host"));
        exemptionDocs.remove(q.get("host"));
        return result("ok");
      default:
        return answer(q, body);
    }
  }

  private String setKeyEntry(Map<String, String> q, String body)
    throws Exception
  {
    SharedSecretKey key = sharedKey(q);
    ICoreKeyStore store = (ICoreKeyStore)store(q.get("keystore"));
    List<X509Certificate> chain = new ArrayList<>();
    Matcher m = Pattern.compile("<certificate>([^<]*)</certificate>").matcher(body);
    while (m.find()) chain.add(CertUtils.decodeX509Certificate(m.group(1)));
    X509Certificate[] certs = chain.toArray(new X509Certificate[0]);
    try (SecretBytes plain = decrypt(key, text(body, "key")))
    {
      byte[] k = plain.get();
      if (k.length > 0 && k[0] == 0x30)
      {
        store.setKeyEntry(q.get("alias"), k.clone(), certs);
      }
      else
      {
        String pw = q.containsKey("passwd") ? new String(decrypt(key, q.get("passwd")).get(), StandardCharsets.UTF_8) : null;
        store.setKeyEntry(q.get("alias"), NKey.decodePrivateKey(new String(k, StandardCharsets.UTF_8)), pw == null ? null : pw.toCharArray(), certs);
      }
    }
    store.save();
    return result("ok");
  }

  private String generateCert(Map<String, String> q)
    throws Exception
  {
    SharedSecretKey key = sharedKey(q);
    int id;
    if (q.containsKey("certBuilder"))
    {
      NX509CertificateBuilderBundle b = NX509CertificateBuilderBundle.decodeFromString(
        new String(decrypt(key, q.get("certBuilder")).get(), StandardCharsets.UTF_8));
      id = crypto.generateSelfSignedCert(b.getBuilder(), b.getGenerator(), b.getPin());
    }
    else
    {
      NCertificateParameters p = NCertificateParameters.decodeFromString(
        new String(decrypt(key, q.get("certParams")).get(), StandardCharsets.UTF_8));
      id = crypto.generateSelfSignedCert(CertUtils.createCertBuilderFromParameters(p),
        new NRsaKeyPairGenerator(p.getKeySize()), SecretChars.fromString(p.getPassword()));
    }
    return result(String.valueOf(id));
  }

  /** The key the request names; a name this daemon never agreed is refused. */
  private SharedSecretKey sharedKey(Map<String, String> q)
  {
    SharedSecretKey key = keys.get(q.get("sharedKeyName"));
    if (key == null) throw new SecurityException("unknown shared key");
    return key;
  }

  private static SecretBytes decrypt(SharedSecretKey key, String base64)
  {
    try
    {
      return key.decrypt(Base64.getDecoder().decode(base64));
    }
    catch (Exception e)
    {
      throw new SecurityException("cannot decrypt with the shared key");
    }
  }

  private ICoreTrustStore store(String type)
    throws Exception
  {
    switch (CryptoStoreId.valueOf(type))
    {
      case USER_KEY_STORE: return crypto.getKeyStore();
      case USER_TRUST_STORE: return crypto.getUserTrustStore();
      case USER_UNTRUSTED_STORE: return crypto.getUserUntrustedStore();
      default: return crypto.getSystemTrustStore();
    }
  }

  private static String aliases(ICoreTrustStore store)
    throws Exception
  {
    StringBuilder s = new StringBuilder("<aliases>");
    for (String a : Collections.list(store.aliases())) s.append("<alias>").append(XWriter.safeToString(a)).append("</alias>");
    return s.append("</aliases>").toString();
  }

  private static String result(String value)
  {
    return "<result>" + XWriter.safeToString(value == null ? "" : value) + "</result>";
  }

  private static String text(String xml, String elem)
  {
    Matcher m = Pattern.compile("<" + elem + "[^>]*>([^<]*)</" + elem + ">").matcher(xml);
    if (!m.find()) throw new IllegalArgumentException("no " + elem + " in request");
    return m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
  }

  private static Map<String, String> query(String raw)
    throws IOException
  {
    Map<String, String> q = new HashMap<>();
    if (raw == null) return q;
    for (String pair : raw.split("&"))
    {
      int i = pair.indexOf('=');
      if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
    }
    return q;
  }

  private static void reply(HttpExchange x, int code, String text)
    throws IOException
  {
    byte[] b = text.getBytes(StandardCharsets.UTF_8);
    x.sendResponseHeaders(code, b.length);
    try (OutputStream out = x.getResponseBody())
    {
      out.write(b);
    }
  }

  private static final char[] STORE_PASSWORD = "daemon".toCharArray();
  private final CoreCryptoManager crypto;
  private final HttpServer server;
  private final Map<String, SharedSecretKey> keys = new HashMap<>();
  private final Map<String, X509Certificate> exemptions = new HashMap<>();
  private final Map<String, String> exemptionDocs = new HashMap<>();
}
