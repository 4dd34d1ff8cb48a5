/*
 * Matches a subordinate's keypad formats to the supervisor's and inserts only the unmatched ones.
 * match scans every supervisor format into three lookups: by format id, by shift and mask, and by
 * name. It classifies each subordinate format against them in that order of priority. A name clash
 * without an id or field match is an error, because format names must be unique. join copies and
 * inserts only the actions left as newObject.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.access.orion.BKeypadFormat;

import java.util.HashMap;
import java.util.Map;

import javax.baja.sys.BSimple;
import javax.baja.util.BUuid;

public class SysJoinTypeKeypadFormat extends SysJoinType
{
  public SysJoinTypeKeypadFormat()
  {
    super(KEYPAD_TYPE);
  }
  
  /**
   * Match records.
   */
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    // read all keypad format records on supervisor
    Map<BUuid, BKeypadFormat> supRecById = new HashMap<BUuid, BKeypadFormat>();
    Map<String, BKeypadFormat> supRecByAll = new HashMap<String, BKeypadFormat>();
    Map<String, BKeypadFormat> supRecByName = new HashMap<String, BKeypadFormat>();
    // When two supervisor records share a key, each map keeps the one scanned last.
    OrionCursor c = supSession.scan(getOrionType());
    while(c.next())
    {
      BKeypadFormat supRec = (BKeypadFormat)c.get();
      supRecById.put(supRec.getKeypadFormatId(), supRec);
      supRecByAll.put(makeAllFields(supRec), supRec);
      supRecByName.put(supRec.getKeypadFormatName(), supRec);
    }

    for(int i=0; i<actions.length; i++)
    {
      BKeypadFormat jaceRec = (BKeypadFormat)actions[i].getJaceObject();
      BSimple jaceKey = getKey(jaceRec);
      setActionByJaceId(jaceKey, actions[i]);

      if (supRecById.containsKey(jaceRec.getKeypadFormatId()))
      {
        // exact uuid match
        actions[i].setStatus(BObjectImportStatus.matchedObject);
        actions[i].setMatch(supRecById.get(jaceRec.getKeypadFormatId()));
      }
      else if (supRecByAll.containsKey(makeAllFields(jaceRec)))
      {
        // match of all shareable properties
        actions[i].setStatus(BObjectImportStatus.matchedObject);
        actions[i].setMatch(supRecByAll.get(makeAllFields(jaceRec)));
      }
      else if (supRecByName.containsKey(jaceRec.getKeypadFormatName()))
      {
        // can't match by name because keypad format name is unique!
        actions[i].setStatus(BObjectImportStatus.error);
        actions[i].setErrorDescription(getLexiconText("join.errNameAlreadyUsed", new Object[] {jaceRec.getKeypadFormatName()}));
      }
      else
      {
        // Neither the id, the shift and mask, nor the name is in use on the supervisor, so the
        // format can be added as is.
        actions[i].setStatus(BObjectImportStatus.newObject);
      }
    }
  }

  /**
   * Update the supervisor.
   */
  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    for(int i=0; i<actions.length; i++)
    {
      // Matched and error actions leave the supervisor untouched.
      if (actions[i].getStatus().equals(BObjectImportStatus.newObject))
      {
        BIOrionObject jaceObj = actions[i].getJaceObject();
        BIOrionObject clonedObj = copyObject(jaceObj);
        supSession.insert(clonedObj);
      }
    }
  }      
      
  /**
   * Get unique criteria for the keypad format.
   */
  public BSimple getKey(BIOrionObject obj)
  {
    return ((BKeypadFormat)obj).getKeypadFormatId();
  }
  
  //Make a unique key with all fields that are shareable
  private String makeAllFields(BKeypadFormat rec)
  {
    // The key is built from shift and mask alone, so a shift of 4 and a mask of 15 give "4_15";
    // the name and the id play no part.
    return rec.getKeypadDataShift() + "_" + rec.getKeypadDataMask();
  }
}
