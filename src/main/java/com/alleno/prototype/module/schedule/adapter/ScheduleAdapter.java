/*
 * List adapter that binds each Schedule to one row. convert gets a row's holder and its item, and
 * writes the day, morning and afternoon texts into fixed view ids.
 */
package com.alleno.prototype.module.schedule.adapter;

import com.alleno.prototype.R;
import com.alleno.prototype.module.schedule.model.Schedule;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import adapter.BaseAdapter;

/** One row per day: the day, then the morning and afternoon duty. */
public class ScheduleAdapter extends BaseAdapter<Schedule> {
    public ScheduleAdapter(int layoutResId, List<Schedule> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Schedule item) {
        // setText returns the holder, so the three calls chain. All three texts are written every
        // time, so a row reused for another day keeps no stale text.
        helper.setText(R.id.tv_schedule_week, item.getWeek())
                .setText(R.id.tv_schedule_top, item.getTop())
                .setText(R.id.tv_schedule_bottom, item.getBottom());
    }
}
