package com.norderio.guidedTour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.baja.hx.BHxProfile;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * Writes the guided tour's step bar and processes its GuideCommand events against proxy requests
 * and responses. The tour is read from tour.xml.
 */
public class GuidedTourTest
{
  @Test
  public void writesTheStepBarReadFromTheTourFile() throws Exception
  {
    // With initial step 1, step 0 shows as complete and step 1 as available. Step 3 is not started
    // and sits inside a spacer written hidden.
    write(tour(1));
    assertTrue(out, out.contains("<span class='step-complete'  id=\"stepSpan0\" onclick='hx.setFormValue(&quot;guidedTourStep&quot;,&quot;0&quot;);"
      + "hx.fireEvent(&quot;/hx/tour&quot;,&quot;GuideCommand&quot;);'>Guided Tour</span>"));
    assertTrue(out, out.contains("<span class='step-available'  id=\"stepSpan1\" "));
    assertTrue(out, out.contains("<span  id=\"stepSpanSpacer3\"  style=\"display:none\" >&nbsp;<span class='step-notStarted'  id=\"stepSpan3\" "));
    assertTrue(out, out.contains("<img src='/ord/module://guidedTour/com/norderio/guidedTour/img/arrowRight.png'/>"));
    // The tour adds exactly one style sheet, its own, to the op.
    assertEquals("[module://guidedTour/com/norderio/guidedTour/guidedTour.css]", op.getStyleSheets().toString());
  }

  @Test
  public void aStepsCommandMovesToTheNextStep() throws Exception
  {
    GuidedTour tour = tour(1);
    write(tour);
    // Submitting option 0 of step 1 completes that step. The reply then marks step 2 available and
    // fires GuideCommand for it on the client.
    assertTrue(process("guidedTourStep", "1", "GuideCommandSubmit", "true", "optionNumber", "0"));
    assertEquals(BStepProgress.complete, tour.getStep(1).getProgress());
    assertTrue(out, out.contains("span.className='step-available';hx.setFormValue('guidedTourStep','2');hx.fireEvent('/hx/tour','GuideCommand');"));
    // the command fired again opens the next step's dialog
    assertTrue(process("guidedTourStep", "2"));
    assertTrue(out, out.startsWith("hx.openDialog('Guided Tour Step','<table><tr><td>Check it</td></tr>"));
    assertTrue(out, out.contains("<label for=\\'optionNumber0\\'>Open</label>"));
    // Opening step 2's dialog records 2 as the profile's restart step.
    assertEquals(2, profile.restart);
  }

  @Test
  public void readsTheTourFile()
  {
    GuidedTour tour = tour(0);
    // -1 means there is no next step. It is given past the last step, and also while step 0 is
    // still in progress.
    assertEquals(-1, tour(4).getNextStep());
    tour.getStep(0).setProgress(BStepProgress.inProgress);
    assertEquals(-1, tour.getNextStep());
    assertEquals("Guided Tour Step", tour.getStep(1).getInstructions());
    BStepOption[] options = tour.getStep(1).getChildren(BStepOption.class);
    // gotoStep names its target step by name ("check"), not by index.
    assertEquals("check", options[0].getGotoStep());
    assertEquals(BStepProgress.inProgress, options[1].getProgressUpdate());
    assertTrue(options[1].getExit());
    assertEquals(BStepProgress.complete, options[0].getChildren(BStepUpdate.class)[0].getProgress());
    assertEquals(BOrd.make("station:|slot:/Services"), tour.getStep(2).getChildren(BStepOption.class)[0].getOrd());
  }

