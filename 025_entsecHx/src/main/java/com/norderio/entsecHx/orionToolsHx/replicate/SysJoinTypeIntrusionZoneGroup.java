/*
 * Brings the supervisor's intrusion zone group records for one subordinate station in line with
 * that station. join first collects the zone ids of every supervisor group record carrying the
 * station's name. It then inserts each subordinate record the supervisor lacks, with its zone
 * reference remapped through the intrusion zone join configuration, and strikes that zone id from
 * the set. Ids left over belong to zones the subordinate no longer has, and their group records
 * are deleted. No matching step runs beforehand.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BSqlField;
import com.tridium.orion.sql.BSqlQuery;
import com.norderio.entsec.intrusion.orion.BIntrusionZoneGroup;

import java.util.HashSet;

import javax.baja.query.util.ExpressionBuilder;
import javax.baja.query.util.Predicates;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.util.BUuid;

public class SysJoinTypeIntrusionZoneGroup extends SysJoinType
{        
  public SysJoinTypeIntrusionZoneGroup()
  {
    super(INTRUSIONZONEGROUP_TYPE);
  }
  
  /**
   * Match records against supervisor. There are no records to match.
   */
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
  }

  /**
   * Update the supervisor.
   */
  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job,
                   SysJoinManifest manifest)
  {
    SysJoinType joinIntrusionZone = manifest.getConfigForType(jaceConn, INTRUSIONZONE_TYPE, manifest);
       
    //now collect the intrusion zones that exist in the group join records
    BSqlQuery query = BSqlQuery.make(BIntrusionZoneGroup.ORION_TYPE);
    ExpressionBuilder b = new ExpressionBuilder();
    BSqlField field = new BSqlField(BIntrusionZoneGroup.ORION_TYPE, BIntrusionZoneGroup.stationName);
    // Only group records whose stationName equals this subordinate's station name are selected, so
    // records of other stations never become cleanup candidates.
    b.or(Predicates.eq(field.newExprCopy(), BString.make(jaceConn.getStation().getName())));                           
    query.where(b.getExpression());
    
    OrionCursor c = supSession.select(query);           
    HashSet<BSimple> hashSet = new HashSet<BSimple>();
    
    while (c.next())
    {
      BIntrusionZoneGroup group = (BIntrusionZoneGroup)c.get();
      // The set holds reference ids, so several supervisor rows pointing at the same zone collapse
      // into one entry.
      hashSet.add(group.getIntrusionZone().getId());                   
    }
        
    
    //insert the subordinate's intrusion zone joins missing on the supervisor
    //and keep them from being cleaned
    for(int i=0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      BIOrionObject jaceObj = action.getJaceObject();
      BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);      
      adjustRef(clonedObj, INTRUSION_ZONE, joinIntrusionZone);
      
      if (!supSession.exists(clonedObj))
        supSession.insert(clonedObj);
      
      BIntrusionZoneGroup groupRec = (BIntrusionZoneGroup)clonedObj;
      // The id is read from the clone after adjustRef, so it is in supervisor terms like the ids
      // in the set; every zone still present on the subordinate is thus kept out of the delete
      // list.
      hashSet.remove(groupRec.getIntrusionZone().getId());          
    }
    
    
    Object[] removes = hashSet.toArray();    
    
    // With nothing left over, both the log message and the delete loop are skipped.
    if (removes.length == 0)
      return;
    
    job.log().message("There are " + removes.length + " Intrusion Zone Records(s) that no longer exist on " +
                      "subordinate that will be cleaned");
  
    //the remaining zones exist in the supervisor but not on the subordinate so we can delete these
    for(int i = 0; i < removes.length; i++)
  	{
      // The record to delete is built from the station name plus the leftover zone id rather than
      // read back from the supervisor.
      BIntrusionZoneGroup group = new BIntrusionZoneGroup();
      
      group.setStationName(jaceConn.getStation().getName());
      group.setIntrusionZone(BRef.make(BIntrusionZoneGroup.ORION_TYPE.getTypeSpec(), (BUuid)removes[i]));
                  
      supSession.delete(group);
    }
       
  }
    
  /**
   * Get unique criteria for the zone.
   */
  public BSimple getKey(BIOrionObject obj)
  {
    // The key is the intrusionZone reference value itself.
    return (BSimple)obj.get(INTRUSION_ZONE);
  }
  
  private static final String INTRUSION_ZONE = BIntrusionZoneGroup.intrusionZone.getName();
}
