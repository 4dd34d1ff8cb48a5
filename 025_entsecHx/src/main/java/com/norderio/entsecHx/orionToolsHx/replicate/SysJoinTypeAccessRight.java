package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.orionTools.BScheduleRec;

import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;

/**
 * Access rights are matched by name first and by key second; only unmatched ones are inserted.
 */
public class SysJoinTypeAccessRight 
  extends SysJoinTypeSimple
{
  public SysJoinTypeAccessRight()
  {
    super(SysJoinType.ACCESSRIGHT_TYPE, ID, NAME);
  }
  

  /**
   * Search the supervisor for the same keys in the HX objects
   * to do a summary of what will be done with each object.
   */  
  protected void match(OrionSession sup, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    for(int i=0;i<actions.length;i++)
    {
      BIOrionObject supRec = null;
      BIOrionObject jaceRec = actions[i].getJaceObject();
      BSimple jaceKey = getKey(jaceRec);
      setActionByJaceId(jaceKey, actions[i]);
      //if name exists on supervisor, ok!  else it will need to be added as new
      BValue jaceMatch = (BValue)jaceRec.get(matchField);
      
      // Name match wins over key match, so a supervisor record with the same name is reused even
      // if its key differs.
      supRec = sup.read(this.getOrionType(), new PropertyValue(this.getOrionType().getProperty(matchField), jaceMatch));
      
      if ( supRec != null )
      {
        actions[i].setStatus(BObjectImportStatus.matchedObject);
        actions[i].setMatch(supRec);
      }
      else
      {
        //is the key a uuid for this object
        supRec = sup.read(this.getOrionType(), jaceKey);
        
        if ( supRec != null )
        {
          //matched by uuid instead of name
          actions[i].setStatus(BObjectImportStatus.matchedObject);
          actions[i].setMatch(supRec);
          actions[i].setWarningDescription( getLexiconText("join.matchByUuid") );
        }
        else
        {
          actions[i].setStatus(BObjectImportStatus.newObject);
          //check if schedule is missing on supervisor and set a warning
          BRef ref = (BRef)jaceRec.get( SCHEDULE );
          // An unbound schedule ref needs no check; only a bound one can point at a record absent
          // on the supervisor.
          if ( ref.isBound() )
          {
            //find that it exists
            supRec = sup.read(BScheduleRec.ORION_TYPE, ref.getId());

            if ( supRec == null )
            {
              actions[i].setWarningDescription("Schedule is missing on supervisor");
            }
          }
        }
      }
    }    
  }

  /**
   * Do the join..
   */  
  public void join(OrionSession sup, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    // Resolved once before the loop; each is used to translate subordinate keys in the cloned
    // record to supervisor keys.
    SysJoinType joinTenant = manifest.getConfigForType(jaceConn, SysJoinType.TENANT_TYPE, manifest);
    SysJoinType joinNiagaraInt = manifest.getConfigForType(jaceConn, SysJoinType.NIAGARA_INT_TYPE, manifest);
    SysJoinType joinThreatLevelGroup = manifest.getConfigForType(jaceConn, SysJoinType.THREATLEVELGROUP_TYPE, manifest);

    for(int i=0;i<actions.length;i++)
    {
      JoinAction action = actions[i];
      BIOrionObject jaceObj = action.getJaceObject();
      //only the unmatched objects get an insert
      if ( action.getStatus().equals( BObjectImportStatus.newObject ) )
      {
        BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj); 

        //key details of this import is making sure the dependent refs on the target hx supervisor are updated 
        //to match its own primary keys   
        adjustRef(clonedObj, TENANT, joinTenant);
        adjustRef(clonedObj, NIAGARA_INT, joinNiagaraInt);
        adjustRef(clonedObj, THREAT_LEVEL_GROUP, joinThreatLevelGroup);
      
        {
          BRef ref = (BRef)clonedObj.get( SCHEDULE );
          // The schedule ref is not remapped like the others, so a schedule absent on the
          // supervisor is cleared to avoid inserting a dangling ref.
          if ( ref.isBound() )
          {
            //find that it exists
            BIOrionObject supRec = sup.read(BScheduleRec.ORION_TYPE, ref.getId());

            //schedule is missing
            if ( supRec == null )
            {
              //warn
              job.log().message("WARNING: Access Right '"+clonedObj.get( NAME )+"' is now missing a Schedule.");
              clonedObj.set(SCHEDULE, BRef.NULL);
            }
          }
        }
        
        sup.insert(clonedObj);
      }
    }
  }
  
  /**
   * Builds a readable ref description, e.g. ref(tenant,UNBOUND) when the ref is not bound.
   */
  private String showRef(BIOrionObject iobj, String refName)
  {
    BOrionObject obj = (BOrionObject)iobj;
    BRef ref = (BRef)obj.get( refName);
    String bound = ref.isBound()?ref.getId().toString():"UNBOUND";
    return "ref("+refName+","+bound+")";
  }
  
  private final static String ID = "accessRightId";
  private final static String NAME = "accessRightName";
  private final static String TENANT = "tenant";
  private final static String NIAGARA_INT = "niagaraIntegrationID";
  private final static String THREAT_LEVEL_GROUP = BAccessRight.threatLevelGroup.getName();
  private final static String SCHEDULE = "schedule";
}
