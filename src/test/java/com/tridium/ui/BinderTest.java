package com.tridium.ui;

import static org.junit.Assert.*;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLabel;
import javax.baja.util.BFolder;

import org.junit.Test;

public class BinderTest
{
  @Test
  public void binderHandsTheStationComponentToTheWidget()
    throws Exception
  {
    BStation st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    BFolder point = new BFolder();
    st.add("point", point);
    st.start();

    Semaphore changed = new Semaphore(0);
    // Each bindingsChanged releases one permit; the test waits on these permits instead of
    // sleeping.
    BLabel label = new BLabel("x")
    {
      public void bindingsChanged() { changed.release(); }
    };
    BBinding bound = new BBinding(BOrd.make("station:|slot:/point"));
    BBinding missing = new BBinding(BOrd.make("station:|slot:/nothing"));
    label.add("bound", bound);
    label.add("missing", missing);
    Binder binder = new Binder(label);
    binder.bind(bound);
    binder.bind(missing);
    // An ord holding a $(name) variable is not counted among the binder's ords, so two remain.
    binder.bind(new BBinding(BOrd.make("station:|slot:/$(name)")));
    assertEquals(2, binder.getAllOrds().length);
    binder.start(new OrdTarget(label), null);
    try
    {
      // One change per resolved binding is expected within 60 s.
      assertTrue(changed.tryAcquire(2, 60, TimeUnit.SECONDS));
      assertSame(point, bound.getTarget().get());
      // The ord to a missing slot never binds, so the binder never counts all its ords as
      // resolved.
      assertFalse(missing.isBound());
      assertFalse(binder.getAllResolved());

      // a change of the bound component makes the binder hand the target in again
      point.add("x", new BFolder());
      assertTrue(changed.tryAcquire(1, 60, TimeUnit.SECONDS));
      assertSame(point, bound.getTarget().get());
    }
    finally
    {
      // Stopping the binder and the station and clearing Sys's station keeps this station out of
      // other tests.
      binder.stop();
      st.stop();
      Sys.setStation(null);
    }
  }
}
