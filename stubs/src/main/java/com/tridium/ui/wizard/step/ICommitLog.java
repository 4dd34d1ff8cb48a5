// Stand-in for the UI wizard's commit log (wizard module absent): messages written while steps commit.
package com.tridium.ui.wizard.step;

public interface ICommitLog
{
  void message(String text);
}
