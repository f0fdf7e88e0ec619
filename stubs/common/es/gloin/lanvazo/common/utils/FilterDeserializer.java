// Stand-in for the lanvaZo common library shared by the client and the server (not served by any registry).
package es.gloin.lanvazo.common.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import es.gloin.lanvazo.common.beans.notifications.filters.Filter;
import es.gloin.lanvazo.common.beans.notifications.filters.LocationFilter;
import es.gloin.lanvazo.common.beans.notifications.filters.PastLocationFilter;

import java.lang.reflect.Type;

/**
 * Reads a filter as the subtype its "type" names, through the context so the Gson's date format applies.
 */
public class FilterDeserializer implements JsonDeserializer<Filter> {

    @Override
    public Filter deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonElement type = json.isJsonObject() ? json.getAsJsonObject().get("type") : null;
        String name = type == null || type.isJsonNull() ? null : type.getAsString();
        if (Filter.FilterType.LOCATION.name().equals(name)) {
            return context.deserialize(json, LocationFilter.class);
        }
        if (Filter.FilterType.PAST_LOCATION.name().equals(name)) {
            return context.deserialize(json, PastLocationFilter.class);
        }
        throw new JsonParseException("Unknown filter type: " + json);
    }
}
