package com.norderio.entsecHx.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.BEnterpriseSecurityService;
import com.norderio.entsec.access.orion.BPerson;
import com.norderio.entsec.orionTools.BAppTable;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.orionToolsHx.BHxAppTableView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The accessHelp: ord scheme, the help document view and the help command, over the shipped help module. */
public class AccessHelpTest
{
  /**
   * One station per class. Components that one test adds, such as the "people" table, stay for the
   * tests that run after it.
   */
  @BeforeClass
  public static void station()
  {
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("EnterpriseSecurityService", new BEnterpriseSecurityService());
  }

  @AfterClass
  public static void stop() { Sys.setStation(null); }

  @Test
  public void theSchemeResolvesToADocThatTheViewWritesWithLinksKeptInTheScheme() throws Exception
  {
    // The accessHelp scheme resolves a path to a help doc named by its file name.
    BHelpDoc doc = (BHelpDoc)BOrd.make("accessHelp:/personTable.html").get();
    assertEquals("personTable.html", doc.getFileName());
    HxPage page = new HxPage();
    // The view writes only the doc's body, without its <title>, and keeps links in the accessHelp
    // scheme. The heading goes into the session as "helpTitle".
    BHxHelpDocView.INSTANCE.write(page.op(doc));
    String out = page.out();
    assertTrue(out, out.contains("<h1>People</h1>"));
    assertTrue(out, out.contains("<a href=\"accessHelp:/TOC.html\">Contents</a>"));
    assertTrue(out, !out.contains("<title>"));
    assertEquals("People", page.session.get("helpTitle"));
  }

  @Test
  public void aNameLeavingTheHelpFolderGetsTheContentsInstead() throws Exception
  {
    HxPage page = new HxPage();
    // A name with ".." or a subfolder path is not served. The contents page is written instead.
    BHxHelpDocView.INSTANCE.write(page.op(new BHelpDoc("..")));
    assertTrue(page.out(), page.out().contains("<h1>Contents</h1>"));
    page = new HxPage();
    BHxHelpDocView.INSTANCE.write(page.op(new BHelpDoc("nav/nav.txt")));
    assertTrue(page.out(), page.out().contains("<h1>Contents</h1>"));
  }

  @Test
  public void theHelpCommandOpensTheDocOfTheTablesRowType() throws Exception
  {
    BAppTable people = new BAppTable();
    people.setRowType(BPerson.ORION_TYPE.getOrionTypeId());
    Sys.getStation().add("people", people);
    HxPage page = new HxPage();
    // The command answers with script ending in the doc of the table's row type; a person row type
    // gives personTable.html.
    new HelpCommand(BHxAppTableView.INSTANCE).handle(page.at(BOrd.make("station:|slot:/people"), "diagnostics", "false"));
    assertTrue(page.out(), page.out().endsWith("accessHelp:/personTable.html';"));
  }

  @Test
  public void theMainFindsEveryDocOfTheNavFile()
  {
    // main prints each doc of the nav file that it cannot find, so empty output means none is
    // missing. System.out is restored in finally even if main throws.
    PrintStream out = System.out;
    ByteArrayOutputStream missing = new ByteArrayOutputStream();
    System.setOut(new PrintStream(missing));
    try { HelpCommand.main(new String[0]); }
    finally { System.setOut(out); }
    assertEquals("", missing.toString());
  }
}
