/*
 * Stores and fetches an Item by row number.
 */
package com.mivorio.dev518376.app501461;

public interface ItemStore {
    void putItem(int row, Item item);

    Item getItem(int row);
}
