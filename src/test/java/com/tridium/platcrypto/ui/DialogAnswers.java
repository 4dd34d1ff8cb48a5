package com.tridium.platcrypto.ui;

import com.tridium.ui.NullUiEnv;
import com.tridium.ui.ShellManager;
import com.tridium.ui.ShellPeer;
import com.tridium.ui.UiEnv;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import javax.baja.sys.BComplex;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.ui.BWidgetShell;

/** A headless UI environment whose modal dialogs are answered, in the order they open, by the answers queued. */
public final class DialogAnswers
  extends NullUiEnv
{
  /**
   * Replaces the static UiEnv.env, so every shell opened afterwards goes through this environment.
   * Answers queued on an earlier install are dropped.
   */
  public static DialogAnswers install() throws Exception
  {
    DialogAnswers env = new DialogAnswers();
    Field f = UiEnv.class.getDeclaredField("env");
    f.setAccessible(true);
    f.set(null, env);
    return env;
  }

  /**
   * Returns this, so answers chain in the order the dialogs will open.
   */
  public DialogAnswers then(Consumer<BWidgetShell> answer) { answers.add(answer); return this; }

  public ShellManager makeShellManager(BWidgetShell shell, ShellPeer peer)
  {
    return new ShellManager()
    {
      public ShellPeer getShellPeer() { return peer; }
      public boolean allowScalingTransforms() { return true; }
      // Takes the next answer. A shell that opens with no answer queued is neither recorded nor
      // answered, and open returns at once.
      public void open() { Consumer<BWidgetShell> a = answers.poll(); if (a != null) { opened.add(shell); a.accept(shell); } }
      // Nothing is shown, so closing has nothing to undo.
      public void close() {}
    };
  }

  /** Presses the button of the dialog whose action is named so (okButtonPressed, cancelButtonPressed). */
  public static Consumer<BWidgetShell> press(String action)
  {
    return s -> ((javax.baja.sys.BComponent)s).invoke(((javax.baja.sys.BComponent)s).getAction(action), new javax.baja.ui.event.BWidgetEvent(), null);
  }

  /** The widgets of the type under the root, depth first. */
  public static <T> List<T> find(BComplex root, Class<T> type)
  {
    List<T> found = new ArrayList<>();
    // A match that is itself a BComplex is searched too; a parent is listed before its children.
    for (Property p : root.getPropertiesArray())
    {
      BValue v = root.get(p);
      if (type.isInstance(v)) found.add(type.cast(v));
      if (v instanceof BComplex) found.addAll(find((BComplex)v, type));
    }
    return found;
  }

  public final Deque<Consumer<BWidgetShell>> answers = new ArrayDeque<>();
  public final List<BWidgetShell> opened = new ArrayList<>();
}
