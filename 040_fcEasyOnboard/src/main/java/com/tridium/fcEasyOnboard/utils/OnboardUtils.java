package com.tridium.fcEasyOnboard.utils;

import com.tridium.cloud.client.BCloudConnector;
import com.tridium.fcModelSync.service.BModelSyncService;
import com.tridium.fcTagDict.dictionary.BFcTagDictionary;
import com.tridium.nc.BNiagaraCloudNetwork;
import com.tridium.nc.alarms.BCloudAlarmRecipient;
import com.tridium.nc.devices.sentience.BCloudSentienceDevice;
import com.tridium.nc.events.BCloudEventRecipient;
import com.tridium.nc.security.BCloudAuthenticationScheme;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * Utility functions for easy onboard project.
 */
public final class OnboardUtils
{
  private OnboardUtils()
  {
  }

  /**
   * All warnings from this class go to the shared "fcEasyOnboard" logger, so they can be filtered
   * together with the rest of the onboarding module.
   */
  private static final Logger logger = Logger.getLogger("fcEasyOnboard");

  /**
   * Get Cloud connector.
   *
   * @return cloud connector component or null if not found
   */
  public static BCloudConnector getCloudConnector()
  {
    // Only the first matching row is used; if the station holds more than one CloudConnector, the
    // one returned depends on the order of the query result.
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from cloudConnector:CloudConnector");
    BITable<BCloudConnector> result = (BITable<BCloudConnector>)ord.get();
    // The cursor is closed by try-with-resources on every path, including the early return of the
    // first row.
    try (TableCursor<BCloudConnector> c = result.cursor())
    {
      if (c.next())
      {
        BCloudConnector connector = c.get();
        return connector;
      }
    }
    // Callers must handle null; it is returned both when no connector exists and when the query
    // table is empty.
    return null;
  }

  /**
   * Get all Cloud networks.
   *
   * @return List of Cloud networks, empty list if not found
   */
  public static LinkedList<BNiagaraCloudNetwork> getCloudNetworks()
  {
    LinkedList<BNiagaraCloudNetwork> list = new LinkedList<>();
    // The query walks the whole station from the root slot, so networks at any depth are found;
    // each call runs the full query again.
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from nCloudDriver:NiagaraCloudNetwork");
    BITable<BNiagaraCloudNetwork> result = (BITable<BNiagaraCloudNetwork>)ord.get();
    try (TableCursor<BNiagaraCloudNetwork> c = result.cursor())
    {
      while (c.next())
      {
        BNiagaraCloudNetwork network = c.get();
        list.add(network);
      }
    }
    // The list is newly built on every call, so callers may modify it without affecting later
    // calls.
    return list;

  }

  /**
   * Get all Cloud Sentience Devices.
   *
   * @return List of Cloud Sentience Devices, empty list if not found
   */
  public static LinkedList<BCloudSentienceDevice> getCloudSentienceDevices()
  {
    LinkedList<BCloudSentienceDevice> list = new LinkedList<>();
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from nCloudDriver:CloudSentienceDevice");
    BITable<BCloudSentienceDevice> result = (BITable<BCloudSentienceDevice>)ord.get();
    try (TableCursor<BCloudSentienceDevice> c = result.cursor())
    {
      while (c.next())
      {
        BCloudSentienceDevice device = c.get();
        list.add(device);
      }
    }
    return list;
  }

  /**
   * Get component ORD.
   *
   * @param component component
   * @return component ORD
   */
  public static String toOrd(BComponent component)
  {
    // The ORD is built by putting the station scheme in front of the slot path. A null component
    // gives null, not an empty string, so callers that join the result into other ORDs must check
    // for it.
    return component != null ? "station:|" + component.getSlotPath() : null;
  }

  /**
   * Get Cloud Alarm Recipients.
   *
   * @return List of Cloud Alarm Recipients, empty list if not found
   */
  public static LinkedList<BCloudAlarmRecipient> getCloudAlarmRecipients()
  {
    LinkedList<BCloudAlarmRecipient> list = new LinkedList<>();
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from nCloudDriver:CloudAlarmRecipient");
    BITable<BCloudAlarmRecipient> result = (BITable<BCloudAlarmRecipient>)ord.get();
    try (TableCursor<BCloudAlarmRecipient> c = result.cursor())
    {
      while (c.next())
      {
        BCloudAlarmRecipient rec = c.get();
        list.add(rec);
      }
    }
    return list;
  }

  /**
   * Get Cloud Event Recipients.
   *
   * @return List of Cloud Event Recipients, empty list if not found
   */
  public static LinkedList<BCloudEventRecipient> getCloudEventRecipients()
  {
    LinkedList<BCloudEventRecipient> list = new LinkedList<>();
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from nCloudDriver:CloudEventRecipient");
    BITable<BCloudEventRecipient> result = (BITable<BCloudEventRecipient>)ord.get();
    try (TableCursor<BCloudEventRecipient> c = result.cursor())
    {
      while (c.next())
      {
        BCloudEventRecipient rec = c.get();
        list.add(rec);
      }
    }
    return list;
  }

  /**
   * Get all Tag Dictionaries.
   *
   * @return List of Tag Dictionaries, empty list if not found
   */
  public static LinkedList<BFcTagDictionary> getForgeTagDictionaries()
  {
    LinkedList<BFcTagDictionary> list = new LinkedList<>();
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from fcTagDict:FcTagDictionary");
    BITable<BFcTagDictionary> result = (BITable<BFcTagDictionary>)ord.get();
    try (TableCursor<BFcTagDictionary> c = result.cursor())
    {
      while (c.next())
      {
        BFcTagDictionary tagDictionary = c.get();
        list.add(tagDictionary);
      }
    }
    return list;
  }

