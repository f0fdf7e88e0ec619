/*
 * Builds the Retrofit client for the lanvaZo server once and hands the same instance to every
 * caller. LanvazoApi declares the calls: most send a request body by POST and report the decoded
 * response to a Callback, while a few return an rx Observable for the caller to subscribe to. get
 * reads the endpoint from ConfigurationHelper.getServerData, so ConfigurationHelper.init must have
 * run before the first call. A later change of settings does not reach a client that is already
 * built.
 */
package com.lanvazo.platform.ws;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvazo.platform.helpers.ConfigurationHelper;

import es.gloin.lanvazo.common.beans.appcatalog.PlayStoreAppBean;
import es.gloin.lanvazo.common.beans.tag.CompleteTagBean;
import es.gloin.lanvazo.common.beans.tag.TagBean;
import es.gloin.lanvazo.common.requests.appUser.AppUserRegistrationRequest;
import es.gloin.lanvazo.common.requests.appUser.GetAppUserNotificationsStatusRequest;
import es.gloin.lanvazo.common.requests.appUser.ToggleAppUserNotificationsRequest;
import es.gloin.lanvazo.common.requests.appcatalog.GetPlayStoreInformationRequest;
import es.gloin.lanvazo.common.requests.beacon.BeaconOpenedRequest;
import es.gloin.lanvazo.common.requests.group.GroupFilterAckRequest;
import es.gloin.lanvazo.common.requests.notification.NotificationAckRequest;
import es.gloin.lanvazo.common.requests.notification.NotificationOpenedRequest;
import es.gloin.lanvazo.common.requests.notification.SendMobileNotificationRequest;
import es.gloin.lanvazo.common.requests.tag.AddTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.ClearTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.DeleteTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.GetServerTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.GetServerTagsAndValuesRequest;
import es.gloin.lanvazo.common.responses.common.LanvazoResponse;

import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import rx.Observable;

/**
 * Holds the single Retrofit client of the lanvaZo server, pointed at the server URL of the
 * settings read by ConfigurationHelper.init.
 */
public final class RestClient {

    /**
     * Built lazily by get and never replaced afterwards; all access goes through the synchronized
     * get.
     */
    private static LanvazoApi sApi;

    private RestClient() {
    }

    /**
     * The calls of the lanvaZo server, each in the form the managers and the service use.
     */
    public interface LanvazoApi {

        /**
         * Paths are relative to the endpoint set in get; for the Callback methods, Retrofit runs
         * the request in the background and delivers the callback on the main thread.
         */
        @POST("/appUser/register")
        void registerUser(@Body AppUserRegistrationRequest request, Callback<LanvazoResponse<Boolean>> callback);

        @POST("/appUser/toggleNotifications")
        void toggleUserNotifications(@Body ToggleAppUserNotificationsRequest request, Callback<LanvazoResponse<Boolean>> callback);

        @POST("/appUser/notificationsStatus")
        void getUserNotificationsStatus(@Body GetAppUserNotificationsStatusRequest request, Callback<LanvazoResponse<Boolean>> callback);

        @POST("/tag/addValues")
        void addTagValues(@Body AddTagValuesRequest request, Callback<LanvazoResponse<Boolean>> callback);

        @POST("/tag/deleteValues")
        void deleteTagValues(@Body DeleteTagValuesRequest request, Callback<LanvazoResponse<Boolean>> callback);

        @POST("/tag/clearValues")
        void clearTagValues(@Body ClearTagValuesRequest request, Callback<LanvazoResponse<Boolean>> callback);

        @POST("/tag/values")
        void getServerTagValues(@Body GetServerTagValuesRequest request, Callback<LanvazoResponse<List<String>>> callback);

        /**
         * Overloads getServerTagValues: the request type selects this call, which decodes a list
         * of CompleteTagBean, or the /tag/values call, which decodes a list of String.
         */
        @POST("/tag/tagsAndValues")
        void getServerTagValues(@Body GetServerTagsAndValuesRequest request, Callback<LanvazoResponse<List<CompleteTagBean>>> callback);

        /**
         * This is the only GET call and the only one without a request body.
         */
        @GET("/tag/tagsForApp")
        void getTagsForApp(Callback<LanvazoResponse<List<TagBean>>> callback);

        @POST("/notification/send")
        void sendNotification(@Body SendMobileNotificationRequest request, Callback<LanvazoResponse<Integer>> callback);

        /**
         * Unlike the other Observable calls, this one decodes the body as a bare Integer rather
         * than a LanvazoResponse.
         */
        @POST("/notification/ack")
        Observable<Integer> sendNotificationAck(@Body NotificationAckRequest request);

        @POST("/notification/opened")
        Observable<LanvazoResponse<Boolean>> sendNotificationOpened(@Body NotificationOpenedRequest request);

        @POST("/beacon/opened")
        Observable<LanvazoResponse<Boolean>> sendBeaconOpened(@Body BeaconOpenedRequest request);

        /**
         * Like the ack call above, this one decodes a bare Integer, but delivers it through a
         * Callback.
         */
        @POST("/group/filterAck")
        void sendGroupFilterAck(@Body GroupFilterAckRequest request, Callback<Integer> callback);

        @POST("/appcatalog/playStoreInformation")
        void getPlayStoreInformation(@Body GetPlayStoreInformationRequest request, Callback<LanvazoResponse<List<PlayStoreAppBean>>> callback);
    }

    /**
     * Returns the client, built on the first call. Dates travel in the format of the push payloads.
     */
    public static synchronized LanvazoApi get() {
        // A first call that throws leaves sApi null, so the next call builds the client again.
        if (sApi == null) {
            // The same pattern serves dates in both requests and responses; Z reads and writes the
            // zone as a numeric offset, such as +0100 for one hour east of UTC.
            Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();
            // getServerData returns null until ConfigurationHelper.init has run, so calling get
            // earlier throws a NullPointerException here.
            sApi = new RestAdapter.Builder()
                    .setEndpoint(ConfigurationHelper.getServerData().getUrl())
                    .setConverter(new GsonConverter(gson))
                    .build()
                    .create(LanvazoApi.class);
        }
        return sApi;
    }
}
