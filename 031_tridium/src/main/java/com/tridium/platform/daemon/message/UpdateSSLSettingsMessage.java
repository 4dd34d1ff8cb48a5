/*
 * Turns platform SSL settings into an updatedaemon query carrying the enabled flags, port, cipher
 * suite group, extended master secret use, optional algorithm type and key alias. When the key
 * passphrase is not default it also stores the shared key, adds the passphrase passed through
 * prepareMessage and names the key. The settings object is kept for getSettings.
 */
package com.tridium.platform.daemon.message;

import com.tridium.platform.BPlatformSSLSettings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.baja.nre.security.SharedSecretKey;
import javax.baja.security.BPassword;

/**
 * UpdateSSLSettingsMessage is used to indicate that the Daemon should
 * update the SSL settings.
 *
 */
public
class UpdateSSLSettingsMessage
  extends EncryptableXmlResponseMessage
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public UpdateSSLSettingsMessage(BPlatformSSLSettings settings, boolean includeAlgorithm, SharedSecretKey sharedSecretKey)
  {
    this.settings = settings;
    try
    {
      path = new StringBuilder("updatedaemon");
      path.append("?sslEnabled=").append(settings.getSslEnabled());
      path.append("&sslOnly=").append(settings.getSslOnly());
      path.append("&sslPort=").append(settings.getSslPort());
      path.append("&tlsCipherSuiteGroup=").append(settings.getTlsCipherSuiteGroup().getTag());
      path.append("&tlsUseExtendedMasterSecret=").append(settings.getUseExtendedMasterSecret());
      if(includeAlgorithm)
      {
        path.append("&sslAlgType=").append(settings.getSslAlgType().getTag());
      }

      String alias = settings.getKeyAlias().toLowerCase(Locale.ENGLISH);
      try
      {
        alias = URLEncoder.encode(alias, "UTF-8");
      }
      catch(UnsupportedEncodingException ex)
      {
        // This fallback runs if UTF-8 is reported unsupported: spaces are stripped and other
        // characters go in unencoded.
        alias = SPACE_PATTERN.matcher(alias).replaceAll("");
      }

      path.append("&keyAlias=").append(alias);

      // A default passphrase sends nothing and leaves sharedSecretKey unset by this constructor; a
      // changed one is sent, with the key stored before prepareMessage runs and its name appended
      // after.
      if (!settings.getKeyPassphrase().isDefault())
      {
        this.sharedSecretKey = sharedSecretKey;
        BPassword keyPass = settings.getKeyPassphrase();
        // The password value is read inside doPrivileged so the read runs with this code's
        // permissions rather than its callers'.
        String keyPassValue = AccessController.doPrivileged((PrivilegedAction<String>)keyPass::getValue);
        String keyPassStr = prepareMessage(keyPassValue);

        path.append("&keyPassphrase=").append(keyPassStr);
        path.append('&').append("sharedKeyName").append('=').append(sharedSecretKey.getName());
      }
    }
    catch (RuntimeException re) { throw re; }
    catch (Exception e) { throw new RuntimeException(e); }
  }

////////////////////////////////////////////////////////////////
// XmlResponseMessage Methods
////////////////////////////////////////////////////////////////

  public String getMessageString() { return path.toString(); }
  public boolean isStateChangeMessage() { return true; }
  public BPlatformSSLSettings getSettings() { return settings; }

////////////////////////////////////////////////////////////////
// Overrides
////////////////////////////////////////////////////////////////

  public int getConnectionFlags() { return 12; }

////////////////////////////////////////////////////////////////
// Private fields
////////////////////////////////////////////////////////////////

  private final StringBuilder path;
  private final BPlatformSSLSettings settings;

  /**
   * Used only by the fallback above to remove spaces from the alias.
   */
  private static final Pattern SPACE_PATTERN = Pattern.compile(" ");
}
