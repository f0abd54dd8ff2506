package com.mibevik.expedition.client;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.mibevik.entity.ConcernedProductDTO;
import com.mibevik.entity.ConcernedProductListResult;
import com.mibevik.entity.PushMessageDTO;
import com.mibevik.entity.PushMessageListResult;
import com.mibevik.expeditionphone.NotificationActivity;
import com.mibevik.util.MySharedPreferences;
import com.mibevik.webservice.RegisteredProduct;
import com.renvenix.x431frame.R;

import java.net.SocketTimeoutException;

/**
 * Tells the technician about new fault reports of the products he follows: while a user is
 * logged in (startActivity, set by the login and cleared by the logout), it asks the server every
 * POLL_MS for the newest push messages of each followed product and shows a notification for each
 * unresolved message newer than the last one notified (pref lastPushMessageId); the notification
 * opens NotificationActivity.
 */
public class NotificationService extends Service {
	/** True while a user is logged in: only then are messages fetched and notified. */
	public static boolean startActivity = false;

	/**
	 * One minute of sleep after each round, so rounds start at least a minute apart.
	 */
	public static final long POLL_MS = 60 * 1000L;
	private static final String CHANNEL_ID = "x431_push";

	private Thread worker;
	private volatile boolean running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start command while the thread runs starts no second one. START_STICKY has
		// the service restarted after it is killed.
		if (worker == null || !worker.isAlive()) {
			running = true;
			worker = new Thread("push-poll") {
				@Override
				public void run() {
					while (running) {
						// While nobody is logged in, the thread keeps sleeping and checks again
						// each round.
						if (startActivity) {
							poll();
						}
						try {
							Thread.sleep(POLL_MS);
						} catch (InterruptedException e) {
							// The interrupt from onDestroy ends the thread during its sleep. A
							// round already in progress runs to its end first.
							return;
						}
					}
				}
			};
			worker.setDaemon(true);
			worker.start();
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		running = false;
		if (worker != null) {
			worker.interrupt();
		}
		super.onDestroy();
	}

	/** One round: the newest page of messages of every followed product. */
	void poll() {
		String cc = MySharedPreferences.getStringValue(this, "CCKey");
		String token = MySharedPreferences.getStringValue(this, "TokenKey");
		// With no CC stored no user is logged in, so no request is made.
		if (cc == null || cc.length() == 0) {
			return;
		}
		RegisteredProduct service = new RegisteredProduct();
		service.setCc(cc);
		service.setToken(token);
		// One threshold for the whole round across all products. It is stored only after every
		// product has been read.
		int last = MySharedPreferences.getIntValue(this, "lastPushMessageId");
		int newest = last;
		try {
			ConcernedProductListResult products = service.getConcernedProductList(cc);
			if (products == null || products.getCode() != 0 || products.getList() == null) {
				return;
			}
			for (ConcernedProductDTO product : products.getList()) {
				PushMessageListResult messages = service.getPushMessageList(product.getSerialNo(), 2, 1, 10);
				if (messages == null || messages.getCode() != 0 || messages.getPagingHelper() == null
						|| messages.getPagingHelper().getDataList() == null) {
					continue;
				}
				for (PushMessageDTO dto : messages.getPagingHelper().getDataList()) {
					int id = parseInt(dto.getMessageId());
					// Only unresolved messages are notified. Resolved ones still raise newest, so
					// they are never notified later.
					if (id > last && "0".equals(dto.getResolvedFlag())) {
						notify(dto, id);
					}
					// An id that does not parse counts as 0, so it never passes a non-negative
					// last.
					newest = Math.max(newest, id);
				}
			}
		} catch (SocketTimeoutException e) {
			// the next round asks again
			return;
		}
		if (newest > last) {
			MySharedPreferences.setInt(this, "lastPushMessageId", newest);
		}
	}

	private void notify(PushMessageDTO dto, int id) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Intent open = new Intent(this, NotificationActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open.putExtra("messageId", dto.getMessageId());
		open.putExtra("messageTitle", dto.getMessageTitle());
		open.putExtra("concernedSN", dto.getConcernedSN());
		// The message id as request code keeps one PendingIntent per message. FLAG_IMMUTABLE is
		// required from API 31.
		PendingIntent pending = PendingIntent.getActivity(this, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			// Creating a channel that already exists keeps the user's settings for it.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.push),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(getApplicationInfo().icon).setContentTitle(dto.getMessageTitle())
				.setContentText(dto.getConcernedSN()).setContentIntent(pending).setAutoCancel(true);
		// The notification id is the message id, so a message notified again replaces its own
		// notification.
		manager.notify(id, builder.build());
	}

	private static int parseInt(String s) {
		try {
			// Null, blank or non-numeric ids give 0.
			return Integer.parseInt(s == null ? "" : s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
