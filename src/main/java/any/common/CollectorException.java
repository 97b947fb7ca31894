/*
 * Carries a collector's fatal error as a code, catalog, default text and arguments. It turns that
 * error, or any exception the collector did not handle, into the one-message array a run returns
 * instead of its result tables.
 */
package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.LocalizedException;
import com.ibm.jac.Message;

/**
 * An error that ends a collector's run, returned to the host as an error message.
 */
public class CollectorException extends LocalizedException {
	static final String COMMON_MESSAGE_CATALOG = "com.ibm.jac.msg.CollectorMessages";

	public CollectorException(String code, String catalog, String text, Object[] args) {
		super(code, catalog, text, args);
	}

	public Message[] getErrorMessages(CollectorV2 collector) {
		return new Message[] { collector.errorMessage(this) };
	}

	/**
	 * The error message for an exception that the collector did not handle.
	 */
	public static Message[] createErrorMessagesFromException(CollectorV2 collector, Exception ex) {
		// Argument {2} is only the exception's class name, so the exception's own message and
		// stack do not reach the host.
		return new Message[] { collector.errorMessage("HCVHC0000E", COMMON_MESSAGE_CATALOG,
				"The {0} collector encountered an exception in the {1} method.  The following exception was not handled: {2}.",
				new Object[] { collector.getClass().getName(), "executeV2()", ex.getClass().getName() }) };
	}
}
