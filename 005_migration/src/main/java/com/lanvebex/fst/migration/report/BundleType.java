/*
 * A bundle entry of the migration report: a ProductType that also carries an instance pid
 * attribute, its fastener instances and its MCX products. Because it extends ProductType, the
 * inherited Bundle children are written before its FastenerInstance and MCX elements, so bundles
 * can nest.
 */
package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "BundleType", propOrder = { "fastenerInstance", "mcxs" })

public class BundleType extends ProductType{

	@XmlAttribute(name = "pid_inst")
	protected String pidInstance;
	@XmlElement(name = "FastenerInstance")
	protected List<InstanceType> fastenerInstance;
	@XmlElement(name = "MCX")
	protected List<ProductType> mcxs;

	// No-argument constructor used by JAXB and the report ObjectFactory when they create bundles.
	public BundleType() {

	}

	public BundleType(String pid, String pidInstance, String name) {
		super(pid, name);
		this.pidInstance = pidInstance;
	}

	// Created on first access, so a bundle never given fasteners keeps a null list until a getter
	// or add method runs.
	public List<InstanceType> getFastenerInstance() {
		if (fastenerInstance == null) {
			fastenerInstance = new ArrayList<InstanceType>();
		}
		return this.fastenerInstance;
	}

	public void addFastener(InstanceType fastener) {
		getFastenerInstance().add(fastener);
	}

	public void addAllFastener(List<InstanceType> fasteners) {
		getFastenerInstance().addAll(fasteners);
	}

	public List<ProductType> getMcxs() {
		if (mcxs == null) {
			mcxs = new ArrayList<ProductType>();
		}
		return this.mcxs;
	}

	public void addMcxs(ProductType mcx) {
		getMcxs().add(mcx);
	}

	public void addAllMcxs(List<ProductType> mcxs) {
		getMcxs().addAll(mcxs);
	}

	public String getPidInstance() {
		return this.pidInstance;
	}

	public void setPidInstance(String pidInstance) {
		this.pidInstance = pidInstance;
	}

}
