/*
 * Turns the recorded last-login time into a delay until the following UTC midnight and, only when
 * that moment is still ahead, starts MessageService with it.
 */
package cn.zx.project.tdzombie.notification;

import android.content.Intent;
import android.os.Bundle;

import cn.zx.android.client.engine.GActivity;
import cn.zx.project.tdzombie.ZombieGame;

public final class NotificationScheduler {
	public static long delay = 0;
	
	/**
	 * 在记录时间之后的次日零点（UTC）发送领取暴走卡的提醒
	 */
	public static void scheduleNotice() {
		long last = Long.parseLong(ZombieGame.lastLoginDate);
		
		// A login at 1,000,000,000 ms gives 11 whole days, so the target is 12 × 86,400,000 =
		// 1,036,800,000 ms.
		long days = last / (24*60*60*1000);
		delay = (days + 1) * (24*60*60*1000);
		long cur = System.currentTimeMillis();
		// A target already past schedules nothing.
		if (delay > cur) {
			delay -= cur;
			
			Intent actionIntent = new Intent(GActivity.getInstance(), MessageService.class);
			Bundle bundle = new Bundle();
			bundle.putLong("readyForCard", delay);
			bundle.putString("noticeTitle", "领取暴走卡");
			bundle.putString("noticeContent", "暴走卡已经为您准备就绪，请领取。");
			actionIntent.putExtras(bundle);
			
			GActivity.getInstance().startService(actionIntent);	
		}
	}
}
