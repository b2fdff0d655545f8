package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the com.lanvebex.fst.migration.param
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema
	 * derived classes for package: com.lanvebex.fst.migration.param
	 *
	 */
	public ObjectFactory() { }

	/**
	 * Create an instance of {@link FstBatchParams }
	 *
	 */
	public FstBatchParams createFstBatchParams() {
		// Starts with DRYRUN mode, an empty Input and Reroute, and a null Exclude.
		return new FstBatchParams();
	}

	/**
	 * Create an instance of {@link InputType }
	 *
	 */
	public InputType createInputType() {
		// Both ListBO and ExpandBO start null.
		return new InputType();
	}

	/**
	 * Create an instance of {@link ExcludeType }
	 *
	 */
	public ExcludeType createExcludeType() {
		// The MCX list is created on the first getMCX call.
		return new ExcludeType();
	}

	/**
	 * Create an instance of {@link RerouteType }
	 *
	 */
	public RerouteType createRerouteType(){
		return new RerouteType();
	}
}
