package win.any;

import any.common.CollectorException;
import any.common.CollectorParameter;
import any.common.Logger;
import any.common.ParameterParser;
import any.common.RuntimeHelper;

import com.ibm.jac.Collector;
import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class FilePermsV2 extends CollectorV2 {
	private final String COLLECTOR_NAME = this.getClass().getName();

	private final String RUNNING_COLLECTOR_NAME = RuntimeHelper.getRunningCollectorName(this);

	private static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	private final String COLLECTOR_MESSAGE_CATALOG = COLLECTOR_NAME + "Messages";

	// Method names used for diagnostic trace entry
	private final String EXECUTE_METHOD_NAME = "executeV2()";

	// OS value used for getCompatibleOS()
	private static final String[] COMPATIBLE_OS = { "Windows" };

	// Other command properties
	private static final String FILEPERM_EXECUTABLE = "FilePerms.exe";

	/**
	 * These paths appear only in messages and in the command-line length budget; processes are
	 * started by bare executable name through RuntimeHelper.
	 */
	private final String FILEPERM_COMMAND = "scripts\\" + RUNNING_COLLECTOR_NAME + "\\" + FILEPERM_EXECUTABLE;

	private static final String PARTITION_EXECUTABLE = "PartInfo.exe";

	private final String PARTITION_COMMAND = "scripts\\" + RUNNING_COLLECTOR_NAME + "\\" + PARTITION_EXECUTABLE;

	private static final String VERSION_EXECUTABLE = "VersionInfo.exe";

	private final String VERSION_COMMAND = "scripts\\" + RUNNING_COLLECTOR_NAME + "\\" + VERSION_EXECUTABLE;

	// Value used for getReleaseNumber()
	private static final int RELEASE = 6;

	// This Collector returns 2 tables
	private static final String[] TABLENAME = { "WIN_FILES_V2", "WIN_FILE_PERMS_V2" };

	// Accepted Parameters
	private static final String PARAMETER_FORCE_32_BIT = "FORCE_32_BIT";

	private static final String PARAMETER_FILENAME = "FILENAME";
	private static final String PARAMETER_SCAN_LOCAL = "SCAN_LOCAL";
	private static final String PARAMETER_SCAN_REMOTE = "SCAN_REMOTE";
	private static final String[] PARAMETERS = { PARAMETER_FILENAME, PARAMETER_SCAN_LOCAL, PARAMETER_SCAN_REMOTE, PARAMETER_FORCE_32_BIT };

	// Description returned by getDescription()
	private static final String DESCRIPTION = "Description: Returns all user permissions and version information associated with the directories and files specified as parameters.\n"
			+ "Commands: " + PARTITION_EXECUTABLE + ", " + VERSION_EXECUTABLE + ", " + FILEPERM_EXECUTABLE + "\n"
			+ "Default Parameters:\n"
			+ "Parameter Name:\n"
			+ PARAMETER_SCAN_LOCAL + " Default Value: 1 (true)\n"
			+ PARAMETER_SCAN_REMOTE + " Default Value: 1 (true)";

	// Constants placed in collector application table
	private static final short TRUE = 1;

	private static final short FALSE = 0;

	/**
	 * Rows are filled by position, so this order is relied on: MS_API_ERROR_CODE is index 4 of the
	 * first table and index 17 of the second, and the permission columns 3 to 16 take flag
	 * characters 0 to 13 in this order.
	 */
	private static final CollectorTable.Column[][] TABLE_DEFINITION = {
			{
					new CollectorTable.Column("FILE_NAME", Types.VARCHAR, 256, "not null"),
					new CollectorTable.Column("TIMESTAMP", Types.TIMESTAMP, 0),
					new CollectorTable.Column("VERSION", Types.VARCHAR, 32),
					new CollectorTable.Column("SIZE", Types.BIGINT, 0),
					new CollectorTable.Column("MS_API_ERROR_CODE", Types.INTEGER, 0) },
			{
					new CollectorTable.Column("FILE_NAME", Types.VARCHAR, 256, "not null"),
					new CollectorTable.Column("USER_NAME", Types.VARCHAR, 1024),
					new CollectorTable.Column("PERMS_TYPE", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_READ_DATA", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_WRITE_DATA", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_APPEND_DATA", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_READ_EA", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_WRITE_EA", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_EXECUTE", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_DELETE_CHILD", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_READ_ATTRIBUTE", Types.SMALLINT, 0),
					new CollectorTable.Column("FILE_WRITE_ATTRIBUTE", Types.SMALLINT, 0),
					new CollectorTable.Column("DELETE", Types.SMALLINT, 0),
					new CollectorTable.Column("READ_CONTROL", Types.SMALLINT, 0),
					new CollectorTable.Column("WRITE_DAC", Types.SMALLINT, 0),
					new CollectorTable.Column("WRITE_OWNER", Types.SMALLINT, 0),
					new CollectorTable.Column("SYNCHRONIZE", Types.SMALLINT, 0),
					new CollectorTable.Column("MS_API_ERROR_CODE", Types.INTEGER, 0) } };

	// Settings pertaining to output of partition accumulator command
	private static final String PART_ERROR_IND = "ERROR:";

	private static final int PART_RET_FAILURE = -1;

	private static final int PART_RET_MODE = -2;

	private static final int PART_API_ERROR = 1;

	private static final int PART_ALLOC_BUFFER = 2;

	private static final int VER_RET_FAILURE = -1;

	private static final int VER_RET_MODE = -2;

	private static final int VER_RET_MEM_ERROR = -3;

	private static final int VER_API_ERROR = 1;

	private static final int VER_GENERAL_ERROR = 2;

	private static final String REMOTE = "DRIVE_REMOTE";

	// Maximum length of the FilePerms.exe command line for one batch of files
	private static final int MAX_STRING_LEN = 32000;

	private static final String FILE_IND = "FILE:";

	private static final String USER_COUNT_IND = "USER_COUNT:";

	private static final String USER_IND = "USER:";

	private static final String PERMISSION_IND = "PERMISSION:";

	private static final String ERROR_IND = "ERROR:";

	private static final String EXPLICIT_ERROR_IND = "EXPLICIT_ERROR:";

	private static final String END_OF_PERMS = "END_OF_PERMS";

	// Return modes
	private static final int RET_MODE = 1;

	// Warning codes
	private static final int WARN_MEMERR = 2;

	private static final int WARN_NODACL = 3;

	private static final int WARN_INVALIDSID = 4;

	private static final int WARN_INVALIDACE = 5;

	private static final int WARN_NOUSERS = 7;

	// Error Codes
	private static final int API_EFFRIGHTS = 11;

	private static final String EFFRIGHTS = "GetEffectiveRightsFromAcl";

	private static final int API_EXPRIGHTS = 18;

	private static final String EXPRIGHTS = "GetExplicitRightsFromAcl";

	private static final int API_ACL = 12;

	private static final String ACL = "GetAclInformation";

	private static final int API_ACE = 13;

	private static final String ACE = "GetAce";

	private static final int API_ACLOOKUP = 14;

	private static final String ACLOOKUP = "LookupAccount";

	private static final int API_SIDLOOKUP = 15;

	private static final String SIDLOOKUP = "LookupAccountSid";

	private static final int API_FILESEC = 16;

	private static final String FILESEC = "GetFileSecurity";

	private static final int API_SECDESDACL = 17;

	private static final String SECDESDACL = "GetSecurityDescriptorDacl";

	// Constants for parsing returned strings
	private static final int GET_FILENAME = 0;

	private static final int GET_USERCOUNT = 1;

	private static final int GET_USERNAME = 2;

	private static final int GET_PERMISSIONS = 3;

	private static final int GET_ERROR = 4;

	private static final String VERSION_IND = "VERSION:";

	// Environment variables
	private static final String ENV_COMMAND = "cmd /C set";

	private static final String WOW64_DIRECTORY = "SysWOW64";

	private Logger log = new Logger(this);
	
	/**
	 * Set from FORCE_32_BIT on each run and read by every exec and by getEnvironVars.
	 */
	boolean isForce32Bit = false;

	public FilePermsV2() {
		super();
	}

	public String[] getCompatibleOS() {
		return COMPATIBLE_OS;
	}

	public int getReleaseNumber() {
		return RELEASE;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	public Vector getParameters() {
		Vector params = new Vector();
		params.addAll(Arrays.asList(PARAMETERS));
		return params;
	}

	/**
	 * One table per TABLENAME entry, columns in TABLE_DEFINITION order.
	 */
	public CollectorTable[] getTables() {
		CollectorTable[] vecTables = new CollectorTable[TABLENAME.length];

		for (int i = 0; i < TABLENAME.length; i++) {

			vecTables[i] = new CollectorTable(TABLENAME[i]);

			for (int j = 0; j < TABLE_DEFINITION[i].length; j++) {

				vecTables[i].addColumn(TABLE_DEFINITION[i][j]);

			}

		}

		return vecTables;
	}

	/**
	 * Runs PartInfo.exe, FilePerms.exe and VersionInfo.exe and builds the
	 * file and file permission tables.
	 * 
	 * @return Message[] of the results
	 */
	private Message[] internalExecute() throws CollectorException {

		boolean blnGetError = false;

		boolean blnDone = false;

		Message[] results = null;

		Vector vecColumns[];

		String strfname = null;

		String strcomError = null;

		String strcomData = null;

		String strUserName = null;

		String strVerApi = null;

		short intUserCount = 0;

		int intFileCount = 0;

		int intReturnCode = 0;

		int intPartRet = 0;

		int intError = 0;

		int intVerError = 0;

		long lngError = 0;

		ArrayList vecUserPerms = null;

		Vector vecPartInfo = null;

		BufferedReader driveText = null;

		BufferedReader permsText = null;

		Process proc1 = null;

		Process proc2 = null;

		try {
			// Get parameters passed into this Collector
			ParameterParser paramParse = new ParameterParser(this);

			Hashtable paramTable = paramParse.parseParameters(new CollectorParameter[] {
					new CollectorParameter(PARAMETER_FILENAME, this, 1, 0, 10,
							null),
					new CollectorParameter(PARAMETER_SCAN_LOCAL, this, 0, 1, 11,
							new Boolean(true)),
					new CollectorParameter(PARAMETER_SCAN_REMOTE, this, 0, 1, 11,
							new Boolean(true)),
					new CollectorParameter(PARAMETER_FORCE_32_BIT, this, 0, 1, 11,
							new Boolean(false)) });
			
			// FORCE_32_BIT has a default of false, so element 0 is present; it is read before the
			// other parameters because every exec and getEnvironVars use it.
			isForce32Bit = (Boolean) ((Vector)paramTable.get(PARAMETER_FORCE_32_BIT)).get(0);

			try {
				entry(this, EXECUTE_METHOD_NAME);

				Vector vecFileNames = (Vector) paramTable.get(PARAMETER_FILENAME);

				boolean scan_local = ((Boolean) ((Vector) paramTable.get(PARAMETER_SCAN_LOCAL)).get(0)).booleanValue();
				boolean scan_remote = ((Boolean) ((Vector) paramTable.get(PARAMETER_SCAN_REMOTE)).get(0)).booleanValue();

				// Both parameters cannot be false
				if (!scan_remote && !scan_local) {
					exit(this, EXECUTE_METHOD_NAME);
					return new Message[] { errorMessage(
							"HCVHC0015E", COMMON_MESSAGE_CATALOG, "Both the {0} and {1} parameters have been set to 0 (false). "
									+ "At least one must be set to 1 (true).", new Object[] { new String(PARAMETER_SCAN_LOCAL),
									new String(PARAMETER_SCAN_REMOTE) }) };
				}

				CollectorTable[] tables = getTables();

				// Create the table
				vecColumns = new Vector[TABLENAME.length];

				// Add the table name as the first row (return data)
				results = new Message[TABLENAME.length];

				// Add all of the tables to the results Message
				for (int intCount = 0; intCount < TABLENAME.length; intCount++) {
					results[intCount] = new Message(TABLENAME[intCount]);
					vecColumns[intCount] = tables[intCount].getColumns();
					String[] columns = new String[vecColumns[intCount].size()];
					for (int i = 0; i < vecColumns[intCount].size(); i++) {
						columns[i] = ((CollectorTable.Column) vecColumns[intCount].elementAt(i)).getName();
					}
					// As this is the first addition to the data vector, it
					// should be the header.
					results[intCount].getDataVector().addElement(columns);
				}

				// Obtain information about all the partitions in the system
				// when either local or remote files are not to be scanned
				if (scan_local == false || scan_remote == false) {

					vecPartInfo = new Vector();

					log.info("--- Obtainig information about partitions ---");

					try {
						try {
							proc1 = RuntimeHelper.exec(PARTITION_EXECUTABLE, this, isForce32Bit);

							driveText = new BufferedReader(new InputStreamReader(proc1.getInputStream(), "UNICODE"));
						} catch (IOException e) {

							stackTrace(e, this, EXECUTE_METHOD_NAME);
							exit(this, EXECUTE_METHOD_NAME);
							return new Message[] { errorMessage(
									"HCVHC0012E", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the following executable file: {0}.",
									new Object[] { new String(PARTITION_COMMAND) }) };
						}

						driveText.read(); // read past 0xfeff at beginning

						String[] strpartLine = null;
						String strpartError = null;
						StringTokenizer partInfo = null;

						log.debug("PartInfo.exe stdout: ");
						
						strcomData = null;

						while ((strcomData = driveText.readLine()) != null) {

							// Dump the command data to the log file
							log.debug(strcomData);

							// skip blank lines
							if (strcomData.trim().equals("")) { 
								continue;
							}

							// Check for an error
							if (strcomData.startsWith(PART_ERROR_IND)) {
								// Reading stops at the first error line; the text after "ERROR:"
								// is decoded once the exit code is known.
								strpartError = strcomData.substring(PART_ERROR_IND.length());
								break;
							}

							partInfo = new StringTokenizer(strcomData.trim(), "~");
							// PartInfo returns Drive and DriveType as 1 string
							// delimited by a ~
							strpartLine = new String[2];
							// Only the uppercased first character of the drive token is kept,
							// which is what getFileNames compares against.
							strpartLine[0] = partInfo.nextToken().substring(0, 1).toUpperCase();
							strpartLine[1] = partInfo.nextToken(); // This is
																	// the
																	// drive's
																	// type
							vecPartInfo.add(strpartLine);
							strcomData = null;
						} // End while for reading in strings from partition
							// return
						log.debug("end of PartInfo.exe stdout");
						
						intPartRet = proc1.waitFor();

						log.debug("return code: " + intPartRet);

						int intPartError = 0;

						String strapi = null;

						// Binary mode error, API error, allocation error
						if (intPartRet != 0) {

							exit(this, EXECUTE_METHOD_NAME);
							// Every branch of this switch returns, so exit is recorded once
							// beforehand.
							switch (intPartRet) {
							case PART_RET_MODE:
								return new Message[] { errorMessage(
										"HCVHC0016E",
										COMMON_MESSAGE_CATALOG,
										"An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
										new Object[] { new String("stdout"), new String(PARTITION_COMMAND) }) };
							case PART_RET_FAILURE:
								StringTokenizer stError = new StringTokenizer(strpartError.trim(), " ");
								int intFullError = Integer.parseInt(stError.nextToken());

								// For 502 this gives system code 5 and primary code 2, which is
								// PART_ALLOC_BUFFER.
								intPartError = intFullError / 100; // getError
																	// code
								int intRet = intFullError % 100; // get Primary

								// Grab Call name
								if (stError.hasMoreTokens()) {
									strapi = stError.nextToken();
								}

								// Determine the primary return code for the
								// error
								switch (intRet) {
								case PART_API_ERROR:
									return new Message[] { errorMessage(
											"HCVHC0017E",
											COMMON_MESSAGE_CATALOG,
											"An error occurred while running the {0} API in the {1} executable file. "
													+ "The following system error code was returned: {2}.",
											new Object[] { new String(strapi), new String(PARTITION_COMMAND),
													new Integer(intPartError) }) };
								case PART_ALLOC_BUFFER:
									return new Message[] { errorMessage(
											"HCVHC0025E", COMMON_MESSAGE_CATALOG, "A memory allocation error occurred in the {0} executable file.",
											new Object[] { new String(PARTITION_COMMAND) }) };
								default:
									return new Message[] { errorMessage(
											"HCVHC0012E", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the following executable file: {0}.",
											new Object[] { new String(PARTITION_COMMAND) }) };
								}
							default:
								return new Message[] { errorMessage(
										"HCVHC0012E", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the following executable file: {0}.",
										new Object[] { new String(PARTITION_COMMAND) }) };
							}
						}

					} catch (IOException e) {

						stackTrace(e, this, EXECUTE_METHOD_NAME);
						exit(this, EXECUTE_METHOD_NAME);
						return new Message[] { errorMessage(
								"HCVHC0013E", COMMON_MESSAGE_CATALOG,
								"An error occurred when attempting to read the output from the following executable file: {0}.",
								new Object[] { new String(PARTITION_COMMAND) }) };
					} finally {

						// Nulling lets proc1 and driveText be reused for VersionInfo.exe without
						// closing them twice.
						closeQuietly(driveText, proc1);

						driveText = null;
						proc1 = null;
					}

					log.info("--- Information about partitions obtained ---");
				} // end if scan_local == false || scan_remote == false

				log.info("--- Obtaining information about specified files ---");

				// Expand environment variables and wild cards in the file
				// names, drop files on file systems that are not scanned and
				// files that do not exist
				vecFileNames = getFileNames(vecFileNames, vecPartInfo, scan_local, scan_remote);

				intFileCount = vecFileNames.size();

				// Set once any file has been queued for FilePerms.exe
				boolean blnFileQueued = false;

				// Process the files in batches, one FilePerms.exe run per batch
				for (int i = 0; i < intFileCount;) {

					StringBuffer strLine = new StringBuffer(FILEPERM_COMMAND);

					int intBuf = strLine.length();

					// Vector stores the name of the files to be used as
					// arguments to the executable
					Vector vecFilesToProcess = new Vector();

					// Add file names to the batch while the command line stays
					// within MAX_STRING_LEN
					fillBatch: while (intBuf < MAX_STRING_LEN && i < intFileCount) {

						strfname = (String) vecFileNames.get(i);

						File curr = null;

						// A two-character name such as "C:" gets a backslash so File refers to the
						// drive root, not the current directory on that drive.
						if (strfname.length() == 2) {
							curr = new File(strfname + "\\");
						} else {
							curr = new File(strfname);
						}

						// If the last character is a \, append a space
						if (strfname.endsWith("\\")) {
							strfname = strfname + " ";
						}

						blnFileQueued = true;

						strcomError = null;

						// Each argument is charged 3 characters beyond its quoted length, both in
						// the budget check and in the running total; "C:\a.txt" adds 13 to intBuf.
						int intWebSphereLen = 3; // extra length counted per argument

						StringBuffer strfile = new StringBuffer("");

						strfile.append("\"").append(strfname).append("\""); // file

						int intFileLen = strfile.length();

						// Check that the quoted file name plus 3 more
						// characters still fits into the command line
						if (intBuf + intFileLen + intWebSphereLen > MAX_STRING_LEN) {
							break fillBatch;
						}

						// Save argument into Vector for use in running the
						// executable
						vecFilesToProcess.add(strfile.toString());

						// Append file to command
						strfile.insert(0, " ");

						strLine.append(strfile.toString());

						intBuf += (intFileLen + intWebSphereLen);
						i++;
					} // End while to process multiple files in one buffer

					// break out of for loop
					if (!blnFileQueued) {
						break;
					}

					// Need to put the vector in an array so that the argument
					// list is in the proper format for
					// using the exec command
					String[] arrFileArgs = new String[vecFilesToProcess.size()];

					// Place data from vector of file names in the array
					System.arraycopy(vecFilesToProcess.toArray(), 0, arrFileArgs, 0, vecFilesToProcess.size());

					try {
						strcomError = null; // reset error string

						log.debug("Running the FilePerms.exe: " + strLine);

						try {
							// The arguments are passed as an array; strLine is built only for the
							// length budget and for log and message text.
							proc2 = RuntimeHelper.exec(FILEPERM_EXECUTABLE, arrFileArgs, this, isForce32Bit);

							permsText = new BufferedReader(new InputStreamReader(proc2.getInputStream(), "UNICODE"));
						} catch (IOException e) {
							stackTrace(e, this, EXECUTE_METHOD_NAME);
							exit(this, EXECUTE_METHOD_NAME);
							return new Message[] { errorMessage(
									"HCVHC0012E", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the following executable file: {0}.",
									new Object[] { new String(strLine.toString()) }) };
						}

						// The labelled loop body runs once: every path ends at the break below or
						// at a return.
						readPerms: while (true) {

							strcomData = null;
							lngError = 0;
							blnGetError = false;
							blnDone = false;
							intUserCount = 0;
							vecUserPerms = null;
							strVerApi = null;
							intVerError = 0;

							permsText.read(); // read past 0xfeff at beginning
							// Read next file information and perms data from
							// FilePerms.exe's output
							log.debug("FilePerms.exe stdout: ");

							while ((strcomData = permsText.readLine()) != null) {

								// skip blank lines
								if (strcomData.trim().equals("")) {
									continue;
								}

								// Dump the command data to the log file
								log.debug(strcomData);

								if (strcomData.startsWith(FILE_IND)) {

									// The name of the previous file is kept because the rows for
									// an unfinished previous file must use it.
									String strtempfName = strfname;

									strfname = strcomData.substring(FILE_IND.length());

									intUserCount = 0;

									vecUserPerms = new ArrayList();

									// The previous file ended with an error
									// before END_OF_PERMS, so add a row for it
									if (blnGetError && !blnDone && strtempfName != null) {

										Object[] fileRow = new Object[vecColumns[0].size()];

										fileRow[0] = new String(strtempfName);
										fileRow[4] = new Long(lngError);
										results[0].getDataVector().addElement(fileRow);

										// If there is no current user, only
										// the file row is added
										if (strUserName != null) {
											Object[] dprow = new Object[vecColumns[1].size()];
											dprow[0] = new String(strtempfName);
											dprow[1] = new String(strUserName);
											dprow[17] = new Long(lngError);

											results[1].getDataVector().addElement(dprow);
										}

									}

									blnGetError = false;
									blnDone = false;
								} else if (strcomData.startsWith(USER_COUNT_IND)) {

									intUserCount = 0;

								} else if (strcomData.startsWith(USER_IND) && vecUserPerms != null) {

									strUserName = strcomData.substring(USER_IND.length());
									// Default return value is false
									lngError = FALSE;

								} else if (strcomData.startsWith(PERMISSION_IND) && vecUserPerms != null) {

									Object[] row = new Object[3];
									row[0] = strUserName;
									row[1] = strcomData.substring(PERMISSION_IND.length());
									row[2] = new Long(lngError);

									vecUserPerms.add(row);

									intUserCount++;

								} else if (strcomData.startsWith(END_OF_PERMS)) {

									blnDone = true;

								} else if (strcomData.startsWith(ERROR_IND)) {

									String strreturnCode = strcomData.substring(ERROR_IND.length());

									// Error codes are system code * 100 + primary code; 511 logs
									// the GetEffectiveRightsFromAcl warning with system code 5 and
									// sets lngError to 5. Only the exact value 7 matches
									// WARN_NOUSERS.
									long lngCode = Long.parseLong(strreturnCode);

									switch ((int) lngCode) {
									
									case WARN_NOUSERS:
										// This row carries empty permission text and code -1, so
										// it becomes a perms row with only FILE_NAME and
										// MS_API_ERROR_CODE set.
										Object[] dpRow = new Object[3];
										dpRow[0] = strUserName;
										dpRow[1] = "";
										dpRow[2] = new Long(-1);
										vecUserPerms.add(dpRow);
										break;
									default:
										logErrorForCode(lngCode, strfname);
										lngError = lngCode / 100; // getError
																	// code
										break;
									}

								}
								// Error while obtaining the explicit
								// permissions of the file
								else if (strcomData.startsWith(EXPLICIT_ERROR_IND)) {
									String strreturnCode = strcomData.substring(EXPLICIT_ERROR_IND.length());

									long lngCode = Long.parseLong(strreturnCode);

									switch ((int) lngCode) {
									case WARN_NOUSERS:
										break;
									default:
										logErrorForCode(lngCode, strfname);
										blnGetError = true;
										break;
									}

									// The cast applies before the division, so this is integer
									// division; it runs for WARN_NOUSERS too, leaving 0 for a
									// plain 7.
									lngError = (int) lngCode / 100; // getError
																	// code
								} // End else if explicit permissions error
								else {
									exit(this, EXECUTE_METHOD_NAME);
									if (null == strcomData)
										strcomData = "Null";
									return new Message[] { errorMessage(
											"HCVHC0018E", COMMON_MESSAGE_CATALOG, "Unexpected output was returned by the {0} command. "
													+ "The unexpected data was: {1}.",
											new Object[] { new String(strLine.toString()), new String(strcomData) }) };
								}

								// blnDone gets set to true when reach output
								// END_OF_PERMS
								// This indicates the completion of a file and
								// its related user perms
								if (blnDone) {

									// reset to false for next file
									blnDone = false;

									File filename = null;

									// Same drive-root rule as for the queued names.
									if (strfname.length() == 2) {
										filename = new File(strfname + "\\");
									} else {
										filename = new File(strfname);
									}

									// lastModified returns 0 when the file is missing or
									// unreadable, and that is stored as a null TIMESTAMP.
									Timestamp fileUpdated = new Timestamp(filename.lastModified());

									if (fileUpdated.equals(new Timestamp(0))) {
										fileUpdated = null;
									}

									// length returns 0 when the file does not exist.
									long fileSize = filename.length();

									/*
									 * - - - VERSION INFORMATION - - -
									 */
									log.info("--- Obtaining file version information ---");

									String strFileVersion = null;

									intVerError = 0;

									try {
										// Invoke VersionInfo.exe to obtain the
										// file version from a specified file
										try {
											proc1 = RuntimeHelper.exec(VERSION_EXECUTABLE, new String[] {"\"" + strfname + "\""}, this, isForce32Bit);

											driveText = new BufferedReader(new InputStreamReader(proc1.getInputStream(), "UNICODE"));
										} catch (IOException e) {
											stackTrace(e, this, EXECUTE_METHOD_NAME);
											exit(this, EXECUTE_METHOD_NAME);
											return new Message[] { errorMessage(
													"HCVHC0012E", COMMON_MESSAGE_CATALOG,
													"An error occurred attempting to run the following executable file: {0}.",
													new Object[] { new String(VERSION_COMMAND) }) };
										}

										strcomError = null;

										driveText.read(); // read past 0xfeff at
										// beginning

										// Read output while not EOF
										log.debug("VersionInfo.exe stdout: ");
										while ((strcomData = driveText.readLine()) != null) {

											if (strcomData.trim().equals("")) { // skip
																				// blank
																				// lines
												continue;
											}

											// Dump the command data to the log
											// file
											log.debug(strcomData);

											// Check for a version
											if (strcomData.startsWith(VERSION_IND)) {
												strFileVersion = strcomData.substring(VERSION_IND.length());
											} else if (strcomData.startsWith(ERROR_IND)) {
												// Obtain the error data
												strcomError = strcomData.substring(ERROR_IND.length());
												break;
											} else {
												exit(this, EXECUTE_METHOD_NAME);
												return new Message[] { errorMessage(
														"HCVHC0018E", COMMON_MESSAGE_CATALOG,
														"Unexpected output was returned by the {0} command. "
																+ "The unexpected data was: {1}.",
														new Object[] {
																new String(VERSION_COMMAND + " " + "\"" + strfname + "\""),
																new String(strcomData) }) };
											}
										} // end readLine on stdin

										log.debug("VersionInfo.exe end of stdout");
										
										// an unexpected error has occurred
										if (strFileVersion == null && strcomError == null) {
											exit(this, EXECUTE_METHOD_NAME);
											return new Message[] { errorMessage(
													"HCVHC0018E", COMMON_MESSAGE_CATALOG,
													"Unexpected output was returned by the {0} command. "
															+ "The unexpected data was: {1}.",
													new Object[] { new String(VERSION_COMMAND + " " + "\"" + strfname + "\""),
															new String("Null") }) };
										}
										intReturnCode = proc1.waitFor();
										
										log.debug("VersionInfo.exe return code: " + intReturnCode);
										

										if (intReturnCode != 0) {

											switch (intReturnCode) {
											case VER_RET_MODE:
												exit(this, EXECUTE_METHOD_NAME);
												return new Message[] { errorMessage(
														"HCVHC0016E",
														COMMON_MESSAGE_CATALOG,
														"An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
														new Object[] { "stdout", new String(VERSION_EXECUTABLE) }) };

											case VER_RET_MEM_ERROR:
												exit(this, EXECUTE_METHOD_NAME);
												return new Message[] { errorMessage(
														"HCVHC0025E", COMMON_MESSAGE_CATALOG,
														"A memory allocation error occurred in the {0} executable file.",
														new Object[] { new String(VERSION_EXECUTABLE) }) };

											case VER_RET_FAILURE:
												StringTokenizer stError = new StringTokenizer(strcomError.trim(), " ");

												intError = Integer.parseInt(stError.nextToken());

												// An ERROR: line of "301 X" gives intVerError 3,
												// primary code 1 (VER_API_ERROR) and the API name X
												// in strVerApi.
												intVerError = intError / 100; // getError
																				// code
												int intRet = intError % 100; // get
																				// Primary
																				// Default
																				// value

												// Grab Call name
												if (stError.hasMoreTokens()) {
													strVerApi = stError.nextToken();
												}

												// Determine the primary return
												// code for the error
												switch (intRet) {

												// Log File warning for
												// individual
												case VER_API_ERROR:
													// Write Message to the log
													// file
													// with fname and api
													// name
													logMessage(
															"HCVHC0041W",
															COMMON_MESSAGE_CATALOG,
															"An error occurred during the {0} API call in the {1} executable file. The file being processed was {2}. "
																	+ "The error code returned was: {3}.",
															new Object[] { new String(strVerApi), new String(VERSION_COMMAND),
																	new String(strfname), new Integer(intVerError) });

													break;
												case VER_GENERAL_ERROR:
													logMessage("HCVWA0212W", COLLECTOR_MESSAGE_CATALOG, "An exception occurred when obtaining the version of file: {0}.", new Object[] { new String(strfname) });
													break;

												default:
													exit(this, EXECUTE_METHOD_NAME);
													return new Message[] { errorMessage(
															"HCVHC0012E", COMMON_MESSAGE_CATALOG,
															"An error occurred attempting to run the following executable file: {0}.",
															new Object[] { new String(VERSION_EXECUTABLE) }) };
												}
												break;
											default:
												exit(this, EXECUTE_METHOD_NAME);
												return new Message[] { errorMessage(
														"HCVHC0012E", COMMON_MESSAGE_CATALOG,
														"An error occurred attempting to run the following executable file: {0}.",
														new Object[] { new String(VERSION_EXECUTABLE) }) };

											}
										} // End if intReturnCode != 0
									} // end try

									catch (IOException e) {
										stackTrace(e, this, EXECUTE_METHOD_NAME);
										exit(this, EXECUTE_METHOD_NAME);
										return new Message[] { errorMessage(
												"HCVHC0013E", COMMON_MESSAGE_CATALOG,
												"An error occurred when attempting to read the output from the following executable file: {0}.",
												new Object[] { new String(VERSION_EXECUTABLE) }) };
									} // end catch
									finally {
										closeQuietly(driveText, proc1);
									}

									log.info("--- File version obtained ---");

									/*
									 * - - - FILE/DIR: INFORMATION - - -
									 */

									// A file exists, add the file to the
									// Vector
									Object[] fileRow = new Object[vecColumns[0].size()];
									fileRow[0] = new String(strfname);
									fileRow[1] = fileUpdated;
									fileRow[2] = strFileVersion;
									fileRow[3] = new Long(fileSize);
									fileRow[4] = new Long(intVerError);
									results[0].getDataVector().addElement(fileRow);

									/*
									 * - - - PERMS INFORMATION - -
									 */
									// Loop through all the user permissions
									// with a given file
									for (int t = 0; t < vecUserPerms.size(); t++) {

										Object[] dpRow = (Object[]) vecUserPerms.get(t);
										// GET_PERMISSIONS - 2 is index 1, the permission text slot
										// of the three-element rows built above.
										String strDACL = (String) dpRow[GET_PERMISSIONS - 2];

										Object[] dpRow1 = new Object[vecColumns[1].size()];
										dpRow1[0] = new String(strfname);

										HashMap hmColumns = null;

										if (strDACL == null || strDACL == "") {
											// No permission data, so only the
											// file name and return code are set
											hmColumns = new HashMap();
										} else {
											// Get the integer value of the
											// value -- for example 0x10000000:
											// the
											// first set of chars indicates the
											// integer value
											String strPermType = strDACL.substring(0, strDACL.indexOf(":"));

											// Get the perm data -- for example
											// 0x10000000: the 0 signifies false
											// and the 1 signifies true for the
											// set of boolean flags
											String strTempPermissions = strDACL.substring(strDACL.indexOf(":") + 1).trim();

											dpRow1[1] = dpRow[0];
											// Integer.decode accepts both "0x"-prefixed
											// hexadecimal and decimal type values.
											dpRow1[2] = Integer.decode(strPermType);

											// Place all the permission data
											// into a HashMap, using column name
											// as the Key and the boolean data
											// as the value
											hmColumns = new HashMap();

											// Begin adding permission values
											// from pos 3 since we have already
											// added
											// the filename, username,and
											// PERMS_TYPE
											for (int z = 3; z < vecColumns[1].size() - 1; z++) { // -1
																									// because
																									// the
																									// return
																									// code
																									// is
																									// added
																									// later
																									// on

												hmColumns.put(((CollectorTable.Column) vecColumns[1].elementAt(z)).getName(),
														((strTempPermissions.charAt(z - 3) == '1') ? new Short(TRUE) : new Short(
																FALSE)));
											}

											// Each flag is looked up by column name, so the
											// HashMap's iteration order does not affect where it
											// lands.
											Iterator it = hmColumns.keySet().iterator();

											// Place each permission value in
											// the column with the same name
											while (it.hasNext()) {
												String strcurrColumn = (String) it.next();
												Short shLookup = (Short) hmColumns.get(strcurrColumn);

												// Should always find a column
												// name
												if (shLookup != null) {

													// Find the perm in the
													// column vector that
													// matches the column name
													// in hash and place in the
													// right location
													for (int col = 0; col < vecColumns[1].size(); col++) {
														if (((CollectorTable.Column) vecColumns[1].elementAt(col)).getName().equals(
																strcurrColumn)) {
															dpRow1[col] = shLookup;
														}
													} // end for to search and
														// add data to the dpRow1
												}

											} // end while

										} // end Else

										// Long value corresponds to the return
										// code
										dpRow1[17] = dpRow[2];

										results[1].getDataVector().addElement(dpRow1);

									} // end for with PERM INFO
								} // End of DIR OR FILE
							} // end while to read data stream

							// The last file ended with an error before
							// END_OF_PERMS, so add a row for it
							log.debug("End of FilePerms.exe stdout");
							// Unlike the FILE: case, the last unfinished file always gets a perms
							// row.
							if (blnGetError && !blnDone && strfname != null) {
								Object[] fileRow = new Object[vecColumns[0].size()];
								fileRow[0] = new String(strfname);
								fileRow[4] = new Long(lngError);
								results[0].getDataVector().addElement(fileRow);

								Object[] dpRow = new Object[vecColumns[1].size()];
								dpRow[0] = new String(strfname);
								if (strUserName != null) {
									dpRow[1] = new String(strUserName);
								}
								dpRow[17] = new Long(lngError);

								results[1].getDataVector().addElement(dpRow);
							}

							// The output is read to the end before waiting, so the child cannot
							// block on a full pipe.
							intReturnCode = proc2.waitFor();
							log.debug("FilePerms.exe return code: " + intReturnCode);
							log.info("Information about specified files obtained");

							if (intReturnCode != 0) {

								// For FilePerms.exe, exit code 1 means the binary-mode failure,
								// unlike the -2 used by the other two executables.
								if (intReturnCode == RET_MODE) {
									exit(this, EXECUTE_METHOD_NAME);
									return new Message[] { errorMessage(
											"HCVHC0016E", COMMON_MESSAGE_CATALOG,
											"An error occurred while setting the {0} to binary mode in the following executable file: {1}.",
											new Object[] { "stdout", new String(FILEPERM_EXECUTABLE) }) };

								} else {
									exit(this, EXECUTE_METHOD_NAME);
									return new Message[] { errorMessage(
											"HCVHC0012E", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the following executable file: {0}.",
											new Object[] { new String(FILEPERM_EXECUTABLE) }) };

								}
							}

							break readPerms;

						}

					} // end try to read data from FilePerms.exe

					catch (IOException e) {
						stackTrace(e, this, EXECUTE_METHOD_NAME);
						exit(this, EXECUTE_METHOD_NAME);
						return new Message[] { errorMessage(
								"HCVHC0013E", COMMON_MESSAGE_CATALOG,
								"An error occurred when attempting to read the output from the following executable file: {0}.",
								new Object[] { new String(FILEPERM_EXECUTABLE) }) };
					}

					finally {
						closeQuietly(permsText, proc2);

						permsText = null;
						proc2 = null;
					}

				} // end loop for all of the files, one batch at a time

				exit(this, EXECUTE_METHOD_NAME);

				return results;

			} catch (LocalizedException e) {

				stackTrace(e, this, EXECUTE_METHOD_NAME);
				exit(this, EXECUTE_METHOD_NAME);
				return new Message[] { errorMessage(e) };

			} catch (Exception e) {

				stackTrace(e, this, EXECUTE_METHOD_NAME);
				exit(this, EXECUTE_METHOD_NAME);
				return new Message[] { errorMessage(
						"HCVHC0000E", COMMON_MESSAGE_CATALOG, "The {0} collector encountered an exception in the {1} method.  "
								+ "The following exception was not handled: {2}.",
						new Object[] { this.getClass().getName(), EXECUTE_METHOD_NAME, e.getClass().getName() }) };

			} catch (Throwable e) {

				stackTrace(e, this, EXECUTE_METHOD_NAME);
				exit(this, EXECUTE_METHOD_NAME);

				return new Message[] { errorMessage("Unrecoverable error.") };

			}

		} finally {
			
			// This closes the FilePerms.exe resources on an early return; after a finished batch
			// they are already null.
			closeQuietly(permsText, proc2);
		}

	}
	
	/**
	 * Close errors are ignored, and the process is destroyed even if it has already ended.
	 */
	private void closeQuietly(BufferedReader reader, Process process) {
		try {	
			if(reader != null) {
				reader.close();
				}
		} catch (Exception ex) {
			// ignore
		}
		
		if(process != null) {
			process.destroy();
		}
	}

	/**
	 * Entry point of the collector.
	 * 
	 * @return Message[] of the results
	 */
	public Message[] executeV2() {
		
		// Log output is also echoed to stdout for the whole run.
		log.setAppendToStdout(true);
		
		Message[] results;

		log.logCollectorEntryInformation();
		
		try {
			
			results = internalExecute();
			
		} catch (CollectorException e) {
			return e.getErrorMessages(this);
			
		} catch (Exception ex) {
			
			stackTrace(ex, this, EXECUTE_METHOD_NAME);
			exit(this, EXECUTE_METHOD_NAME);
			
			return CollectorException.createErrorMessagesFromException(this, ex);
		}
		
		log.logResultMessages(results);

		return results;
	}

	// This method reads in the Vector of file names, substitutes %envVar%
	// values, drops files on file systems that are not to be scanned,
	// expands wild card arguments and returns the files that exist

	private Vector getFileNames(Vector vecfilenames, Vector partVector, boolean scan_local, boolean scan_remote)
			throws LocalizedException {
		entry(this, "getFileNames(Vector vecfilenames, Vector partVector, boolean scan_local, boolean scan_remote)");

		// Entries are removed and replaced, so the work is done on a copy of the parameter Vector.
		Vector tempVec = (Vector) vecfilenames.clone();
		Hashtable envVarTable = null; // fill in the first time %envVar% is seen
		boolean boolEnvValsRetrieved = false;

		int j = 0;
		while (j < tempVec.size()) {
			String path = (String) tempVec.elementAt(j);
			int pos1 = 0;
			int pos2 = 0;
			StringBuffer newPath = null;

			// Substitute environment variable values for any %varname% found in
			// the
			// path.
			// See if there are any % chars in the path
			while ((pos1 = path.indexOf("%")) >= 0) {
				// Find the second % char in the path after the first one
				pos2 = path.indexOf("%", pos1 + 1);
				if (pos2 < 0) {
					// no second % char, so exit
					break;
				}

				// Get the env var values from the hashtable
				if (!boolEnvValsRetrieved) {
					boolEnvValsRetrieved = true;
					envVarTable = getEnvironVars();
				}

				// Names are uppercased to match the keys stored by getEnvironVars.
				String envVarName = path.substring(pos1 + 1, pos2).toUpperCase();
				String envVarVal = (String) envVarTable.get(envVarName);

				if (envVarVal == null) {
					// No match for the environment variable string found in
					// path
					// so print a message to the log file and continue
					logMessage(
							"HCVHC0038W",
							COMMON_MESSAGE_CATALOG,
							"An unknown environment variable, {0}, was found in the path of file {1}.",
							new Object[] { new String(envVarName), new String(path) });

					// Remove the path and continue
					tempVec.remove(j--);
					path = null;
					break;
				}

				// Since there is a match the %envVar% should be replaced with
				// the value
				newPath = new StringBuffer("");
				if (pos1 > 0) {

					// Append the portion of path before %envVar%
					newPath.append(path.substring(0, pos1));
				}

				// Append the replacement value for %envVar%
				newPath.append(envVarVal);

				// Append the portion of path after %envVar%
				newPath.append(path.substring(pos2 + 1));

				path = newPath.toString();
			}

			if (path != null) {
				File current = new File(path);
				String newpath;
				// A bare "C:" is kept as it is, because getAbsolutePath would turn it into the
				// current directory on that drive.
				if (current.getPath().endsWith(":")) {
					// Drive only, such as C:
					newpath = current.getPath();
				} else {
					newpath = current.getAbsolutePath();
				}

				tempVec.setElementAt(new String(newpath), j);
			}
			j++;

		} // end while for expanding env variables

		// Drop the files located on file systems that are not to be scanned
		String strFsType = null;
		// partVector is non-null here because it is built under the same condition; both flags
		// false was rejected earlier.
		if (!scan_local || !scan_remote) {
			Vector vecSkipDrives = new Vector();
			if (!scan_local) {
				strFsType = "Local";
				for (int k = 0; k < partVector.size(); k++) {
					String[] partInfo = (String[]) partVector.elementAt(k);
					if (!partInfo[1].equalsIgnoreCase(REMOTE)) {
						vecSkipDrives.add(new String(partInfo[0]));
					}
				}
			} else if (!scan_remote) {
				strFsType = "Remote";
				for (int k = 0; k < partVector.size(); k++) {
					String[] partInfo = (String[]) partVector.elementAt(k);
					if (partInfo[1].equalsIgnoreCase(REMOTE)) {
						vecSkipDrives.add(new String(partInfo[0]));
					}
				}
				// Paths starting with \ are network paths
				vecSkipDrives.add("\\");
			}
			for (int k = 0; k < tempVec.size(); k++) {
				// Paths are matched by their uppercased first character against the drive letters.
				if (vecSkipDrives.contains(((String) tempVec.elementAt(k)).substring(0, 1).toUpperCase())) {
					logMessage(
							"HCVHC0049W",
							COMMON_MESSAGE_CATALOG,
							"Unable to process the specified file: {0}. The file is located on a {1} file system and processing for that type of file system is not enabled.",
							new Object[] { new String((String) tempVec.elementAt(k)), new String(strFsType) });
					tempVec.remove(k);
					k--;
				}
			}
		}

		// intTempcount always equals tempVec.size(), so expanded entries are appended at the end
		// and visited later by this same loop; that is how "dir\*" walks the whole tree.
		int intTempcount = tempVec.size();

		// Expand wild cards and strip trailing backslashes
		for (int i = 0; i < tempVec.size(); i++) {

			String fname = (String) tempVec.elementAt(i);

			int sublen = fname.length();

			int wild = fname.indexOf("*");

			int backw = fname.lastIndexOf("\\");

			// If there is a wild card argument
			if (wild != -1) {
				File filename;

				// Set when the directory entries are added for further
				// expansion
				int intExpand = 1;

				// Set when the directory entries are filtered by a pattern
				int intFilter = 0;

				// Error -- Asterisks(*) must be after the last '\'
				// (backslash) character
				if (wild < backw) {
					logMessage(
							"HCVHC0036W",
							COMMON_MESSAGE_CATALOG,
							"An incorrect value of {0} was specified for the {1} parameter.",
							new Object[] { tempVec.elementAt(i), new String(PARAMETERS[0]) });
					tempVec.remove(i--);
					intTempcount--;
					continue;
				}
				// if ends in \* it will process all files and folders
				else if (fname.endsWith("\\*")) {
					intFilter = 0;
					intExpand = 1;
				}
				// \*.* lists the directory entries without expanding them
				else if (fname.endsWith("\\*.*")) {
					intFilter = 0;
					intExpand = 0;
				}
				// Only names that begin or end with the pattern are listed
				else {
					// A * in the middle of the name is not supported
					if ((wild > backw + 1) && (wild < sublen - 1)) {
						logMessage(
								"HCVHC0036W",
								COMMON_MESSAGE_CATALOG,
								"An incorrect value of {0} was specified for the {1} parameter.",
								new Object[] { tempVec.elementAt(i), new String(PARAMETERS[0]) });
						tempVec.remove(i--);
						intTempcount--;
						continue;
					}

					// Check to make sure there is only one wild card in the
					// string
					if (wild < sublen - 1) {
						String temp = fname.substring(wild + 1);

						int check2 = temp.indexOf("*");

						if (check2 >= 0) {
							logMessage(
									"HCVHC0036W",
									COMMON_MESSAGE_CATALOG,
									"An incorrect value of {0} was specified for the {1} parameter.",
									new Object[] { tempVec.elementAt(i), new String(PARAMETERS[0]) });
							tempVec.remove(i--);
							intTempcount--;
							continue;
						}

					}

					intExpand = 0;
					intFilter = 1;
				} // End Else for all other cases that are tested

				// Grab The Name of the directory from the string
				String dir_name = null;

				// "C:\x*" has backw 2 and lists "C:\"; "C:\dir\x*" lists "C:\dir".
				if (backw > 2) {
					dir_name = fname.substring(0, backw);
				} else {
					// Root directory, keep the \ after the drive
					dir_name = fname.substring(0, backw + 1);
				}
				// Keep the directory itself when it is expanded, otherwise
				// replace the entry by the listed files
				if (intExpand == 1) {
					// "C:\*" is replaced by "C:", which later reaches FilePerms.exe as the drive
					// root through the two-character rule.
					tempVec.set(i, new String(fname.substring(0, backw)));
				} else {
					tempVec.remove(i--);
					intTempcount--;
				}

				String[] strContentsList = null;

				if (intFilter == 0) {
					strContentsList = (new File(dir_name)).list();
				}
				// check to see if directory exists, if not, continue loop,
				// not do
				// anything with the directory
				else {
					File mf = new File(dir_name);
					if (!mf.exists()) {
						strContentsList = null;
					} else {

						final String pattern = fname.substring(backw + 1).toUpperCase();
						final int wildcardIndex = pattern.indexOf("*");
						final File parent = mf;

						strContentsList = mf.list(new FilenameFilter() {
							public boolean accept(File dir, String nam) {
								if (!parent.equals(dir)) {
									return false;
								} else {
									String name = nam.toUpperCase();
									if (pattern.startsWith("*")) {
										return name.endsWith(pattern.substring(1));
									} else if (pattern.endsWith("*")) {
										return name.startsWith(pattern.substring(0, wildcardIndex));
									} else {
										return false;
									}
								}
							}

						});
					} // End else when mf exists

				} // end else

				// Add all items in the directory to the list of file names
				// if exists
				if (strContentsList != null && intExpand == 1) {

					for (int q = 0; q < strContentsList.length; q++) {

						String newfilename = fname.substring(0, backw + 1) + strContentsList[q];

						filename = new File(newfilename);

						// Adds \\* to end of directory name in order to expand
						// the files out further
						if ((filename.exists()) && (filename.isDirectory())) {

							// Subdirectories get "\*" so the loop expands them in turn; only the
							// "\*" form recurses.
							tempVec.add(intTempcount, new String(newfilename + "\\*"));

						}

						else {
							tempVec.add(intTempcount, new String(newfilename));
						}

						intTempcount++;

					} // end for

				}

				else if (strContentsList != null && intExpand == 0) {

					for (int q = 0; q < strContentsList.length; q++) {

						tempVec.add(intTempcount, new String(fname.substring(0, backw + 1) + strContentsList[q]));

						intTempcount++;

					}
				}

			} // end if that captures strings with Asterisks(*) in them and
				// expands
				// out files and directories.
			else {
				// Strip a trailing \ unless the path is a root such as C:\
				if (backw == sublen - 1 && sublen != 3) {
					tempVec.setElementAt(new String(fname.substring(0, sublen - 1)), i);
				}
			}

		} // end for that loops through files and expands out specified
			// directories

		Vector<String> existingFiles = new Vector<String>(tempVec);

		tempVec.clear();
		// Loop through the Vector containing file/dir names now and check if
		// files exists, if so, add to updated Vector of file names
		for (String filename : existingFiles) {
			File file = new File(filename);
			if (file.exists()) {
				tempVec.add(filename);
			} else {
				// log a warning message for the nonexistence
				logMessage("HCVHC0011W", COMMON_MESSAGE_CATALOG, "File {0} does not exist.",
						new Object[] { new String(file.getAbsolutePath()) });
			}
		}

		exit(this, "getFileNames(Vector vecfilenames, Vector partVector, boolean scan_local, boolean scan_remote)");
		return tempVec;

	}

	private void logErrorForCode(long errcode, String file) {
		entryExit(this, "logErrorForCode(long errcode, String fileName)");

		// The primary code picks the message; 1511 names GetEffectiveRightsFromAcl with system
		// code 15. The warnings 2 to 5 are logged without the system code.
		int intError = (int) (errcode % 100); // get Primary Default value
		int errorCode = (int) (errcode / 100); // getError code
		String apiName = "";
		switch (intError) {
		case WARN_MEMERR:
			logMessage("HCVHC0051W", COMMON_MESSAGE_CATALOG, "A memory allocation error occurred in the {0} executable file. "
					+ "The file being processed was: {1}.",
					new Object[] { new String(FILEPERM_COMMAND), new String(file) });
			return;
		case WARN_NODACL:
			logMessage("HCVHC0046W", COMMON_MESSAGE_CATALOG,
					"A security descriptor without a DACL was found while obtaining the file permissions for file {0}.",
					new Object[] { new String(file) });
			return;
		case WARN_INVALIDSID:
			logMessage("HCVHC0047W", COMMON_MESSAGE_CATALOG,
					"An incorrect SID was encountered while obtaining the file permissions for file {0}.",
					new Object[] { new String(file) });
			return;
		case WARN_INVALIDACE:
			logMessage("HCVHC0048W", COMMON_MESSAGE_CATALOG,
					"An unknown ACE type was encountered while obtaining the file permissions for file {0}.",
					new Object[] { new String(file) });
			return;
		case API_EFFRIGHTS:
			apiName = EFFRIGHTS;
			break;
		case API_ACL:
			apiName = ACL;
			break;
		case API_ACE:
			apiName = ACE;
			break;
		case API_ACLOOKUP:
			apiName = ACLOOKUP;
			break;
		case API_SIDLOOKUP:
			apiName = SIDLOOKUP;
			break;
		case API_FILESEC:
			apiName = FILESEC;
			break;
		case API_SECDESDACL:
			apiName = SECDESDACL;
			break;
		case API_EXPRIGHTS:
			apiName = EXPRIGHTS;
			break;
		// Any other primary code, including 7 with a nonzero system part such as 507, gets the
		// generic message.
		default:
			logMessage("HCVHC0050W", COMMON_MESSAGE_CATALOG, "An error occurred attempting to run the {0} executable file. "
					+ "The file being processed was: {1} file.",
					new Object[] { new String(FILEPERM_COMMAND), new String(file) });
			return;
		}
		logMessage("HCVHC0041W", COMMON_MESSAGE_CATALOG, "An error occurred during the {0} API call in the {1} executable file. "
				+ "The file being processed was {2}. The error code returned was: {3}.",
				new Object[] { new String(apiName), new String(FILEPERM_COMMAND), new String(file), new Integer(errorCode) });
	}

	private Hashtable getEnvironVars() throws LocalizedException {
		entry(this, "getEnvironVars()");

		Hashtable theVars = new Hashtable();
		Process envProcess = null;
		String command = ENV_COMMAND;

		// With FORCE_32_BIT on a 64-bit system, cmd is run from SysWOW64 so the variables listed
		// are those seen by a 32-bit process; without SYSTEMROOT the plain command is used.
		if (RuntimeHelper.is64BitArchitecture() && isForce32Bit) {
			
			String systemRoot = ParameterParser.getEnvVariables().getProperty("SYSTEMROOT");
			
			if (systemRoot != null) {
				command = new StringBuffer(systemRoot).append(File.separator).append(WOW64_DIRECTORY)
						.append(File.separator).append(ENV_COMMAND).toString();
			}
		}

		// Use the Runtime.exec method to retrieve a list of environment vars
		// and their values
		BufferedReader reader = null;
		try {
			envProcess = Runtime.getRuntime().exec(command);
			reader = new BufferedReader(new InputStreamReader(envProcess.getInputStream()));
		} catch (IOException e) {
			stackTrace(e, this, "getEnvironVars()");
			exit(this, "getEnvironVars()");
			throw new LocalizedException("HCVHC0006E", COMMON_MESSAGE_CATALOG, "An error occurred running the {0} command.",
					new Object[] { new String(ENV_COMMAND) });
		}

		try {
			// read in the output from the program
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				strLine = strLine.trim();
				// check if the line is a blank line - if so, skip it
				if (strLine.length() == 0) {
					continue;
				}
				int equalsLoc = strLine.indexOf("=");
				// A line with no "=" or with "=" at the start aborts with HCVHC0018E.
				if (equalsLoc <= 0) {
					exit(this, "getEnvironVars()");
					throw new LocalizedException("HCVHC0018E", COMMON_MESSAGE_CATALOG,
							"Unexpected output was returned by the {0} command. " + "The unexpected data was: {1}.",
							new Object[] { new String(ENV_COMMAND), new String(strLine) });
				}
				// The format is "var=value"; names are stored uppercased
				String varName = strLine.substring(0, equalsLoc).toUpperCase();
				// The value is everything after the first "="; a later duplicate name overwrites
				// the earlier one.
				String value = strLine.substring(equalsLoc + 1);
				theVars.put(new String(varName), new String(value));
			}
		} catch (IOException e) {
			stackTrace(e, this, "getEnvironVars()");
			exit(this, "getEnvironVars()");
			throw new LocalizedException("HCVHC0007E", COMMON_MESSAGE_CATALOG,
					"An error occurred while reading the output from the {0} command.", new Object[] { new String(ENV_COMMAND) });
		}
		finally {
			closeQuietly(reader, envProcess);
		}

		exit(this, "getEnvironVars()");
		return theVars;
	}

}
