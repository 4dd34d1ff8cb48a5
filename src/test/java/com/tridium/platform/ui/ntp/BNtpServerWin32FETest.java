package com.tridium.platform.ui.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.baja.ui.list.BList;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

import com.tridium.platform.ntp.BNtpMode;
import com.tridium.platform.win32.BNtpServerWin32;

/**
 * The Windows NTP server editor offers only the three peer modes of its limited range and saves
 * the chosen one back as the server's frozen mode.
 */
public class BNtpServerWin32FETest
{
  @Test
  public void peerModeIsLimitedAndSavedBack() throws Exception
  {
    BNtpServerWin32 server = new BNtpServerWin32();
    server.setAddress("127.0.0.1");
    server.setPeerMode(BNtpMode.client);
    // makeFor picks the editor for the server's type, and the cast fails if a different editor
    // comes back.
    BNtpServerWin32FE fe = (BNtpServerWin32FE)BWbFieldEditor.makeFor(server);
    BList list = ((BListDropDown)fe.peerModeFe.getContent()).getList();
    assertEquals(3, list.getItemCount());
    // Of the three modes, client is at index 2. Index 1 is symmetricActive, which saveValue must
    // write back as the peer mode.
    assertEquals(2, list.getSelectedIndex());
    list.setSelectedIndex(1);
    fe.saveValue(server, null);
    assertSame(BNtpMode.symmetricActive, server.getPeerMode());
  }
}
