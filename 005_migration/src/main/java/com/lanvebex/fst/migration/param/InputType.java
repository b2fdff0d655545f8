package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for InputType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InputType", propOrder = { "listBO", "expandBO" })
public class InputType {

	// propOrder writes ListBO before ExpandBO. Both fields stay null until they are read or set.
	@XmlElement(name = "ListBO")
	protected ListBOType listBO;

	@XmlElement(name = "ExpandBO")
	protected String expandBO;

	/**
	 * Gets the value of the listBO property.
	 *
	 * @return
	 *     possible object is
	 *     {@link ListBOType }
	 *
	 */
	public ListBOType getListBO() {
		// Null when no ListBO was read; unlike getBO, nothing is created here.
		return listBO;
	}

	/**
	 * Sets the value of the listBO property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link ListBOType }
	 *
	 */
	public void setFilters(ListBOType value) {
		this.listBO = value;
	}

	/**
	 * Gets the value of the expandBO property.
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getExpandBO() {
		return expandBO;
	}

	/**
	 * Sets the value of the expandBO property.
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setExpandBO(String value) {
		this.expandBO = value;
	}

}
