/*
 * Stand-in for the game SDK's command engine, which can't be had here: it takes the game's
 * command bytes and says whether sound is on.
 */
package command.core;

public interface CommandEngine {
  void send(byte command);

  boolean isEnabled();
}
