package com.tridium.platform.daemon;

import com.tridium.authn.SimpleAuthenticationClient;
import com.tridium.platform.daemon.file.BDaemonFileSpace;
import com.tridium.platform.daemon.message.DaemonMessage;
import com.tridium.platform.daemon.message.EncryptableXmlResponseMessage;
import com.tridium.platform.daemon.message.InitializeSessionMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BIpHost;
import javax.baja.naming.BISession;
import javax.baja.net.HttpConnection;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.security.SharedSecretKey;
import javax.baja.registry.Registry;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XParser;
import javax.crypto.KeyAgreement;

/**
 * A session to a platform daemon: HTTP requests to the daemon's port with the
 * user's credentials, the CSRF token the daemon hands out and a key agreed
 * with it for encrypting secrets.
 */
@NiagaraType
public class BDaemonSession
  extends javax.baja.naming.BSession
  implements BISession
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonSession.class);

  public BDaemonSession(String name, BIpHost host, int port)
  {
    this.name = name;
    this.host = host;
    this.port = port;
  }

  public BDaemonSession(String host, int port)
  {
    // Sessions made this way are all named "platform" under their host.
    this("platform", new BIpHost(host), port);
  }

  /** A session named under its host, at the ord in the host, shown with the text. */
  protected BDaemonSession(String name, javax.baja.naming.BHost host, int port, javax.baja.naming.BOrd ordInHost, javax.baja.util.LexiconText displayName)
  {
    // A host that is not an ip host is turned into one by its hostname.
    this(name, host instanceof BIpHost ? (BIpHost)host : new BIpHost(host.getHostname()), port);
  }

  /** The session's name under its host. */
  public String getNavName() { return name; }

  /** True when the daemon runs on this machine, sharing its installation. */
  public boolean usesLocalNiagaraHome()
  {
    // Resolving the name may block on a DNS lookup. Only loopback addresses count, so the
    // machine's own network address does not; an unknown host counts as remote.
    try { return java.net.InetAddress.getByName(host.getHostname()).isLoopbackAddress(); }
    catch (java.net.UnknownHostException e) { return false; }
  }

  /** "host:port" of the daemon. */
  public String getRemoteAddressString() { return getAddressString(); }

  /**
   * Whether the daemon's system passphrase derives the key the info was made from; the daemon
   * answers with a "valid" attribute.
   */
  public boolean validateSystemPassPhrase(com.tridium.nre.security.PBEEncodingInfo info)
    throws IOException
  {
    com.tridium.platform.daemon.message.XmlResponseMessage msg = new com.tridium.platform.daemon.message.XmlResponseMessage()
    {
      public String getMessageString()
      {
        // The validator is URL-encoded; the salt is hex and the count a number, so both go as they
        // are.
        return "systemPassword?validate=true&validator=" + com.tridium.net.HttpUtil.encodeUrl(info.getEncodedValidator()) +
          "&salt=" + info.getEncodingSaltHex() + "&iterations=" + info.getEncodingIterationCount();
      }
    };
    sendMessage(msg);
    // A missing reply or a reply without the "valid" attribute gives false.
    return msg.getResponse() != null && msg.getResponse().getb("valid", false);
  }

  /** Asks the daemon to reboot its host; false when the daemon cannot be reached. */
  public boolean sendRebootRequest()
  {
    try
    {
      sendMessage(new com.tridium.platform.daemon.message.XmlResponseMessage()
      {
        public String getMessageString() { return "platform?action=reboot"; }
        public boolean isStateChangeMessage() { return true; }
      });
      // An error reply also arrives as an IOException, so it returns false too; a
      // BajaRuntimeException from opening the request passes through.
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /** A session with the daemon of the host (an ip host) on the port. */
  public static BDaemonSession make(javax.baja.naming.BHost host, int port)
  {
    // A host that is not an ip host is addressed by its toString().
    return new BDaemonSession(host instanceof BIpHost ? ((BIpHost)host).getHostname() : host.toString(), port);
  }

////////////////////////////////////////////////////////////////
// Connection
////////////////////////////////////////////////////////////////

  public void setCredentials(BUsernameAndPassword credentials, boolean remember)
  {
    // The remember flag is not kept.
    this.credentials = credentials;
  }

  public void setAuthenticationClient(com.tridium.authn.AuthenticationClient client)
  {
    this.authenticationClient = client;
  }

  /**
   * A copy-on-write list, so listeners may be added or removed while a notification loop is
   * running.
   */
  public void addListener(DaemonSessionListener listener) { listeners.add(listener); }

  public void removeListener(DaemonSessionListener listener) { listeners.remove(listener); }

  /** Sets the credentials; requests keep their own timeouts, so the socket timeout is not kept. */
  public void setCredentials(BUsernameAndPassword credentials, boolean remember, int socketTimeout)
  {
    setCredentials(credentials, remember);
  }

  /**
   * Connects as connect() does; a daemon that cannot be reached, or whose TLS handshake fails, is
   * thrown as a DaemonConnectException.
   */
  public void connect(int socketTimeout)
    throws Exception
  {
    try
    {
      connect();
    }
    catch (java.net.ConnectException | javax.net.ssl.SSLException e)
    {
      throw new DaemonConnectException(getAddressString(), e);
    }
    catch (BajaRuntimeException e)
    {
      // connect() wraps I/O failures other than ConnectException in BajaRuntimeException, so
      // timeouts and TLS failures arrive here as causes; any other runtime failure is rethrown
      // unchanged.
      if (e.getCause() instanceof java.net.SocketTimeoutException || e.getCause() instanceof javax.net.ssl.SSLException)
        throw new DaemonConnectException(getAddressString(), e.getCause());
      throw e;
    }
  }

  public javax.baja.security.BICredentials getCredentials() { return credentials; }

  /** When a request last reached the daemon; null before the first one. */
  public javax.baja.sys.BAbsTime getLastConnectedAbsTime() { return lastConnected; }

  public void disconnect() { disconnect(false); }

  /** Drops the session's state with the daemon, and the credentials when asked to. */
  public synchronized void disconnect(boolean clearCredentials)
  {
    // close() clears the host properties, CSRF token and shared key; the file space and listeners
    // stay.
    close();
    if (clearCredentials) credentials = null;
  }

  /**
   * Waits for the host to come back from a restart: connects again, once a second, until the
   * daemon reports a session timestamp other than the one before the restart. False when the hint
   * cancels the wait first.
   */
  public boolean reconnect(String sessionTimestamp, javax.baja.platform.ICancelHint hint)
    throws InterruptedException
  {
    // With a null hint the loop only ends when the daemon reports a new timestamp.
    while (hint == null || !hint.isCanceled())
    {
      try
      {
        // Closing first forces connect() to read fresh host properties and get a new CSRF token
        // and key.
        close();
        connect();
        // Objects.equals handles null: a null timestamp before and after counts as not back yet.
        if (!java.util.Objects.equals(sessionTimestamp, getHostProperties().getSessionTimestamp())) return true;
      }
      catch (Exception e)
      {
        // the host is not back yet
      }
      // The one-second pause follows every try, failed or not; an interrupt ends the wait with the
      // exception.
      Thread.sleep(1000);
    }
    return false;
  }

  /** The TLS context factory of the session's web sockets; null for plain ones. */
  protected org.eclipse.jetty.util.ssl.SslContextFactory getWebSocketSslContextFactory() { return null; }

  protected boolean useTlsWebSockets() { return false; }

  /** True once the host's properties have been read, until close(). */
  public boolean isConnected() { return hostProperties != null; }

  /** Drops the session's state with the daemon: the next use connects again. */
  public void close()
  {
    hostProperties = null;
    sessionCSRFToken = null;
    sessionKey = null;
  }

  public BIpHost getRemoteHost() { return host; }

  public int getRemotePort() { return port; }

  /** Sends the messages in order; each XML reply is parsed into its message. */
  public XmlResponseMessage[] sendMessages(XmlResponseMessage[] messages, int timeout)
    throws IOException
  {
    // Stops at the first message that throws; the ones before it have already been sent.
    for (XmlResponseMessage m : messages) sendMessage(m);
    return messages;
  }

  /** The daemon could not be reached, or the TLS handshake with it failed (the cause). */
  public static class DaemonConnectException
    extends IOException
  {
    public DaemonConnectException(String address, Throwable cause)
    {
      super("Cannot connect to the platform daemon at " + address, cause);
    }

    /** Whether trying again cannot help: any cause but a refused or timed out connection. */
    public boolean isFatal()
    {
      // For example, a TLS failure or an unknown host is fatal; a refused connection is not.
      return !(getCause() instanceof java.net.ConnectException || getCause() instanceof java.net.SocketTimeoutException);
    }
  }

  /**
   * Reads the host's properties and initializes the session attributes.
   */
  public void connect()
    throws Exception
  {
    // Order matters: the host properties must be loaded before InitializeSessionMessage, because
    // prepareMessageUri adds the CSRF token only once they are set. Listeners hear of the
    // connection only after both steps succeed.
    reloadHostProperties();
    sendMessage(new InitializeSessionMessage());
    for (DaemonSessionListener l : listeners) l.sessionConnected(this);
  }

  public HostProperties getHostProperties() { return hostProperties; }

  /** The licences in the platform's licences directory. */
  public java.util.List<com.tridium.platform.license.LicenseInfo> fetchLicenses() throws Exception
  {
    java.util.List<com.tridium.platform.license.LicenseInfo> r = new java.util.ArrayList<>();
    // Needs a connected session: getHostProperties() is null before connect() and after close().
    // The directory depends on the licensing status and on whether the home is readonly.
    javax.baja.file.BIFile dir = getFileSpace().findFile(com.tridium.platform.SystemFilePaths.getLicensesDirPath(getFileSpace(),
      getHostProperties().getHostIdSettings().getHostIdStatus().isPerpetual(), getHostProperties().getIsNiagaraHomeReadonly()));
    // No licences directory gives an empty list.
    if (dir == null) return r;
    for (javax.baja.file.BIFile f : getFileSpace().getChildren(dir))
      if ("license".equals(f.getExtension())) r.add(new com.tridium.platform.license.LicenseInfo(f));
    return r;
  }

  /**
   * Reads the host's properties from the daemon again.
   */
  public void reloadHostProperties()
    throws Exception
  {
    // Flags 0 sends the request at once; a 404 comes back as null and is thrown as no daemon.
    InputStream in = getInputStream("platform", 0, "text/xml", null);
    if (in == null) throw new IOException("No platform daemon at " + getAddressString());
    // The properties are replaced only after the whole reply has parsed.
    hostProperties = new HostProperties(XParser.make(in).parse());
  }

  public BIpHost getHost() { return host; }

  public int getPort() { return port; }

  public String getAddressString() { return host.getHostname() + ":" + port; }

  public String getSessionCSRFToken() { return sessionCSRFToken; }

  /**
   * The key shared with the daemon, agreed by an elliptic curve key exchange
   * on first use.
   */
  public synchronized SharedSecretKey getSharedSecretKey()
    throws Exception
  {
    // Kept until close() or until a new InitializeSessionMessage reply clears it.
    if (sessionKey != null) return sessionKey;
    // A fresh 256-bit EC key pair is made for each agreement.
    KeyPairGenerator gen = KeyPairGenerator.getInstance("EC");
    gen.initialize(256);
    KeyPair mine = gen.generateKeyPair();
    byte[] body = Base64.getEncoder().encode(mine.getPublic().getEncoded());
    // Flag 32: the body is written below and postComplete() sends it before the reply is read.
    HttpConnection con = open("sharedKey", "POST", body.length, DEFAULT_TIMEOUT, 32);
    try (OutputStream out = con.getOutputStream()) { out.write(body); }
    con.postComplete();
    // The reply has two space-separated fields: an id for the key, then the daemon's public key as
    // Base64 of its X.509 encoding.
    String[] reply = new String(readAll(checkResponse(con, false)), StandardCharsets.UTF_8).trim().split(" ");
    PublicKey theirs = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(reply[1])));
    sessionKey = SharedSecretKey.make(reply[0], agree(mine, theirs));
    return sessionKey;
  }

  /**
   * The SHA-256 digest of the secret agreed by ECDH, as an AES-256 key.
   */
  public static byte[] agree(KeyPair mine, PublicKey theirs)
    throws Exception
  {
    KeyAgreement ka = KeyAgreement.getInstance("ECDH");
    ka.init(mine.getPrivate());
    ka.doPhase(theirs, true);
    // The SHA-256 digest is always 32 bytes, whatever the length of the raw secret.
    return MessageDigest.getInstance("SHA-256").digest(ka.generateSecret());
  }

  /**
   * The daemon's file space, the registered agent on this session type, made
   * once and kept as the session's child.
   */
  public synchronized BDaemonFileSpace getFileSpace()
  {
    if (fileSpace == null)
    {
      // Takes the first registered agent that is a BDaemonFileSpace; with none, fileSpace stays
      // null and the search runs again on the next call.
      for (AgentInfo agent : Registry.getInstance().getAgents(TYPE).list())
      {
        if (BDaemonFileSpace.class.isAssignableFrom(agent.getAgentType().getTypeClass()))
        {
          fileSpace = (BDaemonFileSpace)agent.getInstance();
          // Added as the child named "file"; once fileSpace is set this branch never runs again.
          add("file", fileSpace);
          break;
        }
      }
    }
    return fileSpace;
  }

