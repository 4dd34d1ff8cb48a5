package com.tridium.platwifi.security;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * WPA security settings of a WiFi interface.
 */
@NiagaraType
/*
 The authentication mode of the WiFi interface.
 */
@NiagaraProperty(
  name = "authentication",
  type = "BWifiAuthenticationMethod",
  defaultValue = "BWifiAuthenticationMethod.auto",
  flags = Flags.READONLY,
  facets = @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiAuthenticationMethod.OPEN, BWifiAuthenticationMethod.LEAP, BWifiAuthenticationMethod.AUTO }, new String[] { BWifiAuthenticationMethod.open.getDisplayTag(null), BWifiAuthenticationMethod.leap.getDisplayTag(null), BWifiAuthenticationMethod.auto.getDisplayTag(null) }))")
)
/*
 The encryption mode of the WiFi interface.
 */
@NiagaraProperty(
  name = "encryption",
  type = "BWifiEncryptionMethod",
  defaultValue = "BWifiEncryptionMethod.tkip",
  flags = Flags.READONLY,
  facets = @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiEncryptionMethod.CCMP, BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP }, new String[] { BWifiEncryptionMethod.ccmp.getDisplayTag(null), BWifiEncryptionMethod.tkip.getDisplayTag(null), SlotPath.escape(BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null)) }))")
)
/*
 The eap mode of the WiFi interface.
 */
@NiagaraProperty(
  name = "eap",
  type = "BWifiEAPMethod",
  defaultValue = "BWifiEAPMethod.tls",
  flags = Flags.READONLY,
  facets = @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiEAPMethod.TLS, BWifiEAPMethod.LEAP, BWifiEAPMethod.TTLS, BWifiEAPMethod.PEAP }, new String[] { BWifiEAPMethod.tls.getDisplayTag(null), BWifiEAPMethod.leap.getDisplayTag(null), BWifiEAPMethod.ttls.getDisplayTag(null), BWifiEAPMethod.peap.getDisplayTag(null) }))")
)
/*
 The eap identity of the WiFi interface.
 */
