package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.access.orion.BAccReaderRec;

import javax.baja.sys.BSimple;
import javax.baja.util.BUuid;

/**
 * Replicates reader records from a subordinate station to the supervisor, keyed by the record's
 * uuid.
 */
public class SysJoinTypeAccReaderRec 
  extends SysJoinType
{
  public SysJoinTypeAccReaderRec()
  {
    super(ACCREADER_TYPE);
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
      BAccReaderRec jaceRec = (BAccReaderRec)action.getJaceObject();
      BUuid jaceReader = (BUuid)getKey(jaceRec);
      // Registered under the uuid so dependent types can look up this action by the subordinate's
      // key.
      setActionByJaceId(jaceReader, action);
      
      // Preset to new, so a missing supervisor record leaves the action as an insert.
      action.setStatus(BObjectImportStatus.newObject);
      //test if the object exists on the supervisor
      BAccReaderRec supervisorRec = (BAccReaderRec)sup.read(BAccReaderRec.ORION_TYPE, jaceRec.getUuid());
      if ( supervisorRec != null )
      {
        String supStn = supervisorRec.getStationName();
        // The same uuid already owned by another station is reported as an error rather than
        // merged.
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
    // Matched and new records alike are written; a uuid owned by another station is skipped.
    for(int i=0;i<actions.length;i++)
    {
      BIOrionObject jaceObj = actions[i].getJaceObject();
      BAccReaderRec jaceRec = (BAccReaderRec)jaceObj;
      BAccReaderRec supervisorRec = (BAccReaderRec)sup.read(BAccReaderRec.ORION_TYPE, jaceRec.getUuid());
      if ( supervisorRec != null && !supervisorRec.getStationName().equals(jaceRec.getStationName()) )
        continue;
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
