package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for ModeEnumType.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 * <p>
 *
 * <pre>
 * &lt;simpleType name="ModeEnumType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="dryrun"/>
 *     &lt;enumeration value="liverun"/>
 *     &lt;enumeration value="nodelete"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "ModeEnumType")
@XmlEnum
public enum ModeEnumType {

	/**
	 * The XmlEnumValue strings appear in the XML and must equal each constant's value, which
	 * fromValue matches.
	 */
	@XmlEnumValue("dryrun")
	DRYRUN("dryrun"), @XmlEnumValue("liverun")
	LIVERUN("liverun"), @XmlEnumValue("nodelete")
	NODELETE("nodelete");
	private final String value;

	ModeEnumType(String v) {
		this.value = v;
	}

	public String value() {
		return this.value;
	}

	/**
	 * The match is exact and case-sensitive. For example, "DryRun" or null throws
	 * IllegalArgumentException.
	 */
	public static ModeEnumType fromValue(String v) {
		for (ModeEnumType c : ModeEnumType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
