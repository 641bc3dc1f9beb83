package com.mivorio.dev518376.app501461;

/**
 * A value kept in an ItemStore.
 */
public class Item {
}
