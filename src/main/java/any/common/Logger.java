/*
 * Appends timestamped, level-tagged lines to a log file named after the collector's class, opening
 * and closing it for every line, and echoes each line to standard output when asked. The two log
 * helpers give the run's first line and then one line per returned table.
 */
package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Timestamp;

/**
 * Writes a collector's run to a log file named after it in the working directory, and to standard
 * output as well once setAppendToStdout(true) is called.
 */
public class Logger {
	private final CollectorV2 collector;

	private final String fileName;

	private boolean appendToStdout = false;

	public Logger(CollectorV2 collector) {
		this.collector = collector;
		this.fileName = RuntimeHelper.getRunningCollectorName(collector) + ".log";
	}

	public void setAppendToStdout(boolean appendToStdout) {
		this.appendToStdout = appendToStdout;
	}

	public void info(String text) {
		write("INFO", text);
	}

	public void debug(String text) {
		write("DEBUG", text);
	}

	public void logCollectorEntryInformation() {
		info("Collector " + RuntimeHelper.getRunningCollectorName(collector) + ", release " + collector.getReleaseNumber()
				+ ", parameters " + collector.getParameterValues());
	}

	public void logResultMessages(Message[] results) {
		for (int i = 0; i < results.length; i++) {
			// The count includes the column-name row, so a table for two files logs 3 rows.
			info("Result " + results[i].getName() + ": " + results[i].getDataVector().size() + " rows");
		}
	}

	private void write(String level, String text) {
		String line = new Timestamp(System.currentTimeMillis()) + " " + level + " " + text;
		if (appendToStdout) {
			System.out.println(line);
		}
		try (FileWriter writer = new FileWriter(fileName, true)) {
			writer.write(line + System.lineSeparator());
		} catch (IOException e) {
			System.err.println("Cannot write the log file " + fileName + ": " + e);
		}
	}
}
