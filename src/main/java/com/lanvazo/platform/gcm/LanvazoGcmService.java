/*
 * Handles intents that arrive through a wakeful broadcast receiver: GCM push messages, GCM
 * registration results, and boot or package-replaced events. A push message is accepted only from
 * the configured GCM sender, or with no sender on API 10 and below. It is then parsed from its
 * "msg" extra into a Payload and handed to LanvazoFilterResolver. The nested
 * FilterResolutionListener acknowledges a group request, or stores, shows and acknowledges a
 * message, and then completes the wakeful intent. The handled paths end in completeWakefulIntent,
 * either called directly or deferred to an asynchronous callback that holds the intent.
 */
package com.lanvazo.platform.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvazo.platform.LanvazoBroadcastReceiver;
import com.lanvazo.platform.LanvazoClient;
import com.lanvazo.platform.LanvazoException;
import com.lanvazo.platform.LanvazoLogger;
import com.lanvazo.platform.LanvazoNotificationManager;
import com.lanvazo.platform.LanvazoRuntimeException;
import com.lanvazo.platform.LanvazoUserManager;
import com.lanvazo.platform.callbacks.LanvazoRegistrationCallback;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.db.NPMessage;
import com.lanvazo.platform.helpers.ConfigurationHelper;
import com.lanvazo.platform.helpers.GcmHelper;
import com.lanvazo.platform.ws.RestClient;
import com.lanvazo.platform.ws.RetryWithDelay;

