#ifndef MATHLIB_H
#define MATHLIB_H
/*-
plat linux {
  lib libmathlib.so {
    add(a:int, b:int):int;
    scale(v:double*, n:int, f:double):void;
  }
}
-*/
#endif
