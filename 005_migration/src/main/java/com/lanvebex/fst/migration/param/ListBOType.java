package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ListBOType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ListBOType", propOrder = {})
public class ListBOType {

	// Repeated BO elements bind to this list in document order.
	@XmlElement(name = "BO")
	protected List<String> bo;

	/**
	 * Gets the value of the bo property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the bo property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getBO().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 *
	 *
	 */
	public List<String> getBO() {
		// Created on first call, so an absent ListBO still gives an empty, writable list.
		if (bo == null) {
			bo = new ArrayList<String>();
		}
		return this.bo;
	}

}
