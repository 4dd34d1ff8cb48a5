package com.tridium.platcrypto.fox.ui;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxSession;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

public class FoxSCnxHandlerTest
{
  /** The shell's station connections offer the fox-over-TLS handler; the ord it makes of a host and the first foxs port typed resolves to a session over TLS at that port. */
  @Test
  public void offeredForStationsAndItsOrdResolves()
    throws Exception
  {
    BFoxSCnxHandler handler = (BFoxSCnxHandler)Sys.getRegistry().getAgents(Sys.getType("workbench:StationCnxType").getTypeInfo())
      .get("platcrypto:FoxSCnxHandler").getInstance();
    ((BWbFieldEditor)handler.get("ordFE")).loadValue(BOrd.make("ip:10.0.0.9|foxs:5011|foxs:7011"));
    BOrd ord = handler.toHyperlink();
    assertEquals("ip:10.0.0.9|foxs:5011", ord.toString());
    BFoxSession session = (BFoxSession)ord.get();
    assertEquals(5011, session.getPort());
    assertTrue(session.getConnection().getUseFoxs());
  }
}
