/*
 * Matches a subordinate's intrusion zone records to the supervisor and writes them across. match
 * marks each action new, then marks it matched on a uuid hit, or on a name hit with a warning.
 * join persists a copy of each record. A record matched by name whose uuid differs instead makes
 * the subordinate adopt the supervisor's uuid, through a remote changeUuid call followed by a
 * polling wait. getKey supplies the uuid under which each action is indexed.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.intrusion.BIntrusionZone;
import com.norderio.entsec.intrusion.orion.BIntrusionZoneRec;
import com.norderio.entsec.orionTools.RemoteUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.util.BUuid;

/**
 * Match intrusion zone records by UUID. If the UUID exists on the supervisor
 * the zone is joined. Otherwise the zone record with the same name is matched
 * if it exists, else a new record is created.
 */
public class SysJoinTypeIntrusionZoneRec extends SysJoinType
{
  public SysJoinTypeIntrusionZoneRec()
  {
    super(INTRUSIONZONE_TYPE);
  }
  
  /**
   * Match records.
   */
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    for(int i=0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      BIntrusionZoneRec jaceRec = (BIntrusionZoneRec)action.getJaceObject();
      BUuid jaceUuid = (BUuid)getKey(jaceRec);
      setActionByJaceId(jaceUuid, action);
      // This is the default; it stays newObject when neither the uuid lookup nor the name lookup
      // finds a supervisor record.
      action.setStatus(BObjectImportStatus.newObject);
                  
      //see if they match exactly
      BIntrusionZoneRec supervisorRec = (BIntrusionZoneRec)supSession.read(BIntrusionZoneRec.ORION_TYPE, jaceRec.getUuid());
                  
      if (supervisorRec !=  null)
      {
        action.setMatch(supervisorRec);
        action.setStatus(BObjectImportStatus.matchedObject);
      }
      else
      {
         //now match by name
        supervisorRec = (BIntrusionZoneRec)supSession.read(BIntrusionZoneRec.ORION_TYPE,
          new PropertyValue(BIntrusionZoneRec.intrusionZoneName, BString.make(jaceRec.getIntrusionZoneName())));
        if (supervisorRec != null)
        {
          action.setMatch(supervisorRec);
          action.setStatus(BObjectImportStatus.matchedObject);
          action.setWarningDescription(getLexiconText("join.warning.matchingByNameOnly"));
        }
      }
    }
  }

  /**
   * Update the supervisor.
   */
  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, 
    SysJoinManifest manifest)
  {
    for(int i=0; i<actions.length; i++)
    {
      BIOrionObject jaceObj = actions[i].getJaceObject();
      BIOrionObject clonedObj = copyObject(jaceObj);
      
      // Only matched actions can carry differing uuids. New actions and uuid-matched actions fall
      // through to the persist below.
      if (actions[i].getStatus().equals(BObjectImportStatus.matchedObject))
      {
        BIntrusionZoneRec subordinateRec = (BIntrusionZoneRec)jaceObj;
        BIntrusionZoneRec supervisorRec = (BIntrusionZoneRec)actions[i].getMatch();
      	// True for actions matched by the first lookup, false for those matched only by name.
      	boolean uuidMatch = supervisorRec.getUuid().equals(subordinateRec.getUuid());
        if (!uuidMatch)
        {
          // matching by name only but uuids are different;
          // try changing uuid to match supervisor
          Logger fineLog = Logger.getLogger("entsec");
          if (fineLog.isLoggable(Level.FINE))
            job.log().message("Fixing Intrusion Zone uuid mismatch for " + 
              supervisorRec.getIntrusionZoneName() + "; " + supervisorRec.getUuid() + " != " + subordinateRec); 
    
          try
          {
            jaceConn.getProxy();
            BOrd mappedOrd = subordinateRec.getMappedOrd();
            // Asks the subordinate's station to change this zone's uuid to the supervisor's. The
            // zone is addressed by the record's mapped ord.
            RemoteUtil.invokeRemote(subordinateRec.getStationName(), mappedOrd, 
              BIntrusionZone.changeUuid, supervisorRec.getUuid());
            OrionSession subordinateSession = jaceConn.getSession();
            int counter = 0;
            // wait until the subordinate has the supervisor's uuid
            while (!subordinateSession.exists(
                   (BIOrionObject)supervisorRec.newCopy()))
            {
              Thread.sleep(100);
              if (++counter > 100)
                throw new IllegalStateException("Intrusion Zone uuid cannot be changed:" 
                + supervisorRec + "!=" + subordinateRec);
            }
            
            if (Log.getLog("entsec").isTraceOn())
              job.log().message("Fixing Intrusion Zone uuid mismatch for " + 
                supervisorRec.getIntrusionZoneName() + "complete"); 
          }
          catch(Exception e)
          {
            e.printStackTrace();
            // Any failure, including the timeout or an interrupted sleep, is rethrown wrapped in
            // BajaRuntimeException, which ends the join with an exception.
            throw new BajaRuntimeException("Fixing Intrusion Zone uuid mismatch problem:", e);
          }
          return;
        }
      }      
      // Both new actions and uuid-matched actions reach this persist of the clone.
      supSession.persist(clonedObj);
    }
  }
    
  /**
   * Get unique criteria for the intrusion zone record.
   */
  public BSimple getKey(BIOrionObject obj)
  {
    // The key is the record's uuid field.
    return (BSimple)((BOrionObject)obj).get(UUID);
  }


  private static final String UUID = "uuid";
}
