/*
 * Shows the alarms held by the AlarmStorage singleton as RecyclerView rows, each with its time,
 * type name, on/off state and selected weekdays. The constructor and updateView load the list.
 * setAlarmList, getItemPosition and removeItem all hold one shared lock while they use it. Tapping
 * a row's toggle flips that alarm's enabled flag and asks AlarmUtil whether it overlaps another
 * alarm. If it does not, the row is redrawn and the alarm is saved; if it does, the flag is set
 * back and a toast is shown. A tap on a row is passed to the supplied listener with the row's
 * position.
 */
package com.weather.Weather.alarm.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weather.Weather.alarm.AlarmUtil;
import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.commons.R;
import com.weather.commons.alarm.ui.dial.CustomRecyclerViewClickListener;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

import java.util.List;

public class AlarmListAdapter extends RecyclerView.Adapter<AlarmListAdapter.ItemViewHolder> implements View.OnClickListener {

    /**
     * The field is static, so this lock is shared by every adapter instance. onBindViewHolder,
     * getItemCount and getItemAt read the list without taking it.
     */
    private static final Object DO_NOT_REMOVE_AND_GET_AT_SAME_TIME = new Object();
    /**
     * Replaced as a whole by setAlarmList and changed in place by removeItem. getItemCount treats
     * null as an empty list.
     */
    private List<AlarmItem> alarmList;
    private final Context context;
    private final CustomRecyclerViewClickListener recyclerViewClickListener;
    
    /**
     * Looks up each row view once so that binding does not search the layout again.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View alarmItem;
        private final TextView alarmHour;
        private final TextView alarm;
        private final TextView alarmType;
        private final ImageView alarmToggle;

        private final TextView mondayToggle;
        private final TextView tuesdayToggle;
        private final TextView wednesdayToggle;
        private final TextView thursdayToggle;
        private final TextView fridayToggle;
        private final TextView saturdayToggle;
        private final TextView sundayToggle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            alarmItem = itemView.findViewById(R.id.alarm_item);
            alarmHour = (TextView) itemView.findViewById(R.id.alarm_time);
            alarm = (TextView) itemView.findViewById(R.id.alarm);
            alarmType = (TextView) itemView.findViewById(R.id.alarm_type_name);
            alarmToggle = (ImageView) itemView.findViewById(R.id.alarm_toggle_button);

            mondayToggle = (TextView) itemView.findViewById(R.id.alarm_monday);
            tuesdayToggle = (TextView) itemView.findViewById(R.id.alarm_tuesday);
            wednesdayToggle = (TextView) itemView.findViewById(R.id.alarm_wednesday);
            thursdayToggle = (TextView) itemView.findViewById(R.id.alarm_thursday);
            fridayToggle = (TextView) itemView.findViewById(R.id.alarm_friday);
            saturdayToggle = (TextView) itemView.findViewById(R.id.alarm_saturday);
            sundayToggle = (TextView) itemView.findViewById(R.id.alarm_sunday);
        }
    }

    /**
     * Loads the list right away, so getItemCount has data before the first layout.
     */
    public AlarmListAdapter(Context context, CustomRecyclerViewClickListener recyclerViewClickListener) {
        this.context = context;
        this.recyclerViewClickListener = recyclerViewClickListener;
        setAlarmList();
    }

