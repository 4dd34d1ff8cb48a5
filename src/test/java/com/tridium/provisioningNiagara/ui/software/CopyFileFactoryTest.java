package com.tridium.provisioningNiagara.ui.software;

import static org.junit.Assert.*;

import com.tridium.provisioningNiagara.software.BFileCopyStep;

import java.io.OutputStream;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.provisioningNiagara.ui.BStationStepFactory;
import javax.baja.registry.Registry;
import javax.baja.sys.BObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyFileFactoryTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /** Both copy-file step factories of the registry make, for a dropped file, a step that copies it into the same folder. */
  @Test
  public void copyFileFactoriesMakeCopySteps() throws Exception
  {
    // The station home points at the temporary folder before the file is made, so the "^cfg" path
    // is created under it.
    System.setProperty("station.home", home.getRoot().getPath());
    BIFile file = BFileSystem.INSTANCE.makeFile(new FilePath("^cfg/site.properties"));
    try (OutputStream out = file.getOutputStream()) { out.write('x'); }
    int made = 0;
    for (AgentInfo ai : Registry.getInstance().getAgents(BFileCopyStep.TYPE).list())
    {
      // Agents on the copy step type need not be step factories; only the factories are counted
      // and checked.
      if (!ai.getAgentType().is(BStationStepFactory.TYPE)) continue;
      // Only the dropped file is passed; every other argument is null.
      BFileCopyStep step = (BFileCopyStep)((BStationStepFactory)ai.getInstance()).makeStep(null, null, null, (BObject)file, null);
      assertEquals("site.properties", step.getDestinationFileName());
      assertEquals("^cfg", step.getDestinationDirPathBody());
      assertEquals(ai.getAgentType().getTypeSpec(), step.getFactoryType());
      ++made;
    }
    // Exactly two factories must be registered, so adding or removing one fails this test.
    assertEquals(2, made);
  }
}
