package com.tridium.fcEasyOnboard;

import com.tridium.authn.BAuthenticationService;
import com.tridium.cloud.client.BCloudConnector;
import com.tridium.cloud.client.sentience.BSentienceConnectorImpl;
import com.tridium.fcEasyOnboard.utils.OnboardUtils;
import com.tridium.nc.BNiagaraCloudNetwork;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.security.BCloudAuthenticationScheme;
import com.tridium.nc.security.BUserMapping;

import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.driver.BDriverContainer;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Creates or removes the cloud connector, network, device, authentication scheme, cloud user and
 * user mappings of the configuration.
 */
public class CloudConnectorHelper
{
  public CloudConnectorHelper(ICloudConfiguration config)
  {
    this.config = config;
  }

  /** Adds the cloud connector service, set up for the configuration's environment. */
  public ActivityStatus addConnector()
  {
    // Each add step returns a skip when its component already exists, so onboarding can run again
    // without making duplicates.
    BCloudConnector existing = OnboardUtils.getCloudConnector();
    if (existing != null)
    {
      return ActivityStatus.makeSkip("Cloud Connector already exists - " + OnboardUtils.toOrd(existing));
    }
    // The connector impl is set up in full from the configuration before the connector is added to
    // the station.
    BSentienceConnectorImpl impl = new BSentienceConnectorImpl();
    impl.setSystemType(config.getSystemType());
    Map<String, String> info = impl.getConnectionInfo("registration");
    info.put("registrationUrl", config.getRegistrationURL());
    info.put("authenticationUrl", config.getDeviceAuthenticationURL());
    BCloudConnector connector = new BCloudConnector();
    connector.setConnectorImpl(impl);
    Sys.getStation().getServices().add("CloudConnector", connector);
    logger.fine("Cloud Connector added for environment " + config.getEnvironmentName());
    return ActivityStatus.makeSuccess("Adds Cloud Connector - " + OnboardUtils.toOrd(connector));
  }

  /** Adds the cloud network to the station's drivers (the services when there is no driver container). */
  public ActivityStatus addCloudNetwork()
  {
    BNiagaraCloudNetwork existing = OnboardUtils.getCloudNetwork();
    if (existing != null)
    {
      return ActivityStatus.makeSkip("Cloud Network already exists - " + OnboardUtils.toOrd(existing));
    }
    BNiagaraCloudNetwork network = new BNiagaraCloudNetwork();
    // If nothing sits at "Drivers", or what sits there is not a driver container, the network goes
    // under the services instead.
    BValue drivers = Sys.getStation().get("Drivers");
    BComponent parent = drivers instanceof BDriverContainer ? (BComponent)drivers : Sys.getStation().getServices();
    parent.add(BNiagaraCloudNetwork.getStaticNetworkName(), network);
    return ActivityStatus.makeSuccess("Adds Cloud Network - " + OnboardUtils.toOrd(network));
  }

  /** Adds the Sentience cloud device to the cloud network, bound to the cloud connector. */
  public ActivityStatus addCloudDevice()
  {
    BCloudSentienceDevice existing = OnboardUtils.getCloudSentienceDevice();
    if (existing != null)
    {
      return ActivityStatus.makeSkip("Cloud Device already exists - " + OnboardUtils.toOrd(existing));
    }
    BNiagaraCloudNetwork network = OnboardUtils.getCloudNetwork();
    BCloudConnector connector = OnboardUtils.getCloudConnector();
    // This step needs addConnector and addCloudNetwork to have run first. The device is always
    // added under the fixed name "CloudDevice".
    if (network == null || connector == null)
    {
      throw new RuntimeException("A Cloud Network and a Cloud Connector need to exist");
    }
    BCloudSentienceDevice device = new BCloudSentienceDevice();
    // The device refers to the connector by its ord, not by holding it.
    device.setConnector(BOrd.make(OnboardUtils.toOrd(connector)));
    network.add("CloudDevice", device);
    return ActivityStatus.makeSuccess("Adds Cloud Device - " + OnboardUtils.toOrd(device));
  }

