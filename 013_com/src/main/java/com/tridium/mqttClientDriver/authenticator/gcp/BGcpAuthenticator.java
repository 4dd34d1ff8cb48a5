/*
 * Authenticates an MQTT device with a JWT signed by an RSA key pair that is generated and stored
 * locally, instead of username/password credentials. A single GcpMqttClient owned by this
 * component is configured from these properties and connected. After each successful connect, the
 * token parameters schedule the next reconnect. Generating keys writes the public key as a PEM
 * file under the station home, stores the private key in the token parameters, and records the
 * creation and expiration dates. The security dashboard later grades that expiration date. On
 * start, keys are generated if none exist yet, and clientID is linked to the GCP IoT parameters.
 */
package com.tridium.mqttClientDriver.authenticator.gcp;

import com.tridium.crypto.core.cert.CertUtils;
import com.tridium.crypto.core.cert.NKey;
import com.tridium.mqttClientDriver.BAbstractMqttDevice;
import com.tridium.mqttClientDriver.authenticator.IBasicMqttOptions;
import com.tridium.mqttClientDriver.authenticator.gcp.datatypes.BGcpIotParameters;
import com.tridium.mqttClientDriver.clients.INiagaraMqttClient;
import com.tridium.mqttClientDriver.clients.jwt.GcpMqttClient;
import com.tridium.mqttClientDriver.util.jwt.MqttCallExecutor;
import com.tridium.mqttClientDriver.util.jwt.token.BTokenParameters;
import com.tridium.nre.security.NiagaraBasicPermission;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.AccessController;
import java.security.KeyPair;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.mqttClientDriver.authenticator.BAbstractMqttAuthenticator;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.security.dashboard.BISecurityDashboardProvider;
import javax.baja.security.dashboard.BISecurityDashboardProviderAgent;
import javax.baja.security.dashboard.LexiconFormatInfo;
import javax.baja.security.dashboard.SecurityDashboardItem;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDate;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({

  // clientID is overridden here, and started() links it to gcpIotParameters.clientId, so a value
  // typed here directly is driven by that link while the link exists.
  @NiagaraProperty(
    name = "clientID",
    type = "String",
    defaultValue = "",
    flags = 1,
    override = true
  ),
  @NiagaraProperty(
    name = "sslVersion",
    type = "BSslTlsEnum",
    defaultValue = "BSslTlsEnum.tlsv1_2",
    flags = 1
  ),
  @NiagaraProperty(
    name = "creationDateOfRsaKeys",
    type = "BDate",
    defaultValue = "BDate.NULL",
    flags = 5
  ),
  @NiagaraProperty(
    name = "expirationDateOfRsaKeys",
    type = "BDate",
    defaultValue = "BDate.NULL",
    flags = 1,
    facets = @Facet("BFacets.make(BFacets.SECURITY, BBoolean.TRUE)")
  ),
  @NiagaraProperty(
    name = "maxInFlight",
    type = "int",
    defaultValue = "1000",
    flags = 4
  ),
  @NiagaraProperty(
    name = "gcpIotParameters",
    type = "BGcpIotParameters",
    defaultValue = "new BGcpIotParameters()"
  ),
  @NiagaraProperty(
    name = "tokenParameters",
    type = "BTokenParameters",
    defaultValue = "new BTokenParameters()"
  )
})
@NiagaraActions({
  // Invoking this action runs doGenerateRsaKeys, which demands the MQTT_ROLL_KEYS permission when
  // a security manager is installed.
  @NiagaraAction(
    name = "generateRsaKeys",
    flags = 148
  ),
  @NiagaraAction(
    name = "reconnect",
    flags = 16
  )
})
/**
 * This authenticator uses JWT instead of username/password credentials.
 */
