/*
 * Shows the stored alarms in a vertical list where the user can open an alarm for editing, create
 * a new one, or swipe an alarm left to delete it. A swipe removes the alarm from AlarmStorage at
 * once and swaps its row for an undo panel. The alarm leaves the adapter only after a 3000 ms undo
 * window; pressing undo first saves it back at its old index. Swipe, dismissal and undo share a
 * static lock and the captured item, index and views. onResume refreshes the adapter and shows a
 * placeholder image when the list is empty.
 */
package com.weather.Weather.alarm;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.weather.Weather.alarm.adapter.AlarmListAdapter;
import com.weather.Weather.alarm.model.AlarmItem;
import com.weather.Weather.alarm.model.AlarmStorage;
import com.weather.commons.R;
import com.weather.commons.alarm.ui.dial.CustomRecyclerViewClickListener;
import com.weather.commons.analytics.LocalyticsHandler;
import com.weather.commons.analytics.alarm.LocalyticsAlarmAttributeValue;
import com.weather.commons.analytics.alarm.LocalyticsAlarmAttributes;
import com.weather.commons.app.ToolBarManager;
import com.weather.util.app.FragmentHelper;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;

public class AlarmListFragment extends Fragment
{
    private static final String LOG_TAG = "AlarmListFragment";
    /**
     * Being static, this lock is shared by every instance of the fragment, so the storage and
     * adapter updates below run one at a time.
     */
    private static final Object UPDATE_VIEW_LOCK = new Object();
    private AlarmListAdapter listAdapter;
    private RecyclerView recyclerView;
    private ImageView emptyView;
    private Toolbar toolBar;

