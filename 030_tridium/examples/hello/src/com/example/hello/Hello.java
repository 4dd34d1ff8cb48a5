package com.example.hello;

public class Hello
{
  public static void main(String[] args)
  {
    // The arguments are not used; only the greeting is printed.
    System.out.println("Hello from the hello module");
  }
}
