/*
 * Builds BQL alarm query ords for an alarm recipient from the classes known to one BAlarmService,
 * and resolves a "uuid" query parameter to a record in an alarm database. getInitialAlarmQuery
 * joins the recipient's readable subscribed classes into a where clause. It widens that clause
 * when the default class is subscribed, and can add escalated-class terms from the private helper.
 * resolveUuidQuery is static and needs only the database. Registered record decorators live in a
 * static insertion-ordered set, which the spy page lists as a table.
 */
package com.tridium.alarm;

import com.tridium.alarm.db.AlarmQuery;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.baja.alarm.AlarmDbConnection;
import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecipient;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.security.BPermissions;
import javax.baja.security.PermissionException;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.user.BUser;
import javax.baja.util.BUuid;

/**
 * Utility class for alarms
 *
 */
public final class AlarmUtil
{

  /**
   * Factory method
   */
  public static AlarmUtil make(BAlarmService alarmService)
  {
    return new AlarmUtil(alarmService);
  }

  /**
   * Private constructor
   */
  private AlarmUtil(BAlarmService alarmService)
  {
    this.service = alarmService;
  }

  /**
   * Get the set of alarm class names from the alarm service
   */
  public Set<String> getAllAlarmClassesFromAlarmService()
  {
    // Names go into a HashSet, so duplicate names collapse and the service's order is not kept.
    BAlarmClass[] allAlarmClasses = service.getAlarmClasses();
    Set<String> allAlarmClassNames = new HashSet<>();
    for (BAlarmClass ac : allAlarmClasses)
      allAlarmClassNames.add(ac.getName());
    return allAlarmClassNames;
  }

  /**
   * Get the initial desktop alarmQuery for this user.
   * Result will be something like:
   * "alarm:|bql:select * from openAlarms where (alarmClass = 'Row1' or alarmClass = 'Row2')
   */
  public String getInitialAlarmQuery(BAlarmRecipient recipient)
  {
    return getInitialAlarmQuery(recipient, null, false);
  }

  /**
   * Get the initial desktop alarmQuery for this user.
   * If the user param is not null, each alarm class resource will
   * be checked with read permission with this user.
   * Result will be something like:
   * "alarm:|bql:select * from openAlarms where (alarmClass = 'Row1' or alarmClass = 'Row2')
   */
  public String getInitialAlarmQuery(BAlarmRecipient recipient, BUser user, boolean includeSubscribedEscalatedAlarmClasses)
  {
    String defaultAlarmClassName = service.getDefaultAlarmClass().getName();
    String[] subscribedAlarmClasses = recipient.getSubscribedAlarmClasses();
    StringBuilder bqlQuery = new StringBuilder("alarm:|bql:select * from openAlarms");
    int count = 0;
    boolean isDefaultClassRecipient = false;
    StringBuilder whereClause = new StringBuilder();
    // When a user is given, a class the user cannot read throws PermissionException and is skipped
    // whole: it adds no term, is not counted and cannot mark the recipient as a default-class
    // recipient.
    for (String ac : subscribedAlarmClasses)
    {
      try
      {
        if (user != null)
          user.check(service.lookupAlarmClass(ac), BPermissions.operatorRead);

        if (!isDefaultClassRecipient && ac.equals(defaultAlarmClassName))
          isDefaultClassRecipient = true;

        // The first accepted class opens a parenthesis and later ones are joined with " or ";
        // count is the number of accepted classes, and the group is closed further down only when
        // count is above zero.
        if (count > 0)
          whereClause.append(" or ");
        else
          whereClause.append('(');
        count++;
        whereClause.append("alarmClass = '").append(SlotPath.escape(ac)).append('\'');
      }
      catch (PermissionException e)
      {
        //do nothing
      }
    }

    // Example: subscribed Row1 and Default (the default class), service classes Row1 and Default,
    // gives "(alarmClass = 'Row1' or alarmClass = 'Default' or (alarmClass != 'Row1' and
    // alarmClass != 'Default'))". The inner group lands inside the outer parenthesis, because this
    // branch implies count is above zero.
    if (isDefaultClassRecipient)
    {
      // If default alarm class subscribed, add all unregistered alarm classes
      BAlarmClass[] allAlarmClasses = service.getAlarmClasses();
      whereClause.append(" or ");
      whereClause.append('(');
      int acCount = 0;
      for (BAlarmClass ac : allAlarmClasses)
      {
        if (acCount > 0)
           whereClause.append(" and ");
         whereClause.append("alarmClass != '").append(SlotPath.escape(ac.getName())).append('\'');
         acCount++;
      }
      whereClause.append(')');
    }
    if (count > 0)
      whereClause.append(')');

    if (includeSubscribedEscalatedAlarmClasses)
    {
      // count is passed so the first escalated term starts with " or " when subscribed terms
      // already exist; the helper changes only its own copy.
      String escalatedAlarmQuery = getSubscribedEscalatedAlarmClassesQuery(recipient, user, service, count);
      whereClause.append(escalatedAlarmQuery);
    }

    // The clause is empty only when no subscribed class was accepted and no escalated term was
    // added.
    if (whereClause.length() > 0)
    {
      bqlQuery.append(" where (");
      bqlQuery.append(whereClause.toString()).append(')');
    }
    else //no matching alarm class. select nothing
      bqlQuery.append(" where alarmClass = 'null'");

    return bqlQuery.toString();
  }

