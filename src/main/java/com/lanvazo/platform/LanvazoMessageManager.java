package com.lanvazo.platform;

import com.lanvazo.platform.beans.LanvazoMessage;
import com.lanvazo.platform.beans.LanvazoMessageStats;
import com.lanvazo.platform.database.DatabaseHelper;
import com.lanvazo.platform.db.NPMessage;
import com.lanvazo.platform.db.NPMessageDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class in charge of managing all the {@link LanvazoMessage}s.
 *
 */
public final class LanvazoMessageManager {

    /**
     * Protected so that outside code does not create instances; LanvazoClient.init creates the
     * instance.
     */
    protected LanvazoMessageManager() {
    }

    protected final void markMessageDisplayed(final Long messageId) {
        // An unknown id is a silent no-op: nothing is updated and nothing is thrown.
        NPMessage npMessage = DatabaseHelper.getMessageDao().load(messageId);

        if (npMessage != null) {
            npMessage.setDisplayed(true);
            DatabaseHelper.getMessageDao().update(npMessage);
        }
    }

    /**
     * Retrieves the {@link LanvazoMessage} related to the MID specified.
     * 
     * @param messageId The MID that wants to be retrieved.
     * @return The {@link LanvazoMessage} or null if there is no message with the specified {@code messageId}
     */
    public LanvazoMessage getMessage(final Long messageId) {
        NPMessage npMessage = DatabaseHelper.getMessageDao().load(messageId);

        if (npMessage == null) {
            return null;
        }

        // Callers get a separate LanvazoMessage built from the entity, so changing it does not
        // touch the stored NPMessage.
        return new LanvazoMessage(npMessage.getId(),
                npMessage.getIdNotification(),
                npMessage.getIdUserNotification(),
                npMessage.getContent(),
                npMessage.getTimestamp(),
                npMessage.getFilterPassed(),
                npMessage.getDisplayed(),
                npMessage.getIdBeacon());
    }

    /**
     * Retrieves the statistics of {@link LanvazoMessage}s received.
     * 
     * @return A {@link LanvazoMessageStats} holding the statistics.
     */
    public LanvazoMessageStats getMessageStats() {
        // These are three independent count queries. Passed and displayed are each counted over
        // all messages, not as subsets of one another.
        Long numPassed = DatabaseHelper.getMessageDao().queryBuilder().where(NPMessageDao.Properties.FilterPassed.eq(
                Boolean.TRUE)).count();
        Long numDisplayed = DatabaseHelper.getMessageDao().queryBuilder().where(NPMessageDao.Properties.Displayed.eq(
                Boolean.TRUE)).count();
        Long numTotal = DatabaseHelper.getMessageDao().queryBuilder().count();

        // The constructor order is total, passed, displayed, which differs from the query order
        // above.
        return new LanvazoMessageStats(numTotal, numPassed, numDisplayed);
    }

    /**
     * Retrieves the stored history of {@link LanvazoMessage}s received.
     *
     * The boundaries of the history can be specified using two {@link Date}. If {@code startDate} or {@code endDate}
     * are {@code null}, no boundaries will be set, previous and/or later messages are going to be retrieved.
     *
     * If debug mode is activated, this method will also return filtered messages. Otherwise, only those {@link LanvazoMessage}s
     * that passed all the filters will be returned.
     *
     * @param startDate The start {@link Date} boundary, the oldest messages. Can be null to retrieve messages without boundaries.
     * @param endDate The end {@link Date} boundary. The newer messages. Can be null to retrieve messages without boundaries.
     * @return An initialized {@link List} of {@link LanvazoMessage}s containing all the messages received within the specified boundaries.
     *          If no boundaries are set, all messages received that passed the filters are returned. If debug mode is activated, this
     *          method will also return filtered messages.
     */
    public List<LanvazoMessage> getMessageHistory(final Date startDate, final Date endDate) {
        List<NPMessage>  npMessages;

        // If either date is null, both bounds are dropped. A single date never limits the range on
        // its own.
        if (startDate == null || endDate == null) {
            // A null debug mode counts as off, so filtered messages are hidden unless debug mode
            // was explicitly set to true.
            if (Boolean.TRUE.equals(LanvazoClient.isDebugMode())) {
                npMessages = DatabaseHelper.getMessageDao().queryBuilder().list();
            } else {
                npMessages = DatabaseHelper.getMessageDao().queryBuilder().where(NPMessageDao.Properties.FilterPassed.eq(
                        Boolean.TRUE)).list();
            }
        } else {
            if (Boolean.TRUE.equals(LanvazoClient.isDebugMode())) {
                QueryBuilder<NPMessage> queryBuilder = DatabaseHelper.getMessageDao().queryBuilder();
                // Both bounds are inclusive, and a startDate later than endDate gives an empty
                // list.
                npMessages = queryBuilder.where(queryBuilder.and(NPMessageDao.Properties.Timestamp.le(endDate),
                        NPMessageDao.Properties.Timestamp.ge(startDate))).list();
            } else {
                QueryBuilder<NPMessage> queryBuilder = DatabaseHelper.getMessageDao().queryBuilder();
                // The filter condition is combined with the date range, so only messages both in
                // range and passing the filters are returned.
                npMessages = queryBuilder.where(queryBuilder.and(NPMessageDao.Properties.Timestamp.le(endDate),
                        NPMessageDao.Properties.Timestamp.ge(startDate),
                        NPMessageDao.Properties.FilterPassed.eq(
                        Boolean.TRUE))).list();
            }
        }

        // A new list is always returned, empty when nothing matches. No ordering is applied, so
        // entries come in database order.
        List<LanvazoMessage> messages = new ArrayList<LanvazoMessage>();
        for (NPMessage npMessage: npMessages) {
            messages.add(new LanvazoMessage(npMessage.getId(),
                    npMessage.getIdNotification(),
                    npMessage.getIdUserNotification(),
                    npMessage.getContent(),
                    npMessage.getTimestamp(),
                    npMessage.getFilterPassed(),
                    npMessage.getDisplayed(),
                    npMessage.getIdBeacon()));
        }

        return messages;
    }

    /**
     * Deletes every entry in the local database for the messages stored.
     * After calling this method the client will lose every {@link LanvazoMessage} stored. Use with caution.
     */
    public void clearMessageDatabase() {
        // This removes messages whether or not they passed the filters or were displayed.
        // Afterwards getMessageStats reports zero for every count.
        DatabaseHelper.getMessageDao().deleteAll();
    }
}
