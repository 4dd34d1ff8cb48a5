package com.norderio.entsecHx.photoID;

import static org.junit.Assert.assertTrue;

import com.norderio.entsec.BPhotoIDViewers;
import com.norderio.entsec.photoID.video.BPhotoIDViewerComponent;
import com.norderio.entsecHx.HxPage;
import com.norderio.entsecHx.SecurityStation;
import com.tridium.smartTableHx.DialogWizardCommand;

import javax.baja.naming.BOrd;
import javax.baja.query.BProjection;
import javax.baja.query.BQuery;
import javax.baja.query.BSingleExtent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The photo ID player manager, the default view of the photo ID viewers: the station's players and the wizard that adds one. */
public class ManagePhotoIDPlayersTest
{
  @Test
  public void theAddedPlayerIsListed() throws Exception
  {
    BHxManagePhotoIDPlayers view = (BHxManagePhotoIDPlayers)players.getAgents(null).getDefault().getInstance();
    HxPage page = new HxPage();
    // The add step is addDevice2. Opening it first writes the addName field, which the handled
    // form then fills.
    DialogWizardCommand.Step add = ((DialogWizardCommand)view.addCommand).getStep("addDevice2", page.op(players));
    add.open(page.op(players));
    // The dialog is written inside a script string, so its quotes come back escaped.
    assertTrue(page.out(), page.out().contains("name=\\'addName\\'"));
    add.handle(page.op(players, "addName", "Lobby"));
    assertTrue(players.get("Lobby") instanceof BPhotoIDViewerComponent);
    view.write(page.op(players));
    assertTrue(page.out(), page.out().contains("<tr id='slot:/Players/Lobby'>"));
  }

  @Before
  public void station()
  {
    st = new SecurityStation();
    players = new BPhotoIDViewers();
    // The query lists every photo ID viewer component under base. The player the wizard adds
    // therefore shows up as a row.
    players.from(new BSingleExtent(BPhotoIDViewerComponent.TYPE.getTypeSpec()));
    players.select(new BProjection());
    players.add("base", BOrd.make("station:|slot:/Players"));
    st.station.add("Players", players);
    st.station.start();
  }

  @After
  public void stop() { st.stop(); }

  private SecurityStation st;
  private BPhotoIDViewers players;
}
