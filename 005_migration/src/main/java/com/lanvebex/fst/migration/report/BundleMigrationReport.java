package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Root of the migration report: the migration results, then the migration errors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "migrationResults", "migrationErrors" })
@XmlRootElement(name = "BundleMigrationReport")
public class BundleMigrationReport {

	// Both stay null until set, so ReportSingleton.getInstance gives a report without them.
	@XmlElement(name = "MigrationResults")
	protected ResultType migrationResults;
	@XmlElement(name = "MigrationErrors")
	protected ErrorType migrationErrors;

	/**
	 * @return migration results
	 */
	public ResultType getMigrationResults() {
		return this.migrationResults;
	}

	/**
	 * Set migration results
	 * @param value
	 */
	public void setMigrationResults(ResultType value) {
		this.migrationResults = value;
	}

	/**
	 * Set migration errors
	 * @param value
	 */
	public void setMigrationErrors(ErrorType value) {
		this.migrationErrors = value;
	}

}
