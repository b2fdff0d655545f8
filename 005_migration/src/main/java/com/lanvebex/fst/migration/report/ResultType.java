/*
 * Collects migration results: products, routed entities, a running MCX count written as the nbMCX
 * attribute, and a list of MCX ids to delete that stays out of the XML. The lists are synchronized
 * and the counter is atomic, so several threads can record results into one instance.
 */
package com.lanvebex.fst.migration.report;

import com.lanvebex.fst.migration.adapters.AtomicIntegerAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ResultType", propOrder = { "product", "routed" })
public class ResultType {
	@XmlElement(name = "Product")
	protected List<ProductType> product;
	@XmlElement(name = "Routed")
	protected List<EntityType> routed;
	// Marshalled through AtomicIntegerAdapter as a plain integer; for example, addNbMCX(3) then
	// addNbMCX(2) from zero gives nbMCX="5".
	@XmlAttribute(name = "nbMCX")
	@XmlJavaTypeAdapter(AtomicIntegerAdapter.class)
	protected AtomicInteger nbMCX;
	// XmlTransient keeps these ids in memory only; they are never written to the report.
	@XmlTransient
	protected List<String> mcxToDelete;

	public ResultType() {
		// Each add or addAll runs under the list's own lock; iterating a list returned by a getter
		// still needs synchronizing on that list.
		this.product = Collections.synchronizedList(new ArrayList<ProductType>());
		this.routed = Collections.synchronizedList(new ArrayList<EntityType>());
		this.nbMCX = new AtomicInteger(0);
		this.mcxToDelete = Collections.synchronizedList(new ArrayList<String>());
	}

	/**
	 * @return product
	 */
	public List<ProductType> getProduct() {
		return this.product;
	}

	/**
	 * Add product
	 * @param productType
	 */
	public void addProduct(ProductType productType) {
		this.product.add(productType);
	}

	/**
	 * Add products
	 * @param products
	 */
	public void addAllProduct(List<ProductType> products) {
		this.product.addAll(products);
	}

	/**
	 * @return routed
	 */
	public List<EntityType> getRouted() {
		return this.routed;
	}

	/**
	 * Add routed
	 * @param routed
	 */
	public void addRouted(EntityType routed) {
		this.routed.add(routed);
	}

	/**
	 * Add routed
	 * @param routed
	 */
	public void addAllRouted(List<EntityType> routed) {
		this.routed.addAll(routed);
	}

	/**
	 * @return mcxToDelete
	 */
	public List<String> getMCXToDelete() {
		return this.mcxToDelete;
	}

	/**
	 * Add MCX to delete list
	 * @param mcxId
	 */
	public void addMCX(String mcxId) {
		this.mcxToDelete.add(mcxId);
	}

	/**
	 * Add MCX to delete list
	 * @param mcxIds
	 */
	public void addAllMCX(List<String> mcxIds) {
		this.mcxToDelete.addAll(mcxIds);
	}

	/**
	 * @return nbMCX
	 */
	public AtomicInteger getNbMCX() {
		return this.nbMCX;
	}

	/**
	 * @param nbMCX
	 */
	public void setNbMCX(AtomicInteger nbMCX) {
		// Replaces the counter object, so code still holding the old one from getNbMCX updates a
		// counter the report no longer writes.
		this.nbMCX = nbMCX;
	}

	/**
	 * Add number of MCX
	 * @param nbMCXPerBundle
	 */
	public void addNbMCX(int nbMCXPerBundle) {
		this.nbMCX.addAndGet(nbMCXPerBundle);

	}

}
