/*
 * Manages the current user's tags. It adds, deletes, clears and reads tag values on the server,
 * and mirrors the app's tag definitions into the local database. Each server method builds a
 * request with the user alias from ConfigurationHelper, sends it through RestClient, and forwards
 * either the response data or a WS_INVOCATION_ERROR LanvazoException to the LanvazoCallback.
 * getTags reads only the local table, so it reflects what the last successful loadTagsFromServer
 * stored. The single-value helpers wrap the value in a one-element list and delegate to the list
 * versions.
 */
package com.lanvazo.platform;

import com.lanvazo.platform.beans.LanvazoTag;
import com.lanvazo.platform.callbacks.LanvazoCallback;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.db.NPTag;
import com.lanvazo.platform.db.NPTagDao;
import com.lanvazo.platform.db.NPTagValue;
import com.lanvazo.platform.db.NPTagValueDao;
import com.lanvazo.platform.helpers.ConfigurationHelper;
import com.lanvazo.platform.ws.RestClient;

import es.gloin.lanvazo.common.beans.tag.CompleteTagBean;
import es.gloin.lanvazo.common.beans.tag.TagBean;
import es.gloin.lanvazo.common.requests.tag.AddTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.ClearTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.DeleteTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.GetServerTagValuesRequest;
import es.gloin.lanvazo.common.requests.tag.GetServerTagsAndValuesRequest;
import es.gloin.lanvazo.common.responses.common.LanvazoResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Class used to manage the tag operations.
 */
public final class LanvazoTagManager {

    public enum TagType {
        MOBILE, SERVER
    };

    /**
     * Logger tag.
     */
    private static final String TAG = "LanvazoTagManager";

    /**
     * Default constructor.
     */
    protected LanvazoTagManager() {}

