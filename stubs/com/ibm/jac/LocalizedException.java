// Stand-in for the collector framework's com.ibm.jac.LocalizedException: an error carried as a
// message code, its catalog, its default text and the text's arguments.
package com.ibm.jac;

public class LocalizedException extends Exception {
	final String code;

	final String catalog;

	final Object[] args;

	public LocalizedException(String code, String catalog, String text, Object[] args) {
		super(text);
		this.code = code;
		this.catalog = catalog;
		this.args = args;
	}
}
