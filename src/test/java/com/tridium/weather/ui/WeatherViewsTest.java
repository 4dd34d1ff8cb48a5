package com.tridium.weather.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.AgentInfo;
import javax.baja.hx.HxOp;
import javax.baja.naming.OrdTarget;
import javax.baja.registry.Registry;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.text.BTextEditor;
import javax.baja.weather.BForecast;
import javax.baja.weather.BMoonPhase;
import javax.baja.weather.BMoonPosition;
import javax.baja.weather.BWeatherReport;
import javax.baja.weather.BWeatherService;
import javax.baja.weather.BWeatherState;
import javax.baja.weather.advisory.BAdvisory;
import javax.baja.weather.advisory.BAdvisoryContainer;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.weather.fox.BFoxWeatherProvider;
import com.tridium.weather.fox.ui.BFoxWeatherProviderFE;
import com.tridium.weather.hx.BHxWeatherManager;

/** A station whose weather service holds two reports; the weather views and managers on them. */
public class WeatherViewsTest
{
  private BStation station;
  private BWeatherService service;
  private BWeatherReport richmond;

  @Before
  public void startStation()
  {
    // A new station for each test, cleared from Sys afterwards, so changes made by one test never
    // reach another.
    station = new BStation();
    service = new BWeatherService();
    richmond = report(72.5, BWeatherState.rain, 80, 61);
    service.add("richmond", richmond);
    service.add("boston", report(41, BWeatherState.snow, 45, 30));
    station.getServices().add("WeatherService", service);
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.start();
  }

  @After
  public void stopStation()
  {
    station.stop();
    Sys.setStation(null);
  }

  /**
   * Builds a report with current temperature and state, and one forecast, "today", that has high,
   * low and state.
   */
  static BWeatherReport report(double temp, BWeatherState state, double high, double low)
  {
    BWeatherReport r = new BWeatherReport();
    r.getCurrent().set("temp", new BStatusNumeric(temp));
    r.getCurrent().set("state", new BStatusEnum(BDynamicEnum.make(state)));
    BForecast f = new BForecast();
    f.set("high", new BStatusNumeric(high));
    f.set("low", new BStatusNumeric(low));
    f.set("state", new BStatusEnum(BDynamicEnum.make(state)));
    r.add("today", f);
    return r;
  }

  /**
   * Finds the agent of exactly this class on the object's type; if it is not registered, the error
   * names the class and the type.
   */
  static BObject agent(BObject on, Class<?> cls)
  {
    for (AgentInfo ai : Registry.getInstance().getAgents(on.getType()).list())
      if (ai.getAgentType().getTypeClass() == cls) return ai.getInstance();
    throw new AssertionError(cls.getSimpleName() + " is not an agent on " + on.getType());
  }

  /**
   * Collects label texts depth first, this widget before its children.
   */
  static List<String> labels(BWidget w, List<String> out)
  {
    if (w instanceof BLabel) out.add(((BLabel)w).getText());
    for (BWidget k : w.getChildWidgets()) labels(k, out);
    return out;
  }

