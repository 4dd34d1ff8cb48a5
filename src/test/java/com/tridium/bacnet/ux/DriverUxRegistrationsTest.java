package com.tridium.bacnet.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.bacnet.ux.wb.history.BBacnetHistoryImportUxManager;
import com.tridium.bacnetAws.ux.wb.history.BBacnetAwsHistoryImportUxManager;
import com.tridium.lonworks.ux.BLonworksCssResource;
import com.tridium.lonworks.ux.BLonworksJsBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;
import javax.baja.webeditors.menu.BIJavaScriptMenuAgent;

import org.junit.Test;

/**
 * The browser registrations of the bacnet, modbus, nrio, rdb and lonworks ux parts, as the registry finds
 * them: each names a script of its module, the builds that load first (the driver build's chain,
 * then its own; lonworks loads the wiresheet build too), a form factor (managers max, field editors mini, menu agents none) and agent links to the types
 * that exist.
 */
public class DriverUxRegistrationsTest
{
  @Test
  public void bacnetParts()
  {
    assertRegistrations("bacnet", 24, 15, 0, "bacnet");                              // 035_ux
    assertRegistrations("bacnetAws", 2, 3, 0, "bacnet", "bacnetOws", "bacnetAws");  // 036_ux
  }

  @Test
  public void modbusParts()
  {
    assertRegistrations("modbusCore", 5, 0, 1, "modbusCore");                       // 055_ux
    assertRegistrations("modbusAsync", 1, 0, 0, "modbusCore", "modbusAsync");       // 054_ux
    assertRegistrations("modbusSlave", 1, 0, 0, "modbusCore", "modbusSlave");       // 056_ux
    assertRegistrations("modbusTcp", 2, 0, 0, "modbusCore", "modbusTcp");           // 057_ux
    assertRegistrations("modbusTcpSlave", 1, 0, 0, "modbusCore", "modbusTcpSlave"); // 058_ux
  }

  @Test
  public void nrioAndRdbParts()
  {
    assertRegistrations("nrio", 7, 4, 3, "nrio");                                   // 068_ux
    assertRegistrations("rdbMySQL", 1, 0, 0, "rdb", "rdbMySQL");                    // 081_ux
    assertRegistrations("rdbSqlServer", 1, 0, 0, "rdb", "rdbSqlServer");            // 082_ux
  }

  @Test
  public void lonworksPart() // 051_lonworks
  {
    // The list includes bajaux, so the default driver chain is not prepended. Lonworks gives its
    // whole chain itself, wiresheet included.
    assertRegistrations("lonworks", 23, 39, 8,
      "bajaux", "wiresheet", "export", "webEditors", "bql", "history", "driver", "lonworks");
    // The lonworks build must carry the lonworks stylesheet as a resource.
    assertTrue(JsInfo.make(null, BLonworksJsBuild.TYPE).getResources().contains(BLonworksCssResource.INSTANCE));
    assertEquals("module://lonworks/rc/lonworks.css", BLonworksCssResource.INSTANCE.getFiles()[0].toString());
  }

  @Test
  public void awsHistoryImportOverridesBacnetScript()
  {
    // The AWS manager is a subtype of the bacnet manager, yet it needs its own type and its own
    // script id.
    BBacnetHistoryImportUxManager aws = BBacnetAwsHistoryImportUxManager.INSTANCE;
    assertEquals("nmodule/bacnetAws/rc/wb/mgr/history/BacnetAwsHistoryImportUxManager", aws.getJsInfo(null).getJsId());
    assertEquals("nmodule/bacnet/rc/wb/mgr/history/BacnetHistoryImportUxManager",
      BBacnetHistoryImportUxManager.INSTANCE.getJsInfo(null).getJsId());
    assertNotEquals(BBacnetHistoryImportUxManager.TYPE, aws.getType());
  }

  /** Checks the module's registrations: how many, scripts, builds, form factors and agent links. */
  private static void assertRegistrations(String module, int count, int agentLinks, int minis, String... builds)
  {
    StringBuilder deps = new StringBuilder();
    List<String> all = new ArrayList<>(Arrays.asList(builds));
    // Without bajaux the driver chain is prepended. For example ("modbusCore","modbusTcp") gives
    // bajaux, export, webEditors, bql, history, driver, modbusCore, modbusTcp.
    if (!all.contains("bajaux")) all.addAll(0, Arrays.asList("bajaux", "export", "webEditors", "bql", "history", "driver"));
    // Every entry starts with a comma, and substring(1) drops the first one. The result must equal
    // the resolved JSON text exactly, with no spaces.
    for (String b : all) deps.append(",\"nmodule/" + b + "/rc/" + b + ".built.min\"");
    Registry reg = Sys.getRegistry();
    int n = 0;
    int links = 0;
    int mini = 0;
    // Every concrete type in the registry is instantiated. Only the module's types that give
    // script info are counted.
    for (TypeInfo t : reg.getConcreteTypes(BObject.TYPE))
    {
      if (!t.getModuleName().equals(module)) continue;
      BObject o = t.getInstance();
      JsInfo js = o instanceof BIJavaScript ? ((BIJavaScript)o).getJsInfo(null)
        : o instanceof BBajaScriptTypeExt ? ((BBajaScriptTypeExt)o).getTypeExtJs(null) : null;
      if (js == null) continue;
      ++n;
      assertTrue(t + " " + js.getJsId(), js.getJsId().startsWith("nmodule/" + module + "/rc/"));
      assertEquals(t.toString(), "[" + deps.substring(1) + "]", js.resolveDependencies().toJSON().toString());
      // Menu agents skip this check. Every other script type must be exactly one of max or mini.
      if (o instanceof BIJavaScript && !(o instanceof BIJavaScriptMenuAgent)) assertTrue(t.toString(), o instanceof BIFormFactorMax ^ o instanceof BIFormFactorMini);
      // Mini types are counted whether or not they are menu agents.
      if (o instanceof BIFormFactorMini) ++mini;
      AgentInfo agent = t.getAgentInfo();
      for (TypeInfo on : agent == null ? new TypeInfo[0] : agent.getAgentOn())
      {
        // Every type an agent names must list that agent under its type spec.
        assertTrue(t + " on " + on, reg.getAgents(on).get(t.toString()) != null);
        ++links;
      }
    }
    // The module name is the assertion message, so a failure shows which module's count is off.
    assertEquals(module, count, n);
    assertEquals(module, agentLinks, links);
    assertEquals(module, minis, mini);
  }
}
