package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for RerouteType complex type, with no content yet.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RerouteType")
public class RerouteType {

}