  /**
   * Makes three passes, for escalation levels 1, 2 and 3, with the same permission skip as the
   * caller. Each accepted class adds a term for that class whose alarmData.escalated is one of the
   * level values from its level upward. Example, Row1 at level 2 with count 0: "(alarmClass =
   * 'Row1' and (alarmData.escalated != null and alarmData.escalated = 'level3' or
   * alarmData.escalated = 'level2'))". count rises with each term, so later terms, even in later
   * passes, are joined with " or ".
   */
  private String getSubscribedEscalatedAlarmClassesQuery(BAlarmRecipient recipient, BUser user, BAlarmService service, int count)
  {
    StringBuilder whereClause = new StringBuilder();

    String[] subscribedEscalatedAlarmClasses = recipient.getSubscribedEscalatedAlarmClasses(1);//level 1 will subscribe all level 1/2/3 escalated alarms.
    for (String ac : subscribedEscalatedAlarmClasses)
    {
      try
      {
        if (user != null)
          user.check(service.lookupAlarmClass(ac), BPermissions.operatorRead);

        if (count > 0)
          whereClause.append(" or ");
        whereClause.append("(alarmClass = '").append(SlotPath.escape(ac)).append("' and (")
                .append("alarmData.").append("escalated").append(" != null and ")
                .append("alarmData.").append("escalated").append(" = '").append("level3")
                .append("' or alarmData.").append("escalated").append(" = '").append("level2")
                .append("' or alarmData.").append("escalated").append(" = '").append("level1")
                .append("'))");
        count++;
      }
      catch (PermissionException e)
      {
        //do nothing
      }
    }

    subscribedEscalatedAlarmClasses = recipient.getSubscribedEscalatedAlarmClasses(2);//level 2 will subscribe all level 2/3 escalated alarms.
    for (String ac : subscribedEscalatedAlarmClasses)
    {
      try
      {
        if (user != null)
          user.check(service.lookupAlarmClass(ac), BPermissions.operatorRead);

        if (count > 0)
          whereClause.append(" or ");
        whereClause.append("(alarmClass = '").append(SlotPath.escape(ac)).append("' and (")
                .append("alarmData.").append("escalated").append(" != null and ")
                .append("alarmData.").append("escalated").append(" = '").append("level3")
                .append("' or alarmData.").append("escalated").append(" = '").append("level2")
                .append("'))");
        count++;
      }
      catch (PermissionException e)
      {
        //do nothing
      }
    }

    subscribedEscalatedAlarmClasses = recipient.getSubscribedEscalatedAlarmClasses(3);//level 3 will subscribe all level 3 alarms.
    for (String ac : subscribedEscalatedAlarmClasses)
    {
      try
      {
        if (user != null)
          user.check(service.lookupAlarmClass(ac), BPermissions.operatorRead);

        if (count > 0)
          whereClause.append(" or ");
        whereClause.append("(alarmClass = '").append(SlotPath.escape(ac)).append("' and ")
                   .append("alarmData.").append("escalated").append(" != null and ")
                   .append("alarmData.").append("escalated").append(" = '").append("level3")
                   .append("')");
        count++;
      }
      catch (PermissionException e)
      {
        //do nothing
      }
    }

    return whereClause.toString();
  }

  /**
   * A missing parameter ends at the final throw. Otherwise a connection opened with a null context
   * is closed by try-with-resources on both return and throw. A record that is not found throws
   * UnresolvedException carrying the uuid.
   */
  public static OrdTarget resolveUuidQuery(OrdTarget base, AlarmQuery query, BAlarmDatabase db)
  {
    String uuid = query.getQueryParameter("uuid", null);
    if (uuid != null)
    {
      try (AlarmDbConnection conn = db.getDbConnection(null))
      {
        BAlarmRecord rec = conn.getRecord(BUuid.make(uuid));
        if (rec != null)
          return new OrdTarget(base, rec);
        else throw new UnresolvedException(uuid);
      }
      catch (UnresolvedException e)
      {
        // Rethrown as is, so the not-found case is not wrapped by the generic catch below.
        throw e;
      }
      catch (Exception e)
      {
        // Any other exception, from making the uuid, opening the connection or reading the record,
        // is wrapped with the cause kept.
        throw new UnresolvedException("Cannot access alarm database.", e);
      }
    }
    throw new UnresolvedException("Cannot resolve null uuid");
  }

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  static class AlarmRecordDecoratorSpyPage extends Spy
  {
    /**
     * With no decorators it writes a plain message and no table. Otherwise each row shows the
     * component's display path when it is a component with a slot path, else its toString,
     * followed by its type.
     */
    public void write(SpyWriter out) throws Exception
    {
      if (DECORATORS.isEmpty())
      {
        out.write("No alarm record decorators registered");
        return;
      }
      out.startTable(true);
      out.w("<tr>");
      out.thTitle("Registered Alarm Record Decorator");
      out.thTitle("Type");
      out.w("</tr>");
      DECORATORS.forEach(decorator -> {
        String objString = decorator.toString();
        if (decorator instanceof BComponent)
        {
          BComponent comp = (BComponent) decorator;
          if (comp.getSlotPath() != null)
            objString = comp.toDisplayPathString(null);
        }
        out.w("<tr>");
        out.w("<td align='left' nowrap='true'>").safe(objString).w("</td>");
        out.w("<td align='left' nowrap='true'>").safe(decorator.getType().toString()).w("</td>");
        out.w("</tr>");
      });
      out.endTable();
    }
  }

  /**
   * Static, so every AlarmUtil and the spy page share it; LinkedHashSet keeps registration order
   * for the table and ignores entries equal to ones already present.
   */
  final static Set<BIAlarmRecordDecorator> DECORATORS = new LinkedHashSet<>();

  private final BAlarmService service;
}
