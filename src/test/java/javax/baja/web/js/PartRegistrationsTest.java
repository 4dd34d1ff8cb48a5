package javax.baja.web.js;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tridium.alarm.ux.BAlarmCssResource;
import com.tridium.alarm.ux.BAlarmJsBuild;
import com.tridium.batchJob.ux.BBatchJobCssResource;
import com.tridium.email.ux.BEmailCssResource;
import com.tridium.email.ux.BEmailJsBuild;
import com.tridium.file.ux.BFileCssResource;
import com.tridium.file.ux.BFileJsBuild;
import com.tridium.httpClient.ux.BHttpClientCssResource;
import com.tridium.httpClient.ux.BHttpClientJsBuild;
import com.tridium.kitPx.ux.fe.BKitPxCssResource;
import com.tridium.kitPx.ux.fe.BKitPxJsBuild;
import com.tridium.platCrypto.ux.BPlatCryptoCssResource;
import com.tridium.platCrypto.ux.BPlatCryptoJsBuild;

import java.util.Arrays;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.bajascript.BBajaScriptTypeExt;
import javax.baja.bajaux.BUxWebProfile;
import javax.baja.batchJob.ux.BBatchJobJsBuild;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMax;

import org.junit.Test;

/**
 * The browser registrations of the ux parts as the registry finds them, part by part: agents on
 * the types of their @AgentOn that the build holds, each naming a module of its part's build and
 * the built files that build needs first; the css resources with their files, loaded with their
 * build; the full-page views that the web profile picks for their targets.
 */
public class PartRegistrationsTest
{
  private static final String WEB = "bajaux,export,webEditors";
  private static final String DRIVER = WEB + ",bql,history,driver";

  @Test
  public void batchJob020()
  {
    assertRegistrations("batchJob", 15, 14, WEB + ",batchJob");
    assertCss(BBatchJobJsBuild.TYPE, BBatchJobCssResource.INSTANCE, "module://batchJob/rc/batchJob.css");
  }

  @Test
  public void alarm033()
  {
    assertRegistrations("alarm", 10, 11, WEB + ",gx,alarm");
    assertCss(BAlarmJsBuild.TYPE, BAlarmCssResource.INSTANCE, "module://alarm/rc/console/templates/alarmConsole.css",
      "module://alarm/rc/db/templates/view.css", "module://alarm/rc/fe/alarmEditors.css", "module://alarm/com/tridium/alarm/hx/alarm.css");
  }

  @Test
  public void email039()
  {
    assertRegistrations("email", 9, 5, WEB + ",converters,email");
    assertCss(BEmailJsBuild.TYPE, BEmailCssResource.INSTANCE, "module://email/rc/email.css");
  }

  @Test
  public void file041()
  {
    assertRegistrations("file", 1, 2, WEB + ",file");
    assertCss(BFileJsBuild.TYPE, BFileCssResource.INSTANCE, "module://file/rc/file.css");
  }

  @Test
  public void httpClient046()
  {
    assertRegistrations("httpClient", 7, 6, DRIVER + ",ndriver,httpClient");
    assertCss(BHttpClientJsBuild.TYPE, BHttpClientCssResource.INSTANCE, "module://httpClient/rc/httpPointManager.css");
  }

  @Test
  public void kitPx049()
  {
    assertRegistrations("kitPx", 24, 0, "bajaux,bajaui,kitPx");
    assertCss(BKitPxJsBuild.TYPE, BKitPxCssResource.INSTANCE, "module://kitPx/rc/kitPx.css");
  }

  @Test
  public void driverParts063And065()
  {
    assertRegistrations("ndriver", 2, 5, DRIVER + ",ndriver");
    assertRegistrations("niagaraDriver", 8, 9, DRIVER + ",fox,niagaraDriver");
  }

  @Test
  public void platParts072And073()
  {
    assertRegistrations("platCrypto", 3, 3, "bajaux,bajaui,platCrypto");
    assertCss(BPlatCryptoJsBuild.TYPE, BPlatCryptoCssResource.INSTANCE, "module://platCrypto/rc/platCrypto.css");
    assertRegistrations("platDataRecovery", 2, 0, WEB + ",platDataRecovery");
  }

  /**
   * Checks the part's registrations: how many, their modules, builds and agent links, and that the
   * web profile serves each full-page view for a target of a concrete type it is on.
   */
  private static void assertRegistrations(String module, int count, int agentLinks, String builds)
  {
    StringBuilder deps = new StringBuilder();
    for (String b : builds.split(",")) deps.append(deps.length() == 0 ? "[" : ",").append("\"nmodule/" + b + "/rc/" + b + ".built.min\"");
    Registry reg = Sys.getRegistry();
    int n = 0;
    int links = 0;
    for (TypeInfo t : reg.getConcreteTypes(BObject.TYPE))
    {
      JsInfo js = t.is(BIJavaScript.TYPE) ? ((BIJavaScript)t.getInstance()).getJsInfo(null)
        : t.is(BBajaScriptTypeExt.TYPE) ? ((BBajaScriptTypeExt)t.getInstance()).getTypeExtJs(null) : null;
      if (js == null || !t.getModuleName().equals(module)) continue;
      ++n;
      assertTrue(t + " " + js.getJsId(), js.getJsId().startsWith("nmodule/" + module + "/rc/"));
      assertEquals(t.toString(), deps + "]", js.resolveDependencies().toJSON().toString());
      AgentInfo agent = t.getAgentInfo();
      for (TypeInfo on : agent == null ? new TypeInfo[0] : agent.getAgentOn())
      {
        assertTrue(t + " on " + on, reg.getAgents(on).get(t.toString()) != null);
        if (t.is(BIFormFactorMax.TYPE) && !on.isAbstract() && !on.isInterface())
          assertSame(t + " on " + on, t.getInstance(), BUxWebProfile.findView(OrdTarget.unmounted(on.getInstance()), t.toString()));
        ++links;
      }
    }
    assertEquals(count, n);
    assertEquals(agentLinks, links);
  }

  /** The css resource lists its files and loads just before the build that names it. */
  private static void assertCss(Type build, BCssResource css, String... files)
  {
    assertArrayEquals(files, Arrays.stream(css.getFiles()).map(Object::toString).toArray());
    List<BIWebResource> resources = JsInfo.make(null, build).getResources();
    assertEquals(resources.size() - 2, resources.indexOf(css));
  }
}
