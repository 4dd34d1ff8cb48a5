package com.tridium.provisioningNiagara.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.provisioningNiagara.software.BExportApplicationTemplateConfigJobStep;
import com.tridium.provisioningNiagara.software.PlatformStation;
import com.tridium.template.BTemplateConfig;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.baja.batchJob.BJobStep;
import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.batchJob.driver.BNetworkJobStage;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.io.ValueDocEncoder;
import javax.baja.job.BJobState;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.util.BNameMap;
import javax.baja.util.BUuid;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Templates of ^templates deployed on station s1 (another station of the process) over its fox link from the rows of a spreadsheet,
 * with each row's configuration values; configurations updated, template instances and the application
 * upgraded; the application's configuration exported to a spreadsheet the update reads back.
 */
public class DeployTemplateStepsTest
{
  /**
   * Each test gets a fresh folder, so template and spreadsheet files never carry over between
   * tests.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    ps = new PlatformStation(home.getRoot(), true);
    // Rows whose parentComponentSlotPath is /Plant need this component as their parent on the
    // station.
    ps.other.add("Plant", new BComponent());
    // Writes ^templates/boiler.ntpl at version 1.0 with a "sensor" child. Every deploy reads it,
    // and missingTemplateFileFailsTheDeploy deletes it.
    ntpl("boiler", "1.0", "sensor");
  }

  @After
  public void stop() { ps.stop(); }

  @Test
  public void deploysTemplateThenUpdatesItsConfiguration() throws Exception
  {
    // Cells follow the header in sheet(). The s2 row is skipped because the steps run against s1,
    // and boiler3 is kept for the check that update leaves other rows alone.
    BIFile deploy = sheet("deploy", "Component", "s1|/Plant|boiler1|Boiler One|10,20,8|21.5", "s2|/Plant|boiler2||0,0,8|19",
                          "s1|/Plant|boiler3|Boiler Three|10,60,8|20");
    succeeds(new BDeployTemplateStep(deploy));
    BComponent plant = (BComponent)ps.other.get("Plant");
    BComponent boiler = (BComponent)plant.get("boiler1");
    assertTrue(boiler.get("sensor") instanceof BComponent);
    assertEquals(21.5, setpoint(boiler), 0);
    assertEquals("Boiler One", ((BNameMap)plant.get("displayNames")).get("boiler1").getFormat());
    assertNull("the row of station s2 is not deployed on s1", plant.get("boiler2"));

    // The empty position cell is between the display name and setpoint 23. Only boiler1 is listed.
    BIFile update = sheet("update", "Component", "s1|/Plant|boiler1|Boiler 1||23");
    succeeds(new BUpdateConfigurationStep(update));
    assertEquals(23, setpoint(boiler), 0);
    assertEquals("Boiler 1", ((BNameMap)plant.get("displayNames")).get("boiler1").getFormat());
    assertEquals("a row not in the update keeps its name", "Boiler Three", ((BNameMap)plant.get("displayNames")).get("boiler3").getFormat());
  }

  @Test
  public void deploysApplicationIntoTheStation() throws Exception
  {
    // The setpoint cell has a leading space and still reads as 18.5. An Application row has no
    // parent path and deploys into the station root.
    BIFile deploy = sheet("app", "Application", "s1||||| 18.5");
    succeeds(new BDeployApplicationStep(deploy));
    assertTrue(ps.other.get("sensor") instanceof BComponent);
    assertEquals(18.5, setpoint(ps.other), 0);
    // The same Application sheet is refused by the component deploy step.
    assertEquals(BJobState.failed, run(new BDeployTemplateStep(deploy)));
  }

  @Test
  public void upgradesDeployedTemplateKeepingItsValues() throws Exception
  {
    succeeds(new BDeployTemplateStep(sheet("deploy", "Component", "|/Plant|boiler1|||21.5")));
    BIFile v2 = ntpl("boiler", "2.0", "alarm");
    succeeds(new BUpgradeTemplateStep(v2));
    BComponent boiler = (BComponent)((BComponent)ps.other.get("Plant")).get("boiler1");
    assertTrue(boiler.get("alarm") instanceof BComponent);
    assertEquals("2.0", BTemplateConfig.getConfigForRoot(boiler).getVersion());
    assertEquals(21.5, setpoint(boiler), 0);
    // The instance is already at 2.0, so a second upgrade has nothing to do and fails.
    assertEquals("nothing left to upgrade", BJobState.failed, run(new BUpgradeTemplateStep(v2)));
  }

  @Test
  public void upgradesApplicationKeepingItsValues() throws Exception
  {
    // Rewrites boiler.ntpl exactly as start() left it.
    BIFile v1 = ntpl("boiler", "1.0", "sensor");
    assertEquals("no application to upgrade", BJobState.failed, run(new BUpgradeApplicationStep(v1)));
    succeeds(new BDeployApplicationStep(sheet("app", "Application", "s1|||||18.5")));
    succeeds(new BUpgradeApplicationStep(ntpl("boiler", "2.0", "alarm")));
    assertTrue(ps.other.get("alarm") instanceof BComponent);
    assertEquals("2.0", BTemplateConfig.getConfigForRoot(ps.other).getVersion());
    assertEquals(18.5, setpoint(ps.other), 0);
  }

  @Test
  public void exportsApplicationConfigurationThatUpdateReadsBack() throws Exception
  {
    succeeds(new BDeployApplicationStep(sheet("app", "Application", "s1|||||18.5")));
    BNetworkJobStage export = new BNetworkJobStage("export");
    export.addStep(new BExportApplicationTemplateConfigJobStep(BPassword.make("pw"), true));
    assertEquals(ps.lastLog, BJobState.success, ps.run(export));
    // Takes the first file in ^templateCache, which relies on the export being the only file
    // there.
    BIFile xlsx = BFileSystem.INSTANCE.getChildren(BFileSystem.INSTANCE.makeDir(new FilePath("^templateCache"), null))[0];

    // Overwrites the value so the update has to restore 18.5 from the exported sheet.
    BTemplateConfig.getConfigForRoot(ps.other).set("setpoint", BDouble.make(5));
    BUpdateConfigurationStep update = new BUpdateConfigurationStep(xlsx);
    update.setIsPasswordProtected(true);
    update.setEncodingPassword(BPassword.make("pw"));
    succeeds(update);
    assertEquals(18.5, setpoint(ps.other), 0);
  }

  @Test
  public void missingTemplateFileFailsTheDeploy() throws Exception
  {
    BFileSystem.INSTANCE.delete(new FilePath("^templates/boiler.ntpl"));
    assertEquals(BJobState.failed, run(new BDeployTemplateStep(sheet("deploy", "Component", "s1|/Plant|boiler1|||21.5"))));
    assertNull(((BComponent)ps.other.get("Plant")).get("boiler1"));
  }

  private static double setpoint(BComponent root)
  {
    return ((BDouble)BTemplateConfig.getConfigForRoot(root).get("setpoint")).getDouble();
  }

  private void succeeds(BJobStep step) throws Exception
  {
    BJobState state = run(step);
    // The run log is the failure message.
    assertEquals(ps.lastLog, BJobState.success, state);
  }

  private BJobState run(BJobStep step) throws Exception
  {
    // Each step runs inside a per-device stage, as a network job runs it.
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(step);
    return ps.run(each);
  }

  /** The template file: a root holding a configuration with a setpoint of 20 and a component of the name. */
  private BIFile ntpl(String title, String version, String child) throws Exception
  {
    BComponent root = new BComponent();
    BTemplateConfig config = new BTemplateConfig();
    config.add("setpoint", BDouble.make(20));
    root.add("templateConfig", config);
    root.add(child, new BComponent());
    ByteArrayOutputStream bog = new ByteArrayOutputStream();
    try (ValueDocEncoder enc = new ValueDocEncoder(bog)) { enc.encodeDocument(root); }
    Properties p = new Properties();
    p.setProperty("title", title);
    p.setProperty("vendor", "acme");
    p.setProperty("version", version);
    // The same uid as sheet() writes, so rows match this template. JUnit makes a new instance per
    // test, so each test gets its own uid.
    p.setProperty("uid", uid.encodeToString());
    p.setProperty("bog", new String(bog.toByteArray(), StandardCharsets.UTF_8));
    BIFile f = BFileSystem.INSTANCE.makeFile(new FilePath("^templates/" + title + ".ntpl"));
    try (OutputStream out = f.getOutputStream()) { p.store(out, null); }
    return f;
  }

