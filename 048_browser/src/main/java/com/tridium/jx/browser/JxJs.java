/*
 * Wraps a value returned by page JavaScript behind IJs: null, Boolean, Number, String or a
 * JsObject. make is the only way to build one; it hands back values that are already IJs and
 * rejects any other type. Property reads, writes and calls cast the value through toJsObject, so
 * they work only on object wrappers and throw for primitive or null wrappers. toArray walks
 * array-like objects by their "length" and index properties. resolve converts any object into a
 * native promise and blocks on a latch until the promise settles or the timeout passes.
 */
package com.tridium.jx.browser;

import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.js.JsFunction;
import com.teamdev.jxbrowser.js.JsObject;
import com.teamdev.jxbrowser.js.JsPromise;
import com.tridium.workbench.web.browser.IJs;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.baja.nre.util.Array;

public final class JxJs
  implements IJs
{

  /**
   * These objects will be one of the following:
   * <ul>
   * <li><code>null</code></li>
   * <li><code>Boolean</code></li>
   * <li><code>Number</code></li>
   * <li><code>String</code></li>
   * <li><code>JsObject</code></li>
   * </ul>
   */
  private Object obj;

  /////////////////////////////////////////////////////////////////
  // CONSTRUCTORS
  /////////////////////////////////////////////////////////////////

  private JxJs(Object o)
  {
    this.obj = o;
  }

  /////////////////////////////////////////////////////////////////
  // FACTORIES
  /////////////////////////////////////////////////////////////////

  /**
   * Wrap value of type
   * <ul>
   * <li><code>null</code></li>
   * <li><code>Boolean</code></li>
   * <li><code>Number</code></li>
   * <li><code>String</code></li>
   * <li><code>JsObject</code></li>
   * <li><code>IJs</code></li>
   * </ul>
   */
  static IJs make(Object o)
  {
    // JS null becomes a wrapper whose isNull is true, so toInt gives 0 and toBool gives false.
    if (o == null)
    {
      return new JxJs(o);
    }

    // An existing wrapper is returned unchanged rather than wrapped again, so results from get or
    // call can be passed straight back in.
    if (o instanceof IJs)
    {
      return (IJs) o;
    }

    if ((o instanceof Boolean) || (o instanceof Number) ||
      (o instanceof String) || (o instanceof JsObject))
    {
      return new JxJs(o);
    }
    // Any other Java type, for example a Date, is refused here.
    throw new IllegalArgumentException("Cannot create argument from: " + o);
  }

  /////////////////////////////////////////////////////////////////
  // Methods
  /////////////////////////////////////////////////////////////////

  @Override
  public IJs[] toArray()
  {
    if (!isObject())
    {
      // Primitive and null wrappers count as having no elements.
      return emptyArray;
    }

    // The list is created only when length is above zero, so an empty JS array also returns the
    // shared emptyArray.
    Array<IJs> array = null;
    // A missing "length" reads as the null wrapper, and toInt turns that into 0. For the array [a,
    // b, c], length is 3 and the properties "0", "1" and "2" are read.
    int length = get("length").toInt();
    for (int i = 0; i < length; i++)
    {
      if (array == null)
      {
        array = new Array<>(IJs.class);
      }

      array.add(get(i));
    }
    return array == null ? emptyArray : array.trim();
  }

  @Override
  public IJs get(String nm)
  {
    // A missing property arrives as an empty Optional, which becomes null and so the null wrapper.
    return AccessController.doPrivileged((PrivilegedAction<IJs>) () -> JxJs.make(toJsObject().property(nm).orElse(null)));
  }

  @Override
  public IJs get(int i)
  {
    // An index is read as a property name, so 2 reads property "2".
    return get(String.valueOf(i));
  }

  @Override
  public IJs call(String nm, Object... args)
  {
    // The return value goes through make, so a result of an unsupported type throws
    // IllegalArgumentException.
    return JxJs.make(toJsObject().call(nm, args));
  }

  private JsPromise toNativePromise()
  {

    JsObject jsObject = toJsObject();
    if (jsObject instanceof JsPromise)
    {
      // A value that is already a native promise needs no conversion.
      return (JsPromise)jsObject;
    }
    Frame frame = jsObject.frame();
    //Restore the temporary removal of Promise back to its original form
    frame.executeJavaScript("window.Promise.noConflict && window.Promise.noConflict()");

    final JsObject promise = (JsObject) frame.executeJavaScript("window.Promise");
    final JsFunction resolve = (JsFunction) frame.executeJavaScript("window.Promise.resolve");
    // This calls Promise.resolve(value) with window.Promise as its receiver. A thenable is
    // adopted, and any other object becomes a promise already fulfilled with that object.
    return (JsPromise) resolve.invoke(promise, toJsObject());
  }


  @Override
  public IJs resolve(long timeout)
    throws Exception
  {

    // These three holders and the latch are filled by promise callbacks that may run on another
    // thread while this one waits.
    AtomicReference<IJs> mainResult = new AtomicReference<>();
    final CountDownLatch latch = new CountDownLatch(1);
    AtomicReference<String> exceptionRef = new AtomicReference<>();

    //Never lose this! The promise is explicitly closed once it is resolved
    try (JsPromise promise = toNativePromise())
    {
      promise.then(result ->
      {
        mainResult.set(JxJs.make(result[0]));
        latch.countDown();
        return null;
      });

      // The error handler only records the message. Counting down is left to the finally handler,
      // which runs for both outcomes.
      promise.catchError(errors ->
      {
        exceptionRef.set(JxJs.make(errors[0]).toString());
        return null;
      });

      promise.finallyExecute(result ->
      {
        // After a success the latch is already at zero, and a second countDown on a zero latch
        // does nothing.
        latch.countDown();
        return null;
      });


      //Note that we only key off of the latch countdown.
      if (latch.await(timeout, TimeUnit.MILLISECONDS))
      {
        // A recorded error wins over a result, so a rejected promise throws with the error's
        // string form.
        String exceptionMessage = exceptionRef.get();
        if (exceptionMessage != null)
        {
          throw new Exception(exceptionMessage);
        }
        else
        {
          return mainResult.get();
        }
      }
      else
      {
        throw new Exception("Promise not resolved within timeout: " + timeout+ "ms:");
      }

    }
  }

  @Override
  public boolean isNumber()
  {
    return !isNull() && (obj instanceof Number);
  }

  @Override
  public int toInt()
  {
    if (isNull()) return 0;
    if (obj instanceof Number) return ((Number) obj).intValue();
    // A String such as "42" gives 42, and a non-numeric string throws NumberFormatException.
    return Integer.parseInt(obj.toString());
  }

  @Override
  public double toDouble()
  {
    if (isNull()) return 0.0;
    if (obj instanceof Number) return ((Number) obj).doubleValue();
    return Double.parseDouble(obj.toString());
  }

  @Override
  public boolean isBoolean()
  {
    return !isNull() && (obj instanceof Boolean);
  }

  @Override
  public boolean toBool()
  {
    if (isNull()) return false;
    if (obj instanceof Boolean) return (boolean) obj;
    // Only "true", in any letter case, gives true; a string like "yes" gives false.
    return Boolean.parseBoolean(obj.toString());
  }

  /**
   * Is this the javascript <code>null</code> value?
   */
  @Override
  public boolean isNull()
  {
    return obj == null;
  }

  @Override
  public void set(String nm, boolean boolVal)
  {
    AccessController.doPrivileged((PrivilegedAction<Void>) () ->
    {
      toJsObject().putProperty(nm, boolVal);
      return null;
    });
  }

  @Override
  public void set(String nm, String strVal)
  {
    AccessController.doPrivileged((PrivilegedAction<Void>) () ->
    {
      toJsObject().putProperty(nm, strVal);
      return null;
    });
  }

  @Override
  public void set(String nm, int intVal)
  {
    AccessController.doPrivileged((PrivilegedAction<Void>) () ->
    {
      toJsObject().putProperty(nm, intVal);
      return null;
    });
  }

  @Override
  public void set(String nm, double doubleVal)
  {
    AccessController.doPrivileged((PrivilegedAction<Void>) () ->
    {
      toJsObject().putProperty(nm, doubleVal);
      return null;
    });
  }

  @Override
  public void setMember(String nm, Object obj2)
  {
    toJsObject().putProperty(nm, obj2);
  }

  @Override
  public boolean isObject()
  {
    // Null and primitive wrappers are not objects.
    return obj instanceof JsObject;
  }

  @Override
  public String toString()
  {
    String s = null;
    if (isObject())
    {
      s = AccessController.doPrivileged((PrivilegedAction<String>) () ->
      {
        // The object's own toString is called when it has one, so a JS array [1,2] yields "1,2".
        return toJsObject().hasProperty("toString") ? (String) toJsObject().call("toString") : null;
      });
    }
    // When there is no script result, the Java form of the value is used, for example "null" for
    // the null wrapper.
    return s == null ? String.valueOf(obj) : s;
  }

  private JsObject toJsObject()
  {
    // Casting a Boolean, Number or String fails with ClassCastException, and the null wrapper
    // gives null.
    return (JsObject) obj;
  }

}
