package com.lanvebex.fst.model.util;

import java.io.Closeable;
import java.util.Iterator;

/**
 * Add Closeable interface to Iterator.
 *
 */
public interface ICloseableIterator<T> extends Iterator<T>, Closeable, AutoCloseable {

}
