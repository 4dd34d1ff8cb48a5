/*
 * Writes a C header that gives one target platform's dynamic-library calls a shared set of names
 * (a handle type, open, close, lookup, error print, extra open arguments, calling convention and
 * library file name). The constructor turns a case-insensitive platform name into exactly one set
 * flag, or throws, so printMe always emits exactly one guarded block between two fixed banner
 * lines. CodeGenerator builds one per parsed file from its metadata's platform and passes the
 * metadata's library name to printMe.
 */
package com.tridium.dllwrapper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * This class has the sole responsibility of generating the dw<moduleName>.h file in the correct directory.
 */
public class DW_H_Generator {

  /**
   * Index 0 is WIN32, 1 is QNX and 2 is LINUX; after construction exactly one entry is true, and
   * printMe tests each index in turn.
   */
  private boolean[] myPlatformType = {false, false, false};

  /**
   * This constructor provides the mechanism by which the Generator will have a field describing the platform related header file
   * to generate.
   * @param platform: A string representing QNX, WIN32, or LINUX
   */
  public DW_H_Generator(String platform){
    // The match ignores case, so "Win32" or "win32" both set index 0; a null platform fails here
    // with a NullPointerException before any flag is set.
    if(platform.equalsIgnoreCase("WIN32")){
      myPlatformType[0] = true;
    }
    else if(platform.equalsIgnoreCase("QNX")){
      myPlatformType[1] = true;
    }
    else if(platform.equalsIgnoreCase("LINUX")){
        myPlatformType[2] = true;
    }
    else{
     // Any other name, such as "MACOS", ends construction with an unchecked exception, so no
     // generator exists for it; generateDWModuleH catches only IOException, so this reaches its
     // caller.
     throw new IllegalArgumentException("Unsupported Platform");
    }
  }

