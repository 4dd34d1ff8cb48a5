// Stand-in for the embedded Chromium browser library (no registry serves it): a promise of a page's script.
package com.teamdev.jxbrowser.js;

import java.util.function.Function;

public interface JsPromise
  extends JsObject, AutoCloseable
{
  JsPromise then(Function<Object[], Object> onFulfilled);
  JsPromise catchError(Function<Object[], Object> onRejected);
  JsPromise finallyExecute(Function<Object[], Object> onSettled);
  void close();
}
