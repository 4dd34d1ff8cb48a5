package com.norderio.entsecHx.ldapHx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;

import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;

import org.junit.Test;

/** The field editor that maps an LDAP group column to a property of the access right record. */
public class LdapGroupRefFETest
{
  @Test
  public void onlyTheAccessRightPropertiesOfTheColumnsTypeAreOffered() throws Exception
  {
    HxPage page = new HxPage();
    // The column's dataType facet, a nullable 64-bit integer, decides which access right
    // properties are offered: accessRightName is, accessRightId is not.
    HxOp op = page.op(BOrd.NULL).mergeFacets(BFacets.make("dataType", "System.Nullable`1[System.Int64]"));
    BHxLdapGroupRefFE.INSTANCE.write(op);
    String out = page.out();
    assertTrue(out, out.contains("entsecref:/owner/accessRightName"));
    assertTrue(out, !out.contains("entsecref:/owner/accessRightId"));
    // save reads the chosen entry from "option1" and gives back its ord.
    assertEquals(BOrd.make("entsecref:/owner/accessRightName"), BHxLdapGroupRefFE.INSTANCE.save(page.op(BOrd.NULL, "option1", "entsecref:/owner/accessRightName")));
  }
}
