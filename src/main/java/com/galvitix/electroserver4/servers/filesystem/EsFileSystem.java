package com.galvitix.electroserver4.servers.filesystem;

import com.galvitix.electroserver4.Constants;
import com.galvitix.electroserver4.entities.EsDirectory;
import com.galvitix.electroserver4.entities.EsFile;
import com.galvitix.electroserver4.entities.EsFileExpiration;
import com.galvitix.electroserver4.entities.EsFileSystemResponse;
import com.galvitix.electroserver4.entities.EsKeyword;
import com.galvitix.electroserver4.entities.dao.EsDirectoryDao;
import com.galvitix.electroserver4.entities.dao.EsFileDao;
import com.galvitix.electroserver4.entities.dao.EsFileExpirationDao;
import com.galvitix.electroserver4.entities.dao.EsKeywordDao;
import com.galvitix.electroserver4.enumerations.CleanupStrategy;
import com.galvitix.electroserver4.extensions.api.EsFileSystemApi;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;
import com.galvitix.electroserver4.servers.db.DatabaseServer;
import com.galvitix.electroserver4.servers.registry.config.RegistryConfiguration;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.picocontainer.Startable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The extension file system. Directories, files, keywords and expirations are kept in the
 * database; each file's EsObject is kept, Java-serialized, in the file store directory under
 * Constants.FILE_SYSTEM_DIRECTORY_DEPTH levels of sub-directories taken from the file id.
 * <p>
 * A directory path is split at every character that is not a letter, digit or underscore, so
 * "haiku.filesystem", "haiku/filesystem" and "!haiku!filesystem" name the same directory; an
 * empty or missing path is the root. Directories are created as files are written into them.
 * <p>
 * Files written with DeleteOnExpiration and an expiration date are deleted by a sweep that runs
 * every second and deletes at most RegistryConfiguration.getFileCleanupMax() files, earliest
 * first. Files written with MarkedForDelete are deleted when the file system starts and when a
 * list meets them. All public methods are synchronized, so a file is never read half written.
 */
public class EsFileSystem implements EsFileSystemApi, Startable {

    private static final Logger logger = LoggerFactory.getLogger(EsFileSystem.class);

    private static final int ROOT_DIRECTORY_ID = 0;
    private static final long SWEEP_INTERVAL_SECONDS = 1;

    private final RegistryConfiguration configuration;
    private final ScheduledExecutorService scheduler;
    private final EsDirectoryDao directoryDao;
    private final EsFileDao fileDao;
    private final EsKeywordDao keywordDao;
    private final EsFileExpirationDao expirationDao;
    private ScheduledFuture<?> sweep;

    public EsFileSystem(RegistryConfiguration configuration, DatabaseServer databaseServer, ScheduledExecutorService scheduler) {
        this.configuration = configuration;
        this.scheduler = scheduler;
        this.directoryDao = databaseServer.getEsDirectoryDao();
        this.fileDao = databaseServer.getEsFileDao();
        this.keywordDao = databaseServer.getEsKeywordDao();
        this.expirationDao = databaseServer.getEsFileExpirationDao();
    }

    /**
     * Deletes the files marked for delete and starts the sweep for expired files.
     */
    public synchronized void start() {
        for (EsFile file : fileDao.findExpiringFiles()) {
            if (file.getCleanupStrategy() == CleanupStrategy.MarkedForDelete) {
                deleteFile(file);
            }
        }
        sweep = scheduler.scheduleWithFixedDelay(new Runnable() {
            public void run() {
                // An exception escaping a periodic task would cancel the sweep for good.
                try {
                    deleteExpiredFiles();
                } catch (RuntimeException e) {
                    logger.error("Unable to delete expired files", e);
                }
            }
        }, SWEEP_INTERVAL_SECONDS, SWEEP_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void stop() {
        sweep.cancel(false);
    }

    private synchronized void deleteExpiredFiles() {
        int deleted = 0;
        for (EsFileExpiration expiration : expirationDao.findExpiredFiles(new Date())) {
            if (deleted++ == configuration.getFileCleanupMax()) {
                break;
            }
            deleteFile(fileDao.load(expiration.getFileId()));
        }
    }

    public void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy, Date expiration) {
        write(directoryPath, fileName, data, cleanUpStrategy, expiration, Collections.<String>emptyList());
    }

    public void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy) {
        write(directoryPath, fileName, data, cleanUpStrategy, null, Collections.<String>emptyList());
    }