  @Test
  public void scrollsTheStepWindow() throws Exception
  {
    write(tour(3));
    // With initial step 3, the page fires "right1" on load to scroll the step window.
    assertTrue(op.getOnload(), op.getOnload().startsWith("hx.setFormValue(&quot;guidedTourStep&quot;,&quot;right1&quot;);"));
    // "right2" shifts the window by one step. The hideStart cookie becomes 1, spacers 1 and 3 swap
    // visibility, and "right1" is fired again after 100 ms.
    assertTrue(process("guidedTourStep", "right2"));
    assertEquals("1", cookies.get("hideStart"));
    assertTrue(out, out.contains("document.getElementById('stepSpanSpacer1').style.display='none';document.getElementById('stepSpanSpacer3').style.display='';"));
    assertTrue(out, out.endsWith("setTimeout(\"hx.setFormValue('guidedTourStep','right1');hx.fireEvent('/hx/tour','GuideCommand');\", 100);"));
    // A plain "right" leaves hideStart at 1, and "left" moves it back to 0.
    process("guidedTourStep", "right");
    assertEquals("1", cookies.get("hideStart"));
    process("guidedTourStep", "left");
    assertEquals("0", cookies.get("hideStart"));
  }

  @Test
  public void leavesOrEndsTheTour() throws Exception
  {
    GuidedTour tour = tour(2);
    write(tour);
    // Option 0 of step 2 leaves for an ord, and the ord's "|" is percent-encoded as %7C in the
    // URL. Leaving does not complete the tour.
    process("guidedTourStep", "2", "GuideCommandSubmit", "true", "optionNumber", "0");
    assertTrue(out, out.endsWith("window.location='/ord/station:%7Cslot:/Services';"));
    assertFalse(profile.complete);
    // Option 1 of step 1 ends the tour. It hides the guide span, tells the profile the tour is
    // complete, and marks step 1 complete.
    process("guidedTourStep", "1", "GuideCommandSubmit", "true", "optionNumber", "1");
    assertTrue(out, out.endsWith("document.getElementById('guideSpan').style.display='none';"));
    assertTrue(profile.complete);
    assertEquals(BStepProgress.complete, tour.getStep(1).getProgress());
  }

////////////////////////////////////////////////////////////////
// Fixture: a profile, requests and responses
////////////////////////////////////////////////////////////////

  static class Profile extends BHxProfile implements IGuidedTourProfile
  {
    public void guidedTourComplete() { complete = true; }
    public void updateRestartStepNumber(int stepNumber) { restart = stepNumber; }
    public int getRestartStepNumber() { return restart; }
    /**
     * The value is -1 until the tour records a restart step.
     */
    int restart = -1;
    boolean complete;
  }

  private GuidedTour tour(int initialStep)
  {
    return new GuidedTour(BOrd.make("module://guidedTour/com/norderio/guidedTour/tour.xml"), initialStep);
  }

  private void write(GuidedTour tour) throws Exception
  {
    tour.write(op());
    // The response writer buffers, so it is flushed before the body is read.
    op.getHtmlWriter().flush();
    out = body.toString();
  }

  private boolean process(String... form) throws Exception
  {
    // The form is given as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
    for (int i = 0; i < form.length; i += 2) params.put(form[i], form[i + 1]);
    // Every call is a GuideCommand event. The params are cleared afterwards, so the next call
    // starts with an empty form.
    params.put("event", "GuideCommand");
    boolean handled = profile.process(op());
    op.getHtmlWriter().flush();
    out = body.toString();
    params.clear();
    return handled;
  }

  private HxOp op()
  {
    // Each op gets a fresh body, so out holds only this op's output.
    body = new StringWriter();
    // Only getParameter, getRequestURI and getCookies answer. Every other request method returns
    // null.
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) ->
        m.getName().equals("getParameter") ? params.get(a[0])
        : m.getName().equals("getRequestURI") ? "/hx/tour"
        : m.getName().equals("getCookies") ? cookies.entrySet().stream().map(e -> new Cookie(e.getKey(), e.getValue())).toArray(Cookie[]::new)
        : null);
    // Cookies added by the tour are stored and sent back on the next request. This is how
    // hideStart carries over from one call to the next.
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) ->
      {
        if (m.getName().equals("addCookie")) cookies.put(((Cookie)a[0]).getName(), ((Cookie)a[0]).getValue());
        return m.getName().equals("getWriter") ? new PrintWriter(body) : null;
      });
    return op = new HxOp(OrdTarget.unmounted(profile), req, resp, profile);
  }

  private final Profile profile = new Profile();
  private final Map<String, String> params = new HashMap<>();
  private final Map<String, String> cookies = new HashMap<>();
  private StringWriter body;
  private HxOp op;
  private String out;
}
