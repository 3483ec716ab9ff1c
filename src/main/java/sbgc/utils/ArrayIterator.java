/*
 * Walks a half-open index range of an array, clamped to the array's bounds. It also serves as its
 * own Iterable for for-each loops, and each iterator() call returns a fresh cursor over the same
 * range.
 */
package sbgc.utils;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ArrayIterator<T> implements Iterator<T>, Iterable<T> {

    T[] samples;

    int startIdx;
    int endIdx;
    int curIdx;

    public ArrayIterator(T[] samples, int startIdx, int endIdx) {
        this.samples = samples;
        // A negative start begins at 0, and an end past the array stops at its length. If start
        // ends up above end, size() is negative and hasNext() is false.
        this.startIdx = this.curIdx = Math.max(startIdx,0);
        this.endIdx = Math.min(endIdx,samples.length);
    }

    public void reset() {
        curIdx = startIdx;
    }

    public int size() {
        return endIdx - startIdx;
    }

    @Override
    public boolean hasNext() {
        return curIdx < endIdx;
    }

    @Override
    public T next() {
        if (curIdx < endIdx) {
            return samples[curIdx++];
        }
        throw new NoSuchElementException();
    }

    @Override
    public void remove() { throw new UnsupportedOperationException(); }

    @Override
    public Iterator<T> iterator() {
        return new ArrayIterator<>(samples, startIdx, endIdx);
    }
}