    public void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy, Collection<String> keywords) {
        write(directoryPath, fileName, data, cleanUpStrategy, null, keywords);
    }

    /**
     * Creates the file, or replaces the contents, cleanup strategy and expiration of an existing
     * one. The keywords are added to those the file already has. The expiration counts only with
     * DeleteOnExpiration.
     */
    public synchronized void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy, Date expiration, Collection<String> keywords) {
        String path = normalize(directoryPath);
        EsFile file = fileDao.find(fileName, path);
        if (file == null) {
            file = new EsFile();
            file.setDirectoryId(findDirectory(path, true).getDirectoryId());
            file.setName(fileName);
        }
        file.setCleanupStrategy(cleanUpStrategy);
        fileDao.save(file);
        EsFileExpiration fileExpiration = new EsFileExpiration();
        fileExpiration.setFileId(file.getFileId());
        expirationDao.delete(fileExpiration);
        if (cleanUpStrategy == CleanupStrategy.DeleteOnExpiration && expiration != null) {
            fileExpiration.setExpirationTime(expiration);
            expirationDao.save(fileExpiration);
        }
        File store = getStoreFile(file);
        store.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(store)))) {
            out.writeObject(data);
        } catch (IOException e) {
            throw new RuntimeException("Unable to write file '" + fileName + "' in '" + path + "'", e);
        }
        addKeywords(file, keywords);
    }

    public synchronized void delete(String directoryPath, String fileName) {
        EsFile file = fileDao.find(fileName, normalize(directoryPath));
        if (file != null) {
            deleteFile(file);
        }
    }

    /**
     * Deletes the directory, the directories below it and all their files. The root itself
     * stays, emptied.
     */
    public synchronized void deleteDirectory(String directoryPath) {
        EsDirectory directory = findDirectory(normalize(directoryPath), false);
        if (directory == null) {
            return;
        }
        List<EsDirectory> directories = directoryDao.getDirectories(directory.getDirectoryId());
        // Children come after their parents, so deleting backwards never leaves a parentless row.
        for (int i = directories.size() - 1; i >= 0; i--) {
            for (EsFile file : fileDao.findAllInDirectory(directories.get(i).getDirectoryId())) {
                deleteFile(file);
            }
            if (directories.get(i).getDirectoryId() != ROOT_DIRECTORY_ID) {
                directoryDao.delete(directories.get(i));
            }
        }
    }

    public synchronized void addKeywords(String directoryPath, String fileName, Collection<String> keywords) {
        EsFile file = fileDao.find(fileName, normalize(directoryPath));
        if (file != null) {
            addKeywords(file, keywords);
        }
    }

    private void addKeywords(EsFile file, Collection<String> keywords) {
        Collection<String> existing = new HashSet<String>(getKeywords(file));
        for (String name : keywords) {
            if (existing.add(name)) {
                EsKeyword keyword = keywordDao.findKeyword(name);
                if (keyword == null) {
                    keyword = new EsKeyword(name);
                    keywordDao.saveKeyword(keyword);
                }
                keywordDao.saveKeywordAssociation(file, keyword);
            }
        }
    }

    public synchronized void removeKeywords(String directoryPath, String fileName, Collection<String> keywords) {
        EsFile file = fileDao.find(fileName, normalize(directoryPath));
        if (file == null) {
            return;
        }
        for (EsKeyword keyword : keywordDao.findKeywordsForFile(file)) {
            if (keywords.contains(keyword.getKeyword())) {
                keywordDao.deleteKeywordAssociation(file, keyword);
            }
        }
        keywordDao.deleteStrandedKeywords();
    }

    /**
     * @return the file, or an unsuccessful response if it does not exist
     */
    public synchronized EsFileSystemResponse getEsObject(String directoryPath, String fileName) {
        String path = normalize(directoryPath);
        EsFile file = fileDao.find(fileName, path);
        return file == null ? new EsFileSystemResponse(path, fileName) : read(path, file);
    }

    /**
     * @return the files that carry every one of the keywords
     */
    public synchronized Collection<EsFileSystemResponse> findFilesByKeywords(Collection<String> keywords) {
        Collection<EsFileSystemResponse> responses = new ArrayList<EsFileSystemResponse>();
        for (EsFile file : fileDao.find(keywords)) {
            responses.add(read(directoryDao.load(file.getDirectoryId()).getPath(), file));
        }
        return responses;
    }

    /**
     * Lists the names of the files in the directory and, if recursive, in the directories below
     * it, there prefixed with their path from the listed directory ("sub.dir.file"). Files marked
     * for delete are deleted instead of listed.
     *
     * @return the file names, empty if the directory does not exist
     */
    public synchronized Collection<String> list(String directoryPath, boolean recursive) {
        Collection<String> names = new ArrayList<String>();
        EsDirectory directory = findDirectory(normalize(directoryPath), false);
        if (directory == null) {
            return names;
        }
        List<EsDirectory> directories = recursive ? directoryDao.getDirectories(directory.getDirectoryId()) : Collections.singletonList(directory);
        int prefixLength = directory.getPath().length() == 0 ? 0 : directory.getPath().length() + 1;
        for (EsDirectory listed : directories) {
            String prefix = listed.getPath().length() > prefixLength ? listed.getPath().substring(prefixLength) + "." : "";
            for (EsFile file : fileDao.findAllInDirectory(listed.getDirectoryId())) {
                if (file.getCleanupStrategy() == CleanupStrategy.MarkedForDelete) {
                    deleteFile(file);
                } else {
                    names.add(prefix + file.getName());
                }
            }
        }
        return names;
    }

    private EsFileSystemResponse read(String path, EsFile file) {
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(getStoreFile(file))))) {
            return new EsFileSystemResponse(path, file.getName(), (EsObjectRO) in.readObject(), getKeywords(file));
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException("Unable to read file '" + file.getName() + "' in '" + path + "'", e);
        }
    }

    private Collection<String> getKeywords(EsFile file) {
        Collection<String> keywords = new ArrayList<String>();
        for (EsKeyword keyword : keywordDao.findKeywordsForFile(file)) {
            keywords.add(keyword.getKeyword());
        }
        return keywords;
    }

    private void deleteFile(EsFile file) {
        keywordDao.deleteFileKeywords(file);
        keywordDao.deleteStrandedKeywords();
        EsFileExpiration expiration = new EsFileExpiration();
        expiration.setFileId(file.getFileId());
        expirationDao.delete(expiration);
        fileDao.delete(file);
        getStoreFile(file).delete();
    }

    /**
     * Finds the directory with the given normalized path, creating it and the directories above
     * it when asked to.
     *
     * @return the directory, or null if it does not exist and create is false
     */
    private EsDirectory findDirectory(String path, boolean create) {
        EsDirectory directory = directoryDao.load(ROOT_DIRECTORY_ID);
        for (String name : path.split("\\.")) {
            if (name.length() == 0) {
                continue;
            }
            EsDirectory child = directoryDao.find(directory.getDirectoryId(), name);
            if (child == null) {
                if (!create) {
                    return null;
                }
                child = new EsDirectory();
                child.setParentDirectoryId(directory.getDirectoryId());
                child.setName(name);
                child.setPath(directory.getPath().length() == 0 ? name : directory.getPath() + "." + name);
                directoryDao.save(child);
            }
            directory = child;
        }
        return directory;
    }

    /**
     * Turns a directory path into its stored form: the runs of letters, digits and underscores
     * joined by dots, "" for the root.
     */
    private static String normalize(String directoryPath) {
        StringBuilder path = new StringBuilder();
        if (directoryPath != null) {
            for (String name : directoryPath.split("[^\\p{L}\\p{N}_]+")) {
                if (name.length() > 0) {
                    path.append(path.length() == 0 ? "" : ".").append(name);
                }
            }
        }
        return path.toString();
    }

    /**
     * Where the EsObject of a file is kept: one sub-directory per byte of the file id, lowest
     * byte first, so that consecutive files spread over many directories.
     */
    private File getStoreFile(EsFile file) {
        // Absolute, so that an empty store setting means the working directory and not the root.
        File directory = new File(configuration.getFileStoreDirectory()).getAbsoluteFile();
        int hash = file.getFileId();
        for (int i = 0; i < Constants.FILE_SYSTEM_DIRECTORY_DEPTH; i++) {
            directory = new File(directory, Integer.toHexString(hash & 0xff));
            hash >>>= 8;
        }
        return new File(directory, file.getFileId() + ".eso");
    }

}
