package com.norderio.entsecHx.ldapHx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;

import org.junit.Test;

/** The LDAP object class list field editor and its table: the list is edited in the session and given back on save. */
public class ObjectClassListTest
{
  @Test
  public void aClassAddedInTheTableIsInTheSavedListOnly() throws Exception
  {
    BComponent classes = new BComponent();
    classes.add("person", BString.make("person"));
    HxPage page = new HxPage();
    // Writing the field editor puts the list into the session. The table's commands edit that
    // session copy.
    BHxObjectClassListFE.INSTANCE.write(page.op(classes));
    assertTrue(page.out(), page.out().contains("<td>person</td>"));
    BHxObjectClassListTable.INSTANCE.getCommand("AddCommand").handle(page.op(classes, "AddCommandSubmit", "true", "name", "inetOrgPerson"));
    // save returns the edited list. The original component gains no slot, as the last assertion
    // checks.
    BComponent saved = (BComponent)BHxObjectClassListFE.INSTANCE.save(page.op(classes));
    assertEquals("inetOrgPerson", saved.get("inetOrgPerson").toString());
    assertEquals("person", saved.get("person").toString());
    assertEquals(null, classes.get("inetOrgPerson"));
  }

  @Test
  public void aClassRenamedToAHyphenatedNameIsKept() throws Exception
  {
    BComponent classes = new BComponent();
    classes.add("person", BString.make("person"));
    HxPage page = new HxPage();
    BHxObjectClassListFE.INSTANCE.write(page.op(classes));
    BHxObjectClassListTable.INSTANCE.getCommand("EditCommand").handle(page.op(classes, "EditCommandSubmit", "true", "selection", "person", "name", "x-person"));
    BComponent saved = (BComponent)BHxObjectClassListFE.INSTANCE.save(page.op(classes));
    // A hyphen is escaped in the slot name, while the value keeps the name as typed.
    assertEquals("x-person", saved.get(SlotPath.escape("x-person")).toString());
  }

  /**
   * Any exception passes the test: adding a name already in the list must throw.
   */
  @Test(expected = Exception.class)
  public void aClassNameIsAddedOnce() throws Exception
  {
    BComponent classes = new BComponent();
    classes.add("person", BString.make("person"));
    new HxPage();
    HxPage page = new HxPage();
    BHxObjectClassListTable.INSTANCE.getCommand("AddCommand").handle(page.op(classes, "AddCommandSubmit", "true", "name", "person"));
  }
}
