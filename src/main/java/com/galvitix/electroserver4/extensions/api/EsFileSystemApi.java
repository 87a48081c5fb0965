package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.entities.EsFileSystemResponse;
import com.galvitix.electroserver4.enumerations.CleanupStrategy;
import com.galvitix.electroserver4.extensions.api.value.EsObjectRO;

import java.util.Collection;
import java.util.Date;

/**
 * This interface defines the basic support you should expect from the File
 * System API. You will get one instance by calling getFileSystemApi() from any
 * of the subclasses. This runs on the server-based view of the File System. All
 * ElectroSever servers in a cluster can talk to every other ElectroServer
 * server. Additionally, the API enables you to store EsObjectRW object key/value
 * sets that have a parse/flush. Additionally, you can categorize data in
 * generic categories using a keyword approach which provides a way to
 * categorize objects.
 *
 * All file system operations require both the name of the object and the
 * namespace/directory where that namespace was previously created. For example,
 * you can create an object using a raw string data type to store a random
 * string into a "haiku" namespace as follows: haiku.filesystem.metadata. To
 * access that attribute, you use a getEsObject() call and pass in a name of
 * "metadata" and the namespace of "haiku.filesystem".
 *
 */
public interface EsFileSystemApi {

    /**
     * This updates the EsObject in the namespace and key name specified by
     * these parameters. The updated EsObject is written as-is. Since EsObject
     * are type aware, the instance is stored in the file system. It can either
     * be stored in RAM or on the disk. The expiration date at which this will
     * be cleaned up.
     *
     * @param directoryPath
     *            The directory path to look in if required. The path ".\" is
     *            assumed if this parameter is missing
     * @param fileName
     *            The name of the object to create
     * @param data
     *            A valid read/write object
     * @param cleanUpStrategy
     *            This indicates what to do at the end of its life. If this says
     *            "marked for delete," then this is deleted at the point of
     *            perhaps a reboot or when that object name is enumerated.
     * @param expiration
     *            This is a valid date for cleanup
     */
    public void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy, Date expiration);

    /**
     * This creates or updates the EsObject in the namespace and key name
     * specified by these parameters. The updated EsObject is written as-is.
     * Since EsObjects are type aware, the instance is stored in the file
     * system. It can either be stored in RAM or on the disk. In addition, there
     * is a specific cleanup strategy and expiration date set to it if
     * necessary.
     *
     * @param directoryPath
     *            The directory path to look in if required. The path ".\" is
     *            assumed if this parameter is missing
     * @param fileName
     *            A dot separated hierarchical name that describes the name of
     *            the object.
     * @param data
     *            A valid read/write EsObject
     * @param cleanUpStrategy
     *            This indicates what to do at the end of its life. If this says
     *            "marked for delete," then this is deleted at the point of
     *            perhaps a reboot or when that object name is enumerated.
     * @param expiration
     *            This is a valid date for cleanup
     * @param keywords
     *            A collection of ECMA encoded strings representing keywords
     */
    public void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy, Date expiration, Collection<String> keywords);

    /**
     * This creates or updates the EsObject in the namespace and key name
     * specified by these parameters. The updated EsObject is written as-is.
     * Since EsObjects are type aware, the instance is stored in the file
     * system. It can either be stored in RAM or on the disk. In addition, there
     * is a specific cleanup strategy set to it if necessary.
     *
     * @param directoryPath
     *            The directory path to look in if required. The path ".\" is
     *            assumed if this parameter is missing
     * @param fileName
     *            A dot separated hierarchical name that describes the name of
     *            the object.
     * @param data
     *            A valid read/write EsObject
     * @param cleanUpStrategy
     *            This indicates what to do at the end of its life. If this says
     *            "marked for delete," then this is deleted at the point of
     *            perhaps a reboot or when that object name is enumerated.
     */
    public void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy);

    /**
     * This creates or updates the EsObject in the namespace and key name
     * specified by these parameters. The updated EsObject is written as-is.
     * Since EsObjects are type aware, the instance is stored in the file
     * system. It can either be stored in RAM or on the disk. In addition, there
     * is a specific cleanup strategy set to it if necessary.
     *
     * @param directoryPath
     *            The directory path to look in if required. The path ".\" is
     *            assumed if this parameter is missing
     * @param fileName
     *            A dot separated hierarchical name that describes the name of
     *            the object.
     * @param data
     *            A valid read/write EsObject
     * @param cleanUpStrategy
     *            This indicates what to do at the end of its life. If this says
     *            "marked for delete," then this is deleted at the point of
     *            perhaps a reboot or when that object name is enumerated.
     * @param keywords
     *            A collection of ECMA encoded strings representing keywords
     */
    public void write(String directoryPath, String fileName, EsObjectRO data, CleanupStrategy cleanUpStrategy, Collection<String> keywords);

    /**
     * This removes an object and its contents. If the object is not found, then
     * this acts as a NoOp. In addition, this can be used after an enumeration
     * to delete a set of objects that is set to alter at the end of their
     * lifecycle.
     *
     * @param directoryPath
     *            The directory path to look in if required
     * @param fileName
     *            A dot separated hierarchical name that describes the name of
     *            the object.
     */
    public void delete(String directoryPath, String fileName);

    /**
     * This removes a directory with all of its contents. If the directory path
     * does not exist, then this acts like a NoOp. In addition, all child
     * directories of this one are recursively destroyed as well.
     *
     * @param directoryPath
     *            The full path of the directory being removed
     */
    public void deleteDirectory(String directoryPath);

    /**
     * This method is used to add a set of keywords to a given directory path.
     * This is a way of adding segmentation and direct classification to any
     * number of objects.
     *
     * @param directoryPath
     *            The directory path to look in if required
     * @param fileName
     *            The name of the file to add the keywords to
     * @param keywords
     *            This is a set of ECMA encoded strings representing the
     *            keywords to be added.
     */
    public void addKeywords(String directoryPath, String fileName, Collection<String> keywords);

    /**
     * This method is used to remove a set of keywords from an object. You can
     * use this method to remove the object from search queries that use those
     * keywords.
     *
     * @param directoryPath
     *            The directory path to look in if required
     * @param fileName
     *            The name of the file to remove the keywords from
     * @param keywords
     *            This is a set of ECMA encoded strings representing the
     *            keywords to be removed.
     */
    public void removeKeywords(String directoryPath, String fileName, Collection<String> keywords);

    /**This returns EsObjects for a given dot notated name
     *
     * @param directoryPath
     *            The directory path to look in if required
     * @param fileName
     *            The name of the file
     * @return
     *            The resulting object
     */
    public EsFileSystemResponse getEsObject(String directoryPath, String fileName);

    /**
     * Finds the files tagged with the given keywords.
     *
     * @param keywords
     *            The keywords to search for
     * @return
     *            The matching files
     */
    public Collection<EsFileSystemResponse> findFilesByKeywords(Collection<String> keywords);

    /**
     * This returns a list of objects based upon a wildcard search. All alphanumeric characters are interpreted
     * as a literal and all other characters are utilized as delimiters for additional search limitation or expansions.
     * For example, a search string with "*" would list all objects in that namespace. a search string
     * "!fruit!Apple!**" would enumerate an object called "fruit" in the Apple member of all objects
     *
     * @param directoryPath
     *            The directory path to look in if required
     * @param recursive
     *            This specifies whether the list should be search in directories other than just the current one
     * @return
     *            The collection of responses
     */
    public Collection<String> list(String directoryPath, boolean recursive);

}
