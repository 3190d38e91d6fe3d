/*
 * Strategy contract for choosing one element from a list of candidates.
 */
package com.evsafen.common;

import java.util.List;

public interface SelectStrategy<T> {

    T doSelect(List<T> container);

}
