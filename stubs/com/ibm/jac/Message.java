// Stand-in for the collector framework's com.ibm.jac.Message: a named result, a table's rows
// (Object[] each, the column names first) or an error's text.
package com.ibm.jac;

import java.util.Vector;

public class Message {
	private final String name;

	private final Vector dataVector = new Vector();

	public Message(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Vector getDataVector() {
		return dataVector;
	}
}
