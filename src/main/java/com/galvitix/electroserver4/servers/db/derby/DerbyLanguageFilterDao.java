/*
 * Loads language filters in id order and the single defaults row. Each filter has a type, a word
 * list id, an optional root word list id and an HTML-stripping flag. The defaults pair an enabled
 * flag with a filter id for each of four targets, plus a filter configuration id.
 */
package com.galvitix.electroserver4.servers.db.derby;

import com.galvitix.electroserver4.enumerations.LanguageFilterTypes;
import com.galvitix.electroserver4.servers.db.LanguageFilterDao;
import com.galvitix.electroserver4.servers.domain.LanguageFilter;
import com.galvitix.electroserver4.servers.domain.LanguageFilterDefaults;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Reads the LANGUAGE_FILTER rows and the LANGUAGE_FILTER_DEFAULTS row.
 */
public class DerbyLanguageFilterDao extends DerbyDao<LanguageFilter> implements LanguageFilterDao {

    public DerbyLanguageFilterDao(DerbyEngine engine) {
        super(engine);
    }

    public Collection<LanguageFilter> loadLanguageFilters() {
        return query("SELECT * FROM LANGUAGE_FILTER ORDER BY LANGUAGE_FILTER_ID");
    }

    public LanguageFilter read(ResultSet row) throws SQLException {
        LanguageFilter filter = new LanguageFilter();
        filter.setLanguageFilterId(row.getInt("LANGUAGE_FILTER_ID"));
        // FILTER_TYPE must hold the exact name of a LanguageFilterTypes constant. valueOf throws
        // IllegalArgumentException for any other text and NullPointerException for a NULL column.
        filter.setFilterType(LanguageFilterTypes.valueOf(row.getString("FILTER_TYPE")));
        // getInt returns 0 for a NULL column.
        filter.setWordListId(row.getInt("WORD_LIST_ID"));
        // getObject keeps a SQL NULL as null, where getInt would give 0, so a filter with no root
        // word list stays distinct from one that has a root word list. The cast assumes the driver
        // returns an Integer for this column.
        filter.setRootWordListId((Integer) row.getObject("ROOT_WORD_LIST_ID"));
        filter.setStripHtml(row.getBoolean("STRIP_HTML"));
        return filter;
    }

    public LanguageFilterDefaults loadLanguageFilterDefaults() {
        // The inline reader maps the defaults row; only the first row of the result is used.
        return query("SELECT * FROM LANGUAGE_FILTER_DEFAULTS", new DerbyEngine.RowReader<LanguageFilterDefaults>() {
            public LanguageFilterDefaults read(ResultSet row) throws SQLException {
                LanguageFilterDefaults defaults = new LanguageFilterDefaults();
                defaults.setUserNamesEnabled(row.getBoolean("USER_NAMES_ENABLED"));
                defaults.setUserNamesFilterId(row.getInt("USER_NAMES_FILTER_ID"));
                defaults.setZoneAndRoomNamesEnabled(row.getBoolean("ZONE_AND_ROOM_NAMES_ENABLED"));
                defaults.setZoneAndRoomNamesFilterId(row.getInt("ZONE_AND_ROOM_NAMES_FILTER_ID"));
                defaults.setPrivateMessagesEnabled(row.getBoolean("PRIVATE_MESSAGES_ENABLED"));
                defaults.setPrivateMessagesFilterId(row.getInt("PRIVATE_MESSAGES_FILTER_ID"));
                defaults.setPublicMessagesEnabled(row.getBoolean("PUBLIC_MESSAGES_ENABLED"));
                defaults.setPublicMessagesFilterId(row.getInt("PUBLIC_MESSAGES_FILTER_ID"));
                defaults.setFilterConfigurationId(row.getInt("FILTER_CONFIGURATION_ID"));
                return defaults;
            }
        }).get(0);
    }
}
