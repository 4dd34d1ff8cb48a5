// Stand-in for the embedded Chromium browser library (no registry serves it): asked whether a password the user typed is saved.
package com.teamdev.jxbrowser.browser.callback;

@FunctionalInterface
public interface SavePasswordCallback
{
  void on(Params params, Action tell);

  final class Params {}

  interface Action
  {
    void save();
    void neverSave();
    void dontSave();
  }
}
