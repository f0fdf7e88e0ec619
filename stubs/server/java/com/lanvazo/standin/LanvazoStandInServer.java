// Stand-in for the lanvaZo server: answers every call of RestClient.LanvazoApi from in-memory state.
package com.lanvazo.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import es.gloin.lanvazo.common.beans.appcatalog.PlayStoreAppBean;
import es.gloin.lanvazo.common.beans.notifications.filters.Filter;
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
import es.gloin.lanvazo.common.utils.FilterDeserializer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small lanvaZo server for tests and manual runs. Every answer is computed from the requests
 * received so far; all state is in memory and guarded by this object's lock.
 */
public final class LanvazoStandInServer {

    private static final String BASE = "/api";

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Filter.class, new FilterDeserializer())
                                               .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                                               .create();
    private final HttpServer server;
    private final Map<String, PlayStoreAppBean> catalog = new HashMap<String, PlayStoreAppBean>();

    private final Map<String, AppUserRegistrationRequest> users = new HashMap<String, AppUserRegistrationRequest>();
    private final Map<String, Boolean> notificationsOn = new HashMap<String, Boolean>();
    /** Tags by name, in creation order. */
    private final Map<String, TagBean> tags = new LinkedHashMap<String, TagBean>();
    /** alias -> tag name -> values. */
    private final Map<String, Map<String, List<String>>> values = new HashMap<String, Map<String, List<String>>>();
    private final List<SendMobileNotificationRequest> sent = new ArrayList<SendMobileNotificationRequest>();
    private final List<NotificationAckRequest> acks = new ArrayList<NotificationAckRequest>();
    private final List<NotificationOpenedRequest> opened = new ArrayList<NotificationOpenedRequest>();
    private final List<BeaconOpenedRequest> beaconOpened = new ArrayList<BeaconOpenedRequest>();
    private final List<GroupFilterAckRequest> groupAcks = new ArrayList<GroupFilterAckRequest>();

    private LanvazoStandInServer(int port) throws IOException {
        Reader in = new InputStreamReader(
                LanvazoStandInServer.class.getResourceAsStream("/lanvazo-catalog.json"), StandardCharsets.UTF_8);
        try {
            List<PlayStoreAppBean> entries = gson.fromJson(JsonParser.parseReader(in).getAsJsonObject().get("apps"),
                    new TypeToken<List<PlayStoreAppBean>>() { }.getType());
            for (PlayStoreAppBean entry : entries) {
                catalog.put(entry.getBundle(), entry);
            }
        } finally {
            in.close();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static LanvazoStandInServer start(int port) throws IOException {
        LanvazoStandInServer s = new LanvazoStandInServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(Integer.parseInt(args[0])).url());
    }

    /** The endpoint to give the library, e.g. http://127.0.0.1:8080/api. */
    public String url() {
        return "http://127.0.0.1:" + port() + BASE;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Object answer = answer(exchange);
            if (answer == null) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            } else {
                body = gson.toJson(answer);
            }
        } catch (RuntimeException e) {
            status = 400;
            body = gson.toJson(new LanvazoResponse<String>(String.valueOf(e)));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** The object to send back as JSON, or null for an unknown path. */
    private synchronized Object answer(HttpExchange exchange) {
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        switch (route) {
            case "POST " + BASE + "/appUser/register": {
                AppUserRegistrationRequest r = read(exchange, AppUserRegistrationRequest.class);
                users.put(r.getAlias(), r);
                return ok(true);
            }
            case "POST " + BASE + "/appUser/toggleNotifications": {
                ToggleAppUserNotificationsRequest r = read(exchange, ToggleAppUserNotificationsRequest.class);
                notificationsOn.put(r.getAlias(), r.getEnable());
                return ok(true);
            }
            case "POST " + BASE + "/appUser/notificationsStatus":
                return ok(notificationsOn(read(exchange, GetAppUserNotificationsStatusRequest.class).getAlias()));
            case "POST " + BASE + "/tag/addValues": {
                AddTagValuesRequest r = read(exchange, AddTagValuesRequest.class);
                Date now = new Date();
                TagBean tag = tags.get(r.getName());
                if (tag == null) {
                    tag = new TagBean(tags.size() + 1, r.getName(), "MOBILE", "STRING", "MULTIPLE", now, now);
                    tags.put(r.getName(), tag);
                }
                tag.setLastUpdatedDate(now);
                List<String> held = valuesOf(r.getAlias(), r.getName());
                for (String v : r.getValues()) {
                    if (!held.contains(v)) {
                        held.add(v);
                    }
                }
                return ok(true);
            }
            case "POST " + BASE + "/tag/deleteValues": {
                DeleteTagValuesRequest r = read(exchange, DeleteTagValuesRequest.class);
                valuesOf(r.getAlias(), r.getName()).removeAll(r.getValues());
                return ok(true);
            }
            case "POST " + BASE + "/tag/clearValues": {
                ClearTagValuesRequest r = read(exchange, ClearTagValuesRequest.class);
                valuesOf(r.getAlias(), r.getName()).clear();
                return ok(true);
            }
            case "POST " + BASE + "/tag/values": {
                GetServerTagValuesRequest r = read(exchange, GetServerTagValuesRequest.class);
                return ok(tagValues(r.getAlias(), r.getName()));
            }
            case "POST " + BASE + "/tag/tagsAndValues": {
                String alias = read(exchange, GetServerTagsAndValuesRequest.class).getAlias();
                List<CompleteTagBean> result = new ArrayList<CompleteTagBean>();
                for (TagBean tag : tags.values()) {
                    List<String> held = tagValues(alias, tag.getName());
                    if (!held.isEmpty()) {
                        result.add(new CompleteTagBean(tag, held));
                    }
                }
                return ok(result);
            }
            case "GET " + BASE + "/tag/tagsForApp":
                return ok(new ArrayList<TagBean>(tags.values()));
            case "POST " + BASE + "/notification/send":
                sent.add(read(exchange, SendMobileNotificationRequest.class));
                return ok(sent.size());
            case "POST " + BASE + "/notification/ack":
                acks.add(read(exchange, NotificationAckRequest.class));
                return acks.size();
            case "POST " + BASE + "/notification/opened":
                opened.add(read(exchange, NotificationOpenedRequest.class));
                return ok(true);
            case "POST " + BASE + "/beacon/opened":
                beaconOpened.add(read(exchange, BeaconOpenedRequest.class));
                return ok(true);
            case "POST " + BASE + "/group/filterAck":
                groupAcks.add(read(exchange, GroupFilterAckRequest.class));
                return groupAcks.size();
            case "POST " + BASE + "/appcatalog/playStoreInformation": {
                List<PlayStoreAppBean> result = new ArrayList<PlayStoreAppBean>();
                for (String bundle : read(exchange, GetPlayStoreInformationRequest.class).getBundles()) {
                    if (catalog.containsKey(bundle)) {
                        result.add(catalog.get(bundle));
                    }
                }
                return ok(result);
            }
            default:
                return null;
        }
    }

    private <T> T read(HttpExchange exchange, Class<T> type) {
        T request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), type);
        if (request == null) {
            throw new IllegalArgumentException("empty body");
        }
        return request;
    }

    private static <T> LanvazoResponse<T> ok(T data) {
        return new LanvazoResponse<T>(data);
    }

    /** The live list of values of a tag for an alias. */
    private List<String> valuesOf(String alias, String tag) {
        Map<String, List<String>> byTag = values.get(alias);
        if (byTag == null) {
            byTag = new HashMap<String, List<String>>();
            values.put(alias, byTag);
        }
        List<String> held = byTag.get(tag);
        if (held == null) {
            held = new ArrayList<String>();
            byTag.put(tag, held);
        }
        return held;
    }

    // Read accessors for tests: copies taken under the lock.

    public synchronized boolean notificationsOn(String alias) {
        return !Boolean.FALSE.equals(notificationsOn.get(alias));
    }

    public synchronized AppUserRegistrationRequest user(String alias) {
        return users.get(alias);
    }

    public synchronized List<String> tagValues(String alias, String tag) {
        Map<String, List<String>> byTag = values.get(alias);
        List<String> held = byTag == null ? null : byTag.get(tag);
        return held == null ? new ArrayList<String>() : new ArrayList<String>(held);
    }

    public synchronized List<SendMobileNotificationRequest> sent() {
        return new ArrayList<SendMobileNotificationRequest>(sent);
    }

    public synchronized List<NotificationAckRequest> acks() {
        return new ArrayList<NotificationAckRequest>(acks);
    }

    public synchronized List<NotificationOpenedRequest> opened() {
        return new ArrayList<NotificationOpenedRequest>(opened);
    }

    public synchronized List<BeaconOpenedRequest> beaconOpened() {
        return new ArrayList<BeaconOpenedRequest>(beaconOpened);
    }

    public synchronized List<GroupFilterAckRequest> groupAcks() {
        return new ArrayList<GroupFilterAckRequest>(groupAcks);
    }
}
