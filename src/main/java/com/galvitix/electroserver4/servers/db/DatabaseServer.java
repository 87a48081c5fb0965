/*
 * Declares the settings database as a Server that also hands out a DAO for each group of stored
 * data: settings rows, licences, permission sets, word lists and filters, plugins, persistent
 * rooms, gateways and the extension file system records. Each getter returns its interface type,
 * so callers never depend on the database underneath.
 */
package com.galvitix.electroserver4.servers.db;

import com.galvitix.electroserver4.entities.dao.EsDirectoryDao;
import com.galvitix.electroserver4.entities.dao.EsFileDao;
import com.galvitix.electroserver4.entities.dao.EsFileExpirationDao;
import com.galvitix.electroserver4.entities.dao.EsKeywordDao;
import com.galvitix.electroserver4.servers.Server;

/**
 * The settings database, started and stopped with the registry's root container. Its DAOs fail
 * with unchecked exceptions.
 */
public interface DatabaseServer extends Server {

    RegistrySettingsDao getRegistrySettingsDao();

    LicenseDao getLicenseDao();

    CommunicationSettingsDao getCommunicationSettingsDao();

    ThreadSettingsDao getThreadSettingsDao();

    ThreadPoolSettingsDao getThreadPoolSettingsDao();

    UserPermissionSetDao getUserPermissionSetDao();

    WordListDao getWordListDao();

    LanguageFilterDao getLanguageFilterDao();

    FilterConfigurationDao getFilterConfigurationDao();

    FloodingFilterDao getFloodingFilterDao();

    PluginDao getPluginDao();

    PersistentRoomDao getPersistentRoomDao();

    GatewayDao getGatewayDao();

    GatewayListenerDao getGatewayListenerDao();

    EsFileDao getEsFileDao();

    EsDirectoryDao getEsDirectoryDao();

    EsKeywordDao getEsKeywordDao();

    EsFileExpirationDao getEsFileExpirationDao();
}
