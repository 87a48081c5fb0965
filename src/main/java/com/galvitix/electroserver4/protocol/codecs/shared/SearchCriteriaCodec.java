/*
 * Serializes and parses optional search criteria using boolean presence flags. A leading flag says
 * whether any criteria follow. Inside, gameId is flagged absent when it is -1, gameType is always
 * written, the locked value follows only when its own flag is set, and game details are flagged
 * and then encoded through EsObjectCodec. decode returns null when the first flag is false, and
 * otherwise picks a SearchCriteria constructor by whether locking was set.
 */
package com.galvitix.electroserver4.protocol.codecs.shared;

import com.galvitix.electroserver4.entities.SearchCriteria;
import com.galvitix.electroserver4.extensions.api.value.EsObject;
import com.galvitix.electroserver4.protocol.MessageReader;
import com.galvitix.electroserver4.protocol.MessageWriter;

public class SearchCriteriaCodec {

    public static void encode(MessageWriter writer, SearchCriteria searchCriteria) {
        if (searchCriteria == null) {
            writer.writeBoolean(false);
        } else {
            writer.writeBoolean(true);

            //gameId
            if (searchCriteria.getGameId() == -1) {
                // -1 marks a missing game id, so it is sent as a false flag with no integer, and
                // decode restores -1 in that case.
                writer.writeBoolean(false);
            } else {
                writer.writeBoolean(true);
                writer.writeInteger(searchCriteria.getGameId());
            }

            //gameType
            writer.writeString(searchCriteria.getGameType());

            //locking
            writer.writeBoolean(searchCriteria.isLockedSet());
            // The flag is written before the test so that decode knows whether a locked value
            // follows; for example, unset locking writes false and nothing more.
            if (searchCriteria.isLockedSet()) {
                writer.writeBoolean(searchCriteria.isLocked());
            }

            //details
            EsObject details = searchCriteria.getGameDetails();
            if (details == null) {
                // Null details become a false flag, and decode leaves details null when it reads
                // false.
                writer.writeBoolean(false);
            } else {
                writer.writeBoolean(true);
                EsObjectCodec.encode(writer, details);
            }
        }
    }

    public static SearchCriteria decode(MessageReader reader) {
        SearchCriteria searchCriteria = null;
        if (reader.nextBoolean()) { //searchCriteria != null

            // Defaults to -1 so that a missing game id comes back as the same marker encode tested
            // for.
            int gameId = -1;
            if (reader.nextBoolean()) { //gameId != -1
                gameId = reader.nextInteger();
            }

            String gameType = reader.nextString();

            boolean lockingSet = reader.nextBoolean();
            boolean isLocked = false;
            if (lockingSet) {
                isLocked = reader.nextBoolean();
            }

            EsObject details = null;
            if (reader.nextBoolean()) { //esObject != null
                details = EsObjectCodec.decode(reader);
            }

            // The constructor is chosen by whether a locked value was sent; gameId is applied
            // afterward because neither constructor takes it.
            if (lockingSet) {
                searchCriteria = new SearchCriteria(gameType, isLocked, details);
            } else {
                searchCriteria = new SearchCriteria(gameType, details);
            }
            searchCriteria.setGameId(gameId);
        }
        // Null when the leading flag was false, which matches a null input to encode.
        return searchCriteria;
    }
}
