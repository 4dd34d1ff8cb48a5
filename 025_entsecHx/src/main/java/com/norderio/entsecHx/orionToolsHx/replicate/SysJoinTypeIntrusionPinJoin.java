/*
 * Copies a subordinate's intrusion pin join records onto the supervisor. No matching is done. join
 * walks every action regardless of status and clones the subordinate record. It rewrites the
 * clone's intrusionPin reference through the intrusion pin join type's configuration, then inserts
 * the clone only when the supervisor lacks it.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public class SysJoinTypeIntrusionPinJoin extends SysJoinType
{        
  public SysJoinTypeIntrusionPinJoin()
  {
    super(INTRUSIONPINJOIN_TYPE);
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
    SysJoinType joinIntrusionPin = manifest.getConfigForType(jaceConn, INTRUSIONPIN_TYPE, manifest);
    for(int i=0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      BIOrionObject jaceObj = action.getJaceObject();
      BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);
      // The pin reference is remapped before the exists check, so both the check and the insert
      // use the supervisor-side pin reference.
      adjustRef(clonedObj, INTRUSION_PIN, joinIntrusionPin);
      if (!supSession.exists(clonedObj))
        supSession.insert(clonedObj);            
    }
  }
  
  
  /**
   * Get unique criteria for the intrusion pin join record (pin and zone).
   */
  public BSimple getKey(BIOrionObject obj)
  {
    // The key is the two reference strings joined by an underscore; a pin reference printing as
    // "A" and a zone reference printing as "B" give "A_B".
    return BString.make(obj.get(INTRUSION_PIN).toString() + "_" + obj.get(INTRUSION_ZONE).toString());
  }
  
  private static final String INTRUSION_PIN = "intrusionPin";
  private static final String INTRUSION_ZONE = "intrusionZone";


}
