/*
 * Copies threat-level-to-badge join records to the supervisor without matching them. Because match
 * does nothing, join handles every action whatever its status. It remaps the group ref to the
 * supervisor's group and inserts the copy only when the supervisor has no such record yet.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

public class SysJoinTypeThreatLevelBadgeJoin
  extends SysJoinType
{
  public SysJoinTypeThreatLevelBadgeJoin()
  {
    super(THREATLEVELBADGEJOIN_TYPE);
  }

  //Not going to search for existing match at all. Simply apply anything new.
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
  }

  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    SysJoinType joinThreatLevelGroup = manifest.getConfigForType(jaceConn, THREATLEVELGROUP_TYPE,manifest);  
    for (int i = 0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      BIOrionObject jaceObj = action.getJaceObject();
      BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);
      // Adjust threatLevelGroup
      adjustRef(clonedObj, THREAT_LEVEL_GROUP, joinThreatLevelGroup);

      //if it exists on supervisor, take no action and move on
      if(!supSession.exists(clonedObj)){
        supSession.insert(clonedObj);
      }
      
    }      
  }

  public BSimple getKey(BIOrionObject obj)
  {
    // The key combines the group ref and the badge, the pair the record links.
    return BString.make(obj.get(THREAT_LEVEL_GROUP).toString()+"_"+obj.get(BADGE).toString());
  }
  
  private static final String THREAT_LEVEL_GROUP = "threatLevelGroup";
  private static final String BADGE = "badge";
}