@NiagaraProperty(
  name = "eapIdentity",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
/*
 The anonymous eap identity of the WiFi interface.
 */
@NiagaraProperty(
  name = "eapAnonymousIdentity",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
/*
 The eap password of the WiFi interface.
 */
@NiagaraProperty(
  name = "eapPassword",
  type = "BPassword",
  defaultValue = "BPassword.make(\"\")",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "certAuthCertificate",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "certAuthDirectoryPath",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "clientCertificate",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "privateKeyFile",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "privateKeyPassword",
  type = "BPassword",
  defaultValue = "BPassword.make(\"\")",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "tunnelPhase1",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "tunnelPhase2",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "certAuthCertificate2",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "certAuthDirectoryPath2",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "clientCertificate2",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "privateKeyFile2",
  type = "String",
  defaultValue = "",
  flags = Flags.READONLY
)
@NiagaraProperty(
  name = "privateKeyPassword2",
  type = "BPassword",
  defaultValue = "BPassword.make(\"\")",
  flags = Flags.READONLY
)
public class BWifiWPASettings
  extends BWifiSecuritySettings
{
  // Blank phase 1 extras
  public static final String PHASE1_BLANK = "";

  // Phase 1 extras for PEAP
  public static final String PHASE1_PEAPLABEL_0 = "peaplabel=0";
  // Label and version values are kept as whole "key=value" strings so they can be stored unchanged
  // in tunnelPhase1.
  public static final String PHASE1_PEAPLABEL_1 = "peaplabel=1";
  public static final String PHASE1_PEAPVER_0 = "peapver=0";
  public static final String PHASE1_PEAPVER_1 = "peapver=1";

  // PEAP version and label combinations
  public static final String PHASE1_PEAPVER_0_PEAPLABEL_0 = "peapver=0 peaplabel=0";
  // Each combined string is the two single settings joined by one space, peapver first and then
  // peaplabel, so a change to a single constant must be matched here by hand.
  public static final String PHASE1_PEAPVER_1_PEAPLABEL_0 = "peapver=1 peaplabel=0";
  public static final String PHASE1_PEAPVER_0_PEAPLABEL_1 = "peapver=0 peaplabel=1";
  public static final String PHASE1_PEAPVER_1_PEAPLABEL_1 = "peapver=1 peaplabel=1";

  // Provisioning extras
  public static final String PHASE1_FAST_PROVISIONING_1 = "fast_provisioning=1";
  public static final String PHASE1_FAST_PROVISIONING_3 = "fast_provisioning=3";

  // Blank phase 2 extras
  public static final String PHASE2_BLANK = "";

  // Phase 2 extras for PEAP
  public static final String PHASE2_PEAP_AUTH_MSCHAPV2 = "auth=MSCHAPV2";
  // PEAP inner methods use the "auth=" key; the TTLS set below reuses the same key for non-EAP
  // methods and "autheap=" for inner EAP methods, so the two prefixes must not be swapped.
  public static final String PHASE2_PEAP_AUTH_TLS = "auth=TLS";
  public static final String PHASE2_PEAP_AUTH_MD5 = "auth=MD5";
  public static final String PHASE2_PEAP_AUTH_GTC = "auth=GTC";

  // Phase 2 extras for TTLS with an inner EAP method
  public static final String PHASE2_TTLS_AUTHEAP_MSCHAPV2 = "autheap=MSCHAPV2";
  public static final String PHASE2_TTLS_AUTHEAP_TLS = "autheap=TLS";
  public static final String PHASE2_TTLS_AUTHEAP_MD5 = "autheap=MD5";
  public static final String PHASE2_TTLS_AUTHEAP_GTC = "autheap=GTC";

  // Phase 2 extras for TTLS
  public static final String PHASE2_TTLS_AUTH_MSCHAPV2 = "auth=MSCHAPV2";
  public static final String PHASE2_TTLS_AUTH_MSCHAP = "auth=MSCHAP";
  public static final String PHASE2_TTLS_AUTH_CHAP = "auth=CHAP";
  public static final String PHASE2_TTLS_AUTH_PAP = "auth=PAP";

////////////////////////////////////////////////////////////////
// Property "authentication"
//////////////////////////////////////////////////////////   
  /**
   * Slot for the {@code authentication} property.
   * The authentication mode of the WiFi interface.
   * @see #getAuthentication
   * @see #setAuthentication
   */
  public static final Property authentication = newProperty(Flags.READONLY, BWifiAuthenticationMethod.auto, BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[]{BWifiAuthenticationMethod.OPEN, BWifiAuthenticationMethod.LEAP, BWifiAuthenticationMethod.AUTO}, new String[]{BWifiAuthenticationMethod.open.getDisplayTag(null), BWifiAuthenticationMethod.leap.getDisplayTag(null), BWifiAuthenticationMethod.auto.getDisplayTag(null)})));
  
  /**
   * Get the {@code authentication} property.
   * The authentication mode of the WiFi interface.
   * @see #authentication
   */
  public BWifiAuthenticationMethod getAuthentication() {
    // The cast relies on the slot holding a BWifiAuthenticationMethod; the default is auto, and
    // the range facet offers only open, leap and auto, so other values of the enum are not listed
    // for selection even if the type defines more.
    return (BWifiAuthenticationMethod)get(authentication);
  }
  
  /**
   * Set the {@code authentication} property.
   * The authentication mode of the WiFi interface.
   * @see #authentication
   */
  public void setAuthentication(BWifiAuthenticationMethod v) {
    set(authentication, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "encryption"
//////////////////////////////////////////////////////////   
  /**
   * Slot for the {@code encryption} property.
   * The encryption mode of the WiFi interface.
   * @see #getEncryption
   * @see #setEncryption
   */
  public static final Property encryption = newProperty(Flags.READONLY, BWifiEncryptionMethod.tkip, BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[]{BWifiEncryptionMethod.CCMP, BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP}, new String[]{BWifiEncryptionMethod.ccmp.getDisplayTag(null), BWifiEncryptionMethod.tkip.getDisplayTag(null), SlotPath.escape(BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null))})));
  
  /**
   * Get the {@code encryption} property.
   * The encryption mode of the WiFi interface.
   * @see #encryption
   */
  public BWifiEncryptionMethod getEncryption() {
    // The cast is sound only while the slot holds a BWifiEncryptionMethod; the slot default is
    // tkip and the setter takes only that type, so no other value can be stored through this API.
    return (BWifiEncryptionMethod)get(encryption);
  }
  
  /**
   * Set the {@code encryption} property.
   * The encryption mode of the WiFi interface.
   * @see #encryption
   */
  public void setEncryption(BWifiEncryptionMethod v) {
    set(encryption, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "eap"
//////////////////////////////////////////////////////////   
  /**
   * Slot for the {@code eap} property.
   * The eap mode of the WiFi interface.
   * @see #getEap
   * @see #setEap
   */
  public static final Property eap = newProperty(Flags.READONLY, BWifiEAPMethod.tls, BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[]{BWifiEAPMethod.TLS, BWifiEAPMethod.LEAP, BWifiEAPMethod.TTLS, BWifiEAPMethod.PEAP}, new String[]{BWifiEAPMethod.tls.getDisplayTag(null), BWifiEAPMethod.leap.getDisplayTag(null), BWifiEAPMethod.ttls.getDisplayTag(null), BWifiEAPMethod.peap.getDisplayTag(null)})));
  
  /**
   * Get the {@code eap} property.
   * The eap mode of the WiFi interface.
   * @see #eap
   */
  public BWifiEAPMethod getEap() {
    // The range facet lists only TLS, LEAP, TTLS and PEAP, in that order, so any other
    // BWifiEAPMethod value is not offered in the range even if it can be set through code; the
    // default is tls.
    return (BWifiEAPMethod)get(eap);
  }
  
  /**
   * Set the {@code eap} property.
   * The eap mode of the WiFi interface.
   * @see #eap
   */
  public void setEap(BWifiEAPMethod v) {
    set(eap, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "eapIdentity"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code eapIdentity} property.
   * The eap identity of the WiFi interface.
   * @see #getEapIdentity
   * @see #setEapIdentity
   */
  public static final Property eapIdentity = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code eapIdentity} property.
   * The eap identity of the WiFi interface.
   * @see #eapIdentity
   */
  public String getEapIdentity() {
    // An unset identity reads back as the empty string, not null, since the slot default is "".
    return getString(eapIdentity);
  }    
  
  /**
   * Set the {@code eapIdentity} property.
   * The eap identity of the WiFi interface.
   * @see #eapIdentity
   */
  public void setEapIdentity(String v) {
    // All properties are flagged READONLY, which blocks user edits but not this setter; code can
    // still write the value.
    setString(eapIdentity, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "eapAnonymousIdentity"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code eapAnonymousIdentity} property.
   * The anonymous eap identity of the WiFi interface.
   * @see #getEapAnonymousIdentity
   * @see #setEapAnonymousIdentity
   */
  public static final Property eapAnonymousIdentity = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code eapAnonymousIdentity} property.
   * The anonymous eap identity of the WiFi interface.
   * @see #eapAnonymousIdentity
   */
  public String getEapAnonymousIdentity() {
    // The anonymous identity also defaults to "", so an empty string means no anonymous identity
    // is set.
    return getString(eapAnonymousIdentity);
  }    
  
  /**
   * Set the {@code eapAnonymousIdentity} property.
   * The anonymous eap identity of the WiFi interface.
   * @see #eapAnonymousIdentity
   */
  public void setEapAnonymousIdentity(String v) {
    setString(eapAnonymousIdentity, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "eapPassword"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code eapPassword} property.
   * The eap password of the WiFi interface.
   * @see #getEapPassword
   * @see #setEapPassword
   */
  public static final Property eapPassword = newProperty(Flags.READONLY, BPassword.make(""), null);
  
  /**
   * Get the {@code eapPassword} property.
   * The eap password of the WiFi interface.
   * @see #eapPassword
   */
  public BPassword getEapPassword() {
    // The password slot starts as BPassword.make(""), so it never reads as null unless null is set
    // explicitly.
    return (BPassword)get(eapPassword);
  }    
  
  /**
   * Set the {@code eapPassword} property.
   * The eap password of the WiFi interface.
   * @see #eapPassword
   */
  public void setEapPassword(BPassword v) {
    set(eapPassword, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "certAuthCertificate"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code certAuthCertificate} property.
   * @see #getCertAuthCertificate
   * @see #setCertAuthCertificate
   */
  public static final Property certAuthCertificate = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code certAuthCertificate} property.
   * @see #certAuthCertificate
   */
  public String getCertAuthCertificate() {
    return getString(certAuthCertificate);
  }    
  
  /**
   * Set the {@code certAuthCertificate} property.
   * @see #certAuthCertificate
   */
  public void setCertAuthCertificate(String v) {
    // An empty string is the default and is stored as given; no file check is made here.
    setString(certAuthCertificate, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "certAuthDirectoryPath"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code certAuthDirectoryPath} property.
   * @see #getCertAuthDirectoryPath
   * @see #setCertAuthDirectoryPath
   */
  public static final Property certAuthDirectoryPath = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code certAuthDirectoryPath} property.
   * @see #certAuthDirectoryPath
   */
  public String getCertAuthDirectoryPath() {
    return getString(certAuthDirectoryPath);
  }    
  
  /**
   * Set the {@code certAuthDirectoryPath} property.
   * @see #certAuthDirectoryPath
   */
  public void setCertAuthDirectoryPath(String v) {
    // The directory path is kept as plain text; it is not checked or normalized here.
    setString(certAuthDirectoryPath, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "clientCertificate"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code clientCertificate} property.
   * @see #getClientCertificate
   * @see #setClientCertificate
   */
  public static final Property clientCertificate = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code clientCertificate} property.
   * @see #clientCertificate
   */
  public String getClientCertificate() {
    return getString(clientCertificate);
  }    
  
  /**
   * Set the {@code clientCertificate} property.
   * @see #clientCertificate
   */
  public void setClientCertificate(String v) {
    // Stored as given; an empty string is the default.
    setString(clientCertificate, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "privateKeyFile"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code privateKeyFile} property.
   * @see #getPrivateKeyFile
   * @see #setPrivateKeyFile
   */
  public static final Property privateKeyFile = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code privateKeyFile} property.
   * @see #privateKeyFile
   */
  public String getPrivateKeyFile() {
    return getString(privateKeyFile);
  }    
  
  /**
   * Set the {@code privateKeyFile} property.
   * @see #privateKeyFile
   */
  public void setPrivateKeyFile(String v) {
    // Stored as given with no check that the file exists.
    setString(privateKeyFile, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "privateKeyPassword"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code privateKeyPassword} property.
   * @see #getPrivateKeyPassword
   * @see #setPrivateKeyPassword
   */
  public static final Property privateKeyPassword = newProperty(Flags.READONLY, BPassword.make(""), null);
  
  /**
   * Get the {@code privateKeyPassword} property.
   * @see #privateKeyPassword
   */
  public BPassword getPrivateKeyPassword() {
    // Like the EAP password, this defaults to an empty BPassword rather than null.
    return (BPassword)get(privateKeyPassword);
  }    
  
  /**
   * Set the {@code privateKeyPassword} property.
   * @see #privateKeyPassword
   */
  public void setPrivateKeyPassword(BPassword v) {
    set(privateKeyPassword, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "tunnelPhase1"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code tunnelPhase1} property.
   * @see #getTunnelPhase1
   * @see #setTunnelPhase1
   */
  public static final Property tunnelPhase1 = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code tunnelPhase1} property.
   * @see #tunnelPhase1
   */
  public String getTunnelPhase1() {
    // Holds one of the PHASE1_ strings or free text; an empty value equals PHASE1_BLANK, meaning
    // no phase 1 extras.
    return getString(tunnelPhase1);
  }    
  
  /**
   * Set the {@code tunnelPhase1} property.
   * @see #tunnelPhase1
   */
  public void setTunnelPhase1(String v) {
    // The value is not checked against the PHASE1_ constants, so any string is accepted.
    setString(tunnelPhase1, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "tunnelPhase2"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code tunnelPhase2} property.
   * @see #getTunnelPhase2
   * @see #setTunnelPhase2
   */
  public static final Property tunnelPhase2 = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code tunnelPhase2} property.
   * @see #tunnelPhase2
   */
  public String getTunnelPhase2() {
    // Holds one of the PHASE2_ strings or free text; an empty value equals PHASE2_BLANK, meaning
    // no phase 2 extras.
    return getString(tunnelPhase2);
  }    
  
  /**
   * Set the {@code tunnelPhase2} property.
   * @see #tunnelPhase2
   */
  public void setTunnelPhase2(String v) {
    // The value is not checked against the PHASE2_ constants, so any string is accepted.
    setString(tunnelPhase2, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "certAuthCertificate2"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code certAuthCertificate2} property.
   * @see #getCertAuthCertificate2
   * @see #setCertAuthCertificate2
   */
  public static final Property certAuthCertificate2 = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code certAuthCertificate2} property.
   * @see #certAuthCertificate2
   */
  public String getCertAuthCertificate2() {
    return getString(certAuthCertificate2);
  }    
  
  /**
   * Set the {@code certAuthCertificate2} property.
   * @see #certAuthCertificate2
   */
  public void setCertAuthCertificate2(String v) {
    // Stored as given; an empty string is the default.
    setString(certAuthCertificate2, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "certAuthDirectoryPath2"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code certAuthDirectoryPath2} property.
   * @see #getCertAuthDirectoryPath2
   * @see #setCertAuthDirectoryPath2
   */
  public static final Property certAuthDirectoryPath2 = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code certAuthDirectoryPath2} property.
   * @see #certAuthDirectoryPath2
   */
  public String getCertAuthDirectoryPath2() {
    return getString(certAuthDirectoryPath2);
  }    
  
  /**
   * Set the {@code certAuthDirectoryPath2} property.
   * @see #certAuthDirectoryPath2
   */
  public void setCertAuthDirectoryPath2(String v) {
    // Stored as given; an empty string is the default.
    setString(certAuthDirectoryPath2, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "clientCertificate2"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code clientCertificate2} property.
   * @see #getClientCertificate2
   * @see #setClientCertificate2
   */
  public static final Property clientCertificate2 = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code clientCertificate2} property.
   * @see #clientCertificate2
   */
  public String getClientCertificate2() {
    return getString(clientCertificate2);
  }    
  
  /**
   * Set the {@code clientCertificate2} property.
   * @see #clientCertificate2
   */
  public void setClientCertificate2(String v) {
    // Stored as given; an empty string is the default.
    setString(clientCertificate2, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "privateKeyFile2"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code privateKeyFile2} property.
   * @see #getPrivateKeyFile2
   * @see #setPrivateKeyFile2
   */
  public static final Property privateKeyFile2 = newProperty(Flags.READONLY, "", null);
  
  /**
   * Get the {@code privateKeyFile2} property.
   * @see #privateKeyFile2
   */
  public String getPrivateKeyFile2() {
    return getString(privateKeyFile2);
  }    
  
  /**
   * Set the {@code privateKeyFile2} property.
   * @see #privateKeyFile2
   */
  public void setPrivateKeyFile2(String v) {
    // Stored as given with no check that the file exists.
    setString(privateKeyFile2, v, null);
  }

////////////////////////////////////////////////////////////////
// Property "privateKeyPassword2"
//////////////////////////////////////////////////////////    
  /**
   * Slot for the {@code privateKeyPassword2} property.
   * @see #getPrivateKeyPassword2
   * @see #setPrivateKeyPassword2
   */
  public static final Property privateKeyPassword2 = newProperty(Flags.READONLY, BPassword.make(""), null);
  
  /**
   * Get the {@code privateKeyPassword2} property.
   * @see #privateKeyPassword2
   */
  public BPassword getPrivateKeyPassword2() {
    // The "2" slots form a second, parallel certificate set with the same empty defaults as the
    // first; both sets are read the same way.
    return (BPassword)get(privateKeyPassword2);
  }    
  
  /**
   * Set the {@code privateKeyPassword2} property.
   * @see #privateKeyPassword2
   */
  public void setPrivateKeyPassword2(BPassword v) {
    set(privateKeyPassword2, v, null);
  }
  
////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////  
  @Override
  public Type getType() {
    // Returns the static TYPE so that every instance reports this class's registered type.
    return TYPE;
  }

  // Every property slot above must exist before this line runs, because the type is built from the
  // class's declared slots; new properties therefore go above it, not below.
  public static final Type TYPE = Sys.loadType(BWifiWPASettings.class);
}
