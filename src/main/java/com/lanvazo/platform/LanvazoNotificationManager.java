/*
 * Builds and posts Android status-bar notifications for stored messages, and wraps the server
 * calls that acknowledge, send and switch user notifications. The showNotification overloads all
 * lead to the five-argument one. That method reads the stored message's timestamp, applies the app
 * customization (icon, vibration, sound, LED) and makes a tap open NotificationDisplayActivity
 * with the text, id, optional target activity name and extra arguments. The handle* methods pick
 * an overload for each kind of message. The network methods send a request carrying the current
 * user alias through RestClient and report the outcome to a LanvazoCallback, or only to the log
 * for the opened acknowledgement.
 */
package com.lanvazo.platform;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.Html;

import com.lanvazo.platform.beans.LanvazoBeacon;
import com.lanvazo.platform.beans.LanvazoMessage;
import com.lanvazo.platform.callbacks.LanvazoCallback;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.helpers.ConfigurationHelper;
import com.lanvazo.platform.ws.RestClient;
import com.lanvazo.platform.ws.RetryWithDelay;

import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.requests.appUser.GetAppUserNotificationsStatusRequest;
import es.gloin.lanvazo.common.requests.appUser.ToggleAppUserNotificationsRequest;
import es.gloin.lanvazo.common.requests.beacon.BeaconOpenedRequest;
import es.gloin.lanvazo.common.requests.notification.NotificationOpenedRequest;
import es.gloin.lanvazo.common.requests.notification.SendMobileNotificationRequest;
import es.gloin.lanvazo.common.responses.common.LanvazoResponse;

import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Class to manage displaying notification on the task bar.
 */
public class LanvazoNotificationManager {

    public static final String KEY_ARGUMENTS = "KEY_ARGUMENTS";

    /**
     * Logging tag.
     */
    private static final String TAG = "LanvazoNotificationManager";

    /**
     * Context to set application related resources.
     */
    private Context mContext;

    /**
     * Initializes the class.
     *
     * @param c The application context.
     */
    public LanvazoNotificationManager(final Context c) {
        // Keeps the application context rather than the one passed in, so the manager does not
        // hold on to an activity; every later system-service, intent and package-name lookup goes
        // through it.
        mContext = c.getApplicationContext();
    }

    /**
     * Shows the notification on the task bar.
     *
     * @param messageId The message id.
     * @param message   The message to be displayed.
     * @param className Name of the activity to be launched on notification select.
     * @param arguments Notification aguments
     * @param flags     Notification flags to be passed to intent.
     */

    protected final void showNotification(final Long messageId,
                                          final String message,
                                          final Class<?> className,
                                          final Bundle arguments,
                                          final Integer flags) {
        // The message must already be stored under this id, because the loaded row is dereferenced
        // directly; its timestamp becomes the notification's displayed time instead of the moment
        // it is posted.
        Date time = DatabaseHelper.getMessageDao().load(messageId).getTimestamp();

        int notificationIcon;
        // The customization value is boxed, so null means no custom icon was configured and the
        // platform info icon is used instead.
        if (ConfigurationHelper.getAppData().getCustomization().getBigNotificationResource() == null) {
            notificationIcon = android.R.drawable.ic_dialog_info;
        } else {
            notificationIcon = ConfigurationHelper.getAppData().getCustomization().getBigNotificationResource();
        }

        // Html.fromHtml lets simple markup in the message render formatted, and auto-cancel
        // removes the notification once the user taps it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setWhen(time.getTime())
                .setContentTitle(
                        ConfigurationHelper.getAppData().getCustomization()
                                .getNotificationTitle())
                .setSmallIcon(notificationIcon)
                .setContentText(Html.fromHtml(message))
                .setAutoCancel(true);

        if (ConfigurationHelper.getAppData().getCustomization().isVibrate()) {
            // The platform reads the pattern as alternating off/on durations in milliseconds: wait
            // 1000, vibrate 1000, pause 1000.
            builder.setVibrate(new long[]{1000, 1000, 1000});
        }

        if (ConfigurationHelper.getAppData().getCustomization().isSound()) {
            // Each call picks a sound at random from the configured raw resources, so two
            // notifications in a row may play different sounds.
            builder.setSound(getSoundUri());
        }

        if (ConfigurationHelper.getAppData().getCustomization().isControlLed()) {
            // The LED blinks in the configured color, 3000 ms on and 3000 ms off.
            builder.setLights(
                    ConfigurationHelper.getAppData().getCustomization().getLedColor(),
                    3000, 3000);
        }

        // The same LED flag also sets the notification's accent color to the LED color.
        if (ConfigurationHelper.getAppData().getCustomization().isControlLed()) {
            builder.setColor(ConfigurationHelper.getAppData().getCustomization()
                    .getLedColor());
        }

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);
        // A tap always opens NotificationDisplayActivity; any other requested activity travels
        // only as a class-name extra for that activity to act on.
        Intent resultIntent = new Intent(mContext, NotificationDisplayActivity.class);

