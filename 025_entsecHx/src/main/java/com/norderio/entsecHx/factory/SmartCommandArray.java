package com.norderio.entsecHx.factory;

import com.tridium.smartTableHx.SmartCommand;

import javax.baja.nre.util.Array;

/**
 * Defines functions to manipulate with commands using the generic Array class.
 * 
 */
public class SmartCommandArray extends Array<SmartCommand>
{
  /**
   * Copies the given commands into a new backing array of SmartCommand; construction goes through
   * make.
   */
  private SmartCommandArray(SmartCommand[] commands)
  {
    super(SmartCommand.class);
    addAll(commands);
  }

  public static SmartCommandArray make(SmartCommand command)
  {
    return make(new SmartCommand[] {command});
  }

  public static SmartCommandArray make(SmartCommand[] commands)
  {
    return new SmartCommandArray(commands);
  }

  /**
   * trim returns a fresh array sized to the current count, so the caller's copy does not follow
   * later edits.
   */
  public SmartCommand[] getCommands() {return (SmartCommand[])trim();} 

  /**
   * Add a command at the end of the underlying array. Return list of commands.
   */
  public SmartCommand[] appendFront(SmartCommand command)
  {
    add(command);
    return getCommands();
  }

  /**
   * Insert a command before the last element of the array. Return list of commands.
   */
  public SmartCommand[] appendBack(SmartCommand command)
  {
    // An empty array takes the command as its only element. With three commands, the new one
    // lands at index 2 and the old last moves to 3.
    add(Math.max(size() - 1, 0), command);//Inserting command at the second last position
    return getCommands();
  }

  /**
   * Insert an array of commands one by one using appendBack. Return list of commands.
   */  
  public SmartCommand[] appendBack(SmartCommand[] commands)
  {
    // Each insert goes before the current last element, so the original last command stays last
    // and the inserted commands keep their given order ahead of it.
    for (int i = 0; i < commands.length; i++){
      appendBack(commands[i]);
    }
    return getCommands();
  }  
  
  /**
   * Insert an array of commands one by one using appendFront. Return list of commands.
   */  
  public SmartCommand[] appendFront(SmartCommand[] commands)
  {
    for (int i = 0; i < commands.length; i++){
      appendFront(commands[i]);
    }
    return getCommands();
  }    
  
  /**
   * Insert a command at an index of the command array. An index can point to any position up to the size of the arrayList.
   * If the index is size of the arrayList the command will be inserted to the end of the arrayList.
   */  
  public SmartCommand[] insertCommand(SmartCommand command, int index)
  {
    // index equal to size() is accepted and appends. With size 4, valid indexes are 0 through 4.
    if(index < 0 || index > size())//Allowing to insert into size
      throw new IllegalArgumentException("index is out of bounds");
    else
      add(index, command);
    return getCommands();
  }
    
  /**
   * Change the position of two commands of the command array.
   */  
  public SmartCommand[] exchangeCommands(int position1, int position2)
  {
    // Only exact size() and negatives are rejected here; larger indexes reach get and fail there.
    if(position1 < 0 || position1 == size() || position2 < 0 || position2 == size())
      throw new IllegalArgumentException("Index is out of bounds");
    else{
      // Both values are read before either replace, because replacing position1 first would
      // otherwise change what is read at position2.
      Object command1 = get(position1);
      Object command2 = get(position2);
      Object temp = command1;
      replaceCommand((SmartCommand)command2, position1);
      replaceCommand((SmartCommand)temp, position2);
    }
    return getCommands();
  }

  /**
   * Remove command at a specific index and insert new provided command at that index.
   */
  public SmartCommand[] replaceCommand(SmartCommand replacementCommand, int replacementIndex)
  {
    // The removal shrinks the array by one, so insertCommand's bound check then accepts
    // replacementIndex even when it was the last slot.
    remove(replacementIndex);
    insertCommand(replacementCommand, replacementIndex);
    return getCommands();
  }

  /**
   * Remove the first command of the arrayList.
   */
  public SmartCommand[] removeFront()
  {
    remove(0);
    return getCommands();
  }
 
  /**
   * Remove the last element of the commands arrayList.
   */  
  public SmartCommand[] removeBack()
  {
    remove(size() - 1);
    return getCommands();
  }
  
  /**
   * Remove the command found at an index of the arrayList.
   */  
  public SmartCommand[] removeCommand(int index)
  {
    // Removes by value, which takes out the first element equal to the one at index, not
    // necessarily the one at index itself.
    remove(get(index));
    return getCommands();
  }
  
  /**
   * Remove a command from the arrayList.
   */  
  public SmartCommand[] removeCommand(SmartCommand command)
  {
    remove(command);
    return getCommands();
  }
  
  /**
   * Remove all elements of the arrayList.
   */  
  public SmartCommand[] removeCommands()
  {
    // Removes each current command by value, leaving the array empty.
    removeAll(getCommands());
    return getCommands();
  }
}
