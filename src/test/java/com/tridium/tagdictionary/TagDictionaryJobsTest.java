package com.tridium.tagdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tridium.tagdictionary.util.ExportUtil;
import com.tridium.tagdictionary.util.ImportUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.baja.gx.BColor;
import javax.baja.job.BJobService;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelation;
import javax.baja.sys.BStation;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.tagdictionary.BSmartTagDictionary;
import javax.baja.tagdictionary.BTagDictionary;
import javax.baja.tagdictionary.BTagDictionaryService;
import javax.baja.tagdictionary.BTagGroupInfo;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Every test shares one station, one tag dictionary service and the standard dictionary, so each
 * test adds its dictionaries under a name no other test uses.
 */
public class TagDictionaryJobsTest
{
  @ClassRule
  public static final TemporaryFolder dir = new TemporaryFolder();

  @BeforeClass
  public static void startStation()
  {
    // The component space and Sys.setStation come before start, and the dictionaries and services
    // are added before start, so they start with the station.
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    service.add("Niagara", niagara);
    st.getServices().add("TagDictionaryService", service);
    st.getServices().add("JobService", new BJobService());
    st.start();
  }

  @Test
  public void csvRoundTrip() throws Exception
  {
    BSmartTagDictionary copy = roundTrip("csv");
    // The CSV export carries no version, so the imported copy keeps an empty one; the JSON round
    // trip brings back "1.0".
    assertEquals("", copy.getVersion());
  }

  @Test
  public void jsonRoundTrip() throws Exception
  {
    BSmartTagDictionary copy = roundTrip("json");
    assertEquals("1.0", copy.getVersion());
  }

  /** Exports the standard dictionary, imports the file into an empty smart dictionary and compares. */
  private static BSmartTagDictionary roundTrip(String ext) throws Exception
  {
    // The extension of the target file picks the export format; only "csv" and "json" are
    // accepted.
    BOrd file = ord("niagara." + ext);
    assertEquals(BJobState.success, run(new BTagDictionaryExportJob(niagara, file)));
    BSmartTagDictionary copy = add(ext, new BSmartTagDictionary());
    assertEquals(BJobState.success, importInto(copy, file));
    assertEquals("n", copy.getNamespace());
    assertTrue(niagara.getTagDefinitions().equivalent(copy.getTagDefinitions()));
    assertTrue(niagara.getTagGroupDefinitions().equivalent(copy.getTagGroupDefinitions()));
    assertTrue(niagara.getRelationDefinitions().equivalent(copy.getRelationDefinitions()));
    assertTrue(niagara.getTagRules().equivalent(copy.getTagRules()));
    // The copy's rule index must hold the ids of the three imported rules.
    assertEquals(3, copy.getTagRuleIndex().getIndexedIds().size());

    // Importing the same file again succeeds without changes and logs "import.uptodate" with the
    // dictionary's name; its job state is not checked.
    importInto(copy, file);
    assertTrue(java.util.Arrays.stream(lastImport().log().getItems()).anyMatch(i -> i.getId() == javax.baja.job.JobLogItem.MESSAGE && i.getMessage().equals("import.uptodate: " + copy.getName())));
    return copy;
  }

  @Test
  public void exportRefusesOtherFiles()
  {
    // A null ord and a file that is neither CSV nor JSON are both refused, with a red first
    // result.
    assertRed(ExportUtil.ExportTagDictionary(niagara, BOrd.NULL, null));
    assertRed(ExportUtil.ExportTagDictionary(niagara, ord("niagara.txt"), null));
  }

  @Test
  public void badCsvRowsFailTheImportAndChangeNothing() throws Exception
  {
    BSmartTagDictionary smart = add("bad", new BSmartTagDictionary());
    // A blank namespace value fails the whole import.
    assertEquals(BJobState.failed, importInto(smart, csv("blank.csv", "namespace,")));
    // A group that names a tag the file lacks fails the import, and no group is left behind.
    assertEquals(BJobState.failed, importInto(smart, csv("group.csv", "namespace,n", "TagGroupDefinitions", ",,g,missing")));
    assertEquals(0, smart.getTagGroupDefinitions().getChildComponents().length);

    BTagDictionary plain = add("plain", new BTagDictionary());
    // Rule rows need a smart dictionary: on a plain one the error names row 4, and the namespace
    // row before it is not applied either.
    List<ImportUtil.ResultInfo> r = ImportUtil.ImportTagDictionary(plain, csv("rule.csv", "namespace,n", "TagDefinitions", ",,,a,Marker", "RuleDefinitions", ",r,,a"));
    assertEquals("row 4: import.notSmartTagDictionary", r.get(0).getInfo());
    assertEquals("", plain.getNamespace());
  }

