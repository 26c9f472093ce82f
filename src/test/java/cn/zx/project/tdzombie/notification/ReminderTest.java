/*
 * Checks the daily reminder in two halves. The first test exits from the main menu through the
 * back button's confirmation dialog. It then inspects the service intent started on exit:
 * MessageService with a delay to the next day boundary, a title and a text. It also checks that
 * the process was killed and the activity finished. The second test builds MessageService directly
 * with a 50 ms delay, waits for the shadow notification manager to receive a notification, and
 * checks its text, auto-cancel flag, icon and the activity it opens.
 */
package cn.zx.project.tdzombie.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import cn.zx.project.tdzombie.GameHost;
import cn.zx.project.tdzombie.MainActivity;
import cn.zx.project.tdzombie.ZombieGame;
import cn.zx.project.tdzombie.ui.page.MainMenuPage;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * Milliseconds in one day.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Test
	public void exitFromTheTopLevelActivitySchedulesTheReminder() {
		GameHost host = new GameHost().start(MainActivity.class);
		assertTrue(host.waitForPage(MainMenuPage.class, 20000));
		// lastLoginDate holds epoch milliseconds as a string. Setting it to now lets the expected
		// delay be computed here.
		ZombieGame.lastLoginDate = String.valueOf(System.currentTimeMillis());
		host.back();
		assertTrue(host.dialog(true));
		// Integer division by DAY floors to the start of the login's UTC day, +1 gives the next
		// UTC midnight, and subtracting now gives the wait. For example, a login at 1.5 days since
		// the epoch gives (1 + 1) * DAY, so the wait is half a day.
		long due = (Long.parseLong(ZombieGame.lastLoginDate) / DAY + 1) * DAY - System.currentTimeMillis();

		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(started);
		assertEquals(MessageService.class.getName(), started.getComponent().getClassName());
		long delay = started.getLongExtra("readyForCard", -1);
		// One minute of slack, because due is computed after the exit ran rather than at the same
		// instant.
		assertTrue(delay > 0 && Math.abs(delay - due) < 60000);
		assertEquals("领取暴走卡", started.getStringExtra("noticeTitle"));
		assertEquals("暴走卡已经为您准备就绪，请领取。", started.getStringExtra("noticeContent"));
		// Under Robolectric, ShadowProcess records the kill instead of ending the JVM, so the test
		// can still assert afterwards.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(host.activity.isFinishing());
	}

	@Test
	public void theServicePostsTheNotificationWhenDue() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageService.class);
		intent.putExtra("readyForCard", 50L);
		intent.putExtra("noticeTitle", "title");
		intent.putExtra("noticeContent", "content");
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		MessageService service = Robolectric.buildService(MessageService.class, intent).create().startCommand(0, 1).get();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long end = System.currentTimeMillis() + 5000;
		// The notification comes after the delay and not inside startCommand, so the manager is
		// polled every 20 ms for up to 5 s. If nothing arrives, get(0) below throws.
		while (shadowOf(manager).size() == 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		Notification posted = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("title", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("content", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertNotNull(RuntimeEnvironment.getApplication().getDrawable(posted.icon)); // the platform posts none without an icon
		// getSavedIntent returns the Intent that the PendingIntent wraps.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		// A null intent is what the platform passes on a sticky restart. The test only requires
		// that this call does not throw.
		service.onStartCommand(null, 0, 2); // the sticky restart after the process was killed
	}
}
