/*
 * Drives FilePermsV2 end to end in one process. Each test builds NAME=VALUE parameters, runs
 * executeV2 with standard output captured, and checks either the single error message or the two
 * result tables, each led by its column-name row. Files are made with POSIX modes in a fresh
 * folder under TMP, so the tests need a POSIX file system and TMP set. The collector's log file in
 * the working directory builds up across runs.
 */
package win.any;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.jac.CollectorRunner;
import com.ibm.jac.CollectorV2.CollectorTable;
import com.ibm.jac.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.sql.Timestamp;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Runs the collector as the host stand-in joins it, with the Windows tools' stand-ins of stubs/ on
 * PATH (see the pom's Surefire environment) on files made under %TMP%.
 */
class FilePermsV2Test {
	/**
	 * What the last run printed, where the collector's warnings and the echoed log lines land.
	 */
	private String printed;

	private Message[] run(String... nameValues) {
		FilePermsV2 collector = new FilePermsV2();
		collector.setParameterValues(CollectorRunner.parameters(nameValues));
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Swapped before executeV2 so that every line the run prints is captured.
		System.setOut(new PrintStream(out, true));
		try {
			return collector.executeV2();
		} finally {
			// Restored in finally, so a run that throws neither leaves standard output redirected
			// nor loses what it printed.
			System.setOut(stdout);
			printed = out.toString();
		}
	}

	private static Path folder() throws Exception {
		// A fresh folder per test keeps files apart; TMP must be set, since Path.of cannot take
		// null.
		return Files.createTempDirectory(Path.of(System.getenv("TMP")), "fileperms");
	}

	private static Path file(Path folder, String name, String mode) throws Exception {
		Path path = Files.writeString(folder.resolve(name), "plain text");
		// Throws UnsupportedOperationException on a file system without POSIX attributes.
		Files.setPosixFilePermissions(path, PosixFilePermissions.fromString(mode));
		return path;
	}

	private static String error(Message[] results) {
		assertEquals(1, results.length);
		// For an error this joins the code and its formatted text, so a check can match "CODE
		// text".
		return results[0].getName() + " " + results[0].getDataVector().get(0);
	}

	private static Vector rows(Message[] results, int table) {
		assertEquals(2, results.length);
		return results[table].getDataVector();
	}

	// The 14 permission flags of a WIN_FILE_PERMS_V2 row, as 0 and 1.
	private static String flags(Object[] row) {
		StringBuffer flags = new StringBuffer();
		// Columns 0 to 2 hold the file, the account and an integer, and column 17 the error code,
		// so 3 to 16 are the 14 flags.
		for (int i = 3; i < 17; i++) {
			flags.append(row[i]);
		}
		return flags.toString();
	}

	@Test
	void describesItself() {
		FilePermsV2 collector = new FilePermsV2();
		// The counts 5 and 18 match the column-name rows checked in later tests.
		assertEquals(6, collector.getReleaseNumber());
		assertArrayEquals(new String[] { "Windows" }, collector.getCompatibleOS());
		assertTrue(collector.getDescription().contains("SCAN_REMOTE Default Value: 1 (true)"));
		assertEquals("[FILENAME, SCAN_LOCAL, SCAN_REMOTE, FORCE_32_BIT]", collector.getParameters().toString());
		CollectorTable[] tables = collector.getTables();
		assertEquals("WIN_FILES_V2", tables[0].getName());
		assertEquals(5, tables[0].getColumns().size());
		assertEquals("WIN_FILE_PERMS_V2", tables[1].getName());
		assertEquals(18, tables[1].getColumns().size());
	}

	@Test
	void checksItsParameters() {
		// No FILENAME fails ParameterParser's minimum count, SCAN_LOCAL=2 is neither 0 nor 1, and
		// two FORCE_32_BIT values exceed its maximum.
		assertTrue(error(run()).matches("HCVHC0002E .*FILENAME.*"));
		assertTrue(error(run("FILENAME=a", "SCAN_LOCAL=2")).startsWith("HCVWA0209E HCVWA0209E Incorrect value for parameter SCAN_LOCAL"));
		assertTrue(error(run("FILENAME=a", "FORCE_32_BIT=1", "FORCE_32_BIT=0")).matches("HCVHC0003E .*FORCE_32_BIT.*"));
	}

	@Test
	void missingFileIsLoggedAndDropped() throws Exception {
		String missing = folder().resolve("missing.txt").toString();
		Message[] results = run("FILENAME=" + missing);
		assertTrue(printed.contains("HCVHC0011W: File " + missing + " does not exist."));
		// Only the column-name row is left in each table.
		assertEquals(1, rows(results, 0).size());
		assertEquals(1, rows(results, 1).size());
	}

	@Test
	void collectsFilesVersionsAndPermissions() throws Exception {
		Path folder = folder();
		Path dll = file(folder, "a.dll", "rw-r-----");
		ByteBuffer block = ByteBuffer.allocate(40).order(ByteOrder.LITTLE_ENDIAN);
		block.putInt(8, 0xFEEF04BD).putInt(12, 0x10000).putInt(16, 0x10002).putInt(20, 0x30004);
		Files.write(dll, block.array());
		Path txt = file(folder, "b.txt", "rwxr-xr--");

		Message[] results = run("FILENAME=" + dll, "FILENAME=" + txt);

		Vector files = rows(results, 0);
		assertArrayEquals(new String[] { "FILE_NAME", "TIMESTAMP", "VERSION", "SIZE", "MS_API_ERROR_CODE" }, (Object[]) files.get(0));
		assertArrayEquals(new Object[] { dll.toString(), new Timestamp(dll.toFile().lastModified()), "1.2.3.4", 40L, 0L },
				(Object[]) files.get(1));
		assertArrayEquals(new Object[] { txt.toString(), new Timestamp(txt.toFile().lastModified()), null, 10L, 0L },
				(Object[]) files.get(2));

		Vector perms = rows(results, 1);
		assertEquals(18, ((Object[]) perms.get(0)).length);
		assertEquals("SYNCHRONIZE", ((Object[]) perms.get(0))[16]);
		// Three rows per file, a.dll first, each with an account and its 14 flags as 0 and 1; they
		// follow from the modes rw-r----- and rwxr-xr-- set above.
		String[][] expected = { { "root", "11111001111111" }, { "root", "10010001001001" }, { "Everyone", "00000000000000" },
				{ "root", "11111101111111" }, { "root", "10010101001001" }, { "Everyone", "10010001001001" } };
		// 7 rows are the column names plus 2 files times 3 rows.
		assertEquals(7, perms.size());
		for (int i = 0; i < expected.length; i++) {
			Object[] row = (Object[]) perms.get(i + 1);
			assertEquals((i < 3 ? dll : txt).toString(), row[0]);
			assertEquals(expected[i][0], row[1]);
			// The integer column is 0 in every row here.
			assertEquals(0, row[2]);
			assertEquals(expected[i][1], flags(row));
			assertEquals(0L, row[17]);
		}

		// The run is logged to the collector's log file and echoed to standard output.
		String log = Files.readString(Path.of("win.any.FilePermsV2.log"));
		// The same DEBUG line in both places shows the echo to standard output was on.
		assertTrue(log.contains("DEBUG FILE:" + txt) && printed.contains("DEBUG FILE:" + txt));
	}

	@Test
	void expandsEnvironmentVariables() throws Exception {
		Path folder = folder();
		Path known = file(folder, "known.txt", "rw-r--r--");
		// Lower-case %tmp% is expected to resolve to TMP, while an unknown variable drops its name
		// with warning HCVHC0038W, leaving only the header and known.txt.
		Message[] results = run("FILENAME=%tmp%/" + folder.getFileName() + "/known.txt", "FILENAME=%NO_SUCH_VARIABLE%/known.txt");
		assertTrue(printed.contains("HCVHC0038W: An unknown environment variable, NO_SUCH_VARIABLE,"));
		assertEquals(2, rows(results, 0).size());
		assertEquals(known.toString(), ((Object[]) rows(results, 0).get(1))[0]);
	}

	@Test
	void scansLocalAndRemoteFileSystemsAsAsked() throws Exception {
		Path local = file(folder(), "local.txt", "rw-r--r--");
		// SCAN_LOCAL=0 drops the local file, leaving the header alone; SCAN_REMOTE=0 keeps it,
		// giving 2 rows; both at 0 are refused with an error.
		assertEquals(1, rows(run("FILENAME=" + local, "SCAN_LOCAL=0"), 0).size());
		assertTrue(printed.contains("HCVHC0049W: Unable to process the specified file: " + local + ". The file is located on a Local"));
		assertEquals(2, rows(run("FILENAME=" + local, "SCAN_REMOTE=0"), 0).size());
		assertTrue(error(run("FILENAME=" + local, "SCAN_LOCAL=0", "SCAN_REMOTE=0")).startsWith("HCVHC0015E Both the SCAN_LOCAL and SCAN_REMOTE"));
	}

	@Test
	void force32BitTakesTheEnvironmentOfThe32BitSide() throws Exception {
		Path folder = folder();
		Files.createDirectory(folder.resolve("x86"));
		Path x86 = file(folder, "x86/f.txt", "rw-r--r--");
		String name = "FILENAME=" + folder + "/%PROCESSOR_ARCHITECTURE%/f.txt";
		// With FORCE_32_BIT=1 the variable is expected to expand to x86 and find the file; without
		// it the name misses and only the header remains.
		assertEquals(x86.toString(), ((Object[]) rows(run(name, "FORCE_32_BIT=1"), 0).get(1))[0]);
		assertEquals(1, rows(run(name), 0).size());
	}

	@Test
	void reportsTheToolsErrors() throws Exception {
		Path folder = folder();
		Path orphan = file(folder, "orphan.txt", "rw-r--r--");
		// Changing the owner needs the right to chown; the rows above show files owned by root.
		Files.setAttribute(orphan, "unix:uid", 54321);
		Path closed = file(folder, "closed.txt", "---------");

		Message[] results = run("FILENAME=" + orphan, "FILENAME=" + closed);

		Vector perms = rows(results, 1);
		// The column-name row plus 4 rows for the two files.
		assertEquals(5, perms.size());
		Object[] owner = (Object[]) perms.get(1);
		assertEquals("54321", owner[1]);
		// With no account for uid 54321, the name falls back to the number and the row carries
		// code 1332, logged as HCVHC0041W.
		assertEquals(1332L, owner[17]);
		assertTrue(printed.contains("HCVHC0041W: An error occurred during the LookupAccountSid API call"));
		// The orphan's next row still reports 0.
		assertEquals(0L, ((Object[]) perms.get(2))[17]);
		Object[] nobody = (Object[]) perms.get(4);
		assertEquals(closed.toString(), nobody[0]);
		// A file with mode --------- gives a row with no account and code -1.
		assertNull(nobody[1]);
		assertEquals(-1L, nobody[17]);
	}
}
