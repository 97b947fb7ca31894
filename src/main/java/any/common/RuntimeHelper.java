/*
 * Names the running collector by its class and starts external tools. It can start them through
 * the 32-bit command interpreter of a 64-bit Windows, using is64BitArchitecture and the
 * upper-cased environment from ParameterParser to build the command line.
 */
package any.common;

import com.ibm.jac.CollectorV2;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

/**
 * Starts a collector's tools and tells what the machine is.
 */
public class RuntimeHelper {
	private static final String WOW64_DIRECTORY = "SysWOW64";

	public static String getRunningCollectorName(CollectorV2 collector) {
		return collector.getClass().getName();
	}

	public static Process exec(String name, CollectorV2 collector, boolean force32) throws IOException {
		return exec(name, new String[0], collector, force32);
	}

	/**
	 * Starts the tool by its bare name with the arguments as given. With force32 on a 64-bit
	 * machine it is started through the 32-bit %SYSTEMROOT%\SysWOW64\cmd /C, plainly where
	 * SYSTEMROOT is unset.
	 */
	public static Process exec(String name, String[] args, CollectorV2 collector, boolean force32) throws IOException {
		Vector command = new Vector();
		// SYSTEMROOT is read only when both conditions hold; in every other case the tool is
		// started directly.
		String systemRoot = force32 && is64BitArchitecture() ? ParameterParser.getEnvVariables().getProperty("SYSTEMROOT") : null;
		if (systemRoot != null) {
			// With SYSTEMROOT C:\Windows the command becomes C:\Windows\SysWOW64\cmd /C name args.
			command.add(systemRoot + File.separator + WOW64_DIRECTORY + File.separator + "cmd");
			command.add("/C");
		}
		command.add(name);
		for (int i = 0; i < args.length; i++) {
			command.add(args[i]);
		}
		// A bare name is resolved through PATH; the caller owns the process and must drain its
		// output, or the process may block.
		return new ProcessBuilder(command).start();
	}

	/**
	 * True on a 64-bit machine, also for a 32-bit process there (PROCESSOR_ARCHITEW6432 is set).
	 */
	public static boolean is64BitArchitecture() {
		// os.arch values such as amd64 or x86_64 contain 64; a 32-bit JVM reports x86 and relies
		// on the variable instead.
		return System.getProperty("os.arch").indexOf("64") >= 0
				|| ParameterParser.getEnvVariables().getProperty("PROCESSOR_ARCHITEW6432") != null;
	}
}
