/*
 * Holds the choices for exporting a certificate and optionally its private key: whether to export
 * each, the private key password, whether to encrypt the key, a reuse-password flag and a saved
 * password. Six of these are Niagara properties with defaults, read and written through typed
 * getters and setters; the certificate format handler is a plain field outside the property set.
 * Instances come from the public no-argument constructor, which leaves every property at its
 * default, or from make, which sets all seven values.
 */
package com.tridium.platcrypto.ui;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.platCrypto.certs.BICertificateFormatHandler;
import javax.baja.security.BPassword;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Options chosen for exporting a certificate and its private key.
 */
@NiagaraType
@NiagaraProperties
(
    {
      // Defaults: certificate exported, private key not exported, key encryption on, password
      // reuse on, both passwords BPassword.DEFAULT.
      @NiagaraProperty(name = "exportCert", type = "boolean", defaultValue = "true"),
      @NiagaraProperty(name = "exportPrivateKey", type = "boolean", defaultValue = "false"),
      @NiagaraProperty(name = "privateKeyPassword", type="BPassword", defaultValue = "BPassword.DEFAULT"),
      @NiagaraProperty(name = "encryptPrivateKey", type = "boolean", defaultValue = "true"),
      @NiagaraProperty(name = "reusePassword", type = "boolean", defaultValue = "true"),
      @NiagaraProperty(name = "privateKeySavedPassword", type="BPassword", defaultValue = "BPassword.DEFAULT")
    }
)
public class BExportResponse extends BStruct
{
    public boolean getExportCert() { return getBoolean(exportCert); }
    // Setters pass a null context.
    public void setExportCert(boolean v) { setBoolean(exportCert, v, null); }
    public static final Property exportCert = newProperty(0, true, null);

    public boolean getExportPrivateKey() { return getBoolean(exportPrivateKey); }
    public void setExportPrivateKey(boolean v) { setBoolean(exportPrivateKey, v, null); }
    public static final Property exportPrivateKey = newProperty(0, false, null);

    public BPassword getPrivateKeyPassword() { return (BPassword)get(privateKeyPassword); }
    public void setPrivateKeyPassword(BPassword v) { set(privateKeyPassword, v, null); }
    public static final Property privateKeyPassword = newProperty(0, BPassword.DEFAULT, null);

    public boolean getEncryptPrivateKey() { return getBoolean(encryptPrivateKey); }
    public void setEncryptPrivateKey(boolean v) { setBoolean(encryptPrivateKey, v, null); }
    public static final Property encryptPrivateKey = newProperty(0, true, null);

    public boolean getReusePassword() { return getBoolean(reusePassword); }
    public void setReusePassword(boolean v) { setBoolean(reusePassword, v, null); }
    public static final Property reusePassword = newProperty(0, true, null);

    public BPassword getPrivateKeySavedPassword() { return (BPassword)get(privateKeySavedPassword); }
    public void setPrivateKeySavedPassword(BPassword v) { set(privateKeySavedPassword, v, null); }
    public static final Property privateKeySavedPassword = newProperty(0, BPassword.DEFAULT, null);
    
    @Override
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BExportResponse.class);
    
    // Not a Property, so it is set only through make or setCertFormatHandler and stays null in a
    // struct built with the no-argument constructor.
    private BICertificateFormatHandler certFormatHandler;
  
    public BExportResponse()
    {
    }

    public static BExportResponse make(boolean exportCert, boolean exportPrivateKey,
        BPassword privateKeyPassword, boolean encryptPrivateKey, boolean reusePassword,
        BPassword privateKeySavedPassword, BICertificateFormatHandler certFormatHandler)
    {
        // The private constructor makes this the only way to supply all seven values at once.
        return new BExportResponse(exportCert,
            exportPrivateKey, privateKeyPassword, encryptPrivateKey,
            reusePassword, privateKeySavedPassword, certFormatHandler);
    }

    private BExportResponse(boolean exportCert,
        boolean exportPrivateKey, BPassword privateKeyPassword, boolean encryptPrivateKey,
        boolean reusePassword, BPassword privateKeySavedPassword, BICertificateFormatHandler certFormatHandler)
    {
        // Each value goes through the same setters the public API uses, replacing the declared
        // defaults.
        this.setExportCert(exportCert);
        this.setExportPrivateKey(exportPrivateKey);
        this.setPrivateKeyPassword(privateKeyPassword);
        this.setEncryptPrivateKey(encryptPrivateKey);
        this.setReusePassword(reusePassword);
        this.setPrivateKeySavedPassword(privateKeySavedPassword);
        this.setCertFormatHandler(certFormatHandler);
    }

    public BICertificateFormatHandler getCertFormatHandler()
    {
      return certFormatHandler;
    }

    public void setCertFormatHandler(BICertificateFormatHandler certFormatHandler)
    {
      this.certFormatHandler = certFormatHandler;
    }
}
