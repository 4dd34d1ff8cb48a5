package com.norderio.entsecHx.orionToolsHx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;
import com.norderio.entsec.orionTools.BAppTable;
import com.norderio.entsec.orionTools.BTenantFilterOptions;
import com.norderio.entsecHx.HxPage;
import com.tridium.orion.BIOrionObject;
import com.tridium.orion.BOrionService;
import com.tridium.orion.OrionCursor;
import com.tridium.orion.OrionSession;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.orion.priv.dt.BDynamicTableColumn;
import com.tridium.orion.sql.BSqlQuery;
import com.tridium.orion.sql.PropertyValue;

import com.tridium.smartTableHx.export.BExportData;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.baja.email.BEmailAddressList;
import javax.baja.email.BEmailService;
import javax.baja.email.BOutgoingAccount;
import javax.baja.naming.BOrd;
import javax.baja.query.BProjection;
import javax.baja.query.BProjectionColumn;
import javax.baja.query.util.Exprs;
import javax.baja.rdb.BRdbms;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Orion app tools (table, delete, summary, distinct filter, tenant filter, report, scheduled export) over the access control app's database. */
public class OrionAppToolsTest
{
  /**
   * Builds one station shared by every test: the "admin" user and the "mail" account are the ones
   * the scheduled export names, and the three persons are the fixed data the tests read.
   */
  @BeforeClass
  public static void station()
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("OrionService", new BOrionService());
    BUserService users = new BUserService();
    users.add("admin", new BUser());
    st.getServices().add("UserService", users);
    BEmailService email = new BEmailService();
    email.add("mail", mail);
    st.getServices().add("EmailService", email);
    BRdbms db = new BRdbms();
    // A nanoTime suffix gives each run its own in-memory H2 database; DB_CLOSE_DELAY=-1 keeps it
    // alive between the short sessions the tests open and close.
    db.setUrl("jdbc:h2:mem:apptools" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    st.add("Db", db);
    app = new BAccessControlService();
    // Points to the "Db" slot added just above.
    app.setDbOrd(BOrd.make("station:|slot:/Db"));
    st.getServices().add("AccessControlService", app);
    BAppTable people = new BAppTable();
    people.setRowType(BPerson.ORION_TYPE.getOrionTypeId());
    app.add("people", people);
    // Started before any person is inserted.
    st.start();
    ada = person("Ada", "Lovelace", "Math");
    alan = person("Alan", "Turing", "Math");
    // Her empty department is what the distinct filter test expects to be dropped.
    person("Grace", "Hopper", "");
  }

  @AfterClass
  public static void stop()
  {
    st.stop();
    // Cleared so a later test class does not see this stopped station.
    Sys.setStation(null);
  }

  @Test
  public void theTableListsThePeopleOfTheDatabase() throws Exception
  {
    HxPage page = new HxPage();
    BHxAppTableView.INSTANCE.write(page.at(TABLE));
    String out = page.out();
    assertTrue(out, out.contains("<td>Lovelace</td>"));
    assertTrue(out, out.contains("<td>Hopper</td>"));
  }

  @Test
  public void theAddViewStoresTheNewPersonOfItsForm() throws Exception
  {
    HxPage page = new HxPage();
    BHxAddAppView.INSTANCE.write(page.at(TABLE));
    assertTrue(page.out(), page.out().contains("name=\"add.lastName.value\""));
    // Form keys carry the "add." prefix of the add view.
    BPerson added = (BPerson)BHxAddAppView.INSTANCE.save(page.at(TABLE, "add.firstName.value", "Margaret", "add.lastName.value", "Hamilton"));
    assertEquals("Hamilton", ((BPerson)read(added)).getLastName());
  }