    /**
     * Passing 0 for drag directions and LEFT for swipe directions allows only a left swipe and no
     * dragging.
     */
    private final ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT)
    {
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            // Returning false means no row can be reordered.
            return false;
        }

        @Override
        public void onSwiped(final RecyclerView.ViewHolder viewHolder, int swipeDir)
        {
            final View undo = viewHolder.itemView.findViewById(R.id.undo);
            final View alarmView = viewHolder.itemView.findViewById(R.id.alarm_item);

            // A row without both the undo panel and the alarm view is left as it is, and nothing
            // is removed from storage.
            if (undo == null || alarmView == null)
            {
                return;
            }

            undo.setVisibility(View.VISIBLE);
            alarmView.setVisibility(View.INVISIBLE);
            // The index is captured at swipe time, because undo reinserts the alarm at this same
            // index.
            final int adapterPosition = viewHolder.getAdapterPosition();
            final AlarmItem itemToDismiss = listAdapter.getItemAt(adapterPosition);
            synchronized (UPDATE_VIEW_LOCK)
            {
                listAdapter.notifyDataSetChanged();
                AlarmStorage.getInstance().removeItem(itemToDismiss);
            }

            // The button setup and the delayed dismissal are posted to the undo view's message
            // queue, so they run after the current swipe callback returns.
            final Runnable getItemThenStartUndo = new Runnable()
            {
                @Override
                public void run()
                {
                    // Removes the item from the list once the undo window has passed
                    final Runnable dismissIt = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            synchronized (UPDATE_VIEW_LOCK)
                            {
                                // The alarm is removed from the adapter only here, and the undo
                                // panel is swapped back so the recycled row shows an alarm again.
                                onDismissUndoView(itemToDismiss);
                                undo.setVisibility(View.GONE);
                                alarmView.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    final TextView button = (TextView) viewHolder.itemView.findViewById(R.id.undo_button);
                    button.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The alarm goes back into storage at the index it had when swiped.
                            // For example, an alarm swiped at index 2 returns to index 2 if undo
                            // is pressed within 3000 ms.
                            AlarmStorage.getInstance().saveAlarm(itemToDismiss, adapterPosition);
                            recyclerView.getAdapter().notifyItemChanged(adapterPosition);
                            clearView(recyclerView, viewHolder);
                            alarmView.setVisibility(View.VISIBLE);
                            undo.setVisibility(View.GONE);
                            // Cancelling the pending dismissal keeps the restored alarm from being
                            // removed from the adapter when the window ends.
                            undo.removeCallbacks(dismissIt);
                        }
                    });

                    // After 3000 ms with no undo, dismissIt runs and removes the alarm from the
                    // adapter.
                    undo.postDelayed(dismissIt, 3000L);
                }
            };

            undo.post(getItemThenStartUndo);
        }
    };

    /**
     * Runs when the undo window ends. It looks the alarm up by identity rather than by the swiped
     * index, because other rows may have moved during the window.
     */
    private void onDismissUndoView(final AlarmItem toDismiss)
    {
        synchronized (UPDATE_VIEW_LOCK)
        {
            int pos = listAdapter.getItemPosition(toDismiss);
            listAdapter.removeItem(pos);
            listAdapter.notifyDataSetChanged();
            // putValueIfAbsent records the delete action only if no list action has been recorded
            // yet.
            LocalyticsHandler.getInstance().getAlarmListLocalyticsRecorder().putValueIfAbsent(LocalyticsAlarmAttributes.ALARM_LIST_ACTION,
                    LocalyticsAlarmAttributeValue.ALARM_DELETED.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // Passing false makes the container supply only layout parameters; the framework attaches
        // the returned view itself.
        View view = inflater.inflate(R.layout.alarm_list_activity, container, false);

        toolBar = (Toolbar) view.findViewById(com.weather.samsung.R.id.toolbar);
        ToolBarManager.initialize((AppCompatActivity)getActivity(), toolBar, true, true);

        FloatingActionButton myAlarmButton = (FloatingActionButton) view.findViewById(R.id.my_alarm_button);
        myAlarmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlarmSettingsFragment alarmSettingsFragment = new AlarmSettingsFragment();
                FragmentHelper.switchToNewFragment(getFragmentManager(), alarmSettingsFragment);
            }
        });

        // A tapped row opens the settings screen for that existing alarm. The screen gets the
        // alarm's unique id and is told the alarm is not new.
        listAdapter = new AlarmListAdapter(getActivity(), new CustomRecyclerViewClickListener()
        {
            @Override
            public void recyclerViewListClicked(View view, int position)
            {
                LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "SetFrag: list adapter making alarm setting frag");
                AlarmSettingsFragment alarmSettingsFragment = new AlarmSettingsFragment();
                Bundle bundle = new Bundle();
                AlarmItem item = listAdapter.getItemAt(position);
                // If no alarm is found at the tapped position, the tap does nothing.
                if (item != null)
                {
                    LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "showing %s", item.getUniqueId());
                    bundle.putString("alarm_id", item.getUniqueId());
                    bundle.putBoolean("alarm_is_new", false);
                    alarmSettingsFragment.setArguments(bundle);
                    FragmentHelper.switchToNewFragment(getFragmentManager(), alarmSettingsFragment);
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.alarm_list_holder);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        emptyView = (ImageView) view.findViewById(R.id.empty_alarm_view);
        // Attaching the helper routes swipe gestures on the list to simpleItemTouchCallback.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        LogUtil.d(LOG_TAG, LoggingMetaTags.TWC_ALARM, "on resume");
        // The adapter is refreshed on every resume, so alarms changed on the settings screen
        // appear on return. listAdapter is set in onCreateView, which runs before onResume.
        listAdapter.updateView();
        checkEmptyView();
        ToolBarManager.setToolbarTitle(toolBar, getString(R.string.set_alarm));
    }

    /**
     * If the adapter holds zero items, the list is hidden and the placeholder image shown;
     * otherwise the reverse. It runs only from onResume.
     */
    private void checkEmptyView()
    {
        if (listAdapter.getItemCount() == 0)
        {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }
}
