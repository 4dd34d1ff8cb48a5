/*
 * Stores the connection settings and credentials for a generic MQTT broker connection, and owns
 * one Paho client that it creates lazily. Calling connect records the device and opens the client.
 * Later calls reuse the same client and only reconnect it when it is disconnected. The changed and
 * enableAndDisableFields methods update slot flags, so the username/password and SSL version
 * fields follow the chosen connection type and the connection state. The certificate-container
 * methods only accept this class's own certificateAliasAndPassword property. They expose the
 * certificate password only when the security manager's permission check passes.
 */
package com.tridium.mqttClientDriver.authenticator.generic;

import com.tridium.crypto.core.cert.KeyPurpose;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.clients.paho.MqttClientPaho;
import com.tridium.mqttClientDriver.util.BMqttConnectionType;
import com.tridium.nre.security.SigningPasswordPermission;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.cert.X509Certificate;
import java.util.logging.Logger;

import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BCertificateAliasAndPassword;
import javax.baja.security.BICertificateAliasAndPasswordContainer;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BGenericMqttAuthenticator holds the connection and credential settings of an MQTT
 * client device and manages its Paho client connection.
 */

@NiagaraType
@NiagaraProperty(
   name = "connectionType",
   type = "BMqttConnectionType",
   defaultValue="BMqttConnectionType.UserLoginOverSSL",
   facets = { @Facet(name = "BFacets.SECURITY", value="BBoolean.TRUE")}
)
@NiagaraProperty(
  name = "sslVersion",
  type = "BSslTlsEnum",
  defaultValue = "BSslTlsEnum.tlsv1_2",
  flags = 64,
  facets = { @Facet(name = "BFacets.SECURITY", value="BBoolean.TRUE")}
)
@NiagaraProperty(
  name = "usernameAndPassword",
  type = "BUsernameAndPassword",
  defaultValue = "new BUsernameAndPassword()",
  flags = 64
)
@NiagaraProperty(
  name = "useTlsClientAuth",
  type = "boolean",
  defaultValue = "false",
  flags = 64
)
@NiagaraProperty(
  name = "certificateAliasAndPassword",
  type = "BCertificateAliasAndPassword",
  defaultValue = "BCertificateAliasAndPassword.DEFAULT",
  flags = 64,
  facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
)

