package com.tridium.nd;

import static org.junit.Assert.*;

import com.tridium.nd.point.BNiagaraProxyExt;
import com.tridium.nd.point.ServerEntry;
import com.tridium.nd.spy.SpyIndex;
import com.tridium.nd.spy.SpyStations;

import java.io.StringWriter;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Subscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NiagaraPointTest
{
  /**
   * A fresh folder each test serves as station home.
   */
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start()
  {
    st = new NdStation(home.getRoot());
    st.station.add("src", src);
    // Proxies the out slot of src on the remote station, which is this one.
    ext.setPointId("station:|slot:/src/out");
    proxy.setProxyExt(ext);
    st.peer.getPoints().add("temp", proxy);
  }

  @After
  public void stop() { st.stop(); }

  /** A proxy point subscribed over the point channel: the server worker sends its value, then pushes each change. */
  @Test
  public void serverWorkerServesWatchSubscription()
    throws Exception
  {
    src.setFallback(new BStatusNumeric(21.5));
    Subscriber watch = new Subscriber();
    watch.subscribe(proxy);
    // The first value is read by the time subscribe returns; if not, the fault cause is the
    // failure message.
    assertNotNull(ext.getFaultCause(), ext.getReadValue());
    assertEquals(21.5, ((BStatusNumeric)ext.getReadValue()).getValue(), 0);
    ServerEntry[] entries = st.peer.getPoints().getServerWorker().getAllEntries();
    assertEquals(1, entries.length);
    // The entry holds src itself, since the remote station is this same station.
    assertSame(src, entries[0].component);

    src.setFallback(new BStatusNumeric(30));
    // Changes are pushed asynchronously, so the test waits for 30.
    NdStation.await("change pushed", () -> ((BStatusNumeric)ext.getReadValue()).getValue() == 30);

    watch.unsubscribeAll();
    // Dropping the only watch removes the server entry straight away.
    assertEquals(0, st.peer.getPoints().getServerWorker().getAllEntries().length);
    assertEquals("unsubscribed", ext.getSubscriptionState());
  }

  /** The spy pages: the stations' server subscriptions and the network's worker. */
  @Test
  public void spyPagesShowSubscriptions()
    throws Exception
  {
    new Subscriber().subscribe(proxy);
    SpyIndex index = new SpyIndex(st.network);
    StringWriter html = new StringWriter();
    ((SpyStations)index.find("stations")).find("peer.pointsServer").write(new SpyWriter(html));
    assertTrue(html.toString(), html.toString().contains("Subscriptions [1 matched]") && html.toString().contains("<td>out</td>"));
    html.getBuffer().setLength(0);
    ((SpyStations)index.find("stations")).find("peer.pointsClient").write(new SpyWriter(html));
    assertTrue(html.toString(), html.toString().contains("station:|slot:/src/out") && html.toString().contains("subscribed"));
    html.getBuffer().setLength(0);
    index.find("threadPoolWorker").write(new SpyWriter(html));
    assertTrue(html.toString(), html.toString().contains("count"));
  }

  /** A point the remote station cannot resolve faults the proxy with the server's error and is not watched. */
  @Test
  public void unresolvedPointIsRefused()
  {
    ext.setPointId("station:|slot:/missing");
    new Subscriber().subscribe(proxy);
    // The fault cause is the server's error text.
    assertTrue(ext.getFaultCause(), ext.getFaultCause().startsWith("Unresolved ord"));
    assertEquals(0, st.peer.getPoints().getServerWorker().getAllEntries().length);
  }

  private NdStation st;
  /**
   * JUnit makes a new instance for each test, so these are fresh each time.
   */
  private final BNumericWritable src = new BNumericWritable();
  private final BNumericPoint proxy = new BNumericPoint();
  private final BNiagaraProxyExt ext = new BNiagaraProxyExt();
}
