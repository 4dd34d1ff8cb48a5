package com.norderio.entsecHx.securityUtilHx.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;

import javax.baja.naming.BOrd;
import javax.baja.query.BProjection;
import javax.baja.query.BQuery;
import javax.baja.query.BSingleExtent;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A station query of the folders under /Doors, shown by its query table view. */
public class QueryTableViewTest
{
  private BStation station;
  private BFolder front;
  private BQuery query;
  private final HxPage page = new HxPage();

  @Before
  public void startStation()
  {
    station = new BStation();
    BFolder doors = new BFolder();
    station.add("Doors", doors);
    doors.add("front", front = new BFolder());
    doors.add("back", new BFolder());
    query = new BQuery();
    query.from(new BSingleExtent(BFolder.TYPE.getTypeSpec()));
    query.select(new BProjection());
    query.add("base", BOrd.make("station:|slot:/Doors"));
    station.add("DoorQuery", query);
    // Mounting the station in a component space named station lets "station:|slot:" ords such as
    // base resolve.
    new BComponentSpace("station", station);
    Sys.setStation(station);
  }

  @After
  public void stopStation()
  {
    // The station is cleared so the next test does not see it as the running one.
    Sys.setStation(null);
  }

  @Test
  public void tableListsTheQueryResultsUnderItsBaseAndResolvesTheSelection() throws Exception
  {
    BHxQueryTableView view = (BHxQueryTableView)BHxQueryTableView.TYPE.getInstance();
    view.write(page.op(query));
    String html = page.out();
    assertTrue(html, html.contains("<tr id='slot:/Doors/front'>"));
    assertTrue(html, html.contains("<tr id='slot:/Doors/back'>"));
    // Only front and back are listed, not Doors, the base itself. Splitting yields one piece more
    // than there are rows.
    assertEquals(2, html.split("<tr ").length - 1);

    // Selection ids carry the table's "table." prefix before the row id. getSubjects resolves them
    // to the live components.
    Object[] subjects = BHxQueryTableView.getSubjects(page.op(query, "selection", "table.slot:/Doors/front"));
    assertEquals(1, subjects.length);
    assertSame(front, subjects[0]);
  }
}
