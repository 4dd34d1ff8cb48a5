package com.tridium.lonworks.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.lonworks.xml.LonXMLReader;
import com.tridium.lonworks.xml.XLonInterfaceFile;
import com.tridium.workbench.category.WbStationViewsTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.file.BDataFile;
import javax.baja.file.BDirectory;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.naming.BOrd;
import javax.baja.registry.Registry;
import javax.baja.workbench.BWbShell;

import org.junit.Test;

/**
 * The LonXML tool: a device file and the data type files made from an XIF and a resource type
 * file for its program id, which a dynamic device then imports.
 */
public class LonXmlCreateTest
{
  @Test
  public void lnmlFromXif()
    throws Exception
  {
    File dir = Files.createTempDirectory("lonxml").toFile();
    File res = new File(dir, "res");
    res.mkdir();
    // The XIF has two variables; after import, nvoSpaceTemp must come out as an output.
    Files.write(new File(dir, "vav-ctrl.xif").toPath(), String.join("\n",
      "File: vav-ctrl.xif", "9FFFFF0501840410", "VAR nviSetpoint 0 0 0 0", "105 * 1", "VAR nvoSpaceTemp 1 0 0 0", "105 * 1", "").getBytes(StandardCharsets.US_ASCII));
    // This refId equals the first three bytes of the XIF's program id, so vav.typ is picked up;
    // other.typ's refId differs and is left out.
    Files.write(new File(res, "vav.typ").toPath(), "scope 3\nrefId 9f ff ff\ntype UNVT_airflow flow:float,damper:int\n".getBytes(StandardCharsets.US_ASCII));
    Files.write(new File(res, "other.typ").toPath(), "scope 3\nrefId 90 00 01\ntype UNVT_x x:float\n".getBytes(StandardCharsets.US_ASCII));
    ByteArrayOutputStream log = new ByteArrayOutputStream();

    // Resource type files are read from res, not from the XIF's own folder.
    LonXmlCreate.createLnml((BDirectory)BOrd.make("file:" + dir).get(), (BDataFile)BOrd.make("file:" + dir + "/vav-ctrl.xif").get(),
      (BDirectory)BOrd.make("file:" + res).get(), new PrintStream(log, true), null, false);

    String out = log.toString("UTF-8");
    assertTrue(out, out.contains("Program id : 9f ff ff 05 01 84 04 10"));
    // The string is matched exactly as the tool logs it, so a change to that log text breaks this
    // check.
    assertTrue(out, out.contains("Add resouceFile vav.typ") && !out.contains("other.typ"));
    // The output name comes from "vav-ctrl": the first letter is upper case and the hyphen becomes
    // an underscore.
    XLonInterfaceFile lnml = LonXMLReader.decode(BOrd.make("file:" + dir + "/Vav_ctrl.lnml"));
    assertEquals(2, lnml.getDevices().get("Vav_ctrl").netVars.size());
    // The type definition from vav.typ is carried into the lnml unchanged.
    assertEquals("flow:float,damper:int", lnml.resolveTypeDef("UNVT_airflow").getElements());

    BDynamicDevice vav = new BDynamicDevice();
    vav.setXmlFile(BOrd.make("file:" + dir + "/Vav_ctrl.lnml"));
    vav.doImportXml(new BImportParameters(false, false));
    BNetworkVariable temp = (BNetworkVariable)vav.get("nvoSpaceTemp");
    assertEquals(BLonNvDirection.output, temp.getNvConfigData().getDirection());
    // The program id read from the XIF reaches the device in colon-separated form.
    assertEquals("9F:FF:FF:05:01:84:04:10", vav.getDeviceData().getProgramId().encodeToString());
  }

  /** A .lnml file is offered the lnml editor first; it shows the file's text and saves an edit into the file. */
  @Test
  public void lnmlEditorShowsAndSavesTheFile()
    throws Exception
  {
    File lnml = new File(Files.createTempDirectory("lnml").toFile(), "Fcu.lnml");
    Files.write(lnml.toPath(), "<lnml>\n  <device name=\"Fcu\"/>\n</lnml>\n".getBytes(StandardCharsets.UTF_8));
    // The lnml editor must be the first agent for the file type, not just one of them.
    assertEquals(BLonXmlEditor.class, Registry.getInstance().getAgents(BOrd.make("file:" + lnml).get().getType()).list()[0].getAgentType().getTypeClass());

    BWbShell shell = new BWbShell();
    BLonXmlEditor editor = (BLonXmlEditor)WbStationViewsTest.open(shell, BLonXmlEditor.class, "file:" + lnml);
    assertEquals("<lnml>\n  <device name=\"Fcu\"/>\n</lnml>\n", editor.getEditor().getText());
    editor.getEditor().setText("<lnml>\n  <device name=\"Fcu2\"/>\n</lnml>\n");
    // The shell's save command writes the editor text back into the file.
    shell.getSaveCommand().invoke();
    assertEquals("<lnml>\n  <device name=\"Fcu2\"/>\n</lnml>\n", new String(Files.readAllBytes(lnml.toPath()), StandardCharsets.UTF_8));
  }
}
