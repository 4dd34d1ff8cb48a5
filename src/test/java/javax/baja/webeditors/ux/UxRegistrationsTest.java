package javax.baja.webeditors.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.webeditors.ux.transform.BFileDownloadDestination;
import com.tridium.webeditors.ux.transform.BStationFileDestination;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.driver.ux.BDriverCssResource;
import javax.baja.driver.ux.BDriverJsBuild;
import javax.baja.export.ux.BIJavaScriptExportDestination;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.BIWebResource;
import javax.baja.web.js.JsInfo;

import org.junit.Test;

/**
 * The browser registrations of the webEditors, driver and history ux parts, as the registry finds
 * them: agents on the types of their @AgentOn, each naming a module of its part's build and the
 * built files that build needs first.
 */
public class UxRegistrationsTest
{
  @Test
  public void webEditorsRegistrations()
  {
    // The webEditors part must hold exactly 79 types with browser code and at least 56 agent
    // links. Every one must depend on the bajaux, export and webEditors builds, in that order.
    assertRegistrations("webEditors", 79, 56, "bajaux", "export", "webEditors");
    // Compared as sets, so the order the registry returns doesn't matter. A third concrete export
    // destination, or a missing one, fails the test.
    assertEquals(new HashSet<>(Arrays.asList(TypeInfo.of(BFileDownloadDestination.class), TypeInfo.of(BStationFileDestination.class))),
      new HashSet<>(Arrays.asList(Sys.getRegistry().getConcreteTypes(BIJavaScriptExportDestination.TYPE))));
  }

  @Test
  public void driverRegistrations()
  {
    assertRegistrations("driver", 8, 7, "bajaux", "export", "webEditors", "bql", "history", "driver");
  }

  @Test
  public void historyRegistrations()
  {
    assertRegistrations("history", 12, 10, "bajaux", "export", "webEditors", "bql", "history");
  }

  @Test
  public void cssResourcesLoadWithTheirBuilds()
  {
    // The driver build's resources as JsInfo gathers them. The checks below rest on their
    // positions in this list.
    List<BIWebResource> driver = JsInfo.make(null, BDriverJsBuild.TYPE).getResources();
    assertTrue(driver.indexOf(BWebEditorsCssResource.INSTANCE) < driver.indexOf(BWebEditorsJsBuild.INSTANCE));
    // driver.css must sit second from the end of the driver build's resources.
    assertEquals(driver.size() - 2, driver.indexOf(BDriverCssResource.INSTANCE));
    assertEquals("module://driver/rc/driver.css", BDriverCssResource.INSTANCE.getFiles()[0].toString());
    // The webEditors CSS resource bundles exactly seven files.
    assertEquals(7, BWebEditorsCssResource.INSTANCE.getFiles().length);
  }

  /** Checks the part's registrations: how many, their modules, builds and agent links. */
  private static void assertRegistrations(String module, int count, int agentLinks, String... builds)
  {
    StringBuilder deps = new StringBuilder();
    // For builds "bajaux", "export" this gives
    // ["nmodule/bajaux/rc/bajaux.built.min","nmodule/export/rc/export.built.min" with no closing
    // bracket. The bracket is added in the comparison below, so with no builds the expected text
    // is just "]".
    for (String b : builds) deps.append(deps.length() == 0 ? "[" : ",").append("\"nmodule/" + b + "/rc/" + b + ".built.min\"");
    Registry reg = Sys.getRegistry();
    int n = 0;
    int links = 0;
    for (TypeInfo t : reg.getConcreteTypes(BObject.TYPE))
    {
      // An instance is made of every concrete type to ask for its JsInfo. Types that are neither
      // kind give null and are skipped.
      JsInfo js = t.is(BIJavaScript.TYPE) ? ((BIJavaScript)t.getInstance()).getJsInfo(null)
        : t.is(BBajaScriptTypeExt.TYPE) ? ((BBajaScriptTypeExt)t.getInstance()).getTypeExtJs(null) : null;
      if (js == null || !t.getModuleName().equals(module)) continue;
      ++n;
      assertTrue(t + " " + js.getJsId(), js.getJsId().startsWith("nmodule/" + module + "/rc/"));
      // Compared as JSON text, so dependency order counts as much as content.
      assertEquals(t.toString(), deps + "]", js.resolveDependencies().toJSON().toString());
      AgentInfo agent = t.getAgentInfo();
      // A type without agent info adds no links.
      for (TypeInfo on : agent == null ? new TypeInfo[0] : agent.getAgentOn())
      {
        // Each @AgentOn target must list this type among its agents, keyed by the type's string
        // form.
        assertTrue(t + " on " + on, reg.getAgents(on).get(t.toString()) != null);
        ++links;
      }
    }
    // The type count is exact, while the link count below is only a lower bound.
    assertEquals(count, n);
    // more links resolve as the parts that hold their target types join the build
    assertTrue(agentLinks + " <= " + links, links >= agentLinks);
  }
}
