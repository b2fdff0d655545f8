package com.lanvebex.fst.migration.param;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java class for ExcludeType complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ExcludeType", propOrder = {})
public class ExcludeType {

	// Each repeated MCX element binds to one string, kept in document order.
	@XmlElement(name = "MCX")
	protected List<String> mcx;

	/**
	 * Gets the value of the mcx property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the mcx property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMCX().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 *
	 *
	 */
	public List<String> getMCX() {
		// Created on first call, so this getter never returns null, even when no MCX element was
		// read.
		if (mcx == null) {
			mcx = new ArrayList<String>();
		}
		return this.mcx;
	}

}
