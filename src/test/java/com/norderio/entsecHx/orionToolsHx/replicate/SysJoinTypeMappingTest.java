package com.norderio.entsecHx.orionToolsHx.replicate;

import static org.junit.Assert.assertEquals;

import com.norderio.entsec.access.orion.BBadge;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;
import com.norderio.entsec.threat.BThreatLevelGroupRec;

import org.junit.Test;

/** Which join engine replicates the records of each Orion type. */
public class SysJoinTypeMappingTest
{
  @Test
  public void eachReplicatedTypeHasItsJoinEngine()
  {
    // Each replicated Orion type has its own join engine class, and the tenant type uses the
    // simple one.
    assertEquals(SysJoinTypePerson.class, SysJoinType.makeFor(BPerson.ORION_TYPE).getClass());
    assertEquals(SysJoinTypeBadge.class, SysJoinType.makeFor(BBadge.ORION_TYPE).getClass());
    assertEquals(SysJoinTypeThreatLevelGroupRec.class, SysJoinType.makeFor(BThreatLevelGroupRec.ORION_TYPE).getClass());
    assertEquals(SysJoinTypeSimple.class, SysJoinType.makeFor(SysJoinType.TENANT_TYPE).getClass());
  }

  /**
   * A type with no join engine, such as the person and LDAP server join, makes makeFor throw
   * IllegalStateException.
   */
  @Test(expected = IllegalStateException.class)
  public void aTypeThatIsNotReplicatedHasNone()
  {
    SysJoinType.makeFor(BPersonLdapServerJoin.ORION_TYPE);
  }
}
