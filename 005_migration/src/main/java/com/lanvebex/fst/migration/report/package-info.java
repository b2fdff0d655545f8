/**
 * Puts every class of this package in the report namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://www.lanvebex.com/fst/migration/report", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
