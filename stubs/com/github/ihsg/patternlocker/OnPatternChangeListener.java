// Stand-in for PatternLocker's OnPatternChangeListener (library not served): told as a pattern is drawn; the pattern is
// the list of cell ids (0..8, row by row) in the order they were hit.
package com.github.ihsg.patternlocker;

import java.util.List;

public interface OnPatternChangeListener {
    void onStart(PatternLockerView view);

    void onChange(PatternLockerView view, List<Integer> hitIndexList);

    void onComplete(PatternLockerView view, List<Integer> hitIndexList);

    void onClear(PatternLockerView view);
}
