package cn.zx.project.tdzombie.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cn.zx.project.tdzombie.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

public class MessageService extends Service {
    private Intent activityIntent = null;	
	private PendingIntent pendingIntent = null;
	
	static MessageService instance;
    static String noticeContent;
    static String noticeTitle;
    
	int notificationId = 1000;
	Notification notification = null;
	NotificationManager notificationManager = null;
	// One timer thread for every start, so the tasks run one at a time.
	final Timer timer = new Timer();
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onCreate()
	{
		super.onCreate();
		// NotificationTask uses this latest-created instance as its Context.
		instance = this;
	}
	
	public void onDestroy()
	{
		timer.cancel();
		super.onDestroy();
	}
	
	/**
	 * Each start replaces the shared notification and the static title and content, then schedules
	 * one firing on the service's Timer. "readyForCard" is the delay in milliseconds from now. A
	 * sticky restart brings no intent and schedules nothing.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bundle = intent.getExtras();
		
        String notice = bundle.getString("tickerText");
        long delay = bundle.getLong("readyForCard");
        
        // Static, so a task reads whatever values the most recent start stored when it fires, not
        // those from when it was scheduled.
        noticeTitle = bundle.getString("noticeTitle");
        noticeContent = bundle.getString("noticeContent");
        
        notification = new Notification();
        notification.icon = android.R.drawable.sym_def_app_icon;
        notification.tickerText = notice;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.flags = Notification.FLAG_AUTO_CANCEL;
 
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
 
        activityIntent = new Intent(this, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);
 
        TimerTask task = new NotificationTask(this);
        
        timer.schedule(task, delay); 
 
        return super.onStartCommand(intent, flags, startId);
    }
}