////////////////////////////////////////////////////////////////
// Messages
////////////////////////////////////////////////////////////////

  /**
   * The request uri of a message; state changing messages carry the CSRF
   * token, and encrypting messages get the shared key when they have none.
   */
  public String prepareMessageUri(DaemonMessage msg)
  {
    try
    {
      // Agreeing the key may need a request to the daemon; its failures are rethrown unchecked.
      if (msg instanceof EncryptableXmlResponseMessage && ((EncryptableXmlResponseMessage)msg).getSharedKey() == null)
        ((EncryptableXmlResponseMessage)msg).setSharedKey(getSharedSecretKey());
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException(e);
    }
    String uri = msg.getMessageString();
    // Before the host properties are loaded, state change messages go without a CSRF token.
    return msg.isStateChangeMessage() && hostProperties != null ? DaemonFileUtil.addSessionCSRFToken(uri, this) : uri;
  }

  /**
   * Sends a message and returns the daemon's reply; an XML reply is also
   * parsed into the message, and an error reply is thrown with its text.
   */
  public InputStream sendMessage(DaemonMessage msg)
    throws IOException
  {
    String uri = prepareMessageUri(msg);
    HttpConnection con;
    if (msg.getMethod().equals("POST"))
    {
      // The body is buffered in memory so its length is known before the request is opened.
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      msg.write(body);
      con = open(uri, "POST", body.size(), DEFAULT_TIMEOUT, 32);
      try (OutputStream out = con.getOutputStream()) { body.writeTo(out); }
      con.postComplete();
    }
    else
    {
      // Other methods use the message's own connection flags, while POST always uses 32.
      con = open(uri, msg.getMethod(), -1, DEFAULT_TIMEOUT, msg.getConnectionFlags());
    }
    byte[] reply;
    try
    {
      reply = readAll(checkResponse(con, false));
    }
    catch (DaemonResponseException e)
    {
      // The daemon's error text becomes the message of the IOException.
      throw new IOException(e.getMessage(), e);
    }
    if (msg instanceof XmlResponseMessage)
      ((XmlResponseMessage)msg).setResponse(XParser.make(new ByteArrayInputStream(reply)).parse());
    if (msg instanceof InitializeSessionMessage)
    {
      sessionCSRFToken = ((InitializeSessionMessage)msg).getCsrfToken();
      // A new CSRF token means a new daemon session, so the old key is dropped and a fresh one
      // agreed at once; connect() fails if that agreement fails.
      sessionKey = null;
      try
      {
        getSharedSecretKey();
      }
      catch (IOException e)
      {
        // I/O failures pass through unchanged; any other failure, such as a missing EC provider,
        // is wrapped.
        throw e;
      }
      catch (Exception e)
      {
        throw new IOException("Cannot agree a key with " + getAddressString(), e);
      }
    }
    // The reply has been read in full, so the returned stream is in memory and the connection is
    // already closed.
    return new ByteArrayInputStream(reply);
  }

  public InputStream getInputStream(DaemonMessage msg)
    throws IOException
  {
    return getInputStream(msg, null);
  }

  public InputStream getInputStream(DaemonMessage msg, String mimeType)
    throws IOException
  {
    // A 404 gives null here. The stream comes straight from the connection, so the caller must
    // close it.
    return checkResponse(open(prepareMessageUri(msg), msg.getMethod(), -1, DEFAULT_TIMEOUT, msg.getConnectionFlags()), true);
  }

  /**
   * The reply to a GET of the uri, or null when the daemon has nothing there.
   */
  public InputStream getInputStream(String ruri, int flags, String mimeType, HttpConnection con)
    throws IOException
  {
    return checkResponse(open(ruri, "GET", -1, DEFAULT_TIMEOUT, flags), true);
  }

  public HttpConnection getConnection(String ruri, String method, int timeout)
    throws ConnectException
  {
    return getConnection(ruri, method, -1, timeout, null, 0);
  }

  public HttpConnection getConnection(String ruri, String method, long size, int timeout, HttpConnection con)
    throws ConnectException
  {
    return getConnection(ruri, method, size, timeout, con, 0);
  }

  /**
   * Opens a request; with flag 32 the caller writes the body and then calls
   * postComplete(). Returns null when the daemon refuses the credentials or
   * has nothing at the uri.
   */
  public HttpConnection getConnection(String ruri, String method, long size, int timeout, HttpConnection con, int flags)
    throws ConnectException
  {
    HttpConnection result = open(ruri, method, size, timeout, flags);
    // With flag 32 the request has not been sent yet, so no status is read and null is never
    // returned.
    int code = (flags & 32) == 0 ? result.getResponseCode() : 0;
    if (code == 401 || code == 404)
    {
      result.close();
      return null;
    }
    return result;
  }

  /**
   * Reads and drops the rest of a reply.
   */
  public static void readFully(HttpConnection con)
  {
    try
    {
      readAll(con.getInputStream());
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * Reads a stream to its end and closes it; nothing for no stream.
   */
  public static byte[] readAll(InputStream in)
    throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // No stream gives an empty array.
    if (in == null) return out.toByteArray();
    try (InputStream i = in)
    {
      byte[] buf = new byte[4096];
      for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
    }
    return out.toByteArray();
  }

  private HttpConnection open(String ruri, String method, long size, int timeout, int flags)
    throws ConnectException
  {
    try
    {
      // A leading slash is added when missing: "platform" becomes "/platform".
      HttpConnection con = createNewConnection(method, size, timeout, flags, ruri.startsWith("/") ? ruri : "/" + ruri);
      if (con == null) throw new ConnectException("Cannot connect to the platform daemon at " + getAddressString());
      // Without flag 32 the request is sent here; with it the caller sends it through
      // postComplete().
      if ((flags & 32) == 0) connect(con);
      return con;
    }
    catch (ConnectException e)
    {
      // Listeners hear only of ConnectExceptions, which are then rethrown.
      for (DaemonSessionListener l : listeners) l.sessionConnectionError(this, e);
      throw e;
    }
  }

  /** A request to the daemon, over plain HTTP; null when none can be made. */
  protected HttpConnection createNewConnection(String method, long size, int timeout, int flags, String uri)
  {
    try
    {
      // The size given here is replaced by initConnection below.
      return initConnection(new HttpConnection(new URL("http", host.getHostname(), port, uri), method, -1, timeout), method, size, timeout, flags);
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /** Sets the method, body length, timeout and credentials of a request not sent yet. */
  protected HttpConnection initConnection(HttpConnection con, String method, long size, int timeout, int flags)
    throws IOException
  {
    // The body length is passed only with flag 32; other requests get -1.
    con.setRequest(method, (flags & 32) != 0 ? size : -1, timeout);
    // Credentials set on the session take precedence over those of the authentication client.
    BUsernameAndPassword login = credentials != null ? credentials : authenticationClient != null ? authenticationClient.getCredentials() : null;
    if (login != null)
    {
      // For user "admin" and password "pw" the header is "Basic YWRtaW46cHc=".
      String user = login.getUsername() + ":" + login.getPassword().getValue();
      con.setRequestHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(user.getBytes(StandardCharsets.UTF_8)));
    }
    return con;
  }

  /** Sends a request without a body; returns the reply's status. */
  protected int connect(HttpConnection con)
    throws ConnectException
  {
    try
    {
      con.connect();
      // Any reply counts as reaching the daemon, error statuses included.
      lastConnected = javax.baja.sys.BAbsTime.now();
      return con.getResponseCode();
    }
    catch (ConnectException e)
    {
      // ConnectException is rethrown as it is, so open() can tell listeners; other I/O failures
      // become unchecked.
      throw e;
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  /**
   * The reply body of a finished request: null for nothing there when
   * allowed, else an exception for a refused login or an error reply.
   */
  private InputStream checkResponse(HttpConnection con, boolean notFoundIsNull)
    throws IOException
  {
    int code = con.getResponseCode();
    // A redirect to an https location means the daemon wants TLS and is thrown with that location;
    // other 3xx replies fall through and their body is returned.
    String location = code >= 300 && code < 400 ? con.getResponseHeader("Location") : null;
    if (location != null && location.startsWith("https://"))
    {
      con.close();
      throw new DaemonSSLRequiredException(location);
    }
    if (code == 401)
    {
      con.close();
      // A 401 always throws, even when a 404 would have given null.
      throw new AuthenticationException("Daemon at " + getAddressString() + " refused the credentials");
    }
    if (code == 404 && notFoundIsNull)
    {
      con.close();
      return null;
    }
    if (code >= 400)
    {
      byte[] body = readAll(con.getInputStream());
      String text;
      try
      {
        // The daemon's XML error text is used when it parses; otherwise the raw body is taken as
        // UTF-8.
        text = new DaemonText(XParser.make(new ByteArrayInputStream(body)).parse()).message;
      }
      catch (Exception e)
      {
        text = new String(body, StandardCharsets.UTF_8);
      }
      throw new DaemonResponseException(code, getAddressString(), text);
    }
    return con.getInputStream();
  }

  public String toString() { return name + " (" + getAddressString() + ")"; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public static final int DEFAULT_TIMEOUT = 60000;
  protected static final java.util.logging.Logger log = java.util.logging.Logger.getLogger("platform.daemon");

  private final String name;
  private final BIpHost host;
  private final int port;
  private BUsernameAndPassword credentials;
  private com.tridium.authn.AuthenticationClient authenticationClient;
  private javax.baja.sys.BAbsTime lastConnected;
  private HostProperties hostProperties;
  private BDaemonFileSpace fileSpace;
  private final List<DaemonSessionListener> listeners = new CopyOnWriteArrayList<>();
  /**
   * close() and each InitializeSessionMessage reply reset the token and the key.
   */
  String sessionCSRFToken;
  SharedSecretKey sessionKey;
}
