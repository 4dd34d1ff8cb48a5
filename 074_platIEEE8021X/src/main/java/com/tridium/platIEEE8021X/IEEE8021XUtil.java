package com.tridium.platIEEE8021X;

import java.io.InputStream;
import java.net.URLEncoder;

import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

import com.tridium.crypto.core.io.ICoreCryptoManager;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.daemon.message.EncryptableDaemonMessage;
import com.tridium.platform.daemon.message.GetIEEE8021XMessage;
import com.tridium.platform.daemon.message.XmlResponseMessage;

/**
 * IEEE8021XUtil reads and writes a host's 802.1X settings through its
 * platform daemon's "ieee8021x" servlet, one "adapter.setting" value each;
 * passphrases travel encrypted with the session's shared key.
 */
public final class IEEE8021XUtil
{
  private IEEE8021XUtil() {}

  /** True when the host's daemon serves 802.1X settings. */
  public static boolean supportsIEEE8021x(BDaemonSession session)
  {
    // Each check guards the next, so a missing session or host properties gives false.
    return session != null && session.getHostProperties() != null && session.getHostProperties().supportsServlet("ieee8021x");
  }

  /** The adapter id of an operating system adapter name: its last path name ("\\Device\\eth0" gives "eth0"). */
  public static String getAdapterIdFromOsName(String osName)
  {
    // Both separator kinds count, so Windows and Unix style names work alike.
    String n = osName.replace('\\', '/');
    // With no separator lastIndexOf gives -1, so the whole name is returned; osName must not be
    // null.
    return n.substring(n.lastIndexOf('/') + 1);
  }

  /** Fills the host settings with what the daemon holds. */
  public static void loadFromSession(BIEEE8021XHostSettings settings, BDaemonSession session)
    throws Exception
  {
    XElem e;
    try (InputStream in = session.getInputStream(new GetIEEE8021XMessage(), "text/xml"))
    {
      e = XParser.make(in).parse();
    }
    // False when the daemon sends no "readonly" attribute.
    settings.setIeee8021XReadonly(e.getb("readonly", false));
    for (int i = 0; i < e.attrSize(); ++i)
    {
      String key = e.attrName(i);
      // The last dot splits the key, so "eth0.1.identity" gives adapter "eth0.1" and setting
      // "identity".
      int dot = key.lastIndexOf('.');
      // Attributes without a dot, such as "readonly", are not adapter settings.
      if (dot < 0) continue;
      // Escaped so the adapter name is a valid slot name; saveToSession unescapes it.
      BIEEE8021XAdapterSettings a = settings.getOrMakeAdapter(SlotPath.escape(key.substring(0, dot)));
      Property p = a.getProperty(key.substring(dot + 1));
      // Unknown setting names are skipped, and passphrases are never read back.
      if (p == null || a.get(p) instanceof BPassword) continue;
      // The current value's type decodes the text, so a setting keeps its type.
      a.set(p, (BValue)((BSimple)a.get(p)).decodeFromString(e.attrValue(i)), null);
    }
  }

  /** Sends the host settings to the daemon. */
  public static void saveToSession(BIEEE8021XHostSettings settings, BDaemonSession session, ICoreCryptoManager cryptoManager)
    throws Exception
  {
    StringBuilder msg = new StringBuilder("ieee8021x?update=true");
    for (BIEEE8021XAdapterSettings a : settings.getAdapterSettings().getChildren(BIEEE8021XAdapterSettings.class))
      for (Property p : BIEEE8021XAdapterSettings.SETTINGS)
      {
        // The key is unescaped back to the daemon's adapter name, then URL-encoded.
        String key = URLEncoder.encode(SlotPath.unescape(a.getName()) + "." + p.getName(), "UTF-8");
        BValue v = a.get(p);
        if (v instanceof BPassword)
        {
          // An unset passphrase is left out, so empty text is never sent as one.
          if (!((BPassword)v).getValue().isEmpty())
            msg.append('&').append(key).append('=').append(Update.INSTANCE.prepareMessage(((BPassword)v).getValue(), session.getSharedSecretKey()));
        }
        else msg.append('&').append(key).append('=').append(URLEncoder.encode(((BSimple)v).encodeToString(), "UTF-8"));
      }
    // Copied into a local that the anonymous message below can capture.
    String path = msg.toString();
    session.sendMessage(new XmlResponseMessage()
    {
      public String getMessageString() { return path; }
      // Marked as a state change because the request updates the host's settings.
      public boolean isStateChangeMessage() { return true; }
    });
  }

  private static final class Update implements EncryptableDaemonMessage
  {
    static final Update INSTANCE = new Update();
    public void setSharedKey(javax.baja.nre.security.SharedSecretKey key) {}
  }
}