  /**
   * Get all ModelSync Services.
   *
   * @return List of ModelSync Services, empty list if not found
   */
  public static LinkedList<BModelSyncService> getModelSyncServices()
  {
    LinkedList<BModelSyncService> list = new LinkedList<>();
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from fcModelSync:ModelSyncService");
    BITable<BModelSyncService> result = (BITable<BModelSyncService>)ord.get();
    try (TableCursor<BModelSyncService> c = result.cursor())
    {
      while (c.next())
      {
        BModelSyncService modelSyncService = c.get();
        list.add(modelSyncService);
      }
    }
    return list;
  }

  /**
   * Get Cloud Authentication Schemes.
   *
   * @return List of Cloud Authentication Schemes, empty list if not found
   */
  public static LinkedList<BCloudAuthenticationScheme> getCloudAuthenticationSchemes()
  {
    LinkedList<BCloudAuthenticationScheme> list = new LinkedList<>();
    BOrd ord = BOrd.make("station:|slot:/|bql:select * from nCloudDriver:CloudAuthenticationScheme");
    BITable<BCloudAuthenticationScheme> result = (BITable<BCloudAuthenticationScheme>)ord.get();
    try (TableCursor<BCloudAuthenticationScheme> c = result.cursor())
    {
      while (c.next())
      {
        BCloudAuthenticationScheme authScheme = c.get();
        list.add(authScheme);
      }
    }
    return list;
  }

  /**
   * Get user list that have assigned Cloud Authentication Schemes.
   *
   * @return List of Cloud Users, empty list if not found
   */
  public static List<BUser> getCloudUsers()
  {
    BUserService userService = BUserService.getService();
    // getChildren returns only the direct BUser children of the user service, so users stored
    // anywhere deeper in the tree are not considered.
    BUser[] users = (BUser[])userService.getChildren(BUser.class);
    // The filter keeps the order in which the service returned its children. The result is an
    // empty list, not null, when no user matches.
    List<BUser> cloudUsers = Arrays.stream(users).filter(OnboardUtils::isCloudAuthenticationSchemeAssigned).collect(
      Collectors.toList());
    return cloudUsers;
  }

  /**
   * Verify if user has assigned cloud authentication scheme and return result.
   *
   * @param user user
   * @return true when has cloud authentication scheme assigned, otherwise false
   */
  private static boolean isCloudAuthenticationSchemeAssigned(BUser user)
  {
    // The result defaults to false, so a user whose scheme lookup throws is left out of the cloud
    // user list instead of aborting the whole filter.
    boolean isCloudAuthenticationScheme = false;
    try
    {
      // The instanceof test also matches subclasses of BCloudAuthenticationScheme, and it is false
      // when the scheme is null.
      isCloudAuthenticationScheme = user.getAuthenticationScheme() instanceof BCloudAuthenticationScheme;
    }
    catch (Exception e)
    {
      // The failure is only logged; the caller gets false and cannot tell it apart from a user
      // with a non-cloud scheme.
      logger.log(Level.WARNING, "Unable check user authentication scheme", e);
    }
    return isCloudAuthenticationScheme;
  }

  /**
   * Get Cloud network or null.
   *
   * @return Cloud network, otherwise null
   */
  public static BNiagaraCloudNetwork getCloudNetwork()
  {
    LinkedList<BNiagaraCloudNetwork> list = getCloudNetworks();
    // Picking the first element depends on query order, so with several networks the choice is not
    // tied to any name or property.
    return list.isEmpty() ? null : list.getFirst();
  }

  /**
   * Get first Cloud Sentience device or null.
   *
   * @return Cloud Sentience Device, otherwise null
   */
  public static BCloudSentienceDevice getCloudSentienceDevice()
  {
    LinkedList<BCloudSentienceDevice> list = getCloudSentienceDevices();
    return list.isEmpty() ? null : list.getFirst();
  }

  /**
   * Get first Authentication Scheme or null.
   *
   * @return Cloud Authentication Scheme, otherwise null
   */
  public static BCloudAuthenticationScheme getCloudAuthenticationScheme()
  {
    LinkedList<BCloudAuthenticationScheme> list = getCloudAuthenticationSchemes();
    return list.isEmpty() ? null : list.getFirst();
  }

  /**
   * Get first Cloud Alarm Recipient or null.
   *
   * @return Cloud Alarm Recipient, otherwise null
   */
  public static BCloudAlarmRecipient getCloudAlarmRecipient()
  {
    LinkedList<BCloudAlarmRecipient> list = getCloudAlarmRecipients();
    return list.isEmpty() ? null : list.getFirst();
  }

  /**
   * Get first Cloud Event Recipient or null.
   *
   * @return Cloud Event Recipient, otherwise null
   */
  public static BCloudEventRecipient getCloudEventRecipient()
  {
    LinkedList<BCloudEventRecipient> list = getCloudEventRecipients();
    return list.isEmpty() ? null : list.getFirst();
  }

  /**
   * Get first Tag Dictionary or null.
   *
   * @return first Tag Dictionary
   */
  public static BFcTagDictionary getForgeTagDictionary()
  {
    LinkedList<BFcTagDictionary> list = getForgeTagDictionaries();
    // The javadoc leaves it out, but this returns null when no tag dictionary exists, the same as
    // the other single-item getters.
    return list.isEmpty() ? null : list.getFirst();
  }

  /**
   * Get first ModelSync Service or null.
   *
   * @return first ModelSync Service
   */
  public static BModelSyncService getModelSyncService()
  {
    LinkedList<BModelSyncService> list = getModelSyncServices();
    // This also returns null when no ModelSync service exists, although the javadoc does not say
    // so.
    return list.isEmpty() ? null : list.getFirst();
  }

}