    @Override
    public AlarmListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemViewLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.alarm_list_item, parent, false);
        return new ItemViewHolder(itemViewLayout);
    }

    /**
     * Reloads from storage and then redraws every row. It is needed after the stored alarms
     * change, because the adapter keeps its own reference to the list.
     */
    public void updateView() {
        setAlarmList();
        notifyDataSetChanged();
    }
    
    private void setAlarmList() {
        synchronized (DO_NOT_REMOVE_AND_GET_AT_SAME_TIME) {
            LogUtil.d("AlarmListAdapter", LoggingMetaTags.TWC_ALARM, "set alarm start update");
            alarmList = AlarmStorage.getInstance().getAlarmList();
        }
    }

    /**
     * Compares getUniqueId values with equals, so a different AlarmItem instance with the same id
     * still matches. It returns the first match or -1. For example, ids [a, b, c] searched for b
     * give 1.
     */
    public int getItemPosition(AlarmItem searchFor) {
        synchronized (DO_NOT_REMOVE_AND_GET_AT_SAME_TIME) {
            for (int i = 0; i < alarmList.size(); i++) {
                AlarmItem alarmItem = alarmList.get(i);
                if (alarmItem.getUniqueId().equals(searchFor.getUniqueId())) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * A negative index is ignored, so -1 from getItemPosition can be passed straight in. This
     * method makes no notify call, so the rows on screen change only after a notify made
     * elsewhere.
     */
    public void removeItem(int removeIndex) {
        synchronized (DO_NOT_REMOVE_AND_GET_AT_SAME_TIME) {
            if (removeIndex >= 0) {
                alarmList.remove(removeIndex);
            }
        }
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.alarmHour.setText(AlarmUtil.getAlarmTimeString(alarmList.get(position).getAlarmTime(), context));
        holder.alarm.setText(context.getString(R.string.set_alarm));
        holder.alarmType.setText(alarmList.get(position).getAlarmType().getAlarmTypeName());

        final boolean isEnableAlarm = alarmList.get(position).isEnabled();

        final Resources resources = context.getResources();
        // A disabled alarm gets the pressed-white background. The click handler below repeats the
        // same colour and icon choice, so the two must stay in step.
        holder.alarmItem.setBackgroundColor(isEnableAlarm
            ? resources.getColor(com.weather.samsung.R.color.white)
            : resources.getColor(R.color.white_pressed));
        holder.alarmToggle.setImageResource(isEnableAlarm ? R.drawable.ic_alarm_on : R.drawable.ic_alarm_off);

        holder.alarmHour.setEnabled(isEnableAlarm);
        holder.alarm.setEnabled(isEnableAlarm);
        holder.alarmType.setEnabled(isEnableAlarm);

        // Indexed by day ordinal, Sunday first
        final boolean[] checkedItems = new boolean[7];
        // For example, an alarm set for Monday and Friday sets indexes 1 and 5, which selects only
        // the Monday and Friday views. A repeated day just sets the same index again.
        AlarmItem.Day[] days = alarmList.get(position).getDays();
        for (AlarmItem.Day day : days) {
            checkedItems[day.ordinal()] = true;
        }
        holder.sundayToggle.setSelected(checkedItems[0]);
        holder.mondayToggle.setSelected(checkedItems[1]);
        holder.tuesdayToggle.setSelected(checkedItems[2]);
        holder.wednesdayToggle.setSelected(checkedItems[3]);
        holder.thursdayToggle.setSelected(checkedItems[4]);
        holder.fridayToggle.setSelected(checkedItems[5]);
        holder.saturdayToggle.setSelected(checkedItems[6]);

        // The listener keeps the position from this bind and reads the item at that index when
        // tapped.
        holder.alarmToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmItem alarmItem = alarmList.get(position);
                // The flag is flipped before the overlap check so that isOverlapping judges the
                // alarm in its new state.
                boolean isEnabled = !alarmItem.isEnabled();
                alarmItem.setEnabled(isEnabled);
                boolean overlapping = AlarmUtil.isOverlapping(alarmItem);

                if (!overlapping) {
                    holder.alarmHour.setEnabled(isEnabled);
                    holder.alarm.setEnabled(isEnabled);
                    holder.alarmType.setEnabled(isEnabled);

                    holder.alarmToggle.setImageResource(isEnabled ? R.drawable.ic_alarm_on : R.drawable.ic_alarm_off);
                    holder.alarmItem.setBackgroundColor(isEnabled
                        ? resources.getColor(com.weather.samsung.R.color.white)
                        : resources.getColor(R.color.white_pressed));

                    LogUtil.d("AlarmListAdapter", LoggingMetaTags.TWC_ALARM, "updating alarm: " + alarmItem);
                    // Saves only in the case with no overlap; the return keeps the undo step below
                    // from running.
                    AlarmStorage.getInstance().updateAlarm(alarmItem);

                    return;
                }

                // When it overlaps, nothing is saved, and the flag goes back to match the row's look.
                alarmItem.setEnabled(!isEnabled);
                Toast.makeText(context, R.string.alarm_conflict_msg, Toast.LENGTH_LONG).show();
            }
        });

        // The tag holds the bound position, which onClick reads back.
        holder.alarmItem.setTag(position);
        holder.alarmItem.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return null == alarmList ? 0 : alarmList.size();
    }

    /**
     * Returns null for a position outside 0 to size-1 instead of throwing.
     */
    public AlarmItem getItemAt(int position) {
        if (position >= 0 && position < alarmList.size()) {
            return alarmList.get(position);
        }
        return null;

    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in onBindViewHolder; every row registered here has had that
        // tag set first.
        recyclerViewClickListener.recyclerViewListClicked(v, (Integer)v.getTag());
    }
}
