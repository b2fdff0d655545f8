package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A fastener instance of a bundle, known by its pid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InstanceType")
public class InstanceType {

	@XmlAttribute(name = "pid")
	protected String pid;

	// JAXB and ObjectFactory need this no-argument constructor.
	public InstanceType() {

	}

	public InstanceType(String pid) {
		this.pid = pid;
	}

	/**
	 * @return pid
	 */
	public String getPid() {
		return this.pid;
	}

}
