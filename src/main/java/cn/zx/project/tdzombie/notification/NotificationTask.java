/*
 * Posts a MessageService notification when its Timer delay ends, reading the title and content
 * from the service's static fields at that moment rather than when it was scheduled.
 */
package cn.zx.project.tdzombie.notification;

import android.app.PendingIntent;
import android.content.Intent;

import cn.zx.project.tdzombie.MainActivity;

import java.util.TimerTask;

final class NotificationTask extends TimerTask
{
	final MessageService service;  
    
    NotificationTask(MessageService service) {  
        this.service = service;  
    }
    
    @Override
	public final void run() {
    	final String noticeTitle = MessageService.noticeTitle,
    			noticeContent = MessageService.noticeContent;
    	
    	final Intent activityIntent = new Intent(MessageService.instance, MainActivity.class);
    	final PendingIntent pendingIntent = PendingIntent.getActivity(MessageService.instance, 0, activityIntent, 0);

		service.notification.setLatestEventInfo(MessageService.instance, noticeTitle, noticeContent, pendingIntent);
        
        service.notificationManager.notify(service.notificationId, service.notification);
         
         // Each firing gets its own id, so a later reminder is shown beside the earlier one
         // instead of replacing it.
         ++service.notificationId;
	}
}