public class BGcpAuthenticator extends BAbstractMqttAuthenticator
  implements IBasicMqttOptions,
             BISecurityDashboardProviderAgent, BISecurityDashboardProvider
{
  /*-
  class BGcpAuthenticator
  {
    properties
    {
      clientID: String
      sslVersion: BSslTlsEnum
      creationDateOfRsaKeys: BDate
      expirationDateOfRsaKeys: BDate
      maxInFlight: int
      gcpIotParameters: BGcpIotParameters
      tokenParameters: BTokenParameters
    }
    actions
    {
      generateRsaKeys()
      reconnect()
    }
  }
  -*/

  /*-+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +-*/
//@formatter:off
  /**
   * Slot for the {@code clientID} property.
   * @see #getClientID
   * @see #setClientID
   */
  public static final Property clientID = newProperty(1, "", null);

  /**
   * Slot for the {@code sslVersion} property.
   * @see #getSslVersion
   * @see #setSslVersion
   */
  public static final Property sslVersion = newProperty(1, BSslTlsEnum.tlsv1_2, null);

  public BSslTlsEnum getSslVersion() { return (BSslTlsEnum)get(sslVersion); }
  public void setSslVersion(BSslTlsEnum v) { set(sslVersion, v, null); }

  /**
   * Slot for the {@code creationDateOfRsaKeys} property.
   * @see #getCreationDateOfRsaKeys
   * @see #setCreationDateOfRsaKeys
   */
  public static final Property creationDateOfRsaKeys = newProperty(5, BDate.NULL, null);

  public BDate getCreationDateOfRsaKeys() { return (BDate)get(creationDateOfRsaKeys); }
  public void setCreationDateOfRsaKeys(BDate v) { set(creationDateOfRsaKeys, v, null); }

  /**
   * Slot for the {@code expirationDateOfRsaKeys} property.
   * @see #getExpirationDateOfRsaKeys
   * @see #setExpirationDateOfRsaKeys
   */
  public static final Property expirationDateOfRsaKeys = newProperty(1, BDate.NULL, BFacets.make("security", BBoolean.TRUE));

  // Set by setExpirationDateOfKeys from the creation date and read by addAuthenticatorKeysItems to
  // choose the dashboard severity.
  public BDate getExpirationDateOfRsaKeys() { return (BDate)get(expirationDateOfRsaKeys); }
  public void setExpirationDateOfRsaKeys(BDate v) { set(expirationDateOfRsaKeys, v, null); }

  /**
   * Slot for the {@code maxInFlight} property.
   * @see #getMaxInFlight
   * @see #setMaxInFlight
   */
  public static final Property maxInFlight = newProperty(4, 1000, null);

  public int getMaxInFlight() { return getInt(maxInFlight); }

  public void setMaxInFlight(int v) { setInt(maxInFlight, v, null); }

  /**
   * Slot for the {@code gcpIotParameters} property.
   * @see #getGcpIotParameters
   * @see #setGcpIotParameters
   */
  public static final Property gcpIotParameters = newProperty(0, new BGcpIotParameters(), null);

  public BGcpIotParameters getGcpIotParameters() { return (BGcpIotParameters)get(gcpIotParameters); }
  public void setGcpIotParameters(BGcpIotParameters v) { set(gcpIotParameters, v, null); }

  /**
   * Slot for the {@code tokenParameters} property.
   * @see #getTokenParameters
   * @see #setTokenParameters
   */
  public static final Property tokenParameters = newProperty(0, new BTokenParameters(), null);

  // Holds the generated private key and the key lifetime in years, and owns the reconnect
  // scheduling started after each connect.
  public BTokenParameters getTokenParameters() { return (BTokenParameters)get(tokenParameters); }
  public void setTokenParameters(BTokenParameters v) { set(tokenParameters, v, null); }

  /**
   * Slot for the {@code generateRsaKeys} action.
   * @see #generateRsaKeys()
   */
  public static final Action generateRsaKeys = newAction(148, null);

  /**
   * Invoke the {@code generateRsaKeys} action.
   * @see #generateRsaKeys
   */
  public void generateRsaKeys() { invoke(generateRsaKeys, null, null); }

  /**
   * Slot for the {@code reconnect} action.
   * @see #reconnect()
   */
  public static final Action reconnect = newAction(16, null);

  /**
   * Invoke the {@code reconnect} action.
   * @see #reconnect
   */
  public void reconnect() { invoke(reconnect, null, null); }

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGcpAuthenticator.class);

  //endregion Type

