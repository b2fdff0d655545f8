/*
 * Converts a BundleMigrationReport to and from XML with JAXB, checking it against the
 * MigrationReport.xsd schema loaded from the classpath beside this class. The JAXB context is
 * built once at class load and the schema compiled on first use; both are static and shared by all
 * instances. Reading parses through a SAX reader with external entities and external DTD loading
 * disabled and validates only when asked. Writing always validates and adds a stylesheet
 * processing instruction to the output. Failures are reported through the param package's
 * CATFstBatchParamException.
 */
package com.lanvebex.fst.migration.report;

import com.lanvebex.fst.migration.param.CATFstBatchParamException;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.PropertyException;
import jakarta.xml.bind.Unmarshaller;
import jakarta.xml.bind.ValidationEvent;
import jakarta.xml.bind.ValidationEventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BundleMigrationReportReaderWriter {

	private static JAXBContext context;
	private static Schema schema;
	static {
		try {
			context = JAXBContext.newInstance(BundleMigrationReport.class);
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Read report
	 * @param is
	 * @param validate validate against the report schema
	 * @return the report
	 * @throws CATFstBatchParamException
	 */
	public BundleMigrationReport read(InputStream is, boolean validate) throws CATFstBatchParamException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);

		SAXSource source;
		try {
			// Do not resolve external entities or DTDs
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader xmlReader = spf.newSAXParser().getXMLReader();
			source = new SAXSource(xmlReader, new InputSource(is));
			Unmarshaller um = context.createUnmarshaller();
			if (validate) {
				um.setSchema(getValidationSchema());
			}

			// With validate set and no custom handler, default JAXB handling stops at the first
			// schema error, and the resulting exception is wrapped below.
			return (BundleMigrationReport) um.unmarshal(source);
		} catch (IOException | ParserConfigurationException | SAXException | JAXBException e) {
			throw new CATFstBatchParamException("Unable to read xml report", e);
		}
	}

	/**
	 * Write report
	 * @param os
	 * @param report
	 * @throws CATFstBatchParamException
	 */
	public void write(OutputStream os, BundleMigrationReport report) throws CATFstBatchParamException {
		try {
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);


			// The header property has different names in the JDK-internal and the jakarta
			// (org.glassfish.jaxb) JAXB runtimes. The internal name is tried first. The header adds a stylesheet
			// instruction pointing to MigrationReport.xsl.
			try {
				m.setProperty("com.sun.xml.internal.bind.xmlHeaders", "<?xml-stylesheet type='text/xsl' href='MigrationReport.xsl' ?>"); 		
			} catch (PropertyException pex) {
				// If this runtime also rejects the glassfish name, its PropertyException is a
				// JAXBException, so the whole write fails with the wrapped error below.
				m.setProperty("org.glassfish.jaxb.xmlHeaders", "<?xml-stylesheet type='text/xsl' href='MigrationReport.xsl' ?>"); 	
			}
			
			m.setSchema(getValidationSchema());

			// The handler prints error details and returns true, so marshalling goes on and writes
			// a report even if that report breaks the schema.
			m.setEventHandler(new BundleMigrationReportValidation());

			m.marshal(report, os);

		} catch (JAXBException | SAXException | IOException e) {
			throw new CATFstBatchParamException("Unable to write xml migration report", e);
		}
	}

	private Schema getValidationSchema() throws SAXException, IOException {
		// Locks on the class because the schema field is static and shared by all instances, so
		// only one thread compiles it.
		synchronized (BundleMigrationReportReaderWriter.class) {
			if (null == schema) {
				// Loaded relative to this class's package, so the xsd must sit in the same package
				// directory on the classpath.
				InputStream isSchema = BundleMigrationReportReaderWriter.class.getResourceAsStream("MigrationReport.xsd");
				schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(isSchema));
				isSchema.close();
			}
		}
		return schema;
	}

	class BundleMigrationReportValidation implements ValidationEventHandler {

		public boolean handleEvent(ValidationEvent event) {
			if (event.getSeverity() == ValidationEvent.FATAL_ERROR || event.getSeverity() == ValidationEvent.ERROR) {
				System.out.println("Invalid report xml: " + event.getLocator().getURL());
				System.out.println("Error: " + event.getMessage());
				System.out.println(event.getLocator().getObject());
			}
			return true;
		}
	}

}
