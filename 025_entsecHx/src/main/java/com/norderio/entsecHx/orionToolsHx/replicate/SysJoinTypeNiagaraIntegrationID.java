/*
 * Matches subordinate integration records to the supervisor by integration name plus the owning
 * tenant's name, falling back to integrationUuid, and inserts the unmatched ones. match builds a
 * criteria-to-id map from a full scan of the supervisor. Each tenant reference is resolved in the
 * session its record came from. join clones each new record and repoints its tenant reference
 * through the tenant join configuration before inserting it.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

/**
 * Integrations are matched by name and tenant, then by uuid.
 */
public class SysJoinTypeNiagaraIntegrationID extends SysJoinType
{        
  public SysJoinTypeNiagaraIntegrationID()
  {
    super(NIAGARA_INT_TYPE);
  }
  
  /**
   * Match records against supervisor.
   */
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
   Map<BSimple, BSimple> supIdByCriteria = new HashMap<BSimple, BSimple>();
   OrionCursor c = supSession.scan(getOrionType());
    while(c.next())
    {
      BIOrionObject supRec = (BIOrionObject)c.get();
      // When a criteria string repeats on the supervisor, the map keeps the id of the record
      // scanned last.
      supIdByCriteria.put(makeCriteria(supRec, supSession), getKey(supRec));
    }

    for(int i=0; i<actions.length; i++)
    {
      BIOrionObject supRec = null;
      BIOrionObject jaceRec = actions[i].getJaceObject();
      BSimple jaceKey = getKey(jaceRec);
      setActionByJaceId(jaceKey, actions[i]);

      // The subordinate's tenant reference is resolved in the subordinate's own session, while
      // supervisor records above were resolved in supSession.
      BSimple jaceCriteria = makeCriteria(jaceRec, jaceConn.getSession());      
      BSimple supId = supIdByCriteria.get(jaceCriteria);
    
      // see if name and tenant match
      if (supId != null)
      {
        // match
        actions[i].setStatus(BObjectImportStatus.matchedObject);
        // The matched record is read again by its id so the action holds the supervisor record
        // itself.
        actions[i].setMatch(supSession.read(getOrionType(), supId));
      }
      // see if uuids are matched
      else if ((supRec = supSession.read(getOrionType(), jaceKey)) != null)
      {
        // match
        actions[i].setStatus(BObjectImportStatus.matchedObject);
        actions[i].setMatch(supRec);
        actions[i].setWarningDescription(getLexiconText("join.matchByUuid"));
      }
      else
      {
        // create
        actions[i].setStatus(BObjectImportStatus.newObject);
      }
    }
  }

  /**
   * Update the supervisor.
   */
  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, 
    SysJoinManifest manifest)
  {
    SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE, manifest);

    for(int i=0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      // Matched actions are left as they already are on the supervisor.
      if (action.getStatus().equals(BObjectImportStatus.newObject))
      {
        BIOrionObject jaceObj = action.getJaceObject();
        BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);      
        adjustRef(clonedObj, TENANT, joinTenant);        
        supSession.insert(clonedObj);            
      }
    }
  }
  
  
  /**
   * Get unique criteria for the integration.
   */
  public BSimple getKey(BIOrionObject obj)
  {
    return (BSimple)((BOrionObject)obj).get(INTEGRATION_ID);
  }

  /**
   * Make unique criteria for the integration (name and tenant).
   */
  private static BSimple makeCriteria(BIOrionObject obj, OrionSession session)
  {
    BRef ref = (BRef)obj.get(TENANT);
    // When the reference's target is not found, the tenant name stays empty.
    BIOrionObject tenant = ref.getTarget(session);
    String tenantName = "";
    if (tenant != null)
    {
      tenantName = tenant.get(TENANT_NAME).toString();
    }
    // An integration "Lobby" under tenant "East" gives "Lobby_East". With no tenant it gives
    // "Lobby_", so untenanted integrations match only other untenanted ones of the same name.
    return BString.make(obj.get(INTEGRATION_NAME).toString() + "_" + tenantName);
  }
  
  private static final String INTEGRATION_ID = "integrationUuid";
  private static final String INTEGRATION_NAME = "integrationName";
  private static final String TENANT = "tenant";
  private static final String TENANT_NAME = "tenantName";
}
