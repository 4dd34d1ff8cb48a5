/*
 * Joins threat level groups, keyed by uuid and matched by path. match looks each path up on the
 * supervisor directly instead of scanning. A path hit must also carry the same uuid, or the action
 * is an error, while a uuid hit alone still matches but with a warning. join adds a component for
 * each new group under its mapped parent, and for each matched group records a link between the
 * group and the subordinate station's name. join leaves actions in error untouched.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BSqlField;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.threat.BThreatLevelGroupRec;
import com.norderio.entsec.threat.BThreatLevelStationJoin;

import javax.baja.naming.SlotPath;
import javax.baja.query.BOrdering;
import javax.baja.query.util.Columns;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Cursor;

public class SysJoinTypeThreatLevelGroupRec
  extends SysJoinTypeSimple
{
  public SysJoinTypeThreatLevelGroupRec()
  {
    super(THREATLEVELGROUP_TYPE, ID, PATH);    
  }

  public Cursor<BObject> getSubordinateRecordsCursor(SubordinateConnection jaceConn)
  {
    // Subordinate groups are read ordered by their path.
    BSqlQuery q = BSqlQuery.make(getOrionType());
    q.orderBy(BOrdering.make(Columns.orderBy(new BSqlField(getOrionType(), BThreatLevelGroupRec.path))));
    return (Cursor)jaceConn.getSession().select(q);
  }
    
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {                
    for (int i = 0; i<actions.length; i++)
    {
      BIOrionObject supRec = null;
      BIOrionObject jaceRec = actions[i].getJaceObject();
      BSimple jaceKey = getKey(jaceRec);
      setActionByJaceId(jaceKey, actions[i]);

      // If path and uuid matches, we match based on those guys
      BValue jaceMatch = jaceRec.get(matchField);
      // The read by path is done once per action, so each group costs one supervisor query.
      supRec = supSession.read(getOrionType(), new PropertyValue(getOrionType().getProperty(matchField), jaceMatch));
      if (supRec != null)
      {
        // Check ids match
        if (!supRec.get(ID).equals(jaceRec.get(ID)))
        {
          // When the path is taken on the supervisor by a record with another uuid, the action is
          // reported as an error instead of matched.
          actions[i].setStatus(BObjectImportStatus.error);
          actions[i].setErrorDescription(getLexiconText("join.error.matchByUuidAndPath"));
        }
        else
        {
          actions[i].setStatus(BObjectImportStatus.matchedObject);
          actions[i].setMatch(supRec);

          // If we have a different default access right threat level, punt out warning
          if( !supRec.get(BThreatLevelGroupRec.defaultAccessRightThreatLevel).equals(jaceRec.get(BThreatLevelGroupRec.defaultAccessRightThreatLevel)))          
          {
            // The match stands, but a differing default access right threat level is flagged.
            actions[i].setWarningDescription(getLexiconText("join.defaultThreatLevelMismatch"));
          }
        }
      }
      else if ((supRec = supSession.read(getOrionType(), jaceKey)) != null)
      {
        // The group was found by uuid only, so its path differs, and it is matched with the
        // match-by-uuid warning.
        actions[i].setStatus(BObjectImportStatus.matchedObject);
        actions[i].setMatch(supRec);
        actions[i].setWarningDescription(getLexiconText("join.matchByUuid"));
      }
      else
      {
        actions[i].setStatus(BObjectImportStatus.newObject);
      }
    }
  }

  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE,manifest);
    for (int i = 0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      if (action.getStatus().equals(BObjectImportStatus.newObject))
      {
        BIOrionObject jaceObj = action.getJaceObject();
        BThreatLevelGroupRec clonedObj = (BThreatLevelGroupRec)copyObject(jaceObj);
        // Adjust tenant
        adjustRef(clonedObj, TENANT, joinTenant);
        // Create the component under its mapped parent
        BComponent parent = (BComponent)clonedObj.getMappedParentOrd().get();
        // The copy is added as a new component under the parent resolved from its mapped parent
        // ord and named by its escaped group name. The record is then updated.
        parent.add(SlotPath.escape(clonedObj.getThreatLevelGroupName()), clonedObj.mapToNewComponent());
        supSession.update(clonedObj);    
      }
      else if (action.getStatus().equals(BObjectImportStatus.matchedObject))
      {
        BThreatLevelGroupRec jaceObj = (BThreatLevelGroupRec)action.getJaceObject();
        
        BThreatLevelStationJoin stationJoin = new BThreatLevelStationJoin();
        // The link uses the subordinate's uuid. For a path match, this uuid was checked to equal
        // the supervisor's.
        stationJoin.setThreatLevelGroup(BRef.make(BThreatLevelGroupRec.ORION_TYPE.getTypeSpec(), jaceObj.getUuid()));
        stationJoin.setStationName(jaceConn.getStation().getStationName());

        //If that join already exists on supervisor, take no action
        if(!supSession.exists(stationJoin)){
          supSession.insert(stationJoin);
        }
      }
    }  
  }
  private static final String ID = BThreatLevelGroupRec.uuid.getName();
  private static final String PATH = BThreatLevelGroupRec.path.getName();
  private static final String TENANT = "tenant"; 

}