    /**
     * Wraps the value in a new one-element list; a null value is sent as a list containing null.
     */
    public void deleteServerTagValue(final String name, final String value, final LanvazoCallback<Boolean> callback) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        deleteServerTagValues(name, values, callback);
    }

    /**
     * Deletes the given tag value from the client - server relationship.
     *
     * @param name     The tag name.
     * @param values   List of values to delete.
     * @param callback The callback to send the result.
     */
    public void deleteServerTagValues(final String name, final List<String> values, final LanvazoCallback<Boolean> callback) {

        LanvazoLogger.logMethodEnter(TAG, "deleteTagValues", name);

        // The request carries the tag name, the user alias and the values; the server decides
        // which of them it removes.
        RestClient.get().deleteTagValues(
                new DeleteTagValuesRequest(name, ConfigurationHelper.getUserData().getAlias(), values),
                new Callback<LanvazoResponse<Boolean>>() {
                    @Override
                    public void success(LanvazoResponse<Boolean> booleanResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "deleteTagValues");
                        // A transport success always goes to onSuccess, even when the server's
                        // Boolean data is false.
                        callback.onSuccess(booleanResponse.getData());

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "deleteTagValues", error.getMessage());
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
                    }
                });
    }

    /**
     * Clears the values of the given tag.
     *
     * @param name     The tag name.
     * @param callback The callback to send the result.
     */
    public void clearServerTagValues(final String name, final LanvazoCallback<Boolean> callback) {
        LanvazoLogger.logMethodEnter(TAG, "clearTagValues", name);

        // Only the tag name and alias are sent, so the server drops every value of that tag for
        // this user.
        RestClient.get().clearTagValues(
                new ClearTagValuesRequest(name, ConfigurationHelper.getUserData().getAlias()),
                new Callback<LanvazoResponse<Boolean>>() {
                    @Override
                    public void success(LanvazoResponse<Boolean> booleanResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "clearTagValues");
                        callback.onSuccess(booleanResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "clearTagValues", error.getMessage());
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
                    }
                });
    }

    /**
     * Same wrapping as the single-value delete, leading to addServerTagValues.
     */
    public void addServerTagValue(final String name, final String value, final LanvazoCallback<Boolean> callback) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        addServerTagValues(name, values, callback);
    }

    /**
     * Adds the tag value to the client - server relationship.
     *
     * @param name     The tag name.
     * @param values   List of values to add.
     * @param callback The callback to send the result.
     */
    public void addServerTagValues(final String name, final List<String> values, final LanvazoCallback<Boolean> callback) {
        LanvazoLogger.logMethodEnter(TAG, "addTagValues", name);
        // Adds the listed values to the tag for the current alias; the callback receives the
        // server's Boolean data.
        RestClient.get().addTagValues(
                new AddTagValuesRequest(name, ConfigurationHelper.getUserData().getAlias(), values),
                new Callback<LanvazoResponse<Boolean>>() {
                    @Override
                    public void success(LanvazoResponse<Boolean> booleanResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "addTagValues");
                        callback.onSuccess(booleanResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "addTagValues", error.getMessage());
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
                    }
                });
    }

    /**
     * Reads only the local database, with no network call, and returns an empty list if no tags
     * were ever stored. Each row is mapped with its id, name, value type and multiplicity; type
     * and dates are not copied.
     */
    public List<LanvazoTag> getTags() {
        NPTagDao tagDao = DatabaseHelper.getTagDao();
        List<NPTag> dbTags = tagDao.loadAll();
        List<LanvazoTag> tags = new ArrayList<LanvazoTag>();

        for (NPTag tag : dbTags) {
            tags.add(new LanvazoTag(tag.getId(), tag.getName(), tag.getValueType(), tag.getMultiplicity()));
        }

        return tags;
    }

    /**
     * Retrieves the server values of the given tag.
     *
     * @param name     The tag name.
     * @param callback The callback to send the values.
     */
    public void getServerTagValues(final String name, final LanvazoCallback<List<String>> callback) {
        LanvazoLogger.logMethodEnter(TAG, "getServerTagValues");
        // Returns the values the server holds for one tag and this alias, as strings.
        RestClient.get().getServerTagValues(
                new GetServerTagValuesRequest(name, ConfigurationHelper.getUserData().getAlias()),
                new Callback<LanvazoResponse<List<String>>>() {
                    @Override
                    public void success(LanvazoResponse<List<String>> listResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "getServerTagValues");
                        callback.onSuccess(listResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "getServerTagValues", error.getMessage());
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
                    }
                });
    }

    /**
     * Retrieves the server's current tags list and values.
     *
     * @param callback The callback to send the values.
     */
    public void getServerTagsAndValues(final LanvazoCallback<List<CompleteTagBean>> callback) {

        LanvazoLogger.logMethodEnter(TAG, "getServerTagsAndValues");

        // Calls the RestClient overload that takes a GetServerTagsAndValuesRequest, so this
        // returns every tag with its values rather than one tag's list.
        RestClient.get().getServerTagValues(
                new GetServerTagsAndValuesRequest(ConfigurationHelper.getUserData().getAlias()),
                new Callback<LanvazoResponse<List<CompleteTagBean>>>() {
                    @Override
                    public void success(LanvazoResponse<List<CompleteTagBean>> listResponse, Response response) {
                        LanvazoLogger.logMethodExit(TAG, "getServerTagsAndValues");
                        callback.onSuccess(listResponse.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        LanvazoLogger.logMethodError(TAG, "getServerTagsAndValues", error.getMessage());
                        callback.onFailure(new LanvazoException(error.getMessage(),
                                LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
                    }
                });
    }

    /**
     * Loads the tag names and values of the current application.
     *
     * @param callback The callback to send the loaded tags.
     */
    public void loadTagsFromServer(final LanvazoCallback<List<TagBean>> callback) {
        // Syncs the local tag table with the server's list for the app. Local tags missing from
        // the server are deleted together with their values. Each server tag is then inserted or
        // updated, and the server list is passed to the callback.
        LanvazoLogger.logMethodEnter(TAG, "getTagsForApp");
        RestClient.get().getTagsForApp(new Callback<LanvazoResponse<List<TagBean>>>() {
            @Override
            public void success(LanvazoResponse<List<TagBean>> listLanvazoResponse, Response response) {
                LanvazoLogger.logMethodExit(TAG, "getTagsForApp");
                NPTagDao tagDao = DatabaseHelper.getTagDao();
                NPTagValueDao tagValueDao = DatabaseHelper.getTagValueDao();
                boolean found = false;

                //Load all name tags
                List<NPTag> tags = tagDao.loadAll();
                List<Long> markedTagIds = new ArrayList<Long>();

                //Mark for deletion tags not existing on server
                for (NPTag tag : tags) {
                    // Reset for each local tag so a match from the previous tag does not carry
                    // over.
                    found = false;
                    // Matches the server idAppTag against the local primary key. With local ids
                    // {1, 2, 3} and server ids {2, 3, 4}, only tag 1 is marked.
                    for (TagBean tagBean : listLanvazoResponse.getData()) {
                        if (tagBean.getIdAppTag().longValue() == tag.getId()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        markedTagIds.add(tag.getId());
                    }
                }

                //Delete values of tags marked for deletion
                for (Long key : markedTagIds) {
                    // Values are removed before their tag, so no stored value is left pointing at
                    // a deleted tag id.
                    List<NPTagValue> list = tagValueDao.queryBuilder().where(NPTagValueDao.Properties.IdTag.eq(key)).list();
                    // Skips the delete transaction when the tag has no stored values.
                    if (list.size() > 0) {
                        tagValueDao.deleteInTx(list);
                    }
                }
                tagDao.deleteByKeyInTx(markedTagIds);
                // In the example above, id 4 is not found locally and becomes a new NPTag(4),
                // while rows 2 and 3 are loaded and overwritten with the server's fields.
                for (TagBean tagBean : listLanvazoResponse.getData()) {
                    NPTag tag = tagDao.load(tagBean.getIdAppTag().longValue());
                    if (tag == null) {
                        tag = new NPTag(tagBean.getIdAppTag().longValue());
                    }
                    tag.setMultiplicity(tagBean.getMultiplicity());
                    tag.setName(tagBean.getName());
                    tag.setType(tagBean.getType());
                    tag.setValueType(tagBean.getValueType());
                    tag.setLastUpdate(tagBean.getLastUpdatedDate());
                    tag.setCreationDate(tagBean.getCreationDate());

                    // insertOrReplace writes by primary key, so a new tag is inserted and an
                    // existing one is replaced whole.
                    tagDao.insertOrReplace(tag);
                }

                // Runs after all database writes and reports the server list as received, not the
                // local rows.
                callback.onSuccess(listLanvazoResponse.getData());
            }

            @Override
            public void failure(RetrofitError error) {
                LanvazoLogger.logMethodError(TAG, "getTagsForApp", error.getMessage());
                // On failure the local tables are left untouched, and the caller gets a
                // WS_INVOCATION_ERROR.
                callback.onFailure(new LanvazoException(error.getMessage(),
                        LanvazoException.ErrorType.WS_INVOCATION_ERROR, error.getCause()));
            }
        });
    }
}