  /** Duplicate on a person sends the browser to the add view of its copy, which shows the person's fields; saving it makes a new person. */
  @Test
  public void theDuplicatesAddViewShowsThePersonsFieldsAndSavesANewPerson() throws Exception
  {
    BPerson bob = person("Bob", "Birch", "Ops");
    com.norderio.entsec.access.orion.BAccessRight lobby = new com.norderio.entsec.access.orion.BAccessRight();
    com.norderio.entsec.access.orion.BPersonAccJoin right = new com.norderio.entsec.access.orion.BPersonAccJoin();
    right.set(com.norderio.entsec.access.orion.BPersonAccJoin.person, bob.ref());
    right.set(com.norderio.entsec.access.orion.BPersonAccJoin.accessRight, com.tridium.orion.BRef.make(lobby));
    try (OrionSession s = app.createSession(null)) { s.insert(lobby); s.insert(right); }
    HxPage page = new HxPage();
    new DuplicateCommand(BHxAppTableView.INSTANCE).handle(page.at(TABLE, "selection", id(bob)));
    String out = page.out();
    // Takes the text from the first "/ord" up to the next single quote in the script the command
    // wrote, which is the URL-encoded ord of the add view.
    String uri = out.substring(out.indexOf("/ord"), out.indexOf('\'', out.indexOf("/ord")));
    BOrd duplicate = BOrd.make(java.net.URLDecoder.decode(uri.substring("/ord/".length()), "UTF-8"));
    // The selected id travels slot-escaped in the duplicateUuid query.
    assertTrue(duplicate.toString(), duplicate.toString().endsWith("|view:entsecHx:HxAddAppView?duplicateUuid=" + javax.baja.naming.SlotPath.escape(id(bob))));
    BHxAddAppView.INSTANCE.write(page.at(duplicate));
    assertTrue(page.out(), page.out().contains("value=\"Birch\"") && page.out().contains("value=\"Ops\""));
    BPerson copy = (BPerson)BHxAddAppView.INSTANCE.save(page.at(duplicate, "add.firstName.value", "Rob", "add.lastName.value", "Birch", "add.department.value", "Ops"));
    // The copy gets a new personId, while Bob's record keeps his first name.
    assertTrue(!copy.getPersonId().equals(bob.getPersonId()));
    assertEquals("Rob", ((BPerson)read(copy)).getFirstName());
    assertEquals("Bob", ((BPerson)read(bob)).getFirstName());
    try (OrionSession s = app.createSession(null))
    {
      // Bob's access right join was carried over to the copy.
      assertTrue(s.select(com.norderio.entsec.access.orion.BPersonAccJoin.ORION_TYPE, new PropertyValue(com.norderio.entsec.access.orion.BPersonAccJoin.person, copy.ref())).next());
    }
  }

  @Test
  public void aBatchEditSetsThePostedFieldOfEachSelectedPerson() throws Exception
  {
    BPerson a = person("Emmy", "Noether", "Math"), b = person("Lise", "Meitner", "Math");
    // Only the department is posted, and Noether's last name must stay as it was.
    new OrionBatchEditCommand(BHxAppTableView.INSTANCE).handle(new HxPage().at(TABLE, "selection", id(a) + "," + id(b),
      "OrionBatchEditCommandSubmit", "true", "applyTo", "selection", "quickEdit.department", "Physics"));
    assertEquals("Physics", ((BPerson)read(a)).getString(BPerson.department));
    assertEquals("Physics", ((BPerson)read(b)).getString(BPerson.department));
    assertEquals("Noether", ((BPerson)read(a)).getLastName());
  }

  @Test
  public void aNewReportIsACopyOfTheTableWithItsColumnsOnly() throws Exception
  {
    BAppTable table = (BAppTable)TABLE.get();
    // A non-column child of the table; the report keeps it, but not an "export" child.
    table.add("note", new BComponent());
    BDynamicTable report = (BDynamicTable)new OrionReportCommand(BHxAppTableView.INSTANCE).getNewReport(new HxPage().at(TABLE));
    assertEquals(BPerson.ORION_TYPE.getOrionTypeId(), report.getRowType());
    // One report column per persistent person property. The columns go on the report, never on the
    // table.
    assertEquals(BPerson.ORION_TYPE.getPersistentProperties().length, report.getChildren(BDynamicTableColumn.class).length);
    assertNull(report.get("export"));
    assertNotNull(report.get("note"));
    assertNull(table.get("column0"));
  }

  @Test
  public void aReportNamedWithASpaceIsAdded() throws Exception
  {
    new OrionReportCommand(BHxAppTableView.INSTANCE).handleAdd(new HxPage().at(TABLE, "fields.name.value", "Badge Audit"));
    // The space in the name becomes "$20" in the slot name.
    assertTrue(((BAppTable)TABLE.get()).get("Badge$20Audit") instanceof BDynamicTable);
  }

  @Test
  public void theSummaryShowsTheSelectedPerson() throws Exception
  {
    HxPage page = new HxPage();
    new SummaryCommand(BHxAppTableView.INSTANCE).writeSummary(page.at(TABLE, "selection", id(alan)));
    assertTrue(page.out(), page.out().contains("<td>Turing</td>"));
  }

  @Test
  public void aDeleteIsAskedFirstThenRemovesTheSelectedPeople() throws Exception
  {
    BPerson temp = person("Temp", "Orary", "");
    HxPage page = new HxPage();
    PersonDelete delete = new PersonDelete(BHxAppTableView.INSTANCE);
    delete.handle(page.at(TABLE, "selection", id(temp)));
    // Without the submit flag, delete only opens the confirmation dialog and removes nothing.
    assertTrue(page.out(), page.out().startsWith("hx.openDialog("));
    assertNotNull(read(temp));
    delete.handle(page.at(TABLE, "selection", id(temp), "PersonDeleteSubmit", "true"));
    assertNull(read(temp));
  }