//@formatter:on
  /*-+ ------------ END BAJA AUTO GENERATED CODE ------------ +-*/

  @Override
  public INiagaraMqttClient connect(BAbstractMqttDevice device) throws Exception
  {
    // Connects only when the client is not already connected and the device is not in fatal fault;
    // in every case the same client instance is returned, so repeated calls do not open extra
    // connections.
    if (!mqttClientGoogle.isConnected() && !device.isFatalFault())
    {
      // Options are reapplied on each connect so that edits to endpoint, TLS or token settings
      // take effect before connecting.
      mqttClientGoogle.applyOptions(this);
      mqttClientGoogle.connect();
      // Runs only after connect() returns; if connect throws, the exception reaches the caller and
      // no reconnect is scheduled.
      getTokenParameters().scheduleReconnect();
    }
    return mqttClientGoogle;
  }

  @Override
  public void disconnect() throws Exception
  {
    // Disconnecting an unconnected client only logs a warning and throws nothing.
    if (mqttClientGoogle.isConnected())
    {
      mqttClientGoogle.disconnect();
    }
    else
    {
      GCP_LOGGER.warning("GcpAuthenticator could not disconnect as mqttclient is not currently connected");
    }
  }

  // Applies the flag to the device's own fields first, then to the inherited broker endpoint and
  // port slots.
  @Override
  public void enableAndDisableFields(int flag)
  {
    ((BAbstractMqttDevice) getDevice()).enableAndDisableFields(flag);

    // flags for the connection endpoint
    setFlags(brokerEndpoint, flag);
    setFlags(brokerPort, flag);
  }

  // Runs only while this component is running and the device is enabled, and does its work on a
  // new thread named "Reconnect" so the action invocation returns at once.
  public void doReconnect()
  {
    if (isRunning() && getMqttDevice().getEnabled())
    {
      Thread reconnectThread = new Thread(() ->
                                          {
                                            if (GCP_LOGGER.isLoggable(Level.FINE))
                                            {
                                              GCP_LOGGER.fine(
                                                () ->
                                                  String.format("Reconnecting %s", getMqttDevice().getName()));
                                            }

                                            // This call sits outside the try, so only failures
                                            // from connect() onward reach the fallback below.
                                            mqttClientGoogle.applyOptions(this);
                                            try
                                            {
                                              mqttClientGoogle.connect();
                                              getTokenParameters().scheduleReconnect();
                                              String message = BAbstractMqttDevice.lex.get("connected");
                                              getMqttDevice().setStatusMessage(message);
                                            }
                                            catch (Exception e)
                                            {
                                              GCP_LOGGER
                                                .log(Level.SEVERE, "Failed to reconnect. Initiating a new connection", e);
                                              // The fallback hands recovery to the device's own
                                              // connect path instead of retrying this client
                                              // directly.
                                              getMqttDevice().connect();
                                            }
                                          });
      reconnectThread.setName("Reconnect");
      reconnectThread.start();
    }
  }

  // The permission check happens before the privileged block. A failure inside the block is logged
  // as a warning rather than rethrown, so the action completes without error even when keys were
  // not rolled.
  public void doGenerateRsaKeys() throws Exception
  {
    SecurityManager sm = System.getSecurityManager();
    if (sm != null)
    {
      sm.checkPermission(new NiagaraBasicPermission("MQTT_ROLL_KEYS"));
    }

    // run privileged, key generation writes the public key file
    try
    {
      // Privilege is needed because generating keys creates directories and writes the public key
      // file.
      AccessController.doPrivileged((PrivilegedExceptionAction<Void>) () ->
      {
        generateRSAKeys();
        return null;
      });
    }
    catch (PrivilegedActionException e)
    {
      GCP_LOGGER.warning("Action to generate RSA keys was not completed. Cause is: " + e.getMessage());
    }
  }

  private void generateRSAKeys() throws Exception
  {
    // Uses a new 2048-bit RSA pair each time, so any earlier PEM file and stored private key are
    // replaced rather than reused.
    KeyPair pair = CertUtils.generateRsaKeyPair(2048);
    NKey publicKey = NKey.make(pair.getPublic());
    String publicPem = publicKey.encodeToString();
    NKey privateKey = NKey.make(pair.getPrivate());

    // The PEM file is written first. If the write throws, the private key and dates keep their old
    // values instead of pointing at a key whose public half was never saved.
    writeToPemFile(publicPem);
    // Stored as a BPassword; started() compares this slot with BPassword.DEFAULT to decide whether
    // keys exist.
    getTokenParameters().setPrivateKey(BPassword.make(privateKey.encodeToString()));
    setCreationDateOfRsaKeys(BDate.today());
    // Must follow setCreationDateOfRsaKeys, because the expiration is counted forward from the
    // creation date just set.
    setExpirationDateOfKeys();
  }

  private void writeToPemFile(String publicPem) throws IOException
  {
    // The file is named after the device; FileWriter truncates an existing file, so regenerating
    // overwrites the previous public key.
    File JwtKeyFile = new File(getDirectoryForJwtKeys(), getFileName());
    // java 7 syntax try with resources
    try (FileWriter fw = new FileWriter(JwtKeyFile))
    {
      fw.write(publicPem);
    }
  }

  // Builds stationHome/JwtKeys/<network name>/<names of the containers between network and device,
  // top down>. For example, a device under folder Floor1 inside folder Bldg in network Net gives
  // JwtKeys/Net/Bldg/Floor1. A device placed directly in the network gives JwtKeys/Net.
  private File getDirectoryForJwtKeys()
  {
    BComplex parent = getDevice().getParent();
    String path = Sys.getStationHome() + File.separator + DIRECTORY_NAME + File.separator +
                  getDevice().getNetwork().getName();

    List<String> component_until_device = new ArrayList<>();

    // Walks upward from the device's parent, collecting names child-first, until it reaches a
    // BDeviceNetwork; the device must therefore sit somewhere under a device network.
    while (!(parent instanceof BDeviceNetwork))
    {
      component_until_device.add(parent.getName());
      parent = parent.getParent();
    }

    // Iterates from the last collected name down to index 0, reversing the child-first list so the
    // path reads from network down to device.
    for (int size = component_until_device.size(); size-- > 0; )
    {
      path = path + File.separator + component_until_device.get(size);
    }

    // create the directory
    File dir = new File(path);
    // The result of mkdirs is not checked; an existing directory is reused as is.
    dir.mkdirs();

    return dir;
  }

  private String getFileName()
  {
    String fileName = getDevice().getName();
    return fileName + ".pem";
  }

  // Adds one year per unit of the token's private key expiration. For example, a lifetime of 2
  // calls nextYear twice, giving the same day two years after creation. A value of zero or less
  // leaves the expiration equal to the creation date.
  private void setExpirationDateOfKeys()
  {
    BDate expirationDateofKeys = getCreationDateOfRsaKeys();

    for (int i = 0; i < getTokenParameters().getPrivateKeyExpiration(); i++)
    {
      expirationDateofKeys = expirationDateofKeys.nextYear();
    }

    setExpirationDateOfRsaKeys(expirationDateofKeys);
  }

  @Override
  public void started() throws Exception
  {
    // Key generation here runs directly on the start path, without the permission check or
    // privileged block used by the action.
    if (isRunning())
    {
      // check for RSA keys
      if (getTokenParameters().getPrivateKey() == BPassword.DEFAULT)
      {
        generateRSAKeys();
      }
      GCP_LOGGER.fine(() -> "Linking to clientId: " + getGcpIotParameters().getClientId());
      // After this link, clientID follows the clientId inside gcpIotParameters.
      linkTo(getGcpIotParameters(), BGcpIotParameters.clientId, clientID);
    }
    // super.started() runs last, after keys and the link are in place.
    super.started();
  }

  // Restricts placement to components whose type is BAbstractMqttDevice or a subtype, which
  // getMqttDevice's cast depends on.
  public boolean isParentLegal(BComponent parent)
  {
    return parent.getType().is(BAbstractMqttDevice.TYPE);
  }

  // One client per authenticator, created with the component; connect, disconnect and doReconnect
  // all act on this instance.
  private final GcpMqttClient mqttClientGoogle = new GcpMqttClient(this);
  // Public so that BMqttCallbackRouter can submit incoming-message work to its executor service.
  public final MqttCallExecutor executor = new MqttCallExecutor();

  private static final String DIRECTORY_NAME = "JwtKeys";
  // Day thresholds used by addAuthenticatorKeysItems to grade how close the key expiration is.
  private static final int THIRTY_DAYS = 30;
  private static final int FIFTEEN_DAYS = 15;
  public static final Logger GCP_LOGGER = Logger.getLogger("abstractMqttDriver.GcpAuth");

  public GcpMqttClient getMqttClient()
  {
    return mqttClientGoogle;
  }

  public BAbstractMqttDevice getMqttDevice()
  {
    return (BAbstractMqttDevice) getDevice();
  }

  /**
   * This method represents the text to display as the Section Header text.
   */
  @Override
  public LexiconFormatInfo getSecurityDashboardSectionHeader(Context context)
  {
    return LexiconFormatInfo.make(TYPE, "securityDashboard.sectionHeader");
  }

  /**
   * This method represents a Ord to the page where this object can be. This Ord will be used to create a hyperlink.
   */
  @Override
  public BOrd getSecurityDashboardSectionHyperlinkOrd()
  {
    return getNavOrd().relativizeToSession();
  }

  @Override
  public int getSecurityDashboardItemsVersion()
  {
    // Constant version number reported with the items produced by getSecurityDashboardItems.
    return 1;
  }

  @Override
  public List<SecurityDashboardItem> getSecurityDashboardItems(Context context)
  {
    List<SecurityDashboardItem> items = new ArrayList<>();
    addAuthenticatorKeysItems(items);

    return items;
  }

  // Produces exactly one item. The key is expired when today is after the expiration date;
  // otherwise the day distance decides. For example, 10 days left gives an expiry alert, 20 days a
  // warning, and 45 days an OK item. Because expired dates are handled first, the absolute delta
  // in later branches measures days remaining.
  private void addAuthenticatorKeysItems(List<SecurityDashboardItem> items)
  {
    BDate expirationDateOfKeys = getExpirationDateOfRsaKeys();

    // The item severity depends on how close the key expiration date is.
    if (BDate.today().isAfter(expirationDateOfKeys))
    {
      items.add(SecurityDashboardItem.makeAlert(TYPE,
                                                               LexiconFormatInfo.make(TYPE,
                                                                                      "securityDashboard.jwtKeysExpired.summary",
                                                                                      new BSimple[] {
                                                                                      BString.make(getDevice().getName()),
                                                                                      BString.make(expirationDateOfKeys
                                                                                                     .toString()) }),
                                                               "securityDashboard.jwtKeysExpired.description"));
    }
    else if (Math.abs(expirationDateOfKeys.delta(BDate.today())) <= FIFTEEN_DAYS)
    {
      items.add(SecurityDashboardItem.makeAlert(TYPE,
                                                               LexiconFormatInfo.make(TYPE,
                                                                                      "securityDashboard.jwtKeysExpiry.summary",
                                                                                      new BSimple[] {
                                                                                      BString.make(getDevice().getName()),
                                                                                      BString.make(expirationDateOfKeys
                                                                                                     .toString()) }),
                                                               "securityDashboard.jwtKeysExpiry.description"));
    }
    else if (Math.abs(expirationDateOfKeys.delta(BDate.today())) <= THIRTY_DAYS)
    {
      items.add(SecurityDashboardItem.makeWarning(TYPE,
                                                                 LexiconFormatInfo.make(TYPE,
                                                                                        "securityDashboard.jwtKeysExpiry.summary",
                                                                                        new BSimple[] {
                                                                                        BString.make(getDevice()
                                                                                                       .getName()),
                                                                                        BString.make(
                                                                                          expirationDateOfKeys
                                                                                            .toString()) }),
                                                                 "securityDashboard.jwtKeysExpiry.description"));
    }
    else
    {
      // Reached only when more than THIRTY_DAYS remain before expiration.
      items.add(SecurityDashboardItem.makeOk(TYPE,
                                                            LexiconFormatInfo.make(TYPE,
                                                                                   "securityDashboard.jwtKeysValid.summary",
                                                                                   new BSimple[] {
                                                                                   BString.make(getDevice().getName()),
                                                                                   BString.make(expirationDateOfKeys
                                                                                                  .toString()) }),
                                                            "securityDashboard.jwtKeysValid.description"));
    }
  }
}
