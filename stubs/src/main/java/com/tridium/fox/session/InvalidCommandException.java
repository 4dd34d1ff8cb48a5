// Stand-in for the fox protocol's error of a command a channel does not know (fox module absent).
package com.tridium.fox.session;

public class InvalidCommandException
  extends Exception
{
  public InvalidCommandException(String command) { super("Invalid command: " + command); }
}
