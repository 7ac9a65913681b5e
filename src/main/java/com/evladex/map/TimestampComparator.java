/*
 * Sorts TaskEntry objects newest first: comparing timestamps 100 and 300 gives 1, placing 100
 * after 300.
 */
package com.evladex.map;

import java.util.Comparator;

final class TimestampComparator implements Comparator {
    @Override
    public final int compare(Object lhs, Object rhs) {
        TaskEntry lw = (TaskEntry)lhs;
        TaskEntry rw = (TaskEntry)rhs;
        return lw.timestamp < rw.timestamp?1:(lw.timestamp > rw.timestamp?-1:0);
    }
}
