package com.tridium.signing.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.alarm.ux.console.BAlarmUxConsole;
import com.tridium.videoDriver.ux.BVideoDriverCssResource;
import com.tridium.weather.ux.BWeatherCssResource;

import javax.baja.agent.AgentInfo;
import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.web.BIFormFactorMax;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BCssResource;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

import org.junit.Test;

/**
 * The browser registrations of the signingService, videoDriver, weather and provisioningNiagara ux parts, as the
 * registry finds them: each names a script of its module, the builds that load first, its
 * module's css (if it has one), a form factor at most, and agent links to the types that exist.
 */
public class ServiceUxRegistrationsTest
{
  @Test
  public void signingServicePart() // 087_ux
  {
    // The numbers are the total registrations, then how many are max form factor, then how many
    // are mini; the builds follow in resolution order.
    assertRegistrations("signingService", 5, 1, 1, BSigningServiceCssResource.INSTANCE,
      "bajaux", "export", "webEditors", "batchJob", "signingService");
  }

  @Test
  public void videoDriverPart() // 090_ux
  {
    assertRegistrations("videoDriver", 9, 7, 0, BVideoDriverCssResource.INSTANCE,
      "bajaux", "export", "webEditors", "gx", "alarm", "bajaui", "videoDriver");
    Registry reg = Sys.getRegistry();
    TypeInfo camera = reg.getType("nvideo:VideoCamera");
    assertTrue(reg.isAgent(reg.getType("videoDriver:WebLiveVideo"), camera));
    assertTrue(reg.isAgent(reg.getType("videoDriver:WebVideoPlayback"), camera));
    assertTrue(reg.getAgents(BAlarmUxConsole.TYPE).get("videoDriver:VideoDriverAlarmAdditionalCommandDecorator") != null);
  }

  @Test
  public void weatherPart() // 092_ux
  {
    assertRegistrations("weather", 10, 7, 2, BWeatherCssResource.INSTANCE,
      "bajaux", "bajaui", "export", "webEditors", "bql", "history", "driver", "fox", "niagaraDriver", "weather");
  }

  @Test
  public void provisioningNiagaraPart() // 080_ux
  {
    assertRegistrations("provisioningNiagara", 37, 5, 0, null,
      "bajaux", "export", "webEditors", "batchJob", "provisioningNiagara");
  }

  /** Checks the module's registrations: how many, scripts, builds, css, form factors, agent links. */
  private static void assertRegistrations(String module, int count, int maxes, int minis, BCssResource css, String... builds)
  {
    StringBuilder deps = new StringBuilder();
    // Each build adds ,"nmodule/b/rc/b.built.min"; for example, bajaux then export ends as
    // ["nmodule/bajaux/rc/bajaux.built.min","nmodule/export/rc/export.built.min"] once the leading
    // comma is cut off.
    for (String b : builds) deps.append(",\"nmodule/" + b + "/rc/" + b + ".built.min\"");
    Registry reg = Sys.getRegistry();
    int n = 0;
    int max = 0;
    int mini = 0;
    for (TypeInfo t : reg.getConcreteTypes(BObject.TYPE))
    {
      if (!t.getModuleName().equals(module)) continue;
      // Only script types and BajaScript type extensions are checked; all other concrete types of
      // the module are skipped.
      if (!BIJavaScript.class.isAssignableFrom(t.getTypeClass()) && !BBajaScriptTypeExt.class.isAssignableFrom(t.getTypeClass())) continue;
      BObject o = t.getInstance();
      JsInfo js = o instanceof BIJavaScript ? ((BIJavaScript)o).getJsInfo(null)
        : o instanceof BBajaScriptTypeExt ? ((BBajaScriptTypeExt)o).getTypeExtJs(null) : null;
      // A type that yields no JsInfo is not counted toward the expected total.
      if (js == null) continue;
      ++n;
      assertTrue(t + " " + js.getJsId(), js.getJsId().startsWith("nmodule/" + module + "/rc/"));
      // This is an exact string match, so a build listed out of order fails the test.
      assertEquals(t.toString(), "[" + deps.substring(1) + "]", js.resolveDependencies().toJSON().toString());
      // A null css means the module has none, and the check always passes.
      assertTrue(t.toString(), css == null || js.getResources().contains(css));
      // A registration may declare at most one form factor.
      assertFalse(t.toString(), o instanceof BIFormFactorMax && o instanceof BIFormFactorMini);
      if (o instanceof BIFormFactorMax) ++max;
      if (o instanceof BIFormFactorMini) ++mini;
      AgentInfo agent = t.getAgentInfo();
      // A type with no AgentInfo has no links to check.
      for (TypeInfo on : agent == null ? new TypeInfo[0] : agent.getAgentOn())
        assertTrue(t + " on " + on, reg.getAgents(on).get(t.toString()) != null);
    }
    assertEquals(module, count, n);
    assertEquals(module, maxes, max);
    assertEquals(module, minis, mini);
  }
}
