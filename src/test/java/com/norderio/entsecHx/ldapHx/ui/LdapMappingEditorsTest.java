package com.norderio.entsecHx.ldapHx.ui;

import static org.junit.Assert.assertTrue;

import com.norderio.entsec.ldap.BLdapAttributeProperties;
import com.norderio.entsec.ldap.importconfig.BLdapImportConfig;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.SecurityStation;
import com.norderio.ldapDriver.BLdapServer;
import com.tridium.smartTableHx.BHxFieldSheet;

import javax.baja.sys.BString;

import org.junit.Test;

/** An LDAP attribute's mapped ord, in the attribute's field sheet: the entsec ref editor, and the group ref editor for the group attribute. */
public class LdapMappingEditorsTest
{
  @Test
  public void theMappedOrdIsEditedWithTheLdapRefEditors() throws Exception
  {
    SecurityStation st = new SecurityStation();
    BLdapServer server = new BLdapServer();
    // The server holds an import config beside its attribute mappings.
    server.add("importConfig", new BLdapImportConfig());
    server.add("givenName", attribute("givenName", "System.String"));
    server.add("memberOf", attribute("memberOf", "System.Nullable`1[System.Int64]"));

    HxPage page = new HxPage();
    // The sheet chooses the mapped ord's editor by the attribute's data type. A string attribute
    // gets the entsec ref editor, which has no access right entries.
    BHxFieldSheet.INSTANCE.write(page.op(server.get("givenName")));
    assertTrue(page.out(), page.out().contains("entsecref:/owner/"));
    assertTrue(page.out(), !page.out().contains("accessRightName"));
    // The Int64 group attribute gets the group ref editor, which offers accessRightName.
    BHxFieldSheet.INSTANCE.write(page.op(server.get("memberOf")));
    assertTrue(page.out(), page.out().contains("entsecref:/owner/accessRightName"));
    st.stop();
  }

  /**
   * An attribute with a name and data type only. Its mapped ord keeps its default.
   */
  private static BLdapAttributeProperties attribute(String name, String dataType)
  {
    BLdapAttributeProperties a = new BLdapAttributeProperties();
    a.set(BLdapAttributeProperties.attrName, BString.make(name));
    a.set(BLdapAttributeProperties.dataType, BString.make(dataType));
    return a;
  }
}