  /**
 * This Method Will Write the Contents of The 'dw<moduleName>.h' file to the given destination
 * @param file :  This parameter represents the destination path for the 'dw<moduleName>.h' file
 * @param moduleName : The name of the library the header loads
 */
 public void printMe (File file, String moduleName)throws IOException {
  // FileWriter truncates an existing file, so each call fully replaces any header previously
  // written at this destination.
  BufferedWriter myWriter = new BufferedWriter( new FileWriter(file));

  // The start and end banners bracket the generated text so readers can see where the generated
  // part begins and ends.
  myWriter.write("// -------- !!! START AUTO GENERATED TYPEDEFS ! DO NOT MODIFY !!! ----------- //");
  myWriter.newLine();
  myWriter.newLine();

  // The block is wrapped in #ifdef _WIN32, so the C compiler only uses these definitions when
  // building on Windows.
  if (myPlatformType[0]){
    myWriter.write("#ifdef _WIN32 \t\t\t\t\t\t\t\t "+
      "//if this code is built/executed in a windows environment...");
    myWriter.newLine();
    myWriter.write("  #include <stdio.h> \t\t\t\t\t\t "+
      "//include for stdin, stdout, stderr");
    myWriter.newLine();
    myWriter.write("  #include <windows.h> \t\t\t\t\t\t "+
    								 "//include for platform specific functionality");
    myWriter.newLine();
    myWriter.write("  typedef HINSTANCE LibHandle_t; \t\t\t "+
      "//convert platform specific library handle to platform independent typedef");                            myWriter.newLine();
    myWriter.write("  #define OPEN_LIBRARY LoadLibrary \t\t\t "+
      "//convert platform specific load function to platform independent macro");                                myWriter.newLine();
    myWriter.write("  #define CLOSE_LIBRARY FreeLibrary \t\t "+
      "//convert platform specific free function to platform independent macro");
    myWriter.newLine();
    myWriter.write("  #define GET_FUNCTION GetProcAddress \t\t "+
      "//convert platform specific locate function to platform independent macro");
    myWriter.newLine();
    // PRINT_ERROR is defined as empty on Windows, so any use of it expands to nothing, while the
    // dlopen-based blocks print dlerror() instead.
    myWriter.write("  #define PRINT_ERROR ");
    myWriter.newLine();
    // Empty here, whereas the dlopen-based blocks define it as ",RTLD_NOW"; the leading comma lets
    // that value be appended as a second argument after the library name.
    myWriter.write("  #define EXTRA_ARGUMENTS \t\t\t\t\t "+
      "//define as blank since win32 requires no extra arguments be pass to load the requested library");
    myWriter.newLine();
    myWriter.write("  #define STD_CALL __stdcall \t\t\t\t "+
      "//define as __stdcall since the win32 API requires this calling convention to function properly");
    myWriter.newLine();
    // The file name is built from moduleName: for example "foo" becomes "foo.dll" here and
    // "libfoo.so" in the QNX and Linux blocks.
    myWriter.write("  #define LIB_NAME \"" + moduleName +".dll\" \t\t\t\t\t "+
      "//define the library name as .dll since that is file extension for shared libraries in windows");
    myWriter.newLine();
    myWriter.write("#endif /* _WIN32 */");
    myWriter.newLine();
  }

  if (myPlatformType[1]){

    myWriter.write("#ifdef __QNX__ \t\t\t\t\t\t\t\t "+
      "//if this code is built/executed in a QNX environment...");
    myWriter.newLine();
    myWriter.write("  #include <stdio.h> \t\t\t\t\t\t "+
      "//include for stdin, stdout, stderr");
    myWriter.newLine();
    myWriter.write("  #include <dlfcn.h> \t\t\t\t\t\t "+
      "//include for platform specific functionality");
    myWriter.newLine();
    myWriter.write("  typedef void* LibHandle_t; \t\t\t\t "+
      "//convert platform specific library handle to platform independent typedef");                            myWriter.newLine();
    myWriter.write("  #define OPEN_LIBRARY dlopen \t\t\t\t "+
      "//convert platform specific load function to platform independent macro");                               myWriter.newLine();
    myWriter.write("  #define CLOSE_LIBRARY dlclose \t\t\t "+
      "//convert platform specific free function to platform independent macro");
    myWriter.newLine();
    myWriter.write("  #define GET_FUNCTION dlsym \t\t\t\t "+
      "//convert platform specific locate function to platform independent macro");
    myWriter.newLine();
    // The Java escapes "\\n" and "\"" emit a literal \n and quote marks into the C source, so the
    // C format string itself ends in a newline escape.
    myWriter.write("  #define PRINT_ERROR fprintf(stderr, \"%s\\n\", dlerror());");
    myWriter.newLine();
    myWriter.write("  #define EXTRA_ARGUMENTS ,RTLD_NOW \t\t "+
      "//define as ,RTLD_NOW (resolve dl symbols immediately) since *nx requires a flag be passed to dlopen()");
    myWriter.newLine();
    myWriter.write("  #define STD_CALL \t\t\t\t\t\t\t "+
      "//define as blank since *nx requires no calling convention to function properly");
    myWriter.newLine();
    myWriter.write("  #define LIB_NAME \"lib" + moduleName + ".so\" \t\t\t\t "+
      "//define the library name as .so since that is file extension for shared libraries in *nx");
    myWriter.newLine();
    myWriter.write("#endif /* __QNX__ */");
    myWriter.newLine();
   }

  // The Linux block writes the same definitions as the QNX block; only the guard macro and the
  // #endif comment differ.
  if (myPlatformType[2]){

    myWriter.write("#ifdef __linux__ \t\t\t\t\t\t\t\t "+
      "//if this code is build/executed in a LINUX environment...");
    myWriter.newLine();
    myWriter.write("  #include <stdio.h> \t\t\t\t\t\t "+
      "//include for stdin, stdout, stderr");
    myWriter.newLine();
    myWriter.write("  #include <dlfcn.h> \t\t\t\t\t\t "+
      "//include for platform specific functionality");
    myWriter.newLine();
    myWriter.write("  typedef void* LibHandle_t; \t\t\t\t "+
      "//convert platform specific library handle to platform independent typedef");                            myWriter.newLine();
    myWriter.write("  #define OPEN_LIBRARY dlopen \t\t\t\t "+
      "//convert platform specific load function to platform independent macro");                               myWriter.newLine();
    myWriter.write("  #define CLOSE_LIBRARY dlclose \t\t\t "+
      "//convert platform specific free function to platform independent macro");
    myWriter.newLine();
    myWriter.write("  #define GET_FUNCTION dlsym \t\t\t\t "+
      "//convert platform specific locate function to platform independent macro");
    myWriter.newLine();
    myWriter.write("  #define PRINT_ERROR fprintf(stderr, \"%s\\n\", dlerror());");
    myWriter.newLine();
    myWriter.write("  #define EXTRA_ARGUMENTS ,RTLD_NOW \t\t "+
      "//define as ,RTLD_NOW (resolve dl symbols immediately) since *nx requires a flag be passed to dlopen()");
    myWriter.newLine();
    myWriter.write("  #define STD_CALL \t\t\t\t\t\t\t "+
      "//define as blank since *nx requires no calling convention to function properly");
    myWriter.newLine();
    myWriter.write("  #define LIB_NAME \"lib" + moduleName + ".so\" \t\t\t\t "+
      "//define the library name as .so since that is file extension for shared libraries in *nx");
    myWriter.newLine();
    myWriter.write("#endif /* LINUX */");
    myWriter.newLine();
   }



  // The blank line separates the platform block from the closing banner, which matches the opening
  // one.
  myWriter.newLine();
  myWriter.write("// -------- !!! END AUTO GENERATED TYPEDEFS ! DO NOT MODIFY !!! ----------- //");
  myWriter.newLine();
  myWriter.newLine();

  // Closing flushes the buffered writer; if this step is skipped, text still held in the buffer is
  // lost and the header can come out incomplete or empty.
  myWriter.close();

 }
}
