// Stand-in for the collector framework's com.ibm.jac.CollectorV2, a host program that is not
// rebuilt here: the members FilePermsV2 calls, its tables, its messages and the host's trace.
package com.ibm.jac;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class CollectorV2 extends Collector {
	private Hashtable parameterValues = new Hashtable();

	public abstract Message[] executeV2();

	public abstract CollectorTable[] getTables();

	public abstract Vector getParameters();

	public abstract String getDescription();

	public abstract String[] getCompatibleOS();

	public abstract int getReleaseNumber();

	/**
	 * The host hands the collector its parameters: each name with a Vector of its values as strings.
	 */
	public void setParameterValues(Hashtable values) {
		parameterValues = values;
	}

	public Hashtable getParameterValues() {
		return parameterValues;
	}

	public Message errorMessage(String code, String catalog, String text, Object[] args) {
		Message message = new Message(code);
		message.getDataVector().addElement(format(code, catalog, text, args));
		return message;
	}

	public Message errorMessage(LocalizedException e) {
		return errorMessage(e.code, e.catalog, e.getMessage(), e.args);
	}

	public Message errorMessage(String text) {
		return errorMessage("ERROR", null, text, null);
	}

	/**
	 * The host's log is standard output here.
	 */
	public void logMessage(String code, String catalog, String text, Object[] args) {
		System.out.println(code + ": " + format(code, catalog, text, args));
	}

	// The text for code comes from the catalog's ResourceBundle where there is one, else the given one.
	private static String format(String code, String catalog, String text, Object[] args) {
		if (catalog != null) {
			try {
				text = ResourceBundle.getBundle(catalog).getString(code);
			} catch (MissingResourceException e) {
				// keep the given text
			}
		}
		return MessageFormat.format(text, args);
	}

	// The host's trace is off in this stand-in; only stack traces are shown, on standard error.
	protected void entry(Object caller, String method) {
	}

	protected void exit(Object caller, String method) {
	}

	protected void entryExit(Object caller, String method) {
	}

	protected void stackTrace(Throwable t, Object caller, String method) {
		t.printStackTrace();
	}

	public static class CollectorTable {
		private final String name;

		private final Vector columns = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void addColumn(Column column) {
			columns.addElement(column);
		}

		public Vector getColumns() {
			return columns;
		}

		public static class Column {
			private final String name;

			public Column(String name, int sqlType, int size) {
				this(name, sqlType, size, null);
			}

			public Column(String name, int sqlType, int size, String constraint) {
				this.name = name;
			}

			public String getName() {
				return name;
			}
		}
	}
}