  /** Adds the cloud authentication scheme to the authentication service's schemes. */
  public ActivityStatus addCloudAuthenticationScheme()
  {
    BCloudAuthenticationScheme existing = OnboardUtils.getCloudAuthenticationScheme();
    if (existing != null)
    {
      return ActivityStatus.makeSkip("Cloud Authentication Scheme already exists - " + OnboardUtils.toOrd(existing));
    }
    BAuthenticationService service = (BAuthenticationService)Sys.getService(BAuthenticationService.TYPE);
    BCloudAuthenticationScheme scheme = new BCloudAuthenticationScheme();
    service.getAuthenticationSchemes().add(SCHEME_NAME, scheme);
    return ActivityStatus.makeSuccess("Adds Cloud Authentication Scheme - " + OnboardUtils.toOrd(scheme));
  }

  /** Adds the station user that cloud app ids log in as, through the cloud authentication scheme. */
  public ActivityStatus addCloudUser()
  {
    // Any user of a cloud scheme counts as the cloud user. When there are several, the first is
    // the one reported.
    List<BUser> users = OnboardUtils.getCloudUsers();
    if (!users.isEmpty())
    {
      return ActivityStatus.makeSkip("Cloud User already exists - " + OnboardUtils.toOrd(users.get(0)));
    }
    BCloudAuthenticationScheme scheme = OnboardUtils.getCloudAuthenticationScheme();
    // This step needs addCloudAuthenticationScheme to have run first.
    if (scheme == null)
    {
      throw new RuntimeException("A Cloud Authentication Scheme needs to exist");
    }
    BUser user = new BUser();
    // The user refers to the scheme by the scheme's slot name.
    user.setAuthenticationSchemeName(scheme.getName());
    BUserService.getService().add(USER_NAME, user);
    return ActivityStatus.makeSuccess("Adds Cloud User - " + OnboardUtils.toOrd(user));
  }

  /** Maps the app id (slot name, app id) to the cloud user. */
  public ActivityStatus addUserMappings(Map.Entry<String, String> appId)
  {
    BCloudAuthenticationScheme scheme = OnboardUtils.getCloudAuthenticationScheme();
    List<BUser> users = OnboardUtils.getCloudUsers();
    if (scheme == null || users.isEmpty())
    {
      throw new RuntimeException("A Cloud Authentication Scheme and a Cloud User need to exist");
    }
    // An existing mapping is matched by app id, not by slot name, so the same app id under another
    // key is skipped.
    for (BUserMapping m : scheme.getUserMappings().getChildren(BUserMapping.class))
    {
      if (m.getAppId().equals(appId.getValue()))
      {
        return ActivityStatus.makeSkip("User Mapping already exists for " + appId.getKey() + " - " + OnboardUtils.toOrd(m));
      }
    }
    BUserMapping mapping = new BUserMapping();
    mapping.setAppId(appId.getValue());
    // New mappings always point at the first cloud user found.
    mapping.setUserName(users.get(0).getName());
    // The entry's key becomes the mapping's slot name, and its value becomes the app id.
    scheme.getUserMappings().add(appId.getKey(), mapping);
    return ActivityStatus.makeSuccess("Adds User Mapping " + appId.getKey() + " - " + OnboardUtils.toOrd(mapping));
  }

  /** Removes the cloud networks, with their devices. */
  public ActivityStatus removeCloudNetwork()
  {
    // Removal steps always report success. With nothing to remove, the message lists no ords.
    return ActivityStatus.makeSuccess("Removed Cloud Networks - " + remove(OnboardUtils.getCloudNetworks()));
  }

  /** Removes the users that log in through a cloud authentication scheme. */
  public ActivityStatus removeCloudUser()
  {
    return ActivityStatus.makeSuccess("Removed Cloud Users - " + remove(OnboardUtils.getCloudUsers()));
  }

  /** Removes the cloud authentication schemes, with their user mappings. */
  public ActivityStatus removeCloudAuthenticationScheme()
  {
    return ActivityStatus.makeSuccess("Removed Cloud Authentication Schemes - " + remove(OnboardUtils.getCloudAuthenticationSchemes()));
  }

  // Ords are collected before removal so the message can still name the removed components.
  private static String remove(List<? extends BComponent> list)
  {
    String ords = list.stream().map(OnboardUtils::toOrd).collect(Collectors.joining("\n"));
    // Each component is removed from its own parent, so the listed components may sit anywhere in
    // the station.
    for (BComponent c : list)
    {
      ((BComponent)c.getParent()).remove(c.getName());
    }
    return ords;
  }

  static final String SCHEME_NAME = "CloudAuthenticationScheme";
  static final String USER_NAME = "CloudUser";

  private final ICloudConfiguration config;
  private static final Logger logger = Logger.getLogger("fcEasyOnboard");
}
