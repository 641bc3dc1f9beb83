package com.mivorio.dev518376.app501461;

import java.util.Arrays;

/**
 * Caches elements by index. When more elements are requested than the cache holds,
 * indices are wrapped (index % capacity) and displaced elements are released.
 */
public abstract class SparseObjectPool<E> {

    /**
     * The index stored in each slot, parallel to the elements array (-1 for none).
     */
    private int[] positions;
    /**
     * The cached elements.
     */
    private E[] elements;
    /**
     * Step by which the cache capacity grows.
     */
    private int growStep;
    private int size;
    private int minSize;

    protected SparseObjectPool(int growStep, int minSize) {
        this.growStep = growStep;
        this.minSize = minSize;
    }

    /**
     * Grows the array to the next multiple of growStep above addedPage, e.g. growStep 10 and
     * addedPage 23 give 30. Occupied slots move to position % newSize, and an element displaced
     * there by a later slot is released; unoccupied ones release their element.
     */
    public final void ensureCapacity(int addedPage, int numPages) {

        if (elements != null && addedPage > elements.length) {
            int newSize = growStep * (addedPage / growStep + 1);
            if (positions != null) {
                if (elements == null || elements.length < positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }

                E[] newElements = createArray(newSize);
                int[] newPositions = new int[newSize];
                Arrays.fill(newPositions, -1);

                for (int i = 0; i < positions.length; i++) {
                    if (this.positions[i] != -1) {
                        int newPos = this.positions[i] % newSize;
                        if (newElements[newPos] != null) {
                            releaseElement(newElements[newPos]);
                        }
                        newElements[newPos] = elements[i];
                        newPositions[newPos] = this.positions[i];
                    } else if (elements[i] != null) {
						releaseElement(elements[i]);
                    }
                }

                elements = newElements;
                positions = newPositions;
            } else {
                if (elements != null) {
                    E[] newElements = createArray(newSize);
                    System.arraycopy(elements, 0, newElements, 0, elements.length);
                    elements = newElements;
                }
            }
        }

        if (elements == null) {
            // When numPages fits within max(addedPage, minSize), the cache is full-size with no
            // positions. Otherwise it wraps and tracks positions.
            if (numPages <= Math.max(addedPage, minSize)) {
                elements = createArray(Math.max(numPages, addedPage));
                positions = null;
            } else {
                int newSize = Math.max(addedPage, growStep);
                elements = createArray(newSize);
                positions = new int[newSize];
                Arrays.fill(positions, -1);
            }
        }
        // size is the logical count, and getElement wraps indices only while it exceeds the array
        // length.
        size = numPages;
    }



    protected abstract void releaseElement(E elem);

    protected abstract E[] createArray(int size);

    protected abstract E createElement();

    public final E getElement(int index) {
        ensureCapacity(elements != null ? elements.length : growStep, size);
        if (elements != null) {
            if (elements.length < size) {
                // For example, capacity 10 maps index 23 to slot 3.
                int newPos = index % elements.length;
                if (elements[newPos] == null) {
                    elements[newPos] = createElement();
                } else {
                    // The occupant is released when it belongs to another index, or when no
                    // positions are tracked.
                    if (positions == null || positions[newPos] != index) {
                        releaseElement(elements[newPos]);
                    }
                }
                if (positions != null) {
                    positions[newPos] = index;
                }
           } else {
                if (elements[index] == null) {
                    elements[index] = createElement();
                }
            }
        }
        return elements != null ? elements[elements.length < size ? index % elements.length : index] : null;
    }
}
