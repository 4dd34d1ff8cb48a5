package com.norderio.entsecHx.ldapHx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.ldap.BLdapAttributeProperties;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.SecurityStation;
import com.tridium.ndriver.discover.BINDiscoveryHost;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The manager of an LDAP server's attribute mappings, on the station. */
public class LdapAttributesViewTest
{
  @Test
  public void theMappingsAreListedAndTheDeletedOneIsRemoved() throws Exception
  {
    HxPage page = new HxPage();
    BHxLdapAttributesView view = BHxLdapAttributesView.INSTANCE;
    view.write(page.op(attributes));
    // Rows are keyed by each mapping's slot path, and the mapped ord is shown in a cell of its
    // own.
    assertTrue(page.out(), page.out().contains("<tr id='slot:/Ldap/mail'><td>mail</td>"));
    assertTrue(page.out(), page.out().contains("<td>entsecref:/owner/email</td>"));
    // Without DeleteSubmit, Delete only opens the confirmation dialog. The call with
    // DeleteSubmit=true removes the mapping.
    view.getCommand("Delete").handle(page.op(attributes, "selection", "slot:/Ldap/mail"));
    assertTrue(page.out(), page.out().startsWith("hx.openDialog("));
    view.getCommand("Delete").handle(page.op(attributes, "selection", "slot:/Ldap/mail", "DeleteSubmit", "true"));
    assertNull(attributes.get("mail"));
    // Only the selected mapping goes; the others stay.
    assertNotNull(attributes.get("cn"));
  }

  /** The attributes of a directory: it discovers what the server offers. */
  public static class Directory extends BComponent implements BINDiscoveryHost
  {
    /**
     * The discovery preferences that the discovery host interface asks for. TYPE is loaded so the
     * component can live in the station.
     */
    public static final Property discoveryPreferences = newProperty(0, new BNDiscoveryPreferences(), null);
    public BNDiscoveryPreferences getDiscoveryPreferences() { return (BNDiscoveryPreferences)get(discoveryPreferences); }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(Directory.class);
  }

  /**
   * A mapping from an LDAP attribute name to the entsec ord it fills.
   */
  private static BLdapAttributeProperties attribute(String name, String mapped)
  {
    BLdapAttributeProperties a = new BLdapAttributeProperties();
    a.setString(BLdapAttributeProperties.attrName, name, null);
    a.set(BLdapAttributeProperties.MappedORD, BOrd.make(mapped));
    return a;
  }

  @Before
  public void station()
  {
    st = new SecurityStation();
    attributes = new Directory();
    attributes.add("cn", attribute("cn", "entsecref:/owner/lastName"));
    attributes.add("mail", attribute("mail", "entsecref:/owner/email"));
    st.station.add("Ldap", attributes);
    // Started after both mappings are added, so the view lists them.
    st.station.start();
  }

  @After
  public void stop() { st.stop(); }

  private SecurityStation st;
  private Directory attributes;
}
