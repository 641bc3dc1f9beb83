/*
 * A single-method callback that passes one int from a view to its owner.
 */
package com.mivorio.dev518376.app501461;

/**
 * Told of an int value chosen by the user, such as the position of a tapped item.
 */
public interface OnIntValueListener {
    void onValueChanged(int value);
}
