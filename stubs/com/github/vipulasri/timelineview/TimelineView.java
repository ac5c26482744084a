// Stand-in for TimelineView: only D, the class's log tag as the callers name it.
package com.github.vipulasri.timelineview;

public class TimelineView {
    public static final String D = "TimelineView";
}