  @Test
  public void currentWeatherAndForecastViewsShowTheReport()
  {
    BCurrentWeatherView view = (BCurrentWeatherView)agent(richmond, BCurrentWeatherView.class);
    view.loadValue(richmond);
    List<String> texts = labels(view, new ArrayList<>());
    assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("72.5")));
    assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.toLowerCase().contains("rain")));
    BForecast today = richmond.getForecast()[0];
    BForecastView fv = (BForecastView)agent(today, BForecastView.class);
    fv.loadValue(today);
    texts = labels(fv, new ArrayList<>());
    // The forecast view must show both the high and the low.
    assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("80") && t.contains("61")));
  }

  /** A view on a weather report follows later changes of the report's current conditions. */
  @Test
  public void currentWeatherViewFollowsTheReportsConditions()
  {
    BCurrentWeatherView view = (BCurrentWeatherView)agent(richmond, BCurrentWeatherView.class);
    view.loadValue(richmond);
    // The view is not loaded again, so it has to follow the report's change by itself.
    richmond.getCurrent().set("temp", new BStatusNumeric(50.5));
    List<String> texts = labels(view, new ArrayList<>());
    assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("50.5")));
  }

  /** A view loaded while the state is not valid shows the state once it becomes valid. */
  @Test
  public void currentWeatherViewShowsAStateThatBecomesValid()
  {
    // The state starts with fault status; setting a valid state later must update a view loaded
    // while it was fault.
    richmond.getCurrent().set("state", new BStatusEnum(BDynamicEnum.make(BWeatherState.rain), BStatus.fault));
    BCurrentWeatherView view = (BCurrentWeatherView)agent(richmond, BCurrentWeatherView.class);
    view.loadValue(richmond.getCurrent());
    richmond.getCurrent().set("state", new BStatusEnum(BDynamicEnum.make(BWeatherState.snow)));
    List<String> texts = labels(view, new ArrayList<>());
    assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.toLowerCase().contains("snow")));
  }

  @Test
  public void weatherManagerListsTheServicesReports()
  {
    BWeatherManager mgr = (BWeatherManager)agent(service, BWeatherManager.class);
    mgr.loadValue(service);
    assertEquals(2, mgr.getModel().getRows().length);
    // Rows follow the order the reports were added, so richmond comes first.
    assertEquals("richmond", mgr.getModel().getRows()[0].getName());
  }

  @Test
  public void advisoryManagerShowsNewestEffectiveFirst()
  {
    BAdvisoryContainer adv = richmond.getCurrent().getAdvisories();
    // Effective at 1000 and 5000 ms; the later wind advisory must come first.
    adv.add("flood", advisory("Flood watch", 1000L));
    adv.add("wind", advisory("Wind advisory", 5000L));
    BAdvisoryManager mgr = (BAdvisoryManager)agent(adv, BAdvisoryManager.class);
    mgr.loadValue(adv);
    assertEquals(2, mgr.getModel().getRows().length);
    assertEquals("wind", mgr.getModel().getRows()[0].getName());
  }

  @Test
  public void hxWeatherManagerWritesARowPerReport() throws Exception
  {
    richmond.getCurrent().getAdvisories().add("flood", advisory("Flood watch", 1000L));
    StringWriter page = new StringWriter();
    PrintWriter writer = new PrintWriter(page, true);
    // Every request method returns null; the response only supplies the writer from getWriter, and
    // any other call on it returns null.
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> null);
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getWriter") ? writer : null);
    HxOp op = new HxOp(new OrdTarget(service), req, resp, null);
    BHxWeatherManager.INSTANCE.write(op);
    // The HTML writer buffers, so it is flushed before the page is read.
    op.getHtmlWriter().flush();
    String html = page.toString();
    // Two reports must give three <tr> tags in all.
    assertEquals(html, 3, html.split("<tr>").length - 1);
    assertTrue(html, html.contains(">richmond</a>"));
    assertTrue(html, html.contains("Flood watch"));
  }

  /** The air quality views show the category of the worse pollutant, and follow the report's changes. */
  @Test
  public void airQualityViewsShowTheWorsePollutant()
  {
    // Each pollutant maps to its own index and the larger one is shown: ozone 0.060 lies in
    // 0.055–0.070, mapped to 51–100, giving 51 + 49 × 0.005 / 0.015 ≈ 67, below the 112 of the
    // particulate value.
    richmond.getCurrent().set("ozone", new BStatusNumeric(0.060));
    richmond.getCurrent().set("particulateMatter", new BStatusNumeric(40.0));
    BCurrentAirQualityView view = (BCurrentAirQualityView)agent(richmond, BCurrentAirQualityView.class);
    view.setShowAqi(true);
    view.loadValue(richmond);
    assertEquals("Unhealthy for Sensitive Groups (112)", ((BLabel)view.getContent()).getText());
    // With null status the particulate value is left out, and ozone alone decides.
    richmond.getCurrent().set("particulateMatter", new BStatusNumeric(0, BStatus.nullStatus));
    assertEquals("Moderate (67)", ((BLabel)view.getContent()).getText());
    BForecast today = richmond.getForecast()[0];
    today.set("ozone", new BStatusNumeric(0.090));
    // Without setShowAqi, only the category is shown, with no number.
    BForecastAirQualityView fv = (BForecastAirQualityView)agent(today, BForecastAirQualityView.class);
    fv.loadValue(today);
    assertEquals("Unhealthy", ((BLabel)fv.getContent()).getText());
    today.set("ozone", new BStatusNumeric(0.030));
    assertEquals("Good", ((BLabel)fv.getContent()).getText());
  }

  /** The moon view shows the phase's icon, name and illumination; in the southern hemisphere the icon is mirrored. */
  @Test
  public void moonViewShowsPhaseAndIllumination()
  {
    BMoonPosition moon = new BMoonPosition();
    moon.set("phase", new BStatusEnum(BDynamicEnum.make(BMoonPhase.waxingGibbous)));
    moon.setIllumination(78.5);
    richmond.add("moon", moon);
    BMoonView view = (BMoonView)agent(moon, BMoonView.class);
    view.loadValue(moon);
    List<String> texts = labels(view, new ArrayList<>());
    assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.startsWith("Waxing Gibbous")));
    assertTrue(texts.toString(), texts.contains("78.5% illuminated"));
    assertTrue(images(view).toString(), images(view).contains("module://weather/rc/moonWaxingGibbous64.png"));
    // In the southern hemisphere the waxing gibbous moon shows the waning gibbous icon.
    view.setNorthernHemisphere(false);
    view.loadValue(moon);
    assertTrue(images(view).contains("module://weather/rc/moonWaningGibbous64.png"));
  }

  /** A double click on an advisory opens its details: a row per property with the advisory's values. */
  @Test
  public void advisoryDetailsDialogShowsTheAdvisory() throws Exception
  {
    BAdvisoryContainer adv = richmond.getCurrent().getAdvisories();
    adv.add("flood", advisory("Flood watch", 1000L));
    BAdvisoryManager mgr = (BAdvisoryManager)agent(adv, BAdvisoryManager.class);
    mgr.loadValue(adv);
    mgr.getModel().getTable().getSelection().select(0);
    // Opened dialogs are collected in ui.opened, and the answer given to the dialog does nothing.
    DialogAnswers ui = DialogAnswers.install();
    ui.then(s -> {});
    mgr.getController().cellDoubleClicked(mgr.getModel().getTable(), null, 0, 0);
    BAdvisoryDetailsDialog dialog = (BAdvisoryDetailsDialog)ui.opened.get(0);
    assertEquals("Flood watch", dialog.getTitle());
    List<String> texts = new ArrayList<>();
    for (BTextEditor e : DialogAnswers.find(dialog, BTextEditor.class)) texts.add(e.getText());
    assertTrue(texts.toString(), texts.contains("Flood watch"));
    // The effective time must be shown with the dialog's own TIME_FACETS.
    assertTrue(texts.toString(), texts.contains(BAbsTime.make(1000L).toString(BAdvisoryDetailsDialog.TIME_FACETS)));
  }

  /** The fox provider's editor lists the reports of the network station's weather service, reached over fox, and saves the one chosen. */
  @Test
  public void foxProviderEditorListsTheRemoteStationsReports() throws Exception
  {
    BStation remote = new BStation();
    BWeatherService remoteService = new BWeatherService();
    remoteService.add("paris", report(60, BWeatherState.clear, 66, 50));
    remoteService.add("oslo", report(35, BWeatherState.snow, 38, 28));
    remote.getServices().add("WeatherService", remoteService);
    BFoxService fox = new BFoxService();
    // The remote station listens on the port that the network station below connects to, so that
    // port must be free.
    fox.getFoxPort().setPublicServerPort(19131);
    remote.getServices().add("FoxService", fox);
    new BComponentSpace("remote", remote);
    remote.start();
    try
    {
      BNiagaraNetwork network = new BNiagaraNetwork();
      BNiagaraStation ns = new BNiagaraStation();
      ns.getClientConnection().setPort(19131);
      ns.getClientConnection().setCredentials(com.tridium.nd.NdStation.superUser(remote, "station"));
      network.add("remote", ns);
      station.getServices().add("NiagaraNetwork", network);
      BFoxWeatherProvider provider = new BFoxWeatherProvider();
      provider.setStationName("remote");
      richmond.setProvider(provider);
      BFoxWeatherProviderFE fe = (BFoxWeatherProviderFE)agent(provider, BFoxWeatherProviderFE.class);
      fe.loadValue(provider);
      // The second drop-down found in the editor holds the reports.
      BListDropDown reports = DialogAnswers.find(fe, BListDropDown.class).get(1);
      assertEquals(2, reports.getList().getItemCount());
      // Reports are listed in the remote service's order, so paris comes first.
      assertEquals("paris", reports.getList().getItem(0).toString());
      reports.getList().setSelectedIndex(1);
      fe.saveValue(provider, null);
      assertEquals("remote", provider.getStationName());
      // The saved ord is the chosen report's slot path in the remote station.
      assertEquals("slot:/Services/WeatherService/oslo", provider.getOrd().toString());
    }
    finally
    {
      // Stopping the remote station even when the test fails releases its port.
      remote.stop();
    }
  }

  /**
   * Collects the image of every label that has one, as a string.
   */
  static List<String> images(BWidget w)
  {
    List<String> out = new ArrayList<>();
    for (BLabel l : DialogAnswers.find(w, BLabel.class)) if (l.getImage() != null) out.add(String.valueOf(l.getImage()));
    return out;
  }

  /**
   * Sets only the summary and the effective time; every other advisory property keeps its default.
   */
  static BAdvisory advisory(String summary, long effective)
  {
    BAdvisory a = new BAdvisory();
    a.set("weatherSummary", new BStatusString(summary));
    a.set("effective", BAbsTime.make(effective));
    return a;
  }
}
