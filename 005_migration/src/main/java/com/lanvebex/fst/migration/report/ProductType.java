/*
 * A product entry of the migration report, written with pid and name attributes and a list of
 * Bundle children.
 */
package com.lanvebex.fst.migration.report;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * XmlSeeAlso registers BundleType with any JAXB context built from this class, so bundle
 * subclasses can be marshalled wherever a ProductType is declared.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductType", propOrder = "bundle")
@XmlSeeAlso({	BundleType.class })
public class ProductType {
	@XmlElement(name = "Bundle")
	protected List<BundleType> bundle;
	@XmlAttribute(name = "pid")
	protected String pid;
	@XmlAttribute(name = "name")
	protected String name;

	// Both constructors create an empty bundle list, so getBundle never returns null for objects
	// built here; unlike the lists in ResultType and ErrorType, this list is not synchronized.
	public ProductType() {
		this.bundle = new ArrayList<BundleType>();
	}

	/**
	 * @param pid
	 * @param name
	 */
	public ProductType(String pid, String name) {
		this.bundle = new ArrayList<BundleType>();
		this.pid = pid;
		this.name = name;
	}

	/**
	 * @return bundle
	 */
	public List<BundleType> getBundle() {
		return this.bundle;
	}

	/**
	 * Add bundle
	 * @param bundle
	 */
	public void addBundle(BundleType bundle) {
		this.bundle.add(bundle);
	}

	/**
	 * Add bundles
	 * @param bundles
	 */
	public void addAllBundle(List<BundleType> bundles) {
		this.bundle.addAll(bundles);
	}

	/**
	 * @return pid
	 */
	public String getPid() {
		return this.pid;
	}

	/**
	 * Set pid
	 * @param pid
	 */
	public void setPid(String pid) {
		this.pid = pid;
	}

	/**
	 * @return name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Set name
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

}