  /** A short comment line in a CSV file is skipped, and the rows around it are imported. */
  @Test
  public void csvCommentLineIsSkipped() throws Exception
  {
    BOrd file = csv("comment.csv", "namespace,n", "TagDefinitions");
    // The comment line and the tag row are appended after csv() writes the file; the tag row is
    // padded by hand to the 12 fields csv() writes.
    Files.write(new File(dir.getRoot(), "comment.csv").toPath(), "# hand-written tags\r\n,,,a,Marker,,,,,,,\r\n".getBytes(StandardCharsets.UTF_8),
      java.nio.file.StandardOpenOption.APPEND);
    BSmartTagDictionary smart = add("commented", new BSmartTagDictionary());
    assertEquals(BJobState.success, importInto(smart, file));
    assertEquals("n", smart.getNamespace());
    assertTrue(smart.getTagDefinitions().get("a") != null);
  }

  @Test
  public void aTagGroupInUseIsNotRemoved() throws Exception
  {
    BOrd file = ord("groups.csv");
    run(new BTagDictionaryExportJob(niagara, file));
    BSmartTagDictionary inUse = add("inUse", new BSmartTagDictionary());
    importInto(inUse, file);
    BTagGroupInfo group = (BTagGroupInfo)inUse.getTagGroupDefinitions().get("geoLocation");
    BComponent site = new BComponent();
    st.add("site", site);
    // A relation from a station component to the group is what marks it as in use.
    site.add("tg", new BRelation(BNiagaraTagDictionary.TAG_GROUP_RELATION, group.getSlotPathOrd()));

    BOrd noGroups = csv("noGroups.csv", "namespace,n", "TagDefinitions", ",,,a,Marker");
    LocalizableRuntimeException e = null;
    // The refusal is thrown from ImportUtil itself, not reported through a job; if nothing is
    // thrown, e stays null and the check below fails.
    try
    {
      ImportUtil.ImportTagDictionary(inUse, noGroups);
    }
    catch (LocalizableRuntimeException x)
    {
      e = x;
    }
    assertEquals("import.tagGroupsInUse", e.getLexiconKey());
    // The existing group instance must survive, not be replaced by an equal copy.
    assertSame(group, inUse.getTagGroupDefinitions().get("geoLocation"));
  }

  private static <T extends BTagDictionary> T add(String name, T dict)
  {
    service.add(name, dict);
    return dict;
  }

  private static BJobState importInto(BTagDictionary dict, BOrd file) throws Exception
  {
    dict.invoke(BTagDictionary.importDictionary, file);
    return await(lastImport());
  }

  private static BTagDictionaryImportJob lastImport()
  {
    // This assumes the newest import job is the service's last child; with no import job it
    // throws.
    BTagDictionaryImportJob[] jobs = BJobService.getService().getChildren(BTagDictionaryImportJob.class);
    return jobs[jobs.length - 1];
  }

  private static BJobState run(BSimpleJob job) throws Exception
  {
    job.submit(null);
    return await(job);
  }

  private static BJobState await(BSimpleJob job) throws Exception
  {
    // Polls every 10 ms for up to 60 s, then returns whatever state the job has, so a hung job
    // fails the assertion instead of blocking the run.
    for (long end = System.currentTimeMillis() + 60000; job.isAlive() && System.currentTimeMillis() < end; ) Thread.sleep(10);
    return job.getJobState();
  }

  private static void assertRed(List<ImportUtil.ResultInfo> results)
  {
    assertEquals(BColor.red, results.get(0).getForeground());
  }

  private static BOrd ord(String name) { return BOrd.make("file:" + new File(dir.getRoot(), name).getAbsolutePath()); }

  private static BOrd csv(String name, String... rows) throws Exception
  {
    StringBuilder sb = new StringBuilder();
    // Pads each row to 12 fields, since split with -1 also counts trailing empty fields:
    // "namespace,n" has 2 fields and gets 10 more commas. A row of more than 12 fields makes
    // substring throw.
    for (String row : rows) sb.append(row).append(",,,,,,,,,,,".substring(row.split(",", -1).length - 1)).append("\r\n");
    Files.write(new File(dir.getRoot(), name).toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
    return ord(name);
  }

  private static BStation st;
  private static final BTagDictionaryService service = new BTagDictionaryService();
  /**
   * These static fields are set before startStation runs, which adds them to the station.
   */
  private static final BNiagaraTagDictionary niagara = new BNiagaraTagDictionary();
}
