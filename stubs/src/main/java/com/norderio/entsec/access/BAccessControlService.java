// Stand-in for the access-control application's service (entsec module absent): the Orion app of persons, badges and access rights.
package com.norderio.entsec.access;

import com.norderio.entsec.access.orion.*;
import com.tridium.orion.BAbstractOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.OrionType;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccessControlService
  extends BAbstractOrionApp
{
  /** The tables of the application: access, intrusion and threat records, their joins, badge templates and portraits. */
  public OrionType[] getOrionTypes()
  {
    return new OrionType[] {
      com.norderio.entsec.orionTools.BTenant.ORION_TYPE, com.norderio.entsec.orionTools.BScheduleRec.ORION_TYPE,
      BKeypadFormat.ORION_TYPE, BWiegandFormat.ORION_TYPE, BNiagaraIntegrationID.ORION_TYPE,
      com.norderio.entsec.threat.BThreatLevelGroupRec.ORION_TYPE, com.norderio.entsec.threat.BThreatLevelStationJoin.ORION_TYPE,
      BAccessRight.ORION_TYPE, BAccReaderRec.ORION_TYPE, BAccFloorRec.ORION_TYPE, BAccReaderJoin.ORION_TYPE, BAccFloorJoin.ORION_TYPE,
      BPerson.ORION_TYPE, BPersonAccJoin.ORION_TYPE, BBadge.ORION_TYPE, BInfoTemplate.ORION_TYPE, BPersonInfo.ORION_TYPE,
      BThreatLevelBadgeJoin.ORION_TYPE, BSupervisorZoneJoin.ORION_TYPE, BPersonZoneJoin.ORION_TYPE,
      com.norderio.entsec.intrusion.orion.BIntrusionZoneRec.ORION_TYPE, com.norderio.entsec.intrusion.orion.BIntrusionZoneGroup.ORION_TYPE,
      com.norderio.entsec.intrusion.orion.BIntrusionPin.ORION_TYPE, com.norderio.entsec.intrusion.orion.BIntrusionPinJoin.ORION_TYPE,
      BLdapServer.ORION_TYPE, BLdapGroup.ORION_TYPE, BPersonLdapServerJoin.ORION_TYPE, BAccessRightLdapGroupJoin.ORION_TYPE, BBadgeLdapServerJoin.ORION_TYPE,
      com.norderio.entsec.photoID.orion.BBadgeTemplate.ORION_TYPE, com.norderio.entsec.photoID.orion.BPersonPortrait.ORION_TYPE };
  }
  public BSchemaVersion getSchemaVersion() { return BSchemaVersion.DEFAULT; }
  public void performSchemaUpgrade(BLocalOrionDatabase db, BSchemaVersion from) {}

  /** A session on the application's Orion database. */
  public com.tridium.orion.OrionSession createSession(javax.baja.sys.Context cx) { return getOrionDatabase().createSession(cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessControlService.class);

  public static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("entsec");
  public static final javax.baja.util.Lexicon lex = javax.baja.util.Lexicon.make("entsec");
}
