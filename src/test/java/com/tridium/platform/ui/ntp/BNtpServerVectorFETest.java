package com.tridium.platform.ui.ntp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import javax.baja.sys.LocalizableRuntimeException;

import org.junit.Test;

import com.tridium.platform.ntp.BNtpServer;
import com.tridium.platform.ntp.BNtpServerVector;

/**
 * The NTP server vector editor loads a service's time servers as rows and saves them back; two
 * rows for one server are refused.
 */
public class BNtpServerVectorFETest
{
  @Test
  public void loadsAndSavesServers() throws Exception
  {
    BNtpServerVector vector = new BNtpServerVector();
    // Two distinct addresses load as two rows, pass validation and are saved back as two servers.
    vector.sync(new String[] { "server 127.0.0.1 iburst", "server 127.0.0.2 iburst" });
    BNtpServerVectorFE fe = new BNtpServerVectorFE();
    fe.loadValue(vector, null);
    fe.doValidate(null);
    fe.saveValue(vector, null);
    assertEquals(2, vector.getChildren(BNtpServer.class).length);
    // The addresses are sorted first, so the check does not depend on the order the children come
    // back in.
    assertEquals("[127.0.0.1, 127.0.0.2]", java.util.Arrays.stream(vector.getChildren(BNtpServer.class)).map(BNtpServer::getAddress).sorted().collect(java.util.stream.Collectors.toList()).toString());
  }

  @Test
  public void duplicateServersAreRefused() throws Exception
  {
    BNtpServerVector vector = new BNtpServerVector();
    // One address with different options still counts as a duplicate row.
    vector.sync(new String[] { "server 127.0.0.1 iburst", "server 127.0.0.1 prefer" });
    BNtpServerVectorFE fe = new BNtpServerVectorFE();
    fe.loadValue(vector, null);
    try
    {
      fe.doValidate(null);
      // Reached only if validation accepted the duplicate rows.
      fail();
    }
    catch (LocalizableRuntimeException expected) {}
  }
}
