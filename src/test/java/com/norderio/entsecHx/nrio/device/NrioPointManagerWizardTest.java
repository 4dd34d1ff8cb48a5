package com.norderio.entsecHx.nrio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.nrio.util.INrioLexicon;
import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.points.BNrio16Points;
import com.tridium.nrio.points.BNrioRelayOutputProxyExt;
import com.tridium.nrio.points.BNrioVoltageInputProxyExt;
import com.tridium.smartTableHx.DialogWizardCommand;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.hx.HxOp;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The point manager's wizards on two IO-16 modules of the station's NRIO network, over the bus simulator. */
public class NrioPointManagerWizardTest implements INrioLexicon
{
  @Test
  public void configureRenameCopyCutAndPasteChangeTheModulesPoints() throws Exception
  {
    // Both modules are added before the station starts. Their addresses match the simulator's
    // modules 1 and 2.
    BNrio16Points one = (BNrio16Points)module("one", 1).getPoints(), two = (BNrio16Points)module("two", 2).getPoints();
    st.start();

    // The dialog sits inside script, so its quotes come escaped as \'.
    String html = open(configureIoPointStepName, one, "learnPoint", "ui1:universalInput:1", "ioCategory", "voltageInput");
    assertTrue(html, html.contains("value=\\'ui1\\'") && html.contains("Voltage Input"));
    // The configure dialog from the line above is still the page output, so its OK event is fired
    // without opening the step again.
    fire(one, "learnPoint", "ui1:universalInput:1", "ioName", "Supply Volts", "ioType", "voltageInput");
    fire(configureIoPointStepName, one, "learnPoint", "ro1:relayOutput:1", "ioCategory", "relayOutput",
      "ioName", "Strike", "ioType", "relayOutput");
    // "Supply Volts" is stored under the escaped slot name. The learn point's last field became
    // the proxy's instance, 1.
    BControlPoint volts = (BControlPoint)one.get("Supply$20Volts");
    assertEquals(1, ((BNrioVoltageInputProxyExt)volts.getProxyExt()).getInstance());
    assertTrue(one.get("Strike") instanceof BBooleanWritable && ((BControlPoint)one.get("Strike")).getProxyExt() instanceof BNrioRelayOutputProxyExt);
    // Universal input 1 is in use now, so the select step offers inputs from 2 on.
    html = open(selectIoPointStepName, one, "ioCategory", "voltageInput");
    assertTrue(html, !html.contains("Universal Input 1<") && html.contains("Universal Input 2<"));

    fire(renameIoPointStepName, one, "targetOrd", ord(volts), "newName", "Supply");
    assertEquals("Supply", volts.getName());

    // The copy leaves the original in one; two gets a point of the same name.
    fire(copyIoPointsStepName, one, "copyPointHandleOrd0", ord(volts));
    assertTrue(open(pasteIoPointsStepName, two).contains("Supply"));
    fire(pasteIoPointsStepName, two, "copyPointHandleOrd0", ord(volts));
    assertNotNull(two.get("Supply"));
    assertNotNull(one.get("Supply"));

    BControlPoint strike = (BControlPoint)one.get("Strike");
    // Cut then paste moves the point: it leaves one and lands in two.
    fire(cutIoPointsStepName, one, "cutPointHandleOrd0", ord(strike));
    fire(pasteIoPointsStepName, two, "cutPointHandleOrd0", ord(strike));
    assertNull(one.get("Strike"));
    assertTrue(two.get("Strike") instanceof BBooleanWritable);
  }

  @Test
  public void aCutPointWhoseNameIsTakenAtTheDestinationStaysWhereItWas() throws Exception
  {
    BNrio16Points one = (BNrio16Points)module("one", 1).getPoints(), two = (BNrio16Points)module("two", 2).getPoints();
    st.start();
    one.add("Strike", relay());
    two.add("Strike", relay());
    BControlPoint strike = (BControlPoint)one.get("Strike");
    fire(cutIoPointsStepName, one, "cutPointHandleOrd0", ord(strike));
    fire(pasteIoPointsStepName, two, "cutPointHandleOrd0", ord(strike));
    // The paste finds "Strike" taken in two, so the cut point stays in one as the same object, and
    // two keeps its single point.
    assertSame(strike, one.get("Strike"));
    assertEquals(1, two.getChildren(BControlPoint.class).length);
  }

  /**
   * Fetches the step from the manage command, opens it with the form and returns the dialog it
   * wrote.
   */
  private String open(String step, BNrio16Points points, String... form) throws Exception
  {
    DialogWizardCommand.Step s = view.getManageCommand().getStep(step, page.at(points.getOrdInSession()));
    s.open(page.at(points.getOrdInSession(), form));
    return page.out();
  }

  /** Opens the step's dialog, then fires its OK button's event at the view with the form. */
  private void fire(String step, BNrio16Points points, String... form) throws Exception
  {
    open(step, points, form);
    fire(points, form);
  }

  /**
   * Takes the event of the first hx.fireEvent in the output, whose quotes are HTML-escaped, and
   * runs that command with the form.
   */
  private void fire(BNrio16Points points, String... form) throws Exception
  {
    Matcher m = Pattern.compile("hx.fireEvent\\(&quot;[^&]*&quot;,&quot;(\\w+)&quot;\\)").matcher(page.out());
    assertTrue(page.out(), m.find());
    HxOp op = page.at(points.getOrdInSession(), form);
    view.getCommand(m.group(1)).handle(op);
  }

  /**
   * A relay point, shaped like the ones the wizard makes for relayOutput.
   */
  private static BBooleanWritable relay()
  {
    BBooleanWritable p = new BBooleanWritable();
    p.setProxyExt(new BNrioRelayOutputProxyExt());
    return p;
  }

  /**
   * A handle ord does not depend on the point's name, so it still finds the point after the
   * rename.
   */
  private static String ord(BControlPoint p) { return "station:|" + p.getHandleOrd(); }

  private BNrio16Module module(String name, int address)
  {
    BNrio16Module m = new BNrio16Module();
    m.setAddress(address);
    net.add(name, m);
    return m;
  }

  @Before
  public void station()
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BNrioBusSim sim = new BNrioBusSim();
    sim.setPortName("nrioWizard");
    // Modules at addresses 1 and 2, the addresses module() is given in the tests.
    sim.setModules("1=io16,2=io16");
    st.add("bus", sim);
    net = new BNrioNetwork();
    net.getSerialPortConfig().setPortName("nrioWizard");
    net.setResponseTimeout(BRelTime.make(300));
    st.add("NrioNetwork", net);
  }

  @After
  public void stop()
  {
    st.stop();
    Sys.setStation(null);
  }

  private final BHxNrio16PointManagerView view = BHxNrio16PointManagerView.INSTANCE;
  private final HxPage page = new HxPage();
  private BStation st;
  private BNrioNetwork net;
}
