package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {})
@XmlRootElement(name = "FstBatchParams")
public class FstBatchParams {

	// DRYRUN is used for objects built in code, and when Mode is absent and validation is off. The
	// schema marks Mode as required.
	@XmlElement(name = "Mode", required = true)
	@XmlSchemaType(name = "string")
	protected ModeEnumType mode = ModeEnumType.DRYRUN;
	// Input and Reroute start non-null. Exclude stays null unless an Exclude element is read or it
	// is set.
	@XmlElement(name = "Input")
	protected InputType input = new InputType();
	@XmlElement(name = "Exclude")
	protected ExcludeType exclude;
	// The field initializer supplies this value when the element is absent, because JAXB only
	// assigns the elements it finds.
	@XmlElement(name = "BundlePolicy", defaultValue = "VPLM_SMB_Definition")
	protected String bundlePolicy = "VPLM_SMB_Definition";
	@XmlElement(name = "CnxPolicy", defaultValue = "VPLM_SMB_CX_Definition")
	protected String cnxPolicy = "VPLM_SMB_CX_Definition";
	@XmlElement(name = "Reroute")
	protected RerouteType reroute = new RerouteType();
	// An empty string, not null, when no ReportDir is given.
	@XmlElement(name = "ReportDir", defaultValue = "")
	protected String reportDir = "";

	/**
	 * Gets the value of the mode property.
	 *
	 * @return possible object is {@link ModeEnumType }
	 *
	 */
	public ModeEnumType getMode() {
		return this.mode;
	}
	/**
	 * Sets the value of the mode property.
	 *
	 * @param value allowed object is {@link ModeEnumType }
	 *
	 */
	public void setMode(ModeEnumType value) {
		this.mode = value;
	}

	/**
	 * Gets the value of the input property.
	 *
	 * @return possible object is {@link InputType }
	 *
	 */
	public InputType getInput() {
		return this.input;
	}
	/**
	 * Sets the value of the input property.
	 *
	 * @param value allowed object is {@link InputType }
	 *
	 */
	public void setInput(InputType value) {
		this.input = value;
	}

	/**
	 * Gets the value of the exclude property.
	 *
	 * @return possible object is {@link ExcludeType }
	 *
	 */
	public ExcludeType getExclude() {
		// May return null; see the exclude field.
		return this.exclude;
	}
	/**
	 * Sets the value of the exclude property.
	 *
	 * @param value allowed object is {@link ExcludeType }
	 *
	 */
	public void setExclude(ExcludeType value) {
		this.exclude = value;
	}

	/**
	 * Gets the value of the bundlePolicy property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getBundlePolicy() {
		return this.bundlePolicy;
	}
	/**
	 * Sets the value of the bundlePolicy property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setBundlePolicy(String value) {
		this.bundlePolicy = value;
	}

	/**
	 * Gets the value of the cnxPolicy property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getCnxPolicy() {
		return this.cnxPolicy;
	}
	/**
	 * Sets the value of the cnxPolicy property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setCnxPolicy(String value) {
		this.cnxPolicy = value;
	}

	/**
	 * Gets the value of the reroute property.
	 *
	 * @return possible object is {@link RerouteType }
	 *
	 */
	public RerouteType getReroute() {
		return this.reroute;
	}
	/**
	 * Sets the value of the reroute property.
	 *
	 * @param value allowed object is {@link RerouteType }
	 *
	 */
	public void setReroute(RerouteType value) {
		this.reroute = value;
	}

	/**
	 * Gets the value of the reportDir property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getReportDir() {
		return this.reportDir;
	}
	/**
	 * Sets the value of the reportDir property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setReportDir(String value) {
		this.reportDir = value;
	}

}
