/*
 * Converts FstBatchParams to and from XML with JAXB, checking against the
 * FstBatchMigrationParams.xsd schema loaded from the classpath beside this class. The JAXB context
 * and the compiled schema are static and shared by all instances: the context is built once at
 * class load, the schema on first use. Reading goes through a SAX parser with external entities
 * and external DTD loading turned off and validates only on request, while writing always
 * validates. JAXB, parser and I/O failures surface as CATFstBatchParamException.
 */
package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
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

public class FstBatchParamReaderWriter {

	/**
	 * Built once in the static block; each call creates its own marshaller or unmarshaller from
	 * it, so one call's settings never carry into another.
	 */
	private static JAXBContext context;
	/**
	 * Compiled on first need by getValidationSchema and reused by every later read and write.
	 */
	private static Schema schema;
	static {
		try {
			context = JAXBContext.newInstance(FstBatchParams.class);
		} catch (JAXBException e) {
			e.printStackTrace();
		}
	}

	public FstBatchParams read(InputStream is, boolean validate) throws CATFstBatchParamException {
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
			// No custom event handler is set here, so default JAXB handling applies and a schema
			// violation ends unmarshalling with an exception that is wrapped below.
			if (validate) {
				um.setSchema(getValidationSchema());
			}

			return (FstBatchParams) um.unmarshal(source);
		} catch (IOException | ParserConfigurationException | SAXException | JAXBException e) {
			throw new CATFstBatchParamException("Unable to read Fst Batch xml params", e);
		}
	}


	public void write(OutputStream os, FstBatchParams fstParams) throws CATFstBatchParamException {
		try {
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			m.setSchema(getValidationSchema());
			// The handler only prints errors and returns true, so writing carries on and produces
			// output even when that output breaks the schema.
			m.setEventHandler(new FstBatchParamValidationEventHandler());

			m.marshal(fstParams, os);
		} catch (JAXBException | SAXException | IOException e) {
			throw new CATFstBatchParamException("Unable to write Fst Batch xml params", e);
		}
	}

	private Schema getValidationSchema() throws SAXException, IOException {
		synchronized (FstBatchParamReaderWriter.class) {
			if (null == schema) {
				InputStream isSchema = FstBatchParamReaderWriter.class.getResourceAsStream("FstBatchMigrationParams.xsd");
				schema = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(isSchema));
				isSchema.close();
			}
		}
		return schema;
	}

	class FstBatchParamValidationEventHandler implements ValidationEventHandler {

		public boolean handleEvent(ValidationEvent event) {
			if (event.getSeverity() == ValidationEvent.FATAL_ERROR || event.getSeverity() == ValidationEvent.ERROR) {
				System.out.println("Invalid Fst params xml: " + event.getLocator().getURL());
				System.out.println("Error: " + event.getMessage());
				System.out.println(event.getLocator().getObject());
			}
			return true;
		}
	}

}
