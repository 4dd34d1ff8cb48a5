/*
 * Joins a record type whose supervisor match is found by the value of one field, with the record's
 * key field as a fallback. match first scans every supervisor record of the type into a set of
 * match-field values, then gives each subordinate action a status. join inserts a copy of each
 * action left as new and leaves matched ones untouched.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.OrionType;
import com.tridium.orion.sql.PropertyValue;

import java.util.HashSet;
import java.util.Set;

import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;

public class SysJoinTypeSimple
  extends SysJoinType
{
  /**
   * Note the argument order: the key field comes before the match field.
   */
  public SysJoinTypeSimple(OrionType dataType, String keyField, String matchField)
  {
    super(dataType);    
    this.matchField = matchField;
    this.keyField = keyField;
  }

  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
    Set<BValue> supMatches = new HashSet<BValue>();
    OrionCursor c = supSession.scan(getOrionType());
    while (c.next())
    {
      BIOrionObject supRec = (BIOrionObject)c.get();
      supMatches.add(supRec.get(matchField));
    }
    for (int i = 0; i<actions.length; i++)
    {
      BIOrionObject supRec = null;
      BIOrionObject jaceRec = actions[i].getJaceObject();
      BSimple jaceKey = getKey(jaceRec);
      setActionByJaceId(jaceKey, actions[i]);

      BValue jaceMatch = jaceRec.get(matchField);
      // A hit in the set only shows the value exists, so the supervisor record itself is then read
      // by that field value.
      if (supMatches.contains(jaceMatch))
      {
        actions[i].setStatus(BObjectImportStatus.matchedObject);
        actions[i].setMatch(supSession.read(getOrionType(), new PropertyValue(getOrionType().getProperty(matchField), jaceMatch)));
      }
      else if ((supRec = supSession.read(getOrionType(), jaceKey)) != null)
      {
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
    for (int i = 0; i<actions.length; i++)
    {
      if (actions[i].getStatus().equals(BObjectImportStatus.newObject))
      {
        BIOrionObject jaceObj = actions[i].getJaceObject();
        BIOrionObject clonedObj = copyObject(jaceObj);
        supSession.insert(clonedObj);
      }
    }
  }

  public BSimple getKey(BIOrionObject obj)
  {
    return (BSimple)((BOrionObject)obj).get(keyField);
  }

  protected String matchField;
  protected String keyField;
}
