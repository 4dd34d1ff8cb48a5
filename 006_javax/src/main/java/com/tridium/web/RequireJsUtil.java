package com.tridium.web;

import javax.baja.web.js.BIWebResource;

/**
 * Helpers for the RequireJS module loader of web pages.
 */
public final class RequireJsUtil
{
  private RequireJsUtil() {}

  /**
   * Wraps a script so that the built files it depends on are loaded, in order, before it runs.
   */
  public static String wrapInBuiltfileRequireScript(String script, BIWebResource.DependencyGraph deps)
  {
    // The script runs in the callback, only after every module in the JSON array has loaded.
    return "require(" + deps.toJSON() + ", function () {\n" + script + "\n});";
  }
}
