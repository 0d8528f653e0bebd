/*
 * Stand-in for the game SDK's default command engine, which can't be had here. Sound is on, and
 * each command sent is taken and kept in order.
 */
package command.core;

import java.util.ArrayList;
import java.util.List;

public class DefaultCommandEngine implements CommandEngine {
  /** The commands taken so far, oldest first. */
  public final List<Byte> taken = new ArrayList<Byte>();

  public synchronized void send(byte command) {
    taken.add(command);
  }

  public boolean isEnabled() {
    return true;
  }
}