  /** A spreadsheet of one worksheet of the boiler template: its roots are the rows, cells split at '|'. */
  private BIFile sheet(String name, String type, String... rows) throws Exception
  {
    BIFile f = BFileSystem.INSTANCE.makeFile(new FilePath("^" + name + ".xlsx"));
    try (XSSFWorkbook book = new XSSFWorkbook(); OutputStream out = f.getOutputStream())
    {
      Sheet sheet = book.createSheet("boiler");
      // Three header rows come before the data rows.
      String[] lines = new String[rows.length + 3];
      lines[0] = "templateType|" + type;
      lines[1] = "uid|" + uid.encodeToString();
      lines[2] = "deviceTarget|parentComponentSlotPath|deployName|displayName|position|setpoint";
      System.arraycopy(rows, 0, lines, 3, rows.length);
      for (int r = 0; r < lines.length; r++)
      {
        Row row = sheet.createRow(r);
        // The -1 limit keeps trailing empty cells: "a||" gives ["a","",""] rather than ["a"].
        String[] cells = lines[r].split("\\|", -1);
        for (int c = 0; c < cells.length; c++) row.createCell(c).setCellValue(cells[c]);
      }
      book.write(out);
    }
    return f;
  }

  private PlatformStation ps;
  private final BUuid uid = BUuid.make();
}
