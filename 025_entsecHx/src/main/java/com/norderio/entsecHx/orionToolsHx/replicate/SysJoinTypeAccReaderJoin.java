package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionObject;
import com.tridium.orion.OrionSession;

import javax.baja.sys.BSimple;
import javax.baja.sys.BString;

/**
 * Replicates the link rows between access rights and readers; no match step is done, so every row
 * is offered for insert.
 */
public class SysJoinTypeAccReaderJoin 
  extends SysJoinType
{
  public SysJoinTypeAccReaderJoin()
  {
    super(ACCREADERJOIN_TYPE);
  }

  /**
   * Search the supervisor for the same keys in the HX objects
   * to do a summary of what will be done with each object.
   */  
  protected void match(OrionSession sup, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {
  }
  
  /**
   * Do the join..
   * 
   */  
  public void join(OrionSession sup, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
    // Resolved before the loop so each row's access right ref can be remapped to the supervisor's
    // key.
    SysJoinType joinAccessRight = manifest.getConfigForType(jaceConn, ACCESSRIGHT_TYPE, manifest);
    
    for(int i=0;i<actions.length;i++)
    {
      JoinAction action = actions[i];
      BIOrionObject jaceObj = action.getJaceObject();
      BOrionObject clonedObj = (BOrionObject)copyObject(jaceObj); 
    
      //update the ref to the access right
      adjustRef(clonedObj, ACCESS_RIGHT, joinAccessRight);
    
      // Skipping rows already present makes a repeated join leave existing links untouched instead
      // of inserting duplicates.
      if ( !sup.exists(clonedObj) )
      {
        sup.insert(clonedObj);
      }
    }
  }
  
  /**
   * Returns the uuid field, which is the identity used both for matching and for other types
   * remapping refs.
   */
  public BSimple getKey(BIOrionObject obj)
  {
    // Composite key of access right and reader, joined with an underscore, since the row has no
    // single id of its own.
    return BString.make(obj.get(ACCESS_RIGHT).toString()+"_"+obj.get(READER).toString());
  }
    
  private final static String ACCESS_RIGHT = "accessRight";
  private final static String READER = "reader";
}
