/*
 * Holds one parameter's rules, which ParameterParser reads through these package-private fields to
 * default, count and type the values the host hands over.
 */
package any.common;

import com.ibm.jac.CollectorV2;

/**
 * A parameter that a collector accepts: how many values it takes (maxCount 0 for no limit), their
 * type (10 text, 11 a flag given as 0 or 1) and the value it has when it is not given.
 */
public class CollectorParameter {
	public static final int TYPE_FLAG = 11;

	final String name;

	/**
	 * Checked after defaulting, so a default value alone meets a minCount of 1.
	 */
	final int minCount;

	final int maxCount;

	final int type;

	final Object defaultValue;

	public CollectorParameter(String name, CollectorV2 collector, int minCount, int maxCount, int type, Object defaultValue) {
		this.name = name;
		this.minCount = minCount;
		this.maxCount = maxCount;
		this.type = type;
		this.defaultValue = defaultValue;
	}
}
