/*
 * Shows a seven-day schedule list starting today, under an animated wave header and a fixed avatar
 * image. Day labels are built from the current calendar. Each day's top and bottom slot is set to
 * 门诊 or left empty at random, and initData does no loading. initView finds the views, starts the
 * wave animator and fills the list. onDestroy cancels the repeating animator.
 */
package com.alleno.prototype.module.schedule.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import image.ImageLoader;

import com.alleno.prototype.R;
import com.alleno.prototype.common.base.BaseTitleActivity;
import com.alleno.prototype.module.schedule.adapter.ScheduleAdapter;
import com.alleno.prototype.module.schedule.model.Schedule;
import com.alleno.prototype.recyclerview.ListDividerDecoration;
import com.alleno.txutils.widget.WaveView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 排班情况页
 */
public class ScheduleActivity extends BaseTitleActivity {

    RecyclerView recyclerView;
    ImageView avatarView;
    WaveView waveView;
    private ObjectAnimator waveShiftAnim;

    private List<Schedule> createSchedules() {
        List<Schedule> schedules = new ArrayList<>();
        List<String> weekLabels = buildWeekLabels();
        for (int i = 0; i < 7; i++) {
            String labelTop = "";
            String labelBottom = "";

            // (int)(Math.random() * 10) gives 0 to 9, and the even values 0, 2, 4, 6 and 8 set the
            // label, so each slot is filled half the time.
            if ((int) (Math.random() * 10) % 2 == 0) {
                labelTop = "门诊";
            }

            if ((int) (Math.random() * 10) % 2 == 0) {
                labelBottom = "门诊";
            }

            // buildWeekLabels returns exactly seven entries, one for each pass of this loop.
            schedules.add(new Schedule(weekLabels.get(i), labelTop, labelBottom));
        }

        return schedules;
    }

    private List<String> buildWeekLabels() {
        List<String> labels = new ArrayList<>();
        DateFormat df = new SimpleDateFormat("MM-dd", Locale.getDefault());

        for (int i = 0; i < 7; i++) {
            // A fresh Calendar set to now is made on each pass. Calendar is lenient by default, so
            // pushing DAY_OF_YEAR past the year's end rolls over into the next year; three days
            // after the year's second-to-last day, for example, becomes the second day of the next
            // year.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + i);
            // Each label is the weekday name, a line break, then the date as MM-dd, for example 周三
            // above the month and day.
            labels.add(weekDayLabel(calendar.get(Calendar.DAY_OF_WEEK)) + "\n" + df.format(calendar.getTime()));
        }

        return labels;
    }

    /**
     * Maps Calendar's DAY_OF_WEEK constants to Chinese weekday characters with 周 in front; an
     * unexpected value gives a bare 周.
     */
    private String weekDayLabel(int day) {
        String label = "";
        switch (day) {
            case Calendar.SUNDAY:
                label = "日";
                break;
            case Calendar.MONDAY:
                label = "一";
                break;
            case Calendar.TUESDAY:
                label = "二";
                break;
            case Calendar.WEDNESDAY:
                label = "三";
                break;
            case Calendar.THURSDAY:
                label = "四";
                break;
            case Calendar.FRIDAY:
                label = "五";
                break;
            case Calendar.SATURDAY:
                label = "六";
                break;
            default:
                break;
        }

        label = "周" + label;

        // Only the weekday is compared. The seven consecutive days all have different weekdays, so
        // only the first label becomes 今天.
        if (day == Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            label = "今天";
        }

        return label;
    }

    @Override
    protected void setTitleName(TextView titleView) {
        titleView.setText("排班情况");
    }

    @Override
    public int getViewByXml() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_schedule);
        avatarView = (ImageView) findViewById(R.id.iv_schedule_avatar);
        waveView = (WaveView) findViewById(R.id.wv_schedule);

        // The animator needs waveView, so it can start only after the findViewById calls above.
        startWaveAnimation();

        ImageLoader.getInstance().loadImage(this,
                avatarView,
                R.mipmap.ic_female);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this));

        // The adapter gets a newly generated random list each time initView runs.
        ScheduleAdapter adapter = new ScheduleAdapter(R.layout.item_list_schedule, createSchedules());
        recyclerView.setAdapter(adapter);

    }

    private void startWaveAnimation() {
        // ObjectAnimator sets "waveShiftRatio" by reflection through setWaveShiftRatio(float),
        // from 1 down to 0, linearly, every 3000 ms, until onDestroy cancels it.
        waveShiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 1f, 0f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(3000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        waveShiftAnim.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the infinite animator from setting the wave view's shift after the
        // screen is gone. Without it, the animator would keep running on its three-second loop.
        waveShiftAnim.cancel();
        super.onDestroy();
    }
}
