package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * com.lanvebex.fst.migration.report package.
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
	 * derived classes for package: com.lanvebex.fst.migration.report
	 *
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link BundleMigrationReport }
	 * 
	 */
	public BundleMigrationReport createBundleMigrationReport() {
		return new BundleMigrationReport();
	}

	/**
	 * Create an instance of {@link ResultType }
	 * 
	 */
	public ResultType createResultType() {
		// All three lists are synchronized and empty, and nbMCX starts at 0.
		return new ResultType();
	}

	/**
	 * Create an instance of {@link ErrorType }
	 * 
	 */
	public ErrorType createErrorType() {
		// The NotMigrated list starts empty and synchronized.
		return new ErrorType();
	}

	/**
	 * Create an instance of {@link EntityType }
	 * 
	 */
	public EntityType createEntityType() {
		return new EntityType();
	}

	/**
	 * Create an instance of {@link BundleType }
	 * 
	 */
	public BundleType createBundleType() {
		// pid, pid_inst and name start null. The Bundle list is empty; the FastenerInstance and
		// MCX lists are created on first access.
		return new BundleType();
	}

	/**
	 * Create an instance of {@link ProductType }
	 * 
	 */
	public ProductType createProductType() {
		// The Bundle list starts empty; pid and name start null.
		return new ProductType();
	}

	/**
	 * Create an instance of {@link InstanceType }
	 * 
	 */
	public InstanceType createInstanceType() {
		return new InstanceType();
	}
}
