package com.lanvebex.fst.migration.report;

public final class ReportSingleton {

	/**
	 * volatile together with the synchronized methods means every thread sees the latest assigned
	 * report.
	 */
	private static volatile BundleMigrationReport report;

	private ReportSingleton() {
	}

	/**
	 * The global instance of report
	 *
	 * @return The single global instance of BundleMigrationReport
	 */
	public static synchronized BundleMigrationReport getInstance() {
		// Unlike newReport, this sets no results or errors container.
		if (null == report) {
			report = new BundleMigrationReport();
		}
		return report;
	}

	/**
	 * Create a new report with empty migration results and errors
	 * 
	 * @return new report
	 */
	public static synchronized BundleMigrationReport newReport() {
		// This replaces the global report. References returned by earlier calls keep pointing at
		// the old object.
		report = new BundleMigrationReport();
		ResultType result = new ResultType();
		ErrorType error = new ErrorType();
		report.setMigrationResults(result);
		report.setMigrationErrors(error);
		return report;
	}

}
