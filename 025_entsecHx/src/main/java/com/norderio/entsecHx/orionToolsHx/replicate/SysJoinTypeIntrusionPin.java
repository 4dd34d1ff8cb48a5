package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;
import com.norderio.entsec.orionTools.BScheduleRec;

import java.util.HashSet;
import java.util.Set;

import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;

/**
 * Intrusion pins are matched by name, then by key; only unmatched ones are inserted.
 */
public class SysJoinTypeIntrusionPin 
  extends SysJoinTypeSimple
{
  public SysJoinTypeIntrusionPin()
  {
    super(INTRUSIONPIN_TYPE, ID, NAME);
  }
  

  /**
   * Search the supervisor for the same keys in the HX objects
   * to do a summary of what will be done with each object.
   */  
  protected void match(OrionSession sup, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    {
      // All supervisor names are cached in one scan so each action tests membership without its
      // own query.
      Set<BValue> supMatches = new HashSet<BValue>();
      //read everything into a cache
      {
        OrionCursor c = sup.scan(getOrionType());
        while( c.next() )
        {
          BIOrionObject supRec = (BIOrionObject)c.get();
          supMatches.add(supRec.get(matchField));
        }
      }
      
      //deside what action to do
      for(int i=0;i<actions.length;i++)
      {
        //if name exists on supervisor, ok!  else it will need to be added as new
        BIOrionObject supRec = null;
        BIOrionObject jaceRec = actions[i].getJaceObject();
        BSimple jaceKey = getKey(jaceRec);
        setActionByJaceId(jaceKey, actions[i]);
        
        BValue jaceMatch = (BValue)jaceRec.get(matchField);
        
        //test if there is a match to existing supervisor record
        if ( supMatches.contains(jaceMatch) )
        {
          // Reads the full record only after the cached set confirms a name match exists.
          supRec = sup.read(getOrionType(), new PropertyValue(getOrionType().getProperty(matchField), jaceMatch));
          actions[i].setStatus(BObjectImportStatus.matchedObject);
          actions[i].setMatch(supRec);
        }
        else
        {
          //is the key a uuid for this object
          supRec = sup.read(getOrionType(), jaceKey);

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
            // Only a bound schedule ref can point at a record absent on the supervisor.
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
    
  }
  
  //one of the slightly odd ones, since not all actions will be imported
  /**
   * Do the join..
   */  
  public void join(OrionSession sup, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    // Resolved once before the loop to translate tenant refs to supervisor keys.
    SysJoinType joinTenant = manifest.getConfigForType(jaceConn, TENANT_TYPE, manifest);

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
        
        {
          BRef ref = (BRef)clonedObj.get( SCHEDULE );
          // The schedule ref is not remapped, so a schedule absent on the supervisor is cleared
          // and logged rather than inserted dangling.
          if ( ref.isBound() )
          {
            //find that it exists
            BIOrionObject supRec = sup.read(BScheduleRec.ORION_TYPE, ref.getId());

            //schedule is missing
            if ( supRec == null )
            {
              //warn
              job.log().message("WARNING: Intrusion Pin '"+clonedObj.get( NAME )+"' is now missing a Schedule.");
              clonedObj.set(SCHEDULE, BRef.NULL);
            }
          }
        }        
      
        sup.insert(clonedObj);
      }
    }
  }
  
  private final static String ID = "intrusionPinId";
  private final static String NAME = "intrusionPinName";
  private final static String TENANT = "tenant";
  private final static String SCHEDULE = "schedule";
}