import es.gloin.lanvazo.common.beans.notifications.MessageContent;
import es.gloin.lanvazo.common.beans.notifications.Payload;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;
import es.gloin.lanvazo.common.requests.group.GroupFilterAckRequest;
import es.gloin.lanvazo.common.requests.notification.NotificationAckRequest;
import es.gloin.lanvazo.common.utils.FilterDeserializer;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LanvazoGcmService extends IntentService {

    private static final String TAG = "LanvazoGcmService";
    /**
     * Extra holding the sender id that a message claims to come from; it is compared against the
     * configured GCM sender.
     */
    private static final String FROM_SENDER_ID = "from";

    public static final String ACTION_GCM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private static final String ACTION_GCM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";

    /**
     * Key in the payload's additional content that holds the group id as a decimal string.
     */
    private static final String KEY_GROUP_ID = "idGroup";

    /**
     * Filter goes through FilterDeserializer so that each JSON filter becomes its concrete
     * subtype, which the resolver then casts to. Dates use a literal 'T' separator and a numeric
     * zone offset such as +0100.
     */
    protected static final Gson sGson =
            new GsonBuilder().registerTypeAdapter(Filter.class, new FilterDeserializer())
                             .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                             .create();

    public LanvazoGcmService() {
        // IntentService uses this string only as the name of its worker thread; here the
        // configured GCM sender id supplies it.
        super(ConfigurationHelper.getAppData().getGcmSender());
    }

    /**
     * One listener serves each received intent and completes that intent. It routes on content
     * type: group requests are acked only, and everything else is saved, shown and acked.
     */
    private static class FilterResolutionListener implements LanvazoFilterResolver.LanvazoFilterResolutionListener {

        /**
         * The wakeful intent that this listener must complete once its payload has been handled.
         */
        private final Intent mIntent;

        FilterResolutionListener(Intent intent) {
            mIntent = intent;
        }

        @Override
        public void onFilterResolved(final Payload payload, boolean filterPassed) {

            // Both verdicts continue past this point; the verdict is passed on to the server, not
            // used to drop the payload.
            LanvazoLogger.logGeneric(TAG, filterPassed ? "Filter passed" : "Filter NOT passed");

            // Check if payload type is group request, etc.
            if (payload.getContent().getType() == MessageContent.NotificationType.GROUP_REQUEST) {

                // Payload includes a group request
                resolveGroupPayload(payload, filterPassed);
            }
            else {

                // Payload only includes a message
                resolveMessagePayload(payload, filterPassed);
            }
        }

        @Override
        public void onError(LanvazoException error) {
            LanvazoLogger.logGeneric(TAG, "Error resolving the filter");

            // Resolution never ran, so the intent is released without any ack to the server.
            LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);
        }

        /**
         * Acks a group request with the filter verdict and the user alias; nothing is stored in
         * the database or shown.
         */
        private void resolveGroupPayload(Payload payload, boolean filterPassed) {
            // Send ack message to server
            String groupId = (String) payload.getContent().getAdditionalContent().get(KEY_GROUP_ID);

            Integer numericGroupId = null;

            // An empty or missing id ends the intent without any server call.
            if (StringUtils.isEmpty(groupId)) {
                LanvazoLogger.logMethodError(
                        TAG,
                        "sendGroupFilterAck",
                        "Invalid identifier for the group");

                LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);

                return;
            }

            try {

                // A non-numeric value such as "12a" throws here and is handled like a missing id.
                numericGroupId = Integer.parseInt(groupId);
            } catch (Exception e) {

                LanvazoLogger.logMethodError(
                        TAG,
                        "sendGroupFilterAck",
                        "Invalid identifier for the group");

                LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);

                return;
            }

            LanvazoLogger.logMethodEnter(
                    TAG,
                    "sendGroupFilterAck",
                    numericGroupId.toString());

            // Callback-style REST call: the intent is completed on both success and failure, and
            // this call is not retried here, unlike the message ack.
            RestClient.get()
                    .sendGroupFilterAck(new GroupFilterAckRequest(
                                                numericGroupId, ConfigurationHelper.getUserData().getAlias(),
                                                filterPassed
                                        ), new Callback<Integer>() {
                                @Override
                                public void success(Integer integer, Response response) {

                                    // Notification has been ACK'ed
                                    LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);

                                    LanvazoLogger.logMethodExit(TAG, "sendGroupFilterAck", "id", "Finish service");
                                }

                                @Override
                                public void failure(RetrofitError error) {

                                    LanvazoLogger.logMethodError(
                                            TAG,
                                            "sendGroupFilterAck",
                                            "failed the REST call");

                                    LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);
                                }

                            }
                    );

        }

        /**
         * Stores the message under saveMessage's rules and shows it when the filters passed. It
         * then acks the verdict to the server whether or not the message was shown.
         */
        private void resolveMessagePayload(Payload payload, boolean filterPassed) {
            // Save payload in database
            Long dbId = saveMessage(
                    payload.getId(),
                    payload.getContent().getMessage(),
                    payload.getContent().getCreationDate(),
                    filterPassed
            );

            // Trigger the notification (if filters passed)
            LanvazoNotificationManager notificationManager;

            try {

                // If the notification manager cannot be obtained, the intent ends before the ack,
                // so the server receives no acknowledgement for this payload.
                notificationManager = LanvazoClient.getNotificationManager();
            } catch (LanvazoRuntimeException ex) {

                Log.e(TAG, "Error when resolving the filter.");
                LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);

                return;
            }

            if (filterPassed) {
                // Only display the notification if the filter is passed

                switch (payload.getContent().getType()) {
                    // saveMessage stores every message whose filters passed, so dbId refers to the
                    // stored row here.
                    case MESSAGE:

                        notificationManager.handleSimpleMessage(dbId, payload.getContent().getMessage());
                        break;

                    case CUSTOM:

                        notificationManager.handleCustomMessage(dbId, payload.getContent().getMessage());
                        break;

                    case SCREEN_TRANSITION:

                        // The SCREEN entry of the additional content names the target screen and
                        // is passed through unchanged.
                        String activity = (String) payload.getContent().getAdditionalContent().get("SCREEN");
                        notificationManager.handleScreenTransitionMessage(dbId, payload.getContent().getMessage(), activity);
                        break;
                    // GROUP_REQUEST never reaches this method; any other type is stored and acked
                    // but not shown.
                    default:
                        break;
                }

            }

            // Send ack message to server
            LanvazoLogger.logMethodEnter(
                    TAG,
                    "sendNotificationAck for ",
                    new StringBuilder(payload.getId().toString()).append("(internal ")
                                                                 .append(String.valueOf(dbId))
                                                                 .append(")")
                                                                 .toString()
            );

            // The payload id is narrowed to int for the request. Failures go to RetryWithDelay(5,
            // 5000) through retryWhen, so the error action below runs only after retrying gives
            // up. subscribeOn moves the request onto RxJava's io scheduler.
            RestClient.get()
                    .sendNotificationAck(new NotificationAckRequest(
                                                         payload.getId().intValue(),
                                                         ConfigurationHelper.getUserData().getAlias(),
                                                         filterPassed
                                                 )
                    )
                    .retryWhen(new RetryWithDelay(5, 5000))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<Integer>() {

                               public void call(Integer serverId) {

                                   // The Server Ack Notification call has succeded
                                   LanvazoLogger.logMethodSuccess(
                                           TAG,
                                           "sendNotificationAck",
                                           "Ack sents successfully"
                                   );
                                   // The intent is completed only after a successful ack, so the
                                   // wakeful work spans the whole network call.
                                   LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);
                               }
                            },
                               new Action1<Throwable>() {

                                   public void call(Throwable throwable) {
                                       // On error
                                       LanvazoLogger.logMethodError(
                                               TAG,
                                               "sendNotificationAck",
                                               new StringBuilder("failed the REST call: ")
                                                    .append(throwable.getMessage())
                                                    .toString()
                                       );
                                       LanvazoBroadcastReceiver.completeWakefulIntent(mIntent);
                                   }
                            },
                               new Action0() {

                                   // Nothing is needed here, because the success action has
                                   // already completed the intent.
                                   public void call() {

                                       // At this point the Rx call completed.
                                        // No action is needed
                                   }
                               }
                    );
        }
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time. Work that continues
     * asynchronously must therefore complete the wakeful intent from its own callbacks.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

        // Check if the message is not null
        if (ACTION_GCM_RECEIVE.equals(intent.getAction())) {

            Bundle extras = intent.getExtras();

            // A missing, absent or empty "from" extra falls into the first branch. A present
            // sender goes to the else branch and must match the configured one.
            if ((intent.getExtras() == null || !(intent.getExtras()
                                                       .containsKey(FROM_SENDER_ID))) ||
                StringUtils.isEmpty(intent.getExtras()
                                          .getString(FROM_SENDER_ID))) {
                // Only GINGERBREAD_MR1 and below accept a message without a sender.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    // If the device is not Android 2.x, the check on
                    // "from" senderId is compulsory => No sender
                    // means the intent was sent by mistake

                    LanvazoLogger.logGenericError(
                            TAG,
                            "Message received without a GCM Sender: Will not be processed.");

                    LanvazoBroadcastReceiver.completeWakefulIntent(intent);

                    return;
                }
                else {
                    LanvazoLogger.logGeneric(
                            TAG,
                            "Message received without a GCM Sender: It will be processed ONLY on Android 2.x devices.");
                }
            }
            else {

                String sender
                        = intent.getExtras()
                                .getString(FROM_SENDER_ID);

                // The comparison ignores case. A mismatch is logged with both ids and dropped.
                if (StringUtils.isEmpty(sender) || !ConfigurationHelper.getAppData().getGcmSender().equalsIgnoreCase(sender)) {
                    LanvazoLogger.logGenericError(
                            TAG,
                            new StringBuilder("Message received from a different GCM Sender (received: ")
                                .append(sender)
                                .append(" || expected: ")
                                .append(ConfigurationHelper.getAppData().getGcmSender())
                                .append(") will not be processed.")
                                .toString()
                    );

                    LanvazoBroadcastReceiver.completeWakefulIntent(intent);

                    return;
                }
            }

            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

            // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver
            String messageType = gcm.getMessageType(intent);

            try {

                // Attempted for every received message; after the first success it returns
                // immediately.
                LanvazoFilterResolver.init(getApplicationContext());
            } catch (LanvazoException e) {

                LanvazoLogger.logGenericError(TAG, "Cannot init the Filter Resolver: " + e.getMessage());
                LanvazoBroadcastReceiver.completeWakefulIntent(intent);

                return;
            }

            // Only GCM data messages with non-empty extras reach the resolver. On that path the
            // listener completes the intent, hence the early return.
            if (!extras.isEmpty()) {

                // GCM has sent a notification
                if ("gcm".equals(messageType)) {

                    LanvazoLogger.logGeneric(TAG, "Received push notification: " + extras.toString());

                    // Notification received! Parse it
                    Payload payload = sGson.fromJson(extras.getString("msg"), Payload.class);

                    LanvazoFilterResolver.resolveFilters(payload, new FilterResolutionListener(intent));

                    return;
                }
            }

            // Empty extras and other message types are not processed.
            LanvazoBroadcastReceiver.completeWakefulIntent(intent);
        }
        else if (ACTION_GCM_REGISTRATION.equals(intent.getAction())) {

            LanvazoLogger.logGeneric(TAG, "Registration message received");

            // Registration received! Obtain the device token
            String deviceToken = intent.getExtras().getString("registration_id");

            // An empty or missing token is reported to GcmHelper as a registration error instead.
            if (!StringUtils.isEmpty(deviceToken)) {
                GcmHelper.completeRegistration(deviceToken);
            }
            else {
                GcmHelper.errorInRegistration();
            }

            LanvazoBroadcastReceiver.completeWakefulIntent(intent);
        }
        else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            LanvazoLogger.logGeneric(TAG, "Boot completed or Package replaced received");

            // The device has been restarted or the package replaced. Register the user again
            LanvazoUserManager userManager;

            try {

                userManager = LanvazoClient.getUserManager();
            } catch (LanvazoRuntimeException e) {
                LanvazoLogger.logGenericError(
                        TAG,
                        new StringBuilder("Error getting User Manager when receiving ").append(intent.getAction())
                                                                                       .toString());

                LanvazoBroadcastReceiver.completeWakefulIntent(intent);

                return;
            }

            // Re-registration happens only when user data with a non-empty alias exists; otherwise
            // the intent is just completed.
            if (userManager.getUserData() != null && !StringUtils.isEmpty(userManager.getUserData().getAlias())) {

                userManager.register(userManager.getUserData().getAlias(), new LanvazoRegistrationCallback() {

                    @Override
                    public void onSuccess() {
                        LanvazoLogger.logGeneric(TAG, new StringBuilder("User successfully re-registered after ").append(intent.getAction()).toString());
                        LanvazoBroadcastReceiver.completeWakefulIntent(intent);
                    }

                    @Override
                    public void onFailure(LanvazoException failure) {
                        LanvazoLogger.logGenericError(TAG, new StringBuilder("Cannot register user automatically after ").append(intent.getAction()).toString());
                        LanvazoBroadcastReceiver.completeWakefulIntent(intent);
                    }
                });
            }
            else {
                LanvazoBroadcastReceiver.completeWakefulIntent(intent);
            }
        }
    }

    /**
     * Returns the stored row id, or null when nothing is stored. A message that passed its filters
     * is always stored with its text. A failed one is stored only in debug mode, with an empty
     * body and marked not visible. A null debug flag counts as not debug, because
     * Boolean.TRUE.equals(null) is false.
     */
    static Long saveMessage(Long id, String message, Date creationDate, boolean visible) {

        if (!Boolean.TRUE.equals(LanvazoClient.isDebugMode()) && !visible) {
            LanvazoLogger.logGeneric(TAG, new StringBuilder("Not saving message with Id ").append(id.toString())
                .append(" because the filter was not passed and/or the library is not in debug mode")
                .toString());
            return null;
        }
        LanvazoLogger.logGeneric(TAG, new StringBuilder("Saving message in the database. Id ").append(id.toString()).toString());
        
        // The first null lets the database assign the row id, and the payload id is kept in the
        // second field.
        return DatabaseHelper.getMessageDao().insert(
                new NPMessage(
                        null, id, null, visible ? message
                                                : "", creationDate, visible, false, null));
    }
}
