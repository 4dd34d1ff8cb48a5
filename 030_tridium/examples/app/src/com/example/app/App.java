package com.example.app;

public class App
{
  public static void main(String[] args)
  {
    // Runs the hello module's entry point with the same arguments.
    com.example.hello.Hello.main(args);
  }
}
