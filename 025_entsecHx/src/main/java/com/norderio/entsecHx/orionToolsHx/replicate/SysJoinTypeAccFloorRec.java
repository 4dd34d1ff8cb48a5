package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.access.orion.BAccFloorRec;

import javax.baja.sys.BSimple;
import javax.baja.util.BUuid;

/**
 * Replicates access floor records from a subordinate station to the supervisor, keyed by the
 * record's uuid.
 */
public class SysJoinTypeAccFloorRec 
  extends SysJoinType
{
  public SysJoinTypeAccFloorRec()
  {
    super(ACCFLOOR_TYPE);
  }

  /**
   * Search the supervisor for the same keys in the HX objects
   * to do a summary of what will be done with each object.
   */  
  protected void match(OrionSession sup, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    for(int i=0;i<actions.length;i++)
    {
      JoinAction action = actions[i];
      BAccFloorRec jaceRec = (BAccFloorRec)action.getJaceObject();
      BUuid jaceReader = (BUuid)getKey(jaceRec);
      // Registered under the uuid so dependent types can look up this action by the subordinate's
      // key.
      setActionByJaceId(jaceReader, action);
      
      // Preset to new, so a missing supervisor record leaves the action as an insert.
      action.setStatus(BObjectImportStatus.newObject);
      //test if the object exists on the supervisor
      BAccFloorRec supervisorRec = (BAccFloorRec)sup.read(BAccFloorRec.ORION_TYPE, jaceRec.getUuid());
      if ( supervisorRec != null )
      {
        String supStn = supervisorRec.getStationName();
        // The same uuid already owned by another station is reported as an error rather than
        // merged, since it cannot be told which station's record should win.
        if ( supStn.equals(jaceRec.getStationName()) )
        {
          action.setStatus(BObjectImportStatus.matchedObject);
          action.setMatch(supervisorRec);
        }
        else
        {
          //same uuid on different supervised stations - problem
          action.setStatus(BObjectImportStatus.error);
          action.setErrorDescription( getLexiconText("join.errDuplicateUuid", new Object[]{supervisorRec.getUuid(), supervisorRec.toDisplayString()}) );
        }
      }
    }    
  }
  
  /**
   * Do the join..
   * 
   */  
  public void join(OrionSession sup, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {   
    // Every action not in error is persisted, so matched and new records alike are
    // written.
    for(int i=0;i<actions.length;i++)
    {
      if ( BObjectImportStatus.error.equals(actions[i].getStatus()) ) continue;
      BIOrionObject jaceObj = actions[i].getJaceObject();
      BIOrionObject clonedObj = copyObject(jaceObj); 
      sup.persist(clonedObj);
    }
  }
  
  public BSimple getKey(BIOrionObject obj)
  {
    return (BSimple)((BOrionObject)obj).get(UUID );
  }
  
  private final static String UUID = "uuid";
}
