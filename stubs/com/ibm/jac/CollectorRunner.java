// Stand-in for the host program that loads collectors: creates the collector named by the first
// argument, hands it the NAME=VALUE arguments (a name may repeat), prints what it describes, runs
// executeV2() and prints every returned message.
package com.ibm.jac;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

public class CollectorRunner {
	public static void main(String[] args) throws Exception {
		CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		collector.setParameterValues(parameters(Arrays.copyOfRange(args, 1, args.length)));

		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
		System.out.println(collector.getDescription());
		System.out.println("Parameters: " + collector.getParameters());
		CollectorV2.CollectorTable[] tables = collector.getTables();
		for (int i = 0; i < tables.length; i++) {
			StringBuffer line = new StringBuffer("Table " + tables[i].getName() + ":");
			for (Object column : tables[i].getColumns()) {
				line.append(' ').append(((CollectorV2.CollectorTable.Column) column).getName());
			}
			System.out.println(line);
		}

		Message[] results = collector.executeV2();
		for (int i = 0; i < results.length; i++) {
			System.out.println(results[i].getName());
			for (Object element : results[i].getDataVector()) {
				System.out.println("  " + (element instanceof Object[] ? Arrays.toString((Object[]) element) : element));
			}
		}
	}

	/**
	 * NAME=VALUE arguments as the host hands them: each name with the Vector of its values.
	 */
	public static Hashtable parameters(String[] nameValues) {
		Hashtable table = new Hashtable();
		for (int i = 0; i < nameValues.length; i++) {
			int equals = nameValues[i].indexOf('=');
			String name = nameValues[i].substring(0, equals);
			if (!table.containsKey(name)) {
				table.put(name, new Vector());
			}
			((Vector) table.get(name)).addElement(nameValues[i].substring(equals + 1));
		}
		return table;
	}
}