public class BGenericMqttAuthenticator
  extends BAbstractMqttAuthenticator
  implements IGenericConnectionOptions, BICertificateAliasAndPasswordContainer
{

  //region Property "connectionType"


  public static final Property connectionType = newProperty(0, BMqttConnectionType.UserLoginOverSSL,
                                                            BFacets.make("security", BBoolean.TRUE));


  @Override
  public BMqttConnectionType getConnectionType()
  {
    return (BMqttConnectionType) get(connectionType);
  }


  public void setConnectionType(BMqttConnectionType v)
  {
    set(connectionType, v, null);
  }


  //endregion Property "connectionType"

  //region Property "sslVersion"


  public static final Property sslVersion = newProperty(64, BSslTlsEnum.tlsv1_2,
                                                        BFacets.make("security", BBoolean.TRUE));


  @Override
  public BSslTlsEnum getSslVersion()
  {
    return (BSslTlsEnum) get(sslVersion);
  }


  public void setSslVersion(BSslTlsEnum v)
  {
    set(sslVersion, v, null);
  }


  //endregion Property "sslVersion"

  //region Property "usernameAndPassword"


  public static final Property usernameAndPassword = newProperty(64, new BUsernameAndPassword(), null);


  @Override
  public BUsernameAndPassword getUsernameAndPassword()
  {
    return (BUsernameAndPassword) get(usernameAndPassword);
  }

  public void setUsernameAndPassword(BUsernameAndPassword v)
  {
    set(usernameAndPassword, v, null);
  }


  //endregion Property "usernameAndPassword"

  // region "useTlsClientAuth" / "certificateAliasAndPassword"

  public static final Property useTlsClientAuth
    = newProperty(64, false, null);

  @Override
  public boolean getUseTlsClientAuth()
  {
    return getBoolean(useTlsClientAuth);
  }

  public void setUseTlsClientAuth(boolean v)
  {
    setBoolean(useTlsClientAuth, v, null);
  }

  public static final Property certificateAliasAndPassword
    = newProperty(64, BCertificateAliasAndPassword.DEFAULT,
                  BFacets.make("security", BBoolean.TRUE));

  @Override
  public BCertificateAliasAndPassword getCertificateAliasAndPassword()
  {
    return (BCertificateAliasAndPassword) get(certificateAliasAndPassword);
  }

  public void setCertificateAliasAndPassword(BCertificateAliasAndPassword v)
  {
    set(certificateAliasAndPassword, v, null);
  }

  // endregion "useTlsClientAuth" / "certificateAliasAndPassword"

  //region Type


  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGenericMqttAuthenticator.class);


  //endregion Type

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private BAbstractMqttDevice device;
  
  // This field is created on the first connect and kept after disconnect, so a reconnect reuses
  // the same client object.
  private INiagaraMqttClient mqttClientPaho;

  // The device is stored on every call, even when the client already exists.
  // enableAndDisableFields relies on this field, so connect must run before that method.
  @Override
  public INiagaraMqttClient connect(BAbstractMqttDevice device) throws Exception
  {
    this.device = device;
    if(mqttClientPaho == null)
    {
      mqttClientPaho = new MqttClientPaho(this);
    }  
    if(mqttClientPaho != null && !mqttClientPaho.isConnected())
    {
      mqttClientPaho.connect();
    }
    return mqttClientPaho;
  }


  // The client instance is kept after disconnecting. Before the first connect this does nothing.
  @Override
  public void disconnect() throws Exception
  {
    if (mqttClientPaho != null) mqttClientPaho.disconnect();
  }


  @Override
  public void started() throws Exception
  {
    super.started();

    // A client ID is only generated when none is set, so a configured or already-saved ID survives
    // a restart.
    if (getClientID().isEmpty())
      setClientID(MqttClientPaho.generateClientId());

    // Restrict the certificate alias to client certificates.
    getCertificateAliasAndPassword().setFacets(BCertificateAliasAndPassword.alias,
                                               BFacets.make("purposeId", KeyPurpose.CLIENT_CERT.name()));
  }

  // Runs on any property change, not only connectionType. Before the component is running, flags
  // are left as they are.
  @Override
  public void changed(Property property, Context context)
  {
    super.changed(property, context);
    if (!isRunning()) return;

    if (get(connectionType) == BMqttConnectionType.UserLoginOverSSL)
    {
      setFlags(usernameAndPassword, 64);
      setFlags(sslVersion, 0);
    }
    else
    {
      // For any type other than UserLoginOverSSL, the credentials are cleared to an empty username
      // and the default password. This means switching away from UserLoginOverSSL discards them.
      setFlags(usernameAndPassword, 65);
      getUsernameAndPassword().setUsername("");
      getUsernameAndPassword().setPassword(BPassword.DEFAULT);

      // Only the Anonymous type makes the SSL version read-only. Every other type leaves that
      // field editable.
      if (get(connectionType) != BMqttConnectionType.Anonymous)
        setFlags(sslVersion, 0);
      else
        setFlags(sslVersion, Flags.READONLY);
    }
  }

  // The flag is passed to the device first, then applied to the broker and connection slots. The
  // clientID slot always gets 0x40 in addition to the flag.
  @Override
  public void enableAndDisableFields(int flag)
  {
    device.enableAndDisableFields(flag);
    
    setFlags(brokerEndpoint, flag);
    setFlags(brokerPort, flag);
    setFlags(connectionType, flag);
    setFlags(clientID, flag | 0x40);

    // Credentials use flags 64 only for UserLoginOverSSL while no broker connection exists.
    // Otherwise they get 65.
    if (getConnectionType() == BMqttConnectionType.UserLoginOverSSL
        && !((BAbstractMqttDevice)getDevice()).isClientConnectedToBroker()) 
      setFlags(usernameAndPassword, 64);
    else 
      setFlags(usernameAndPassword, 65);

    // This sets the SSL version's flags to the given flag for every connection type. It replaces
    // the read-only setting that changed gives to Anonymous.
    setFlags(sslVersion, flag);
   
  }


  //region BICertificateAliasAndPasswordContainer

  @Override
  public Property getCertificateAliasAndPasswordProperty(Context context)
  {
    return certificateAliasAndPassword;
  }

  @Override
  public BPassword retrieveCertificatePassword(Property certAliasAndPasswordProperty, Context context)
  {
    // Any other property is rejected with IllegalArgumentException before the password is read.
    certPropertyCheck(certAliasAndPasswordProperty);

    final SecurityManager sm = System.getSecurityManager();
    // The permission is tied to this type's module name, and it is only checked when a security
    // manager is installed.
    if (sm != null)
      sm.checkPermission(new SigningPasswordPermission(TYPE.getTypeSpec().getModuleName()));

    // The raw password is read inside doPrivileged and then wrapped again as a BPassword.
    return BPassword.make(AccessController.doPrivileged((PrivilegedAction<String>)
      () -> getCertificateAliasAndPassword().getPassword().getValue()));
  }

  @Override
  public void certificateSigned(Property certAliasAndPasswordProperty, X509Certificate[] certificateChain, Context context)
  {
    certPropertyCheck(certAliasAndPasswordProperty);
    // Only the first certificate in the chain is logged, and an empty chain logs nothing. The
    // message is built in a supplier, so the formatting only happens when FINE logging is enabled.
    if (certificateChain.length > 0)
    {
      final X509Certificate deviceCert = certificateChain[0];
      LOG.fine(() -> String.format("New Certificate [%s] obtained for device [%s], next expiry: [%s]",
                                   deviceCert.getSubjectX500Principal(), getDevice().getName(), deviceCert.getNotAfter()));
    }
  }

  // For example, station "S1" and device display name "Boiler" give the alias "S1-Boiler".
  @Override
  public String supplyRecommendedCertificateAlias(String containerName, Context context)
  {
    // The 'containerName' is ignored; the alias is built from the station name and the device display name.
    return Sys.getStation().getStationName() + '-' + getDevice().getDisplayName(context);
  }

  //endregion

  private static void certPropertyCheck(Property certAliasAndPasswordProperty)
  {
    // Compares by identity with this class's own property slot and puts both values in the error
    // message.
    if (!certificateAliasAndPassword.equals(certAliasAndPasswordProperty))
      throw new IllegalArgumentException("Unexpected CertificateAliasAndPassword property argument: \"" +
                                         certAliasAndPasswordProperty + "\" != \"" + certificateAliasAndPassword + '\"');
  }

  // Certificate events are logged here and not to the GCP callback logger.
  private static final Logger LOG = Logger.getLogger("abstractMqttDriver.authenticator.generic");
}
