package com.tridium.provisioningNiagara.template;

import static org.junit.Assert.assertEquals;

import com.tridium.provisioningNiagara.software.PlatformStation;
import com.tridium.template.BTemplateConfig;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.batchJob.driver.BForEachDeviceStage;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.job.BJobState;
import javax.baja.util.BUuid;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The station's application template is brought to the version of the template file; another template's file is refused. */
public class UpgradeApplicationStepTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception { ps = new PlatformStation(home.getRoot()); }

  @After
  public void stop() { ps.stop(); }

  @Test
  public void upgradesTheApplication() throws Exception
  {
    BUuid uid = BUuid.make();
    BTemplateConfig config = new BTemplateConfig();
    config.setUID(uid);
    config.setVersion("1.0");
    ps.st.add("templateConfig", config);

    BJobState state = upgrade(ntpl("app", uid, "2.0"));
    assertEquals(ps.lastLog, BJobState.success, state);
    assertEquals("2.0", config.getVersion());

    assertEquals(BJobState.failed, upgrade(ntpl("other", BUuid.make(), "3.0")));
    assertEquals("2.0", config.getVersion());
  }

  private BJobState upgrade(BIFile file) throws Exception
  {
    BUpgradeApplicationStep step = new BUpgradeApplicationStep();
    step.setApplicationFileOrd(file.getOrdInSession());
    BForEachDeviceStage each = new BForEachDeviceStage("each");
    each.addStep(step);
    return ps.run(each);
  }

  private static BIFile ntpl(String name, BUuid uid, String version) throws Exception
  {
    BIFile f = BFileSystem.INSTANCE.makeFile(new FilePath("^templates/" + name + ".ntpl"));
    try (OutputStream out = f.getOutputStream())
    {
      out.write(("title=" + name + "\nvendor=acme\nversion=" + version + "\nuid=" + uid.encodeToString() + "\n").getBytes(StandardCharsets.UTF_8));
    }
    return f;
  }

  private PlatformStation ps;
}
