/*
 * Reads a plain-text script named by the "script" system property and plays it against a GameHost,
 * so a session can be driven without writing a test. An optional first line "activity CLASS" picks
 * the activity to launch; otherwise MainActivity is launched. Every later line is one command: its
 * first word picks the action and the other words are its integer or text arguments. Each command
 * is echoed with a "> " prefix before it runs. One host carries the state from line to line until
 * "restart" replaces it, and the last host is stopped when the script ends.
 */
package cn.zx.project.tdzombie;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * The start command: starts an activity as Android does and plays a script of player input
 * (see README). Run with: mvn test -Dtest=Start -Dscript=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void play() throws Exception {
		List<String> lines = Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8);
		Class<? extends Activity> activityClass = MainActivity.class;
		if (!lines.isEmpty() && lines.get(0).trim().startsWith("activity ")) {
			// substring(9) drops the nine characters of "activity ", space included. remove(0)
			// takes the line out of the list so the command loop never sees it.
			activityClass = Class.forName(lines.remove(0).trim().substring(9).trim()).asSubclass(Activity.class);
		}
		GameHost host = new GameHost().start(activityClass);
		for (String raw : lines) {
			// Everything from the first # on is a comment, so "tap 10 20 # start" becomes "tap 10
			// 20". Blank and comment-only lines are skipped.
			String line = raw.replaceAll("#.*", "").trim();
			if (line.isEmpty()) {
				continue;
			}
			System.out.println("> " + line);
			String[] word = line.split("\\s+");
			switch (word[0]) {
			case "wait":
				host.waitMs(Long.parseLong(word[1]));
				break;
			case "waitfor": // a page's class or PageId on screen, or a level state, within ms (10 s unless given)
				long end = System.currentTimeMillis() + (word.length > 2 ? Long.parseLong(word[2]) : 10000);
				boolean seen;
				// word[1] must follow a space, "(" or "=" in the description and end at a word
				// boundary, so it cannot match the middle or the start of a longer name. (?s) lets
				// .* cross line breaks. The host is polled every 50 ms, and a timeout does not
				// stop the script: it only prints "not seen".
				while (!(seen = host.describe().matches("(?s).*[ (=]" + word[1] + "\\b.*")) && System.currentTimeMillis() < end) {
					host.waitMs(50);
				}
				System.out.println((seen ? "seen " : "not seen ") + word[1]);
				break;
			case "tap":
				host.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
				break;
			case "swipe":
				host.swipe(Integer.parseInt(word[1]), Integer.parseInt(word[2]), Integer.parseInt(word[3]), Integer.parseInt(word[4]));
				break;
			case "back":
				host.back();
				break;
			case "dialog":
				// Any word other than "yes" passes false to the dialog.
				System.out.println(host.dialog("yes".equals(word[1])) ? "dialog pressed" : "no dialog on screen");
				break;
			case "pause":
				host.pause();
				break;
			case "resume":
				host.resume();
				break;
			case "restart":
				host.stop();
				// The old host is stopped before a new one launches the same activity class.
				host = new GameHost().start(activityClass);
				break;
			case "shot":
				System.out.println("shot " + host.shot(word[1]));
				System.out.println(host.describe());
				break;
			default:
				// An unknown first word stops the run, so a mistyped command is never silently
				// skipped.
				throw new IllegalArgumentException("unknown script command: " + line);
			}
		}
		host.stop();
	}
}
