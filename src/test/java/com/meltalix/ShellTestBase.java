/*
 * Provides the shared harness for the shell tests. It seeds the "progress" preferences, resets the
 * session statics, launches MainActivity as a fresh process would, and then drives it with taps
 * and dialog presses. until polls the real frame thread in 30 ms steps until a condition holds,
 * and the navigation helpers chain taps and waits to reach the plane select screen or a level in
 * play. fetchSettings routes the app's HTTP through a loopback server that answers in turn, and
 * stopRenderThread ends the frame thread after every test so the statics are not shared between
 * tests.
 */
package com.meltalix;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import cn.cmgame.billing.api.GameInterface;
import host.Launch;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the shooter like its launcher icon and drives it like a player. */
abstract class ShellTestBase {
  /**
   * Whole days since the epoch in UTC, the same day numbers the tests store as "lastDay"; for
   * example a time of 86,400,000 ms is day 1.
   */
  static final int TODAY = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
  Activity activity;
  GameView view;

  /** Saved progress as a player who has already signed in today, plus seed's entries. */
  void start(Consumer<SharedPreferences.Editor> seed) throws Exception {
    // lastDay is set to today before seed runs, so by default no daily reward appears, but a seed
    // can still put in its own lastDay.
    SharedPreferences.Editor e = prefs().edit().putInt("lastDay", TODAY);
    seed.accept(e);
    // commit writes synchronously, so the entries exist before MainActivity reads them.
    e.commit();
    // A new process: the session's flags start cleared.
    MenuScreen.nextAction = 0;
    GameView.giftShownInGame = false;
    GameView.giftShownOnWin = false;
    GameInterface.setPaid(false);
    activity = Launch.start(MainActivity.class);
    view = GameView.instance;
  }

  /**
   * Starts the shooter while a stand-in settings server on loopback, reached only through the
   * proxy the code reads, answers bodies in turn; waits for the fetched settings and returns them.
   * The request lines the server reads go into request.
   */
  SharedPreferences fetchSettings(List<String> request, String... bodies) throws Exception {
    // Port 0 picks a free port; the socket binds to loopback only and is closed when the try ends.
    try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
      // Answers one connection per body, in the given order, and then stops accepting.
      Thread stand = new Thread(() -> {
        for (String body : bodies) {
          try (Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            // Records header lines until the blank line that ends the request headers.
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) request.add(line);
            OutputStream out = s.getOutputStream();
            // Content-Length is body.length(), the char count, which equals the byte count for the
            // ASCII bodies passed here; Connection: close ends each exchange after one answer.
            out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length() + "\r\nConnection: close\r\n\r\n" + body)
                .getBytes(StandardCharsets.UTF_8));
          } catch (Exception ignored) {
          }
        }
      });
      stand.start();
      // The proxy properties send the app's HTTP requests to this server, whatever host the URL
      // names.
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
      try {
        start(e -> {});
        SharedPreferences setting = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
        // "public" is the key the fetch writes, so its presence marks a finished fetch, whatever
        // its value.
        until(() -> setting.contains("public"));
        return setting;
      } finally {
        // Cleared in the finally so a later test's connections do not go to a server that has
        // already closed.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
      }
    }
  }

  /**
   * Menu state 5 is awaited as well as view state 10, so taps are not made while the menu is still
   * opening.
   */
  void startToMenu(Consumer<SharedPreferences.Editor> seed) throws Exception {
    start(seed);
    until(() -> view.state == 10 && view.menuScreen.state == 5);
  }

  static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("progress", 0);
  }

  void until(BooleanSupplier condition) throws InterruptedException {
    // Fails after 30 s, reporting the view state that was reached; each wait step lets Launch.run
    // advance the app for 30 ms.
    for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
      assertTrue("timed out in state " + view.state, System.currentTimeMillis() < end);
      Launch.run(30);
    }
  }

  void tap(float x, float y) {
    Launch.tap(activity, x, y);
  }

  /** The plane select screen, from the menu's centre badge. */
  void toPlaneSelect() throws InterruptedException {
    tap(240, 700);
    until(() -> view.state == 15 && view.menuView.state == 1);
  }

  /** Row 0 of the menu, the level list, then play and play again: the level is loaded and flown. */
  void toGame(float levelX, float levelY) throws InterruptedException {
    // (240, 340) is row 0 of the menu, which opens the level list (14); the first (400, 770)
    // leaves the list for plane select and the second starts loading (17).
    tap(240, 340);
    until(() -> view.state == 14 && view.shopScreen.phase == 1);
    tap(levelX, levelY);
    tap(400, 770);
    until(() -> view.state == 15 && view.menuView.state == 1);
    tap(400, 770);
    until(() -> view.state == 17);
    // The load ends either in play (20) or directly in the offer overlay (6).
    until(() -> view.state == 20 || view.state == 6);
    // The first frame of play offers the all-planes pack while planes are locked; its corner closes it.
    until(() -> view.state == 6 && HudOverlay.phase == 2);
    tap(420, 60);
    until(() -> view.state == 20);
  }

  /** Presses the confirm dialog's button (positive or negative). */
  static void answerDialog(int which) throws InterruptedException {
    // Takes the most recently shown dialog, so the button press goes to the dialog that the last
    // tap opened.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.getButton(which).performClick();
    // Gives the click's effects 50 ms to run.
    Launch.run(50);
  }

  static final int YES = DialogInterface.BUTTON_POSITIVE;

  @After
  public void stopRenderThread() throws InterruptedException {
    GameView.running = false;
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      for (StackTraceElement frame : t.getStackTrace()) {
        if (frame.getClassName().equals(GameView.class.getName())) {
          t.join(3000);
          break;
        }
      }
    }
  }
}
