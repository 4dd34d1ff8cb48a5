/*
 * Replicates threat levels, which are held as an enum range on the security service rather than as
 * database rows. The subordinate's range is turned into one BThreatLevel per ordinal, and match
 * compares each level against the supervisor's own range. join adds the new levels to that range
 * and writes it back in a single set. Names are escaped with SlotPath before they are compared
 * with range tags and unescaped when shown.
 */
package com.norderio.entsecHx.orionToolsHx.replicate;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.install.installable.CursorUtil;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.OrionSession;
import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.threat.BThreatLevel;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;

public class SysJoinTypeThreatLevel
  extends SysJoinType
{
  public SysJoinTypeThreatLevel()
  {
    super(THREATLEVEL_TYPE);
  }
 
  public Cursor<BObject> getSubordinateRecordsCursor(SubordinateConnection jaceConn)
  {
    // Read the threat level range from the subordinate's security service
    BFoxSession session = jaceConn.getProxy();
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)session.getService(BEnterpriseSecurityService.TYPE);
    // The proxied service and its threat level setup are leased so their properties are loaded
    // from the subordinate before the range is read.
    service.lease();
    service.getThreatLevelSetup().lease();
    BEnumRange threatRange = service.getThreatLevelSetup().getThreatLevelRange();
    return getCursor(threatRange);
  }
  
  protected Cursor<BObject> getCursor(BEnumRange range)
  {
    // Each ordinal becomes one threat level named by its display tag. For a range with ordinals 0
    // and 1, the cursor yields two records with levels 0 and 1.
    int ordinals[] = range.getOrdinals();
    BThreatLevel threatLevels[] = new BThreatLevel[ordinals.length];

    for (int i = 0; i<ordinals.length; i++)
    {
      String displayTag = range.getDisplayTag(ordinals[i], null);
      BThreatLevel threatLevel = new BThreatLevel();
      threatLevel.setThreatLevelName(displayTag);
      threatLevel.setLevel(ordinals[i]);
      threatLevels[i] = threatLevel;
    }

    return (Cursor)CursorUtil.cursor(threatLevels, null);
  }
  
  protected void match(OrionSession supSession, SubordinateConnection jaceConn, SysJoinManifest manifest)
  {    
    // With nothing to match, the supervisor service is never looked up.
    if (actions.length == 0) return;   
    BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
    BEnumRange enumRange = service.getThreatLevelSetup().getThreatLevelRange();
    
    for(int i = 0; i <actions.length; i ++){
      JoinAction action = actions[i];
      BThreatLevel jaceRec = (BThreatLevel)actions[i].getJaceObject();
      
      int jaceLevel = jaceRec.getLevel();
      String name = jaceRec.getThreatLevelName();
      
      //If both name and level match, then we needn't think about this one any longer - it already exists on supervisor
      if(enumRange.isOrdinal(jaceLevel) && enumRange.isTag(SlotPath.escape(name))){
        //only wrong part would be the ordinal value
        //A mismatch is described and the record is left as an error
        if(enumRange.tagToOrdinal(SlotPath.escape(name))!=jaceLevel){
          // Example: the supervisor has 0 as Low and 1 as High, and the subordinate sends level 1
          // named Low. Both exist, but Low maps to 0, so the action becomes an error whose match
          // shows level 1 under the supervisor's name High.
          BThreatLevel supervisorThreatLevel = new BThreatLevel();
          supervisorThreatLevel.setLevel(jaceLevel);
          supervisorThreatLevel.setThreatLevelName(SlotPath.unescape(enumRange.getTag(jaceLevel)));
          action.setStatus(BObjectImportStatus.error);
          action.setMatch(supervisorThreatLevel);
          action.setErrorDescription(getLexiconText("join.errThreatLevelNameAndLevelMismatch"));
        } else {
          // Only in this branch do the name and the level agree on both sides, and the subordinate
          // record itself stands as the match.
          actions[i].setStatus(BObjectImportStatus.matchedObject);
          actions[i].setMatch(jaceRec);
        }
      } else if(enumRange.isOrdinal(jaceLevel)){
        //The level exists on supervisor under another name, which is an error
        BThreatLevel supervisorThreatLevel = new BThreatLevel();
        // The match shows the supervisor's name for this level so the two names can be compared.
        supervisorThreatLevel.setLevel(jaceLevel);
        supervisorThreatLevel.setThreatLevelName(SlotPath.unescape(enumRange.getTag(jaceLevel)));
        action.setStatus(BObjectImportStatus.error);
        action.setMatch(supervisorThreatLevel);
        action.setErrorDescription(getLexiconText("join.errThreatLevelNameMismatch"));
      } else if(enumRange.isTag(SlotPath.escape(name))){
        //Here we simply throw an error, as this is like trying to associate an existing key with new data
        BThreatLevel supervisorThreatLevel = new BThreatLevel();
        // Here the match carries the level that the supervisor already gives this name.
        supervisorThreatLevel.setLevel(enumRange.tagToOrdinal(SlotPath.escape(name)));
        supervisorThreatLevel.setThreatLevelName(name);   
        action.setMatch(supervisorThreatLevel);
        action.setStatus(BObjectImportStatus.error);
        action.setErrorDescription(getLexiconText("join.errThreatLevelLevelMismatch"));
      } 
      else
      {
        // Neither the level nor the name is known on the supervisor, so the level will be added,
        // but it is still flagged with a warning.
        actions[i].setStatus(BObjectImportStatus.newObject);
        action.setWarningDescription(getLexiconText("join.newThreatLevel"));        
      }
    }  
  }

  public void join(OrionSession supSession, SubordinateConnection jaceConn, BSysJoinJob job, SysJoinManifest manifest)
  {
   BEnterpriseSecurityService service = (BEnterpriseSecurityService)Sys.getService(BEnterpriseSecurityService.TYPE);
   BEnumRange range = service.getThreatLevelSetup().getThreatLevelRange();
   range = service.getThreatLevelSetup().getThreatLevelRange();
   
   for(int i = 0; i < actions.length ; i++){
     JoinAction action = actions[i];
     BThreatLevel jaceObj = (BThreatLevel)action.getJaceObject();
     
     if(action.getStatus().equals(BObjectImportStatus.newObject)){
       // BEnumRange values are immutable, so addLevel returns a new range that replaces the local
       // one. Error and matched actions add nothing.
       range = BThreatLevel.addLevel(range, jaceObj.getLevel(), jaceObj.getThreatLevelName());
     }else if(action.getStatus().equals(BObjectImportStatus.matchedObject)){
       //Nothing to do for matched levels
       continue;
     }
   }
   // The range is written back once after all additions, even when no level was new.
   service.getThreatLevelSetup().setThreatLevelRange(range);
  }

  public BSimple getKey(BIOrionObject obj)
  {
    // Example: a level named High at 2 gets the key "High_2".
    return BString.make(obj.get(NAME).toString()+"_"+obj.get(LEVEL).toString());
  }
  private static final String NAME = BThreatLevel.threatLevelName.getName();
  private static final String LEVEL = BThreatLevel.level.getName();
 
}
