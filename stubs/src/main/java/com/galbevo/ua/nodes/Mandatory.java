// Stand-in for the OPC UA SDK's node model (absent): marks an accessor of a mandatory child.
package com.galbevo.ua.nodes;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Mandatory
{
}
