/*
 * A JavaScript value seen from Java, with navigation by member name or index, function calls, type
 * checks, conversions and setters. resolve and setMember throw IllegalStateException unless an
 * implementation overrides them, and emptyArray is a shared zero-length array.
 */
package com.tridium.workbench.web.browser;

public interface IJs
{
   IJs[] toArray();

   IJs get(String name);

   IJs get(int index);

   IJs call(String funcName, Object...args);

   default IJs resolve(long timeout) throws Exception{
      throw new IllegalStateException("Cannot call resolve on IJs");
   }

   boolean isNumber();

   int toInt();

   double toDouble();

   boolean isBoolean();

   boolean toBool();

   boolean isNull();

   default void setMember(String key, Object value) {
      throw new IllegalStateException("Cannot call setMember on IJs");
   };

   void set(String key, boolean value);

   void set(String key, String value);

   void set(String key, int value);

   void set(String key, double value);

   boolean isObject();

   IJs[] emptyArray = new IJs[0];
}
