// Stand-in for the Orion module's source annotation of Orion types (read by its slot generator, absent here).
package com.tridium.orion.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NiagaraOrionType
{
}
