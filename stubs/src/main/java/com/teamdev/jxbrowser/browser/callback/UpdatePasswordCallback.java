// Stand-in for the embedded Chromium browser library (no registry serves it): asked whether a changed password replaces the saved one.
package com.teamdev.jxbrowser.browser.callback;

@FunctionalInterface
public interface UpdatePasswordCallback
{
  void on(Params params, Action tell);

  final class Params {}

  interface Action
  {
    void update();
    void ignore();
  }
}
