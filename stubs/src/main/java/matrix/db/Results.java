// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Iterator;
import java.util.List;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Iteration over results computed when the query ran.
 */
abstract class Results<T> implements Iterator<T>, Iterable<T>, AutoCloseable {

    private final Iterator<T> _it;

    Results(List<T> results) {
        _it = results.iterator();
    }

    @Override
    public boolean hasNext() {
        return _it.hasNext();
    }

    @Override
    public T next() {
        return _it.next();
    }

    @Override
    public Iterator<T> iterator() {
        return this;
    }

    /**
     * @return the results not read yet
     */
    public Stream<T> stream() {
        return StreamSupport.stream(Spliterators.spliteratorUnknownSize(this, Spliterator.ORDERED), false);
    }

    @Override
    public void close() {
        // nothing held
    }
}
