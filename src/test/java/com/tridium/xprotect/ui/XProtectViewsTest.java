package com.tridium.xprotect.ui;

import static org.junit.Assert.*;

import com.tridium.nvideo.datatypes.BVideoCameraInfo;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.xprotect.BMilestoneXProtectNetwork;
import com.tridium.xprotect.camera.BXProtectCamera;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.server.management.BXProtectManagementServerFolder;

import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.registry.Registry;
import javax.baja.ui.BToggleButton;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.mgr.MgrModel;

import org.junit.Test;

public class XProtectViewsTest
{
  /**
   * The editor of a camera's ptzSupport shows the capability toggles (those XProtect lacks locked) and saves a click;
   * the network's server manager, all descendants shown, lists a folder and the server in it, the folder's cells blank.
   */
  @Test
  public void cameraInfoTogglesAndServerFolderRows() throws Exception
  {
    // There are six toggles and the third is locked. A click on the first toggle is what the saved
    // value reports as supporting pan/tilt.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(new BXProtectCamera().getPtzSupport());
    List<BToggleButton> toggles = DialogAnswers.find(fe, BToggleButton.class);
    assertEquals(6, toggles.size());
    assertFalse(toggles.get(2).isEnabled());
    toggles.get(0).invokeAction();
    assertTrue(fe.isModified());
    assertTrue(((BVideoCameraInfo)fe.saveValue()).getSupportsPanTilt());

    BMilestoneXProtectNetwork net = new BMilestoneXProtectNetwork();
    BXProtectManagementServerFolder folder = new BXProtectManagementServerFolder();
    net.add("Site", folder);
    folder.add("Inner", new BXProtectManagementServer());
    BAbstractManager mgr = null;
    // The manager comes from the agents registered on the network type. If none is a
    // BXProtectServerManager, mgr stays null and the next line throws.
    for (AgentInfo ai : Registry.getInstance().getAgents(net.getType()).list())
      if (ai.getAgentType().getTypeClass() == BXProtectServerManager.class) mgr = (BAbstractManager)ai.getInstance();
    // Showing all descendants is what brings the server inside the folder in as row 1, after the
    // folder in row 0.
    mgr.getController().allDescendants.setSelected(true);
    mgr.loadValue(net);
    MgrModel m = mgr.getModel();
    assertEquals(2, m.getRowCount());
    assertSame(folder.get("Inner"), m.getRows()[1]);
    // From column index 2 on, the folder row must show null or an empty string.
    for (int c = 2; c < m.getColumnCount(); c++) assertTrue(m.getValueAt(0, c) == null || "".equals(m.getValueAt(0, c)));
  }
}