        // With null flags the intent keeps its default flags; the four-argument overload always
        // passes FLAG_ACTIVITY_CLEAR_TOP.
        if (flags != null) {
            resultIntent.setFlags(flags);
        }

        // Adds the parent activities declared for NotificationDisplayActivity to the back stack,
        // so Back from it goes to that parent instead of leaving the app.
        stackBuilder.addParentStack(NotificationDisplayActivity.class);
        resultIntent.putExtra(NotificationDisplayActivity.KEY_NOTIFICATION_CONTENT, message);
        resultIntent.putExtra(NotificationDisplayActivity.KEY_NOTIFICATION_ID, messageId);

        // When the target is NotificationDisplayActivity itself, no launch extra is added, so that
        // activity only shows the content.
        if (className != null && className != NotificationDisplayActivity.class) {
            resultIntent.putExtra(NotificationDisplayActivity.KEY_ACTIVITY_TO_LAUNCH, className.getName());
        }

        // The caller's bundle is merged after the fixed extras, so an argument using the same key
        // overwrites the content, id or activity-to-launch value.
        if (arguments != null) {
            resultIntent.putExtras(arguments);
        }

        stackBuilder.addNextIntent(resultIntent);

        // The id narrowed to int is both the request code and the notification id, and
        // FLAG_UPDATE_CURRENT refreshes the extras of a pending intent with the same code. Ids
        // that share their low 32 bits collide: 1 and 4294967297 both become 1.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(
                messageId.intValue(), PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id already in use replaces that notification instead of adding a second
        // one.
        notificationManager.notify(messageId.intValue(), builder.build());
    }

    /**
     * Shows the notification on the task bar.
     *
     * @param messageId The message id.
     * @param message   The message to be displayed.
     * @param className Name of the activity to be launched on notification select.
     * @param arguments Notification aguments
     */
    protected final void showNotification(final Long messageId,
                                          final String message,
                                          final Class<?> className,
                                          final Bundle arguments) {
        // Callers without explicit flags get FLAG_ACTIVITY_CLEAR_TOP.
        showNotification(messageId, message, className, arguments,
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Shows the notification on the task bar.
     *
     * @param messageId The message id.
     * @param message   The message to be displayed.
     */
    protected final void showNotification(final Long messageId,
                                          final String message) {
        // Passing NotificationDisplayActivity and null arguments means the intent carries only the
        // text and id.
        showNotification(messageId, message, NotificationDisplayActivity.class, null);
    }


    /**
     * This method is non-final so a subclass can override it. Every handle* variant ends here and
     * displays only the message text, except a screen transition whose activity class exists.
     */
    public void handleSimpleMessage(final long idNotification, final String message) {
        showNotification(idNotification, message);
    }

    /**
     * Delegates so that a subclass overriding handleSimpleMessage also changes how custom messages
     * appear.
     */
    public void handleCustomMessage(final long idNotification, final String message) {
        handleSimpleMessage(idNotification, message);
    }

    /**
     * The beacon and action are not used here; only an override of this method can act on them.
     */
    public void handleBeaconMessage(final long idNotification, final String message, LanvazoBeacon beacon, String action) {
        handleSimpleMessage(idNotification, message);
    }

    public void handleScreenTransitionMessage(final long idNotification, final String message, final String activityClassName) {
        // The name must be fully qualified for Class.forName to find it; a failed lookup is logged
        // and the message is shown plainly below.
        if (activityClassName != null) {
            try {
                showNotification(idNotification, message, Class.forName(activityClassName), null);
                // Returning here keeps the fallback from posting a second notification for the
                // same id.
                return;
            } catch (ClassNotFoundException notFound) {
                LanvazoLogger.logGenericError(TAG, "Unknown activity " + activityClassName + ": showing the plain message.");
            }
        }
        handleSimpleMessage(idNotification, message);
    }

    /**
     * Tells the server the notification was opened. The user-notification id is checked first and
     * sent as a beacon acknowledgement; otherwise the notification id is sent as a standard one. A
     * message with neither id set (null or zero) is only logged, and nothing is sent.
     */
    public final void sendNotificationOpened(final long idNotification) {
        //Only notifications with a server id can be acknowledged
        LanvazoMessage msg = LanvazoClient.getMessageManager().getMessage(idNotification);
        // An id counts as present only when it is non-null and non-zero.
        if ((msg.getIdUserNotification() != null && msg.getIdUserNotification() != 0)
            || (msg.getIdNotification() != null && msg.getIdNotification() != 0)){
            // When both ids are set, only the beacon acknowledgement is sent.
            if (msg.getIdUserNotification() != null && msg.getIdUserNotification() != 0) {
                LanvazoLogger.logMethodEnter(TAG, "sendNotificationOpened [beacon notification]", String.valueOf(idNotification));
                // The id is narrowed to int for the request. subscribeOn moves the call onto the
                // io scheduler, so this method returns at once, and retryWhen lets RetryWithDelay
                // decide whether a failed call is resubscribed.
                RestClient.get().sendBeaconOpened(new BeaconOpenedRequest(msg.getIdUserNotification().intValue(),
                        ConfigurationHelper.getUserData().getAlias(),
                        true))
                        .retryWhen(new RetryWithDelay(5, 5000))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<LanvazoResponse<Boolean>>() {
                                       @Override
                                       public void call(LanvazoResponse<Boolean> booleanLanvazoResponse) {
                                           // The Boolean in the response is not inspected; any
                                           // response is only logged.
                                           LanvazoLogger.logGeneric(TAG, "sendNotificationOpened [beacon notification] - One pass");
                                       }
                                   },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The error handler runs once the retries stop, and it
                                        // only logs, so the caller never learns the
                                        // acknowledgement failed.
                                        if (throwable != null) {
                                            LanvazoLogger.logMethodError(
                                                    TAG, "sendNotificationOpened [beacon notification]", throwable.getMessage());
                                        } else {
                                            LanvazoLogger.logMethodError(TAG, "sendNotificationOpened [beacon notification]", "Something happened :(");
                                        }
                                    }
                                },
                                new Action0() {
                                    @Override
                                    public void call() {
                                        // The completion handler logs the method exit only on the
                                        // success path; the error path logs an error instead.
                                        LanvazoLogger.logMethodExit(TAG, "sendNotificationOpened [beacon notification]");
                                    }
                                }
                        );

            } else {
                LanvazoLogger.logMethodEnter(TAG, "sendNotificationOpened [standard notification]", String.valueOf(idNotification));
                // Same retry, threading and logging chain as the beacon branch, with the
                // standard-notification request.
                RestClient.get().sendNotificationOpened(new NotificationOpenedRequest(msg.getIdNotification().intValue(),
                        ConfigurationHelper.getUserData().getAlias(),
                        true))
                        .retryWhen(new RetryWithDelay(5, 5000))
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Action1<LanvazoResponse<Boolean>>() {
                                       @Override
                                       public void call(LanvazoResponse<Boolean> booleanLanvazoResponse) {
                                           LanvazoLogger.logGeneric(TAG, "sendNotificationOpened [standard notification]- One pass");
                                       }
                                   },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        if (throwable != null) {
                                            LanvazoLogger.logMethodError(
                                                    TAG, "sendNotificationOpened [standard notification]", throwable.getMessage());
                                        } else {
                                            LanvazoLogger.logMethodError(TAG, "sendNotificationOpened [standard notification]", "Something happened :(");
                                        }
                                    }
                                },
                                new Action0() {
                                    @Override
                                    public void call() {
                                        LanvazoLogger.logMethodExit(TAG, "sendNotificationOpened [standard notification]");
                                    }
                                }
                        );

            }
        } else {
            // Reached when the message has no server id of either kind.
            LanvazoLogger.logMethodError(TAG, "sendNotificationOpened", "Cannot send notification opened ack because the notification was an offline one. ");
        }

    }

    /**
     * Sends a notification to the given uuids with the current user's alias as sender; the message
     * and type are wrapped in a MessageContent. The third request argument is null, and the
     * Integer data of the response goes to the callback.
     */
    public final void sendNotification(final String message,
                                       final MessageContent.NotificationType notificationType,
                                       final List<Object> uuids,
                                       final LanvazoCallback<Integer> callback) {

        LanvazoLogger.logMethodEnter(TAG, "sendNotification", message);

        MessageContent content = new MessageContent(notificationType, message);

        RestClient.get().sendNotification(new SendMobileNotificationRequest(uuids,
                content,
                null,
                ConfigurationHelper.getUserData().getAlias()),
                new Callback<LanvazoResponse<Integer>>() {
                    @Override
                    public void success(LanvazoResponse<Integer> integerResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "sendNotification");
                        // The callback must be non-null, since it is called without a check.
                        callback.onSuccess(integerResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "sendNotification", error.getMessage());
                        // Any Retrofit failure, whether network, HTTP or conversion, reaches the
                        // caller as a WS_INVOCATION_ERROR carrying the original message and cause.
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
                    }
                });
    }

    public final void toggleNotifications(final Boolean enable, final LanvazoCallback<Boolean> callback) {

        // The Boolean is unboxed for the log, so a null enable throws NullPointerException before
        // any request is sent.
        LanvazoLogger.logMethodEnter(TAG, "toggleNotifications", enable ? "Enable" : "Disable");

        RestClient.get().toggleUserNotifications(
                new ToggleAppUserNotificationsRequest(ConfigurationHelper.getUserData().getAlias(), enable),
                new Callback<LanvazoResponse<Boolean>>() {
                    @Override
                    public void success(LanvazoResponse<Boolean> booleanResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "toggleNotifications");
                        callback.onSuccess(booleanResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "toggleNotifications", error.getMessage());
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
                    }
                });
    }


    /**
     * Asks the server whether notifications are enabled for the current alias; unlike its
     * neighbours it logs no method entry, only the exit or the error.
     */
    public final void getUserNotificationsStatus(final LanvazoCallback<Boolean> callback) {

        RestClient.get().getUserNotificationsStatus(
                new GetAppUserNotificationsStatusRequest(ConfigurationHelper.getUserData().getAlias()),
                new Callback<LanvazoResponse<Boolean>>() {
                    @Override
                    public void success(LanvazoResponse<Boolean> booleanResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "getUserNotificationsStatus");
                        callback.onSuccess(booleanResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "getUserNotificationsStatus", error.getMessage());
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR,
                                error.getCause()));
                    }
                });
    }

    /**
     * Gets a random sound to be played on notification arrival.
     *
     * @return The sound resource in raw folder to be played on notification
     * arrival.
     */
    private int getRandomSound() {
        // Math.random is in [0, 1), so the truncated product is a valid index: with 3 sounds, 0.7
        // × 3 = 2.1 gives index 2.
        int position = (int) (Math.random() * ConfigurationHelper.getAppData()
                .getCustomization().getSoundResources().length);
        return ConfigurationHelper.getAppData().getCustomization()
                .getSoundResources()[position];
    }

    private Uri getSoundUri() {
        return Uri.parse("android.resource://"
                + mContext.getApplicationInfo().packageName + "/"
                + getRandomSound());
    }
}