  @Test
  public void aPersonImportedFromLdapIsNotDeleted() throws Exception
  {
    BPerson imported = person("Lin", "Dap", "");
    try (OrionSession s = app.createSession(null))
    {
      BPersonLdapServerJoin join = new BPersonLdapServerJoin();
      join.set(BPersonLdapServerJoin.person, imported.ref());
      // A person with an LDAP server join can't be deleted; the command throws
      // BajaRuntimeException and the record stays.
      join.setString(BPersonLdapServerJoin.ldapServer, "directory", null);
      s.insert(join);
    }
    try
    {
      new PersonDelete(BHxAppTableView.INSTANCE).handle(new HxPage().at(TABLE, "selection", id(imported), "PersonDeleteSubmit", "true"));
      fail("deleted");
    }
    catch (BajaRuntimeException expected) {}
    assertNotNull(read(imported));
  }

  @Test
  public void theDistinctFilterSelectsEachNonEmptyValueOnce() throws Exception
  {
    // Selects only the department column, so distinct works on department values.
    BSqlQuery query = BSqlQuery.make(BPerson.ORION_TYPE).select(new BProjection().add(new BProjectionColumn(Exprs.field(BPerson.department))));
    query = new BDistinctFilter().filter(query, app.getOrionDatabase(), null);
    List<String> departments = new ArrayList<>();
    try (OrionSession s = app.createSession(null))
    {
      OrionCursor c = s.select(query);
      while (c.next()) departments.add(c.get().get(BPerson.department).toString());
    }
    // "Math" is the department of several stored persons but appears once; the empty departments
    // appear not at all.
    assertEquals(1, java.util.Collections.frequency(departments, "Math"));
    assertTrue(departments.toString(), !departments.contains(""));
  }

  @Test
  public void theScheduledExportMailsTheTableAsCsv() throws Exception
  {
    BScheduledExport export = new BScheduledExport();
    export.setUsername("admin");
    export.setEmailAccount("mail");
    export.getEmail().setTo(BEmailAddressList.make("ops@localhost"));
    export.getEmail().setSubject("People");
    export.add("data", new BExportData("people"));
    ((BComponent)TABLE.get()).add("export", export);
    export.doSendReport(null);
    // The last message in the outbox is the one this send produced.
    String sent = mail.getOutbox().get(mail.getOutbox().size() - 1);
    assertTrue(sent, sent.contains("Subject: People"));
    String header = "Attachment: people.csv; text/csv\r\n";
    assertTrue(sent, sent.contains(header));
    // Everything after the attachment header is the Base64 of the CSV, trimmed before decoding.
    String csv = new String(Base64.getDecoder().decode(sent.substring(sent.indexOf(header) + header.length()).trim()), "UTF-8");
    assertTrue(csv, csv.contains("\"Ada\",\"Lovelace\""));
  }

  @Test
  public void theTenantFilterKeepsTheChosenTenantsOfTheTable() throws Exception
  {
    TenantFilterCommand filter = new TenantFilterCommand(BHxAppTableView.INSTANCE);
    // A tenant ref given only as a string; no tenant record is stored for it.
    String tenant = "orion:/entsec/Tenant/key:id=7";
    HxPage page = new HxPage();
    assertTrue(filter.handle(false, page.at(TABLE, "TenantFilterCommandSubmit", "true", "options.tenantList.value", tenant)));
    // On success, handle returns true and the page reloads itself.
    assertTrue(page.out(), page.out().endsWith("window.location.reload();"));
    // The chosen tenants are stored per table and read back through the same ord.
    assertEquals(tenant, BTenantFilterOptions.getOptions(page.at(TABLE)).getTenants().getRefs()[0].encodeToString());
  }

  private static BPerson person(String first, String last, String department)
  {
    BPerson p = new BPerson();
    p.setString(BPerson.firstName, first, null);
    p.setString(BPerson.lastName, last, null);
    p.setString(BPerson.department, department, null);
    try (OrionSession s = app.createSession(null)) { s.insert(p); }
    return p;
  }

  private static BIOrionObject read(BPerson p)
  {
    // Returns null once the person is gone, which the delete tests rely on.
    try (OrionSession s = app.createSession(null)) { return s.read(BPerson.ORION_TYPE, new PropertyValue(BPerson.personId, p.getPersonId())); }
  }

  private static String id(BPerson p) { return p.getPersonId().encodeToString(); }

  private static final BOrd TABLE = BOrd.make("station:|slot:/Services/AccessControlService/people");
  private static final BOutgoingAccount mail = new BOutgoingAccount();
  private static BStation st;
  private static BAccessControlService app;
  private static BPerson ada;
  private static BPerson alan;
}
