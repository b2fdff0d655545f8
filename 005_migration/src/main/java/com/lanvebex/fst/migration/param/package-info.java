/**
 * Puts every class of this package in the param namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://www.lanvebex.com/fst/migration/param", elementFormDefault = XmlNsForm.QUALIFIED)
package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
