/*
 * Replicates person-to-access-right join records from a subordinate station into the supervisor
 * database. match gives each record a status based on the statuses that the person and access
 * right join types already hold, so those join types must have run their match first. No
 * supervisor record is looked up for this table. join then copies only the records marked new and
 * points their person and access right refs at the supervisor's ids. The copies are inserted in
 * batches, and execute falls back to one persist per record when a batch fails.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.BatchStatement;
import com.norderio.entsec.access.orion.BPersonAccJoin;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.util.BUuid;

public class SysJoinTypePersonAccJoin
  extends SysJoinType
{
  public SysJoinTypePersonAccJoin()
  {
    super(PERSONACCJOIN_TYPE);
  }

  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    SysJoinType joinPerson = manifest.getConfigForType(jaceConn, PERSON_TYPE,manifest);
    SysJoinType joinAccessRight = manifest.getConfigForType(jaceConn, ACCESSRIGHT_TYPE,manifest);
    for (int i = 0; i<actions.length; i++)
    {
      BIOrionObject jaceRec = actions[i].getJaceObject();
      // The key combines the person and access right refs, so each action is registered under the
      // pair it links.
      BSimple jaceKey = getKey(jaceRec);
      setActionByJaceId(jaceKey, actions[i]);

      // No supervisor match is looked up for this join table; the status follows the person and access right joins
      BUuid personId = (BUuid)((BRef)jaceRec.get(PERSON)).getId();
      BUuid accRightId =(BUuid)((BRef)jaceRec.get(ACCESS_RIGHT)).getId();
      JoinAction personAction = joinPerson.getActionByJaceId(personId);
      JoinAction accRightAction = joinAccessRight.getActionByJaceId(accRightId);
      actions[i].setMatch(null);
     
      // A deleted person overrides everything else. Otherwise the record counts as matched only
      // when neither side is new, and a side missing from the other join types counts as not new.
      // For example, a matched person with a new access right gives newObject, so the link is
      // copied over.
      if(personAction != null && personAction.getStatus().equals(BObjectImportStatus.deleteObject)){
        actions[i].setStatus(BObjectImportStatus.deleteObject);

      }else if((personAction == null || !personAction.getStatus().equals(BObjectImportStatus.newObject)) && (accRightAction == null || !accRightAction.getStatus().equals(BObjectImportStatus.newObject)))
      {
        actions[i].setStatus(BObjectImportStatus.matchedObject);
      }  
      else
      {
        actions[i].setStatus(BObjectImportStatus.newObject);
      }

    }
  }

  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    SysJoinType joinPerson = manifest.getConfigForType(jaceConn, PERSON_TYPE,manifest);
    SysJoinType joinAccessRight = manifest.getConfigForType(jaceConn, ACCESSRIGHT_TYPE,manifest);
    BatchStatement supInsert =  supSession.batchInsert(PERSONACCJOIN_TYPE);
    supInsert.setChunkSize(CHUNK_SIZE);
    for (int i = 0; i<actions.length; i++)
    {
      JoinAction action = actions[i];
      BIOrionObject jaceObj = action.getJaceObject();
      if (action.getStatus().equals(BObjectImportStatus.newObject))
      {
        // adjustRef replaces each ref in the copy with the id of the supervisor record that the
        // subordinate person or access right was joined to.
        BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj);
        // Adjust person and access right refs
        adjustRef(clonedObj, PERSON, joinPerson);
        adjustRef(clonedObj, ACCESS_RIGHT, joinAccessRight);    
        supInsert.add(clonedObj);

        // The batch is flushed once it grows past EXECUTE_SIZE. The call after the loop sends
        // whatever is left.
        if (supInsert.size() > EXECUTE_SIZE) 
        {
          execute(supInsert, supSession, job);
        }
      }      
    }

    execute(supInsert, supSession, job);
  }

  public void execute(BatchStatement supInsert, OrionSession supSession, BSysJoinJob job) 
  {
    try {
      supInsert.execute();
    } catch (Exception e) {
      job.log().message("WARNING: Batch Insert Failed, but retrying as individual Persist...");
      Logger.getLogger("entsec").log(Level.WARNING, "Batch Insert Failed, but retrying as individual Persist...", e);
      for (int i = 0; i < supInsert.size(); i++) {
        BPersonAccJoin join = (BPersonAccJoin) supInsert.get(i);
        join.setModified(BPersonAccJoin.person, false);
        join.setModified(BPersonAccJoin.accessRight, false);
        supSession.persist(join);
      }
      job.log().message("Individual Persist Success. Joining will continue.");
      Logger.getLogger("entsec").
          log(Level.WARNING, "Individual Persist Success. Joining will continue.");
    }
  }

  public BSimple getKey(BIOrionObject obj)
  {
    // Example: refs that print as p1 and r7 give the key "p1_r7".
    return BString.make(obj.get(PERSON).toString()+"_"+obj.get(ACCESS_RIGHT).toString());
  }
  private static final String PERSON = "person";
  private static final String ACCESS_RIGHT = "accessRight";
}
