package com.tridium.dllwrapper;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DllWrapperMainTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private final String bajaHome = System.getProperty("baja.home");

  @After
  public void restoreBajaHome()
  {
    if (bajaHome == null) System.clearProperty("baja.home");
    else System.setProperty("baja.home", bajaHome);
  }

  @Test
  public void mainWritesWrapperHeaderClassAndSource()
    throws Exception
  {
    File header = new File(tmp.getRoot(), "mathmod/src/native/include/linux/mathlib.h");
    header.getParentFile().mkdirs();
    write(header, "#ifndef MATHLIB_H\n/*-\nplat linux {\n  lib libmathlib.so {\n    add(a:int, b:int):int;\n"
      + "    scale(v:double*, n:int):void;\n  }\n}\n-*/\n#endif\n");
    System.setProperty("baja.home", new File(tmp.getRoot(), "rel").getPath());

    Main.main(new String[] { "-v", "mathmod" });

    String h = read(header);
    assertTrue(h, h.contains("class mathlib"));
    assertTrue(h, h.contains("int add(int a, int b);"));
    assertTrue(h, h.contains("typedef void (STD_CALL *scale_t) ( double*, int );"));
    String dw = read(new File(tmp.getRoot(), "mathmod/src/native/include/linux/dw/dwmathmod.h"));
    assertTrue(dw, dw.contains("#define LIB_NAME \"libmathlib.so\""));
    String cpp = read(new File(tmp.getRoot(), "mathmod/src/native/linux/mathlib.cpp"));
    assertTrue(cpp, cpp.contains("addP = (add_t)GET_FUNCTION(myHandle, \"add\");"));
  }

  static void write(File f, String s)
    throws Exception
  {
    Files.write(f.toPath(), s.getBytes(StandardCharsets.UTF_8));
  }

  static String read(File f)
    throws Exception
  {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }
}
