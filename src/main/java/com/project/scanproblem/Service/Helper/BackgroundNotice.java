/*
 * Manages a Service's foreground notification through a fluent builder. Builder(service) creates
 * an instance, and the setters store the icon, title, text and tap intent, each returning this for
 * chaining. show() builds the notification from the stored values and promotes the service to the
 * foreground under NOTIFICATION_ID. dismiss() leaves the foreground state. A setter affects only
 * the next show(), and calling show() again under the same ID replaces the posted notification.
 */
package com.project.scanproblem.Service.Helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class BackgroundNotice {

  private final Service service;

  /**
   * The same ID is passed to startForeground on every show(), so each call updates one
   * notification rather than adding another.
   */
  public static final int NOTIFICATION_ID = 110;

  private Notification notification = null;

  /**
   * A value of 0 means unset, and createForegroundNotification then skips setSmallIcon.
   */
  private int contextIcon = 0;
  private String contextTitle = null;
  private String contextText = null;
  private Intent intent = null;

  private BackgroundNotice(Service service) {
    this.service = service;
  }
  /**
   * The constructor is private, so this factory is the only way to obtain an instance.
   */
  public static BackgroundNotice Builder(Service service) {
    return new BackgroundNotice(service);
  }

  public int getContextIcon() {
    return contextIcon;
  }

  public BackgroundNotice setContextIcon(int con) {
    this.contextIcon = con;
    return this;
  }

  public String getContextTitle() {
    return contextTitle;
  }

  public BackgroundNotice setContextTitle(String con) {
    this.contextTitle = con;
    return this;
  }

  public String getContextText() {
    return contextText;
  }

  public BackgroundNotice setContextText(String con) {
    this.contextText = con;
    return this;
  }

  public Intent getIntent() {
    return intent;
  }

  public BackgroundNotice setIntent(Intent i) {
    this.intent = i;
    return this;
  }

  public void show() {
    notification = createForegroundNotification(contextIcon, contextTitle,contextText, intent);
    if( notification != null) this.service.startForeground(NOTIFICATION_ID, notification);
  }

  public void dismiss() {
    // Passing true also removes the notification when the service leaves the foreground.
    this.service.stopForeground(true);
  }

  @SuppressWarnings("all")
  private Notification createForegroundNotification(int contextIcon, String contextTitle, String contextText, Intent intent) {

    NotificationManager notificationManager = ((NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE));

    // This ID must match the one given to NotificationCompat.Builder below; on Android O and
    // later, a notification is shown only on a channel that has been created.
    String notificationChannelId = "notification_channel_id_01";
    //Android Oreo以上需要实现化
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel notificationChannel = new NotificationChannel(notificationChannelId, "Foreground Service Notification", NotificationManager.IMPORTANCE_HIGH);
      notificationChannel.setDescription("Channel description");
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.RED);
      // The pattern alternates wait and vibrate durations in milliseconds: start at once, vibrate
      // 1000, pause 500, vibrate 1000.
      notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
      notificationChannel.enableVibration(true);

      if (notificationManager != null) {
        notificationManager.createNotificationChannel(notificationChannel);
      }
    }

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this.service, notificationChannelId);

    // Only values that differ from their defaults are applied to the builder.
    if (contextIcon != 0) notificationBuilder.setSmallIcon(contextIcon);
    if (contextTitle != null) notificationBuilder.setContentTitle(contextTitle);
    if (contextText != null) notificationBuilder.setContentText(contextText);
    // FLAG_UPDATE_CURRENT makes a later show() with the same request code replace the extras of
    // the earlier PendingIntent.
    if (intent != null) notificationBuilder.setContentIntent(PendingIntent.getActivity(this.service, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

    return notificationBuilder.build();
  }

}
