/*
 * Marker annotation without members, retained so it can be read by reflection at run time.
 */
package com.tridium.nc;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NumericConstant
{
}
