/*
 * Lets JAXB write an AtomicInteger as a plain integer and read it back into a new AtomicInteger
 * holding that value.
 */
package com.lanvebex.fst.migration.adapters;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.concurrent.atomic.AtomicInteger;

public class AtomicIntegerAdapter extends XmlAdapter<Integer, AtomicInteger > {

	public AtomicIntegerAdapter() {
	}

	@Override
	public AtomicInteger unmarshal(Integer i) {
		return new AtomicInteger(i);
	}

	@Override
	public Integer marshal(AtomicInteger atomic) {
		return atomic.get();
	}

}
