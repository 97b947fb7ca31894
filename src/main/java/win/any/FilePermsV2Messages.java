/*
 * Supplies a fixed resource bundle of user-facing text for a file-permission and file-version
 * scan: one description entry plus numbered error and warning messages. ListResourceBundle looks
 * keys up in the table that getContents returns, so callers pass the public key constants to
 * getString or getObject. The {0} and {1} placeholders follow MessageFormat pattern syntax, so
 * callers must supply those arguments. Keys ending in E mark errors and keys ending in W mark
 * warnings.
 */
package win.any;

import java.util.ListResourceBundle;

public class FilePermsV2Messages extends ListResourceBundle
{
	private static final String COPYRIGHT = "Examplesoft Confidential OCO Source Materials 5724-F82 (C) Copyright Examplesoft Ltd. 2003, 2004 The source code for this program is not published or otherwise divested of its trade secrets, irrespective of what has been deposited with the U.S. Copyright Office.";
	/**
	 * Matches the fully qualified name of this class, so it can be passed to
	 * ResourceBundle.getBundle as the base name and must change if the class is moved or renamed.
	 */
	public static final String CLASS_NAME = "win.any.FilePermsV2Messages";
	/**
	 * Key for the multi-line help text, whose value states that SCAN_LOCAL and SCAN_REMOTE both
	 * default to 1.
	 */
	public final static String description = "description";
	public final static String HCVWA0201E = "HCVWA0201E";
	public final static String HCVWA0202E = "HCVWA0202E";
	public final static String HCVWA0203E = "HCVWA0203E";
	public final static String HCVWA0204E = "HCVWA0204E";
	public final static String HCVWA0205E = "HCVWA0205E";
	public final static String HCVWA0206E = "HCVWA0206E";
	public final static String HCVWA0207E = "HCVWA0207E";
	public final static String HCVWA0208E = "HCVWA0208E";
	public final static String HCVWA0209E = "HCVWA0209E";
	public final static String HCVWA0210E = "HCVWA0210E";
	public final static String HCVWA0211E = "HCVWA0211E";
	public final static String HCVWA0212W = "HCVWA0212W";
	public final static String HCVWA0213W = "HCVWA0213W";

	/**
	 * ResourceBundle.getBundle creates bundle classes through reflection, which needs this public
	 * no-argument constructor.
	 */
	public FilePermsV2Messages() {}

    /**
     * Returns the shared static table itself, which ListResourceBundle reads to build its key
     * lookup.
     */
    public Object[][] getContents()
    {
        return contents;
    }

    /**
     * The first element of each row must equal a key constant exactly, or getString on that key
     * throws MissingResourceException.
     */
    private static final Object[][] contents =
    {
		{ description, "Description: Returns all user permissions and version information associated with the directories and files specified as parameters.\nCommands: PartInfo.exe, VersionInfo.exe, FilePerms.exe\nDefault Parameters:\nParameter Name:\nSCAN_LOCAL Default Value: 1 (true)\nSCAN_REMOTE Default Value: 1 (true)"},
		{ HCVWA0201E, "HCVWA0201E An error occurred when allocating the buffer used for partition information."},
		{ HCVWA0202E, "HCVWA0202E Logical drive information could not be retrieved while obtaining the partition information."},
		{ HCVWA0203E, "HCVWA0203E An unexpected error occurred when getting object {0} while obtaining the file permissions for file: {1}."},
		{ HCVWA0204E, "HCVWA0204E An out of memory condition occurred when processing object {0} while getting the file permissions for file: {1}."},
		{ HCVWA0205E, "HCVWA0205E A security descriptor without a DACL was found while getting the file permissions for file: {0}."},
		{ HCVWA0206E, "HCVWA0206E Incorrect SID encountered while obtaining the file permissions for file {0}."},
		{ HCVWA0207E, "HCVWA0207E Unknown ACE type encountered while obtaining the file permissions for file: {0}."},
		{ HCVWA0208E, "HCVWA0208E An error occurred when retrieving the account name while obtaining the file permissions for file: {0}."},
		{ HCVWA0209E, "HCVWA0209E Incorrect value for parameter {0} specified. Valid values are 0 or 1."},
		{ HCVWA0210E, "HCVWA0210E An unknown environment variable {0} was found in the path of file {1}."},
		{ HCVWA0211E, "HCVWA0211E The RPC server was not available while getting file permissions for file: {0}."},
		{ HCVWA0212W, "HCVWA0212W An exception occurred when obtaining the version of file: {0}."},
		{ HCVWA0213W, "HCVWA0213W File {0} should have fully qualified path and a drive letter that exists on the system."}
    };
}
