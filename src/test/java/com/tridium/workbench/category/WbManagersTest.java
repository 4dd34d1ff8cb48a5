package com.tridium.workbench.category;

import static org.junit.Assert.*;

import com.tridium.workbench.role.BRoleManager;
import com.tridium.workbench.tools.NewStationWizard;

import java.io.File;

import javax.baja.agent.AgentList;
import javax.baja.category.BCategory;
import javax.baja.category.BCategoryService;
import javax.baja.role.BRole;
import javax.baja.role.BRoleService;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WbManagersTest
{
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @Before
  public void startStation() throws Exception
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("CategoryService", categories = new BCategoryService());
    st.getServices().add("RoleService", roles = new BRoleService());
    BCategory a = new BCategory();
    // Indexes 1 and 3 leave index 2 empty: the highest is 3, and Category.load gives slots 0 to 3,
    // slot 2 shown by its number "2".
    a.setIndex(1);
    BCategory b = new BCategory();
    b.setIndex(3);
    categories.add("lights", a);
    categories.add("hvac", b);
    roles.add("operator", new BRole());
    st.start();
  }

  @After
  public void stopStation()
  {
    st.stop();
    Sys.setStation(null);
  }

  /** The category manager is the service's view; it lists the categories and numbers a new one after the highest. */
  @Test
  public void categoryManagerListsCategories()
  {
    AgentList views = categories.getAgents(null);
    // The service offers the category manager among its agents, keyed by the manager's type.
    assertNotNull(views.get(BCategoryManager.TYPE.toString()));
    BCategoryManager mgr = new BCategoryManager();
    mgr.loadValue(categories, null);
    assertEquals(2, mgr.getModel().getTable().getComponentModel().getRows().length);
    assertEquals(3, mgr.new Controller(mgr).findMaxIndex());
    Category.Result r = Category.load(null, 2);
    assertEquals(4, r.categories.length);
    assertEquals("hvac", r.categories[3].display);
    assertEquals("2", r.categories[2].display);
  }

  /** The role manager lists the roles of the role service; the service gives the enabled roles' ids. */
  @Test
  public void roleManagerListsRoles()
  {
    BRoleManager mgr = new BRoleManager();
    mgr.loadValue(roles, null);
    assertEquals(1, mgr.getModel().getRows().length);
    assertEquals(java.util.Arrays.asList("operator"), roles.getEnabledRoleIds());
  }

  /** The new station tool makes a station database that the station start reads; a taken name is refused. */
  @Test
  public void newStationToolMakesStation() throws Exception
  {
    File station = NewStationWizard.createStation("site1", dir.getRoot());
    BStation loaded = com.tridium.sys.station.Station.load(new File(station, "config.bog"));
    assertEquals("site1", loaded.getStationName());
    try
    {
      // A second station of the same name throws IOException; fail() is an AssertionError and is
      // not caught.
      NewStationWizard.createStation("site1", dir.getRoot());
      fail();
    }
    catch (java.io.IOException expected) {}
  }

  private BStation st;
  private BCategoryService categories;
  private BRoleService roles;
}
