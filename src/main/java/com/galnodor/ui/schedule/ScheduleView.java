/*
 * Single callback that shows the schedule screen's content.
 */
package com.galnodor.ui.schedule;

public interface ScheduleView {
    void showSchedule();
}
