package com.norderio.entsecHx.ldapHx.ui.searchfilter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The LDAP search filter tree edited in the import preferences. */
public class LdapSearchFilterTest
{
  @Test
  public void deletingTheRootLeavesTheSearchAllFilter() throws Exception
  {
    BLdapSearchFilter filter = BLdapSearchFilter.getInstance("(&(cn=a)(sn=b))");
    // "0" names the root of the tree. Removing it leaves the filter that matches every object.
    filter.removeFilter("0");
    assertEquals("(objectclass=*)", filter.getPrintFormattedString());
  }
}
