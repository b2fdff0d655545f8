package com.lanvebex.fst.stream.platform.osm;

import java.util.HashMap;
import java.util.Map;

/**
 * A feature of a structured connection, with its attributes by name.
 */
public final class Feature
{
	/**
	 * The value is a Link, a Link[], a Feature or a Feature[].
	 */
	public static final class Attribute
	{
		public final Object value;

		public Attribute(Object value)
		{
			this.value = value;
		}
	}

	public final Map<String, Attribute> attributes = new HashMap<>();
}
