package com.norderio.entsecHx.access.managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norderio.entsec.access.BUnlockInput;
import com.norderio.entsecHx.HxPage;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** An unlock input of the station on its Hx view: the reset button shows while a reset is required and clears the latch. */
public class UnlockInputViewTest
{
  private BUnlockInput exit;
  private final HxPage page = new HxPage();

  @Before
  public void startStation()
  {
    BStation station = new BStation();
    // The input is added before the space is made, so the view resolves it under the station.
    station.add("exit", exit = new BUnlockInput());
    new BComponentSpace("station", station);
    Sys.setStation(station);
  }

  @After
  public void stopStation()
  {
    // Cleared so later tests do not find this station.
    Sys.setStation(null);
  }

  @Test
  public void resetButtonShowsWhileRequiredAndClearsTheUnlock() throws Exception
  {
    BHxUnlockInputView.INSTANCE.write(page.op(exit));
    String html = page.out();
    // With no reset required, only save shows: no reset and no refresh buttons.
    assertTrue(html, html.contains("id='save'"));
    assertFalse(html, html.contains("id='resetUnlockInput'") || html.contains("id='refresh'"));

    exit.setBoolean(BUnlockInput.unlockState, true);
    // Both latch flags are set, so the reset button must show.
    exit.setBoolean(BUnlockInput.requiresApplicationReset, true);
    BHxUnlockInputView.INSTANCE.write(page.op(exit));
    html = page.out();
    assertTrue(html, html.contains("id='resetUnlockInput'"));

    // The reset command runs on a fresh operation of the same page.
    BHxUnlockInputView.INSTANCE.getCommand("UnlockInputResetCommand").handle(page.op(exit));
    assertFalse(exit.getBoolean(BUnlockInput.unlockState));
  }
}
