package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.baja.nre.util.Array;
import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;

/**
 * Info templates occupy a fixed range of key slots; new ones get the next free key above the
 * supervisor's highest, up to MAX_COLUMN.
 */
public class SysJoinTypeInfoTemplate 
  extends SysJoinType
{
  public SysJoinTypeInfoTemplate(OrionType dataType, String keyField, String matchField)
  {
    super(dataType);
    this.matchField = matchField;
    this.keyField = keyField;
  }
  
  /**
   * Search the supervisor for the same keys in the HX objects
   * to do a summary of what will be done with each object.
   */  
  protected void match(OrionSession sup, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    Set<BValue> supMatches = new HashSet<BValue>();
    //highest id in use on the supervisor
    int maxId = 0;
    //read everything into a cache
    {
      // A full scan is needed both to collect existing match values and to find the highest key in
      // use.
      OrionCursor c = sup.scan(getOrionType());
      while( c.next() )
      {
        BIOrionObject supRec = (BIOrionObject)c.get();
        supMatches.add(supRec.get(matchField));

        int i = ((BInteger)supRec.get(keyField)).getInt();
        if ( i > maxId )
          maxId = i;
      }
    }
    
    //deside what action to do
    for(int i=0;i<actions.length;i++)
    {
      //if name exists on supervisor, ok!  else it will need to be added as new
      BIOrionObject supRec = null;
      BIOrionObject jaceRec = actions[i].getJaceObject();
      BSimple jaceKey = getKey(jaceRec);
    
      //preset the delete
      actions[i].setStatus(BObjectImportStatus.deleteObject);
      
      BValue jaceMatch = (BValue)jaceRec.get(matchField);
      
      //test if there is a match to existing supervisor record
      if ( supMatches.contains(jaceMatch) )
      {
        actions[i].setStatus(BObjectImportStatus.matchedObject);

        //show the match
        actions[i].setMatch(sup.read(getOrionType(), new PropertyValue(getOrionType().getProperty(matchField), jaceMatch)));

        //saving what the name matches to on the supervisor
        infoTmplIdMapping.put(jaceKey, actions[i].getMatchKey());    
      }
      else
      {
        actions[i].setStatus(BObjectImportStatus.newObject);
        //assign the next free id, up to MAX_COLUMN
        if ( maxId < MAX_COLUMN )
        {
          // The subordinate record is renumbered in place, e.g. with keys 1 to 3 in use the next
          // new template becomes 4.
          actions[i].getJaceObject().set(getOrionType().getProperty(keyField), BInteger.make(maxId+1));
          //if its new, then the supervisor key is the same new number
          infoTmplIdMapping.put(jaceKey, BInteger.make(maxId+1));
          maxId++;    
        }
        else
        {
          //discard it, because there are too many!!
          Array<JoinAction> arr = new Array<JoinAction>(JoinAction.class);
          arr.addAll(actions);
          arr.remove(i);
          // Once all slots up to MAX_COLUMN are taken, the action is dropped from the array
          // entirely so it is neither inserted nor listed.
          actions = (JoinAction[])arr.trim();
          //the next action has moved into this index
          i--;
        }
      }
    }
    
    SysJoinTypePersonInfo joinPersonInfo = (SysJoinTypePersonInfo)manifest.getConfigForType(jaceConn, PERSONINFO_TYPE, manifest);
    
  }
  
  //one of the slightly odd ones, since not all actions will be imported
  /**
   * Do the join..
   * .
   */  
  public void join(OrionSession sup, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    for(int i=0;i<actions.length;i++)
    {
      //only the unmatched objects get an insert
      if ( actions[i].getStatus().equals( BObjectImportStatus.newObject ) )
      {
        BIOrionObject jaceObj = actions[i].getJaceObject();
        BIOrionObject clonedObj = copyObject(jaceObj); 

        sup.insert(clonedObj);
      }
    }
  }

  
  /**
   * This call is required for having dependent objects fix their references!
   * 
   */
  public BSimple getKey(BIOrionObject obj)
  {
    return (BSimple)((BOrionObject)obj).get(keyField);
  }
  
  
  protected String matchField;  
  protected String keyField;
  protected Map<BSimple,BSimple> infoTmplIdMapping = new HashMap<BSimple,BSimple>();    
  
  private static final int MAX_COLUMN = 10;

}
