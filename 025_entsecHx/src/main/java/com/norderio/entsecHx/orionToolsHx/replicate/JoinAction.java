/*
 * Holds one object read from the subordinate together with what it matched, plus the import status
 * and any error or warning text set by the caller. The match is kept as an Object so it can be
 * either a loaded Orion object or a reference to one.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BRef;
import com.tridium.orion.OrionSession;

import javax.baja.sys.BSimple;

public class JoinAction
{

  private BIOrionObject   jaceObject;
  private Object          match;

  private BObjectImportStatus status;
  private String errDesc;
  private String warningDesc;
  
  public JoinAction( BIOrionObject jaceObject )
  {
    this.jaceObject = jaceObject;
  }

  public BIOrionObject getJaceObject()
  {
    return jaceObject;
  }
  
  public Object getMatch()
  {
    return match;
  }
  
  /**
   * Returns the match itself if it is an Orion object, or resolves a reference through the given
   * session. It returns null when there is no match or the match is of any other kind.
   */
  public BIOrionObject getMatch( OrionSession session )
  {
    if( match instanceof BIOrionObject )
      return (BIOrionObject)match;
    else if( match instanceof BRef )
      return ((BRef)match).getTarget( session );
    return null; 
  }
  
  public BSimple getMatchKey()
  {
    if( match instanceof BIOrionObject )
    {
      BIOrionObject o = (BIOrionObject)match;
      // For an object match this reads the value of the first key field of its Orion type; for a
      // reference it returns the reference's id.
      return (BSimple)o.get( o.getOrionType().getKey()[0] );
    }
    else if( match instanceof BRef )
      return ((BRef)match).getId();
    return null;
  }

  public void setMatch(Object match)
  {
    this.match = match;
  }

  public BObjectImportStatus getStatus()
  {
    return status;
  }

  public void setStatus( BObjectImportStatus status )
  {
    this.status = status;
  }

  public String getErrorDescription()
  {
    return this.errDesc;
  }

  public void setErrorDescription( String errDesc )
  {
    this.errDesc = errDesc;
  }

  public String getWarningDescription()
  {
    return this.warningDesc;
  }

  public void setWarningDescription( String warningDesc )
  {
    this.warningDesc = warningDesc;
  }
}
