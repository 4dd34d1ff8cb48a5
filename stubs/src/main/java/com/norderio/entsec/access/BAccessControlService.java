// Stand-in for the access-control application's service (entsec module absent): the Orion app of persons, badges and access rights.
package com.norderio.entsec.access;

import com.norderio.entsec.access.orion.BAccessRight;
import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BBadgeLdapServerJoin;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;
import com.tridium.orion.BAbstractOrionApp;
import com.tridium.orion.BLocalOrionDatabase;
import com.tridium.orion.BSchemaVersion;
import com.tridium.orion.OrionType;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAccessControlService
  extends BAbstractOrionApp
{
  public OrionType[] getOrionTypes() { return new OrionType[] { BPerson.ORION_TYPE, BBadge.ORION_TYPE, BAccessRight.ORION_TYPE, BPersonLdapServerJoin.ORION_TYPE, BBadgeLdapServerJoin.ORION_TYPE }; }
  public BSchemaVersion getSchemaVersion() { return BSchemaVersion.DEFAULT; }
  public void performSchemaUpgrade(BLocalOrionDatabase db, BSchemaVersion from) {}

  /** A session on the application's Orion database. */
  public com.tridium.orion.OrionSession createSession(javax.baja.sys.Context cx) { return getOrionDatabase().createSession(cx); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccessControlService.class);

  public static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger("entsec");
  public static final javax.baja.util.Lexicon lex = javax.baja.util.Lexicon.make("entsec");
}
