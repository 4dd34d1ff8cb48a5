package com.tridium.platIEEE8021X;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIEEE8021XAdapterSettings is the 802.1X (EAP port authentication) setup of
 * one network adapter of a host: whether it is on, the EAP method, the
 * identities, certificates and passphrases, and the tunnel phases.
 */
@NiagaraType
public class BIEEE8021XAdapterSettings
  extends BComponent
{
  /**
   * Off by default, so an adapter made by getOrMakeAdapter stays off until a loaded or set value
   * turns it on.
   */
  public static final Property ieee8021XEnabled = newProperty(0, false, null);
  public boolean getIeee8021XEnabled() { return getBoolean(ieee8021XEnabled); }
  public void setIeee8021XEnabled(boolean v) { setBoolean(ieee8021XEnabled, v, null); }

  /**
   * Starts at TLS, the method whose ordinal is 0.
   */
  public static final Property eapMethod = newProperty(0, BIEEE8021XEAPMethod.tls, null);
  public BIEEE8021XEAPMethod getEapMethod() { return (BIEEE8021XEAPMethod)get(eapMethod); }
  public void setEapMethod(BIEEE8021XEAPMethod v) { set(eapMethod, v, null); }

  /**
   * Empty by default; saveToSession sends an empty identity, unlike an empty passphrase.
   */
  public static final Property identity = newProperty(0, "", null);
  public String getIdentity() { return getString(identity); }
  public void setIdentity(String v) { setString(identity, v, null); }

  /**
   * Sent even when empty, like every setting that is not a passphrase.
   */
  public static final Property anonymousIdentity = newProperty(0, "", null);
  public String getAnonymousIdentity() { return getString(anonymousIdentity); }
  public void setAnonymousIdentity(String v) { setString(anonymousIdentity, v, null); }

  /**
   * Passphrases are written to the daemon but never loaded from it, so each keeps the value last
   * set here; an empty one is left out of the save.
   */
  public static final Property passphrase = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPassphrase() { return (BPassword)get(passphrase); }
  public void setPassphrase(BPassword v) { set(passphrase, v, null); }

  /**
   * Certificates are held as plain strings and saved through their URL-encoded string form.
   */
  public static final Property clientCertificate = newProperty(0, "", null);
  public String getClientCertificate() { return getString(clientCertificate); }
  public void setClientCertificate(String v) { setString(clientCertificate, v, null); }

  /**
   * Same rules as passphrase: saved only when not empty and never loaded.
   */
  public static final Property privateKeyPassphrase = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPrivateKeyPassphrase() { return (BPassword)get(privateKeyPassphrase); }
  public void setPrivateKeyPassphrase(BPassword v) { set(privateKeyPassphrase, v, null); }

  public static final Property caCertificate = newProperty(0, "", null);
  public String getCaCertificate() { return getString(caCertificate); }
  public void setCaCertificate(String v) { setString(caCertificate, v, null); }

  /**
   * Tunnel phases are free text that loadFromSession decodes from the daemon's attribute as given.
   */
  public static final Property tunnelPhase1 = newProperty(0, "", null);
  public String getTunnelPhase1() { return getString(tunnelPhase1); }
  public void setTunnelPhase1(String v) { setString(tunnelPhase1, v, null); }

  public static final Property tunnelPhase2 = newProperty(0, "", null);
  public String getTunnelPhase2() { return getString(tunnelPhase2); }
  public void setTunnelPhase2(String v) { setString(tunnelPhase2, v, null); }

  public static final Property clientCertificate2 = newProperty(0, "", null);
  public String getClientCertificate2() { return getString(clientCertificate2); }
  public void setClientCertificate2(String v) { setString(clientCertificate2, v, null); }

  /**
   * Same rules as passphrase: saved only when not empty and never loaded.
   */
  public static final Property privateKey2Passphrase = newProperty(0, BPassword.DEFAULT, null);
  public BPassword getPrivateKey2Passphrase() { return (BPassword)get(privateKey2Passphrase); }
  public void setPrivateKey2Passphrase(BPassword v) { set(privateKey2Passphrase, v, null); }

  public static final Property caCertificate2 = newProperty(0, "", null);
  public String getCaCertificate2() { return getString(caCertificate2); }
  public void setCaCertificate2(String v) { setString(caCertificate2, v, null); }

  /**
   * Saved as its string encoding and decoded from the daemon's text when loaded.
   */
  public static final Property useFastReauthentication = newProperty(0, false, null);
  public boolean getUseFastReauthentication() { return getBoolean(useFastReauthentication); }
  public void setUseFastReauthentication(boolean v) { setBoolean(useFastReauthentication, v, null); }

  /**
   * Per adapter, apart from the host's own ieee8021XReadonly, which is filled from the "readonly"
   * attribute.
   */
  public static final Property ieee8021XReadonly = newProperty(0, false, null);
  public boolean getIeee8021XReadonly() { return getBoolean(ieee8021XReadonly); }
  public void setIeee8021XReadonly(boolean v) { setBoolean(ieee8021XReadonly, v, null); }

  /** The host settings the adapter belongs to. */
  public BIEEE8021XHostSettings getHostSettings() { return (BIEEE8021XHostSettings)getParent().getParent(); }

  /** The settings the daemon keeps of an adapter, in the order it lists them. */
  public static final Property[] SETTINGS = { ieee8021XEnabled, eapMethod, identity, anonymousIdentity, passphrase, clientCertificate,
    privateKeyPassphrase, caCertificate, tunnelPhase1, tunnelPhase2, clientCertificate2, privateKey2Passphrase, caCertificate2,
    useFastReauthentication, ieee8021XReadonly };

  public Type getType() { return TYPE; }
  /**
   * Loaded once per class, so every instance reports this same Type.
   */
  public static final Type TYPE = Sys.loadType(BIEEE8021XAdapterSettings.class);
}
