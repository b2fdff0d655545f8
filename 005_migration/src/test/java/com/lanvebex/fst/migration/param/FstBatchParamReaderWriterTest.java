/*
 * Writes FstBatchParams with FstBatchParamReaderWriter and reads them back with validation,
 * checking the MCX exclusions survive and Mode comes back as DRYRUN; it also checks that an
 * unknown Mode value makes the read throw CATFstBatchParamException.
 */
package com.lanvebex.fst.migration.param;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class FstBatchParamReaderWriterTest {

	/**
	 * JUnit creates a new test instance per method by default, so each test gets its own
	 * reader-writer.
	 */
	private final FstBatchParamReaderWriter rw = new FstBatchParamReaderWriter();

	@Test
	void excludedMcxParamsReadBackValidated() throws Exception {
		// Built the way the preprocess rule writes ExcludedMCXForMigration.xml.
		ExcludeType exc = new ExcludeType();
		exc.getMCX().addAll(List.of("MCX1", "MCX2"));
		FstBatchParams params = new FstBatchParams();
		params.setExclude(exc);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		rw.write(os, params);

		FstBatchParams read = rw.read(new ByteArrayInputStream(os.toByteArray()), true);
		assertEquals(List.of("MCX1", "MCX2"), read.getExclude().getMCX());
		// No Mode was set before writing, yet DRYRUN is expected when reading back.
		assertEquals(ModeEnumType.DRYRUN, read.getMode());
	}

	@Test
	void unknownModeFailsToRead() {
		// "fastrun" is not a ModeEnumType value, so the validated read must fail.
		String xml = "<FstBatchParams xmlns='http://www.lanvebex.com/fst/migration/param'><Mode>fastrun</Mode></FstBatchParams>";
		assertThrows(CATFstBatchParamException.class,
				() -> rw.read(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), true));
	}

}
