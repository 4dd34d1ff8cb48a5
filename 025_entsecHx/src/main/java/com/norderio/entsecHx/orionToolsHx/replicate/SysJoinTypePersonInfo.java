package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.PropertyValue;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.baja.sys.BInteger;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;

/**
 * Join type for person info records, matched by the person ref they hold.
 */
public class SysJoinTypePersonInfo
  extends SysJoinType
{
  public SysJoinTypePersonInfo()
  {
    super(PERSONINFO_TYPE);
  }

  /**
   * The info template join must already have built its id mapping, since info columns are
   * translated before matching.
   */
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    Set<BSimple> supMatches = new HashSet<BSimple>();
    Map<BSimple, BSimple> infoTmplIdMapping = ((SysJoinTypeInfoTemplate)manifest.getConfigForType(jaceConn, INFOTEMPLATE_TYPE,manifest)).infoTmplIdMapping;
    
    // Collects every supervisor person id once so each record needs only a set lookup.
    OrionCursor c = supSession.scan(getOrionType());
    while (c.next())
    {
      BIOrionObject supRec = (BIOrionObject)c.get();
      supMatches.add(((BRef)supRec.get(PERSONINFO_ID)).getId());
    }

    for (int i = 0; i<actions.length; i++)
    {      
      JoinAction personInfoAct = actions[i];
      BIOrionObject jaceRec = personInfoAct.getJaceObject();
      
      // Based on information template join, translate info column data
      adjustInfoColumnData(jaceRec, infoTmplIdMapping);
      
      BRef jaceMatch = (BRef)jaceRec.get(PERSONINFO_ID);
      if (supMatches.contains(jaceMatch.getId()))
      {
        personInfoAct.setStatus(BObjectImportStatus.matchedObject);
        personInfoAct.setMatch(supSession.read(getOrionType(), new PropertyValue(getOrionType().getProperty(PERSONINFO_ID), jaceMatch)));
      }
      else
      {
        personInfoAct.setStatus(BObjectImportStatus.newObject);
      }
    }
  }

  /**
   * Moves info column data to the column the info template join mapped it to, e.g. mapping 3 -> 4
   * copies info3's value into info4.
   */
  private void adjustInfoColumnData(BIOrionObject personInfo,Map<BSimple, BSimple> infoTmplIdMapping)
  {        
    // Reads from a copy so values written into personInfo during the loop are not read back as
    // source data.
    BIOrionObject referenceObj = copyObject(personInfo);
    Iterator<BSimple> mapIterator = infoTmplIdMapping.keySet().iterator();
    while (mapIterator.hasNext())
    {  
      BInteger i = (BInteger)mapIterator.next();
      BValue infoVal;
      if ((infoVal = referenceObj.get("info" + i.getInt())) != null)
      {        
        // Okay so this info template domain item has some data associated with it. Find out which column we have
        // from information template join action.
        int changedColumn = ((BInteger)infoTmplIdMapping.get(i)).getInt();

        // One catch here though - we might be going from 3 -> 4 and the supervisor already has 4, so that info template
        // will go undefined because all 4's data will just be mapped to 3. In that case, we don't zero it out. 
        if (!infoTmplIdMapping.containsValue(BInteger.make(i.getInt())))
          // And since we are mapping a different info template over to that column, need to actually wipe if we didnt match something on supervisor
          personInfo.set(getOrionType().getProperty("info" + i.getInt()), BString.make(""));

        personInfo.set(getOrionType().getProperty("info" + changedColumn), infoVal);
      }      
    }      
  }
  
  /**
   * Persists a copy of every record whatever its status, so matched records are written over as
   * well as new ones inserted.
   */
  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    SysJoinType joinPerson = manifest.getConfigForType(jaceConn, PERSON_TYPE, manifest);
    for (int i = 0; i<actions.length; i++)
    {
      BIOrionObject jaceObj = actions[i].getJaceObject();
      BIOrionObject clonedObj = copyObject(jaceObj);
      // The person ref is remapped to the supervisor person the subordinate's person matched.
      adjustRef((BOrionObject)clonedObj, PERSONINFO_ID, joinPerson);
      supSession.persist(clonedObj);
    }
  }
  
  public BSimple getKey(BIOrionObject obj)
  {
    return (BSimple)((BOrionObject)obj).get(PERSONINFO_ID);
  }
  private static final String PERSONINFO_ID = "person";
}
