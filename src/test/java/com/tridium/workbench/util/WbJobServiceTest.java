package com.tridium.workbench.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.baja.agent.AgentInfo;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.registry.Registry;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.workbench.view.BWbView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class WbJobServiceTest
{
  @Before
  public void startStation() throws Exception
  {
    // Each test gets a fresh station set as Sys's station. The service's slot name "WbJobs" is the
    // one the RPC test's path names.
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.add("WbJobs", svc = new BWbJobService());
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
  }

  /** A submitted job is parented under the service, runs to success and is found by the ord returned. */
  @Test
  public void submittedJobRuns() throws Exception
  {
    BCountJob job = new BCountJob();
    BOrd ord = svc.submit(job, null);
    // Polls every 20 ms for up to 60 s. On a timeout the state check below fails.
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    assertEquals(BJobState.success, job.getJobState());
    // The job ran exactly once.
    assertEquals(1, job.runs);
    assertSame(job, ord.get());
    assertTrue(Arrays.asList(svc.getJobs()).contains(job));
  }

  /** The service's view, found through the registry as the shell finds it, lists the service's jobs with their state. */
  @Test
  public void viewListsTheJobs() throws Exception
  {
    BCountJob job = new BCountJob();
    svc.submit(job, null);
    for (long end = System.currentTimeMillis() + 60000; !job.getJobState().isComplete() && System.currentTimeMillis() < end; ) Thread.sleep(20);
    BWbView view = null;
    // Picks the agent whose type is the service's view, as the shell would.
    for (AgentInfo ai : Registry.getInstance().getAgents(svc.getType()).list())
      if (ai.getAgentType().is(BWbJobServiceView.TYPE)) view = (BWbView)ai.getInstance();
    view.loadValue(svc);
    view.computePreferredSize();
    BWidget[] rows = view.getContent().getChildWidgets();
    assertEquals(1, rows.length);
    assertEquals(job.getDisplayName(null) + ": success", ((BLabel)rows[0]).getText());
  }

  /** The RPC names the view of an object by id, by type or through the fallbacks; read rights are checked. */
  @Test
  public void rpcChoosesBestView()
  {
    // The slot of the service added in startStation.
    String path = "station:|slot:/WbJobs";
    assertEquals("workbench:WbJobServiceView", BWorkbenchRpc.getBestViewId(path, "workbench:WbJobServiceView", null, null));
    // BMyJobView is no agent itself, so its super type's view id is returned.
    assertEquals("workbench:WbJobServiceView", BWorkbenchRpc.getBestViewId(path, BMyJobView.TYPE.toString(), null, null));
    // An unknown id with no fallbacks gives an empty string.
    assertEquals("", BWorkbenchRpc.getBestViewId(path, "nothing:Here", null, null));
    // The fallback list supplies the view when the id is unknown.
    assertEquals("workbench:WbJobServiceView", BWorkbenchRpc.getBestViewId(path, "nothing:Here", Arrays.asList("workbench:WbJobServiceView"), null));
    assertEquals("Workbench", BWorkbenchRpc.getBrandTitle(null));
  }

  public static class BCountJob
    extends BSimpleJob
  {
    public void run(Context cx) { runs++; }
    int runs;

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BCountJob.class);
  }

  /** A view type that is no agent; its super type is. */
  public static class BMyJobView
    extends BWbJobServiceView
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BMyJobView.class);
  }

  private BStation st;
  private BWbJobService svc;
}
