package com.tridium.lonworks.ui;

import static org.junit.Assert.*;

import com.tridium.lonworks.ui.tool.BLonXmlOptions;
import com.tridium.lonworks.ui.tool.LonXmlCreate;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.ui.BOptionDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.baja.agent.AgentInfo;
import javax.baja.file.BDataFile;
import javax.baja.file.BDirectory;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLocalLonDevice;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.naming.BOrd;
import javax.baja.registry.Registry;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.nav.menu.BNavMenuAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LonMenuAgentsTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** The menu of a dynamic device with a device file, made by the agent the registry gives: its import item reads the file into the device. */
  @Test
  public void dynamicDeviceMenuImportsTheDeviceFile() throws Exception
  {
    File dir = tmp.getRoot();
    // This is a minimal XIF with one variable; createLnml names its output Vav.lnml, the name the
    // device points at below.
    Files.write(new File(dir, "vav.xif").toPath(), String.join("\n",
      "File: vav.xif", "9FFFFF0501840410", "VAR nvoSpaceTemp 1 0 0 0", "105 * 1", "").getBytes(StandardCharsets.US_ASCII));
    // The log goes to a discarded buffer, and the XIF's own folder serves as the resource folder.
    LonXmlCreate.createLnml((BDirectory)BOrd.make("file:" + dir).get(), (BDataFile)BOrd.make("file:" + dir + "/vav.xif").get(),
      (BDirectory)BOrd.make("file:" + dir).get(), new PrintStream(new ByteArrayOutputStream(), true), null, false);
    BStation station = new BStation();
    new BComponentSpace("station", station);
    BLonNetwork net = new BLonNetwork();
    station.add("LonNetwork", net);
    BDynamicDevice vav = new BDynamicDevice();
    vav.setXmlFile(BOrd.make("file:" + dir + "/Vav.lnml"));
    net.add("vav", vav);

    BNavMenuAgent agent = null;
    // The agent is looked up through the registry rather than built here, so its registration is
    // tested too; if none is found, agent stays null and makeMenu fails.
    for (AgentInfo ai : Registry.getInstance().getAgents(vav.getType()).list())
      if (ai.getAgentType().getTypeClass() == BDynamicDeviceMenuAgent.class) agent = (BNavMenuAgent)ai.getInstance();
    BMenu menu = agent.makeMenu(new BWbShell(), vav, null);
    // The dialog answer is installed before the item runs so that the import does not block on its
    // dialog.
    DialogAnswers.install().then(s -> ((BOptionDialog)s).close(BDialog.OK));
    ((BMenuItem)menu.get("importXml")).invokeAction();
    assertNotNull(vav.get("nvoSpaceTemp"));
  }

  /** The extract item of the local device's menu saves the device's own interface, read back as an XIF, in the user's xif folder. */
  @Test
  public void localDeviceMenuExtractsItsXif() throws Exception
  {
    // The user home is pointed at the temporary folder so that the extracted file lands in
    // tmp/xif; it is cleared in finally so other tests are not affected.
    System.setProperty("baja.userHome", tmp.getRoot().getPath());
    try
    {
      BStation station = new BStation();
      new BComponentSpace("station", station);
      BLocalLonDevice local = new BLocalLonDevice();
      station.add("local", local);
      local.getDeviceData().setProgramId(BProgramId.make("9F FF FF 05 01 84 04 10"));
      BNetworkVariable nv = new BNetworkVariable();
      nv.getNvProps().setNvIndex(3);
      nv.getNvProps().setSnvtType(105);
      local.add("nvoSpaceTemp", nv);
      // This is the file name the extract item writes under the xif folder.
      BLonXmlOptions.make().setLocalXif("local-out.xif");

      BMenu menu = BLocalDeviceMenuAgent.INSTANCE.makeMenu(new BWbShell(), local, null);
      DialogAnswers.install().then(s -> ((BOptionDialog)s).close(BDialog.OK));
      ((BMenuItem)menu.get("ExtractXif")).invokeAction();
      String xif = new String(Files.readAllBytes(new File(tmp.getRoot(), "xif/local-out.xif").toPath()), StandardCharsets.US_ASCII);
      // The VAR line carries nv index 3 as set above, and the program id is written without
      // separators.
      assertTrue(xif, xif.contains("\n9FFFFF0501840410\nVAR nvoSpaceTemp 3 0 0 0\n105 * 1\n"));
    }
    finally { System.clearProperty("baja.userHome"); }
  }
}
