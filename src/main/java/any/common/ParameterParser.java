/*
 * Validates a collector's parameters in the order declared. For each one it takes the host's
 * string values, or the default when none were given, converts flags to Boolean, checks the count
 * against minCount and maxCount and stores the result by name. The first failure ends the whole
 * parse with a CollectorException. getEnvVariables gives the environment with upper-cased names.
 */
package any.common;

import com.ibm.jac.CollectorV2;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Checks the parameter values that the host handed a collector and converts them to their types.
 */
public class ParameterParser {
	private final CollectorV2 collector;

	public ParameterParser(CollectorV2 collector) {
		this.collector = collector;
	}

	/**
	 * @return each parameter's name with a Vector of its values: String for text, Boolean for a flag
	 */
	public Hashtable parseParameters(CollectorParameter[] parameters) throws CollectorException {
		Hashtable parsed = new Hashtable();
		for (int i = 0; i < parameters.length; i++) {
			CollectorParameter parameter = parameters[i];
			Vector given = (Vector) collector.getParameterValues().get(parameter.name);
			Vector values = new Vector();
			// Only a parameter absent from the host's table gets its default; a null default
			// leaves it empty, while an empty Vector handed over counts as given.
			if (given == null) {
				if (parameter.defaultValue != null) {
					values.addElement(parameter.defaultValue);
				}
			} else {
				for (Iterator it = given.iterator(); it.hasNext();) {
					values.addElement(parse(parameter, (String) it.next()));
				}
			}
			if (values.size() < parameter.minCount) {
				throw new CollectorException("HCVHC0002E", CollectorException.COMMON_MESSAGE_CATALOG,
						"The {0} parameter needs at least {1} value(s).",
						new Object[] { parameter.name, new Integer(parameter.minCount) });
			}
			// maxCount 0 means no limit; with maxCount 1, two values such as FORCE_32_BIT=1 and
			// FORCE_32_BIT=0 make 2 > 1 and throw HCVHC0003E.
			if (parameter.maxCount != 0 && values.size() > parameter.maxCount) {
				throw new CollectorException("HCVHC0003E", CollectorException.COMMON_MESSAGE_CATALOG,
						"The {0} parameter takes at most {1} value(s).",
						new Object[] { parameter.name, new Integer(parameter.maxCount) });
			}
			parsed.put(parameter.name, values);
		}
		return parsed;
	}

	private Object parse(CollectorParameter parameter, String value) throws CollectorException {
		if (parameter.type != CollectorParameter.TYPE_FLAG) {
			return value;
		}
		// Only the exact strings 0 and 1 pass; "true", " 1" or an empty string throw.
		if (!value.equals("0") && !value.equals("1")) {
			// The collector's own catalog, named as FilePermsV2 names it, words this error.
			throw new CollectorException("HCVWA0209E", collector.getClass().getName() + "Messages",
					"Incorrect value for parameter {0} specified. Valid values are 0 or 1.", new Object[] { parameter.name });
		}
		return Boolean.valueOf(value.equals("1"));
	}

	/**
	 * The process environment, names upper-cased.
	 */
	public static Properties getEnvVariables() {
		Properties variables = new Properties();
		for (Iterator it = System.getenv().entrySet().iterator(); it.hasNext();) {
			Map.Entry variable = (Map.Entry) it.next();
			// Upper-casing lets %tmp% and %TMP% find the same entry; names that differ only in
			// case collapse to one, and which value survives depends on map order.
			variables.setProperty(((String) variable.getKey()).toUpperCase(), (String) variable.getValue());
		}
		return variables;
	}
}
