/*
 * Runs a floating quick-menu button as an overlay window, held in one shared instance.
 * initSingleton must run first: it inflates the button and, on Lollipop and later, a full-screen
 * backdrop, adds them to the WindowManager, builds one option row per entry of a string array and
 * wires the touch handling. A short tap on the collapsed button calls expandFab, which loads
 * current weather, reveals the backdrop and drops the rows in. A tap on a row, on the expanded
 * button, outside the button, or the Back key leads to collapseFab, which plays the reverse and
 * restores the saved vertical position. The weather summary shown in the menu comes from the app's
 * live facades and is cached as JSON in preferences, so it can be read back when there is no
 * current location.
 */
package com.weather.Weather.quickmenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weather.Weather.app.FlagshipApplication;
import com.weather.Weather.video.VideoActivityStarter;
import com.weather.commons.analytics.LocalyticsAttributeValues;
import com.weather.commons.analytics.LocalyticsTags;
import com.weather.commons.analytics.quickmenu.LocalyticsQuickMenuAttributes;
import com.weather.commons.facade.CurrentWeatherFacade;
import com.weather.commons.facade.FollowMeCurrentWeatherFacade;
import com.weather.commons.facade.TurboWeatherAlertFacade;
import com.weather.commons.locations.LocationManager;
import com.weather.commons.video.Dma;
import com.weather.commons.video.VideoUtil;
import com.weather.dal2.locations.CurrentLocationChangeEvent;
import com.weather.dal2.locations.SavedLocation;
import com.weather.facade.WeatherDataManager;
import com.weather.samsung.R;
import com.weather.util.app.AbstractTwcApplication;
import com.weather.util.log.LogUtil;
import com.weather.util.log.LoggingMetaTags;
import com.weather.util.prefs.Prefs;
import com.weather.util.prefs.TwcPrefs;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class QuickMenuHelper {
	
	/**
	 * Created eagerly; the private constructor keeps callers on getInstance, and all overlay state
	 * below lives in this single object.
	 */
	private static final QuickMenuHelper animationHelper = new QuickMenuHelper();
	
	/**
	 * Layout of the button window, passed to every updateViewLayout call here. Dragging, expanding
	 * and collapsing change its x, y and flags in place, so the window takes the latest values on
	 * the next update. TYPE_SYSTEM_ALERT shows it above other apps.
	 */
	private final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
            WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
            PixelFormat.TRANSLUCENT);
	/**
	 * Root of the inflated button layout. It is non-null once initSingleton has run, and that is
	 * what isMainViewGroupAttached, setVisible and removeMainViewFromWindow test.
	 */
	private ViewGroup mainViewGroup;
	/**
	 * Current expand or collapse sequence. It is ended before a new one is built, except on the
	 * Back path in collapseFab.
	 */
	private AnimatorSet animatorSet;
	private WindowManager windowManager;
	private AbstractList<QuickMenuOption> optionList;
	private ViewGroup fab;
	private ViewGroup fabContainer;
	private ViewGroup optionsContainer;
	private ViewGroup fabBackgroundFullScreenLayout;
	/**
	 * Set by a short tap and cleared in collapseFab. It decides whether the next tap expands the
	 * menu or opens the front screen, and whether the collapsed icons are swapped in.
	 */
	private boolean expanded;
	/**
	 * Set by landscapeOrientation and cleared by potraitOrientation. While set, a released drag is
	 * docked by resetPosition instead of the half-width test.
	 */
	private boolean landscapeMode;
	/**
	 * Y of the button inside its layout, captured once on the first draw. The option rows are
	 * stacked here, and both pane animations use it to compute their offsets.
	 */
	private float mainFabY;
	private CurrentWeatherFacade currentWeatherDataFacade;
	private TurboWeatherAlertFacade currentWeatherAlertFacade;
	/**
	 * Set by the Back key listener so that collapseFab skips ending the running animator once. It
	 * is cleared again at the start of every collapse.
	 */
	private boolean isBackPressed;
	/**
	 * Window y before expanding. Expanding moves the window to a fixed top padding, so this value
	 * is restored once the collapse has finished.
	 */
	private int collapsedY;
	/**
	 * Summary of temperature, phrase, nickname, sky code and alert data that is handed to the
	 * weather UI. It is built from the live facades or read back from preferences.
	 */
	private QuickMenuWeatherFacade quickMenuWeatherFacade;
	/**
	 * Display size recorded by landscapeOrientation and read by resetPosition. It stays (0,0)
	 * until the first landscape call.
	 */
	private final Point szWindow = new Point();

	private QuickMenuHelper() {
	}
	
	public static QuickMenuHelper getInstance() {
		return animationHelper;
	}

	@SuppressLint("InflateParams")
	public void initSingleton(WindowManager winManager) {
		final Context context = AbstractTwcApplication.getRootContext();
		windowManager = winManager;
		//Prevent background dimming
		params.dimAmount = 0f;
		// Both views are inflated without a parent because each becomes the root of its own
		// overlay window.
		fabBackgroundFullScreenLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fab_background_full_screen_layout, null);
		mainViewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fab, null);
		// The views must be added before the updateViewLayout calls below, because
		// updateViewLayout needs a view that is already attached.
		attachMainViewToWindow();
		fabContainer = (ViewGroup) mainViewGroup.findViewById(R.id.fab_container);
		fabContainer.setFocusableInTouchMode(true);
		optionsContainer = (ViewGroup) mainViewGroup.findViewById(R.id.options_container);
		// Any touch that reaches the container while the menu is expanded collapses it. Returning
		// true consumes every event, and performClick on ACTION_UP keeps the standard click and
		// accessibility handling.
		fabContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(expanded) {
					windowManager.updateViewLayout(mainViewGroup, params);
					collapseFab();
				}
				if(event.getAction() == MotionEvent.ACTION_UP) v.performClick();
				return true;
			}
		});
		
		fab = (ViewGroup) mainViewGroup.findViewById(R.id.fab);
		// Passes the root to the weather UI singleton. expandFab and setVisibilityGoneOnCollapse
		// later send it facades to display.
		QuickMenuWeatherUi.getInstance().initQuickMenuUi(mainViewGroup);
		// params.x is still 0 at this point, so this picks the left clipped icon.
		setFabMainLeftRightIcon();
		// Without a current location the live facades can't be looked up, so the cached summary is
		// read from preferences instead. Otherwise the live facades are chosen using the USE_LBS
		// preference, which defaults to false.
		if (FlagshipApplication.getInstance().getLocationManager().getCurrentLocation() == null) {
			getWeatherFacade();
		} else {
			setWeatherFacadeInQuickMenu(TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false));
		}
		addButtonsToContainer();

		// Starts the window docked to the left edge, halfway down. For example, on a
		// 1920-pixel-tall display the top of the window sits at y = 960.
		DisplayMetrics fullScreenMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(fullScreenMetrics);
		params.gravity = Gravity.LEFT | Gravity.TOP;
		params.x = 0;
		params.y = fullScreenMetrics.heightPixels / 2;

		//For collapsed state
		fab.setBackgroundResource(R.drawable.fab_main_left_clipped_icon);

		windowManager.updateViewLayout(mainViewGroup, params);
		// These metrics are captured once here and reused by every release in the drag listener.
		fab.setOnTouchListener(new QuickMenuOnTouchListener(fullScreenMetrics));

		// Waits for the first layout pass so that fab.getY() holds a real value. The listener
		// removes itself, so this runs once: it stacks every option row at the button's y and
		// hides it, ready for the expand animation to drop the rows into place.
		fabContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				fabContainer.getViewTreeObserver().removeOnPreDrawListener(this);
				mainFabY = fab.getY();
				for (int i = 0; i < optionsContainer.getChildCount(); i++) {
					optionsContainer.getChildAt(i).setY(mainFabY);
					optionsContainer.getChildAt(i).setVisibility(View.INVISIBLE);
				}
				fab.bringToFront();
				return true;
			}
		});
	}

	private void collapseFab() {
		// Removes the Back handler that expandFab installed.
		mainViewGroup.setOnKeyListener(null);

		// Ending the previous sequence applies its final values before the new one starts. On the
		// Back path the running sequence is left as it is.
		if (animatorSet != null && !isBackPressed) {
			animatorSet.end();
		}
		isBackPressed = false;
		// Restores FLAG_NOT_FOCUSABLE, which was dropped while expanded, so the overlay stops
		// taking key focus. FLAG_BLUR_BEHIND from the initial flags is not put back.
		params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		expanded = false;
		animatorSet = new AnimatorSet();
		List<Animator> setOfAnimators = new ArrayList<>();
		// Rows are animated from last to first, 20 ms each, and each one starts after the one
		// before. With 7 rows, animator 0 is row 6, animator 1 (row 5) follows it, and so on up to
		// animator 6 (row 0).
		for (int i = (optionsContainer.getChildCount() - 1); i >= 0; i--) {
			final PropertyValuesHolder invisibleAnim = PropertyValuesHolder.ofInt("visibility", View.VISIBLE, View.INVISIBLE);
			final PropertyValuesHolder translationYAnim = PropertyValuesHolder.ofFloat("translationY", 0f, -53f);
			final Animator dropDownOptionAnim = ObjectAnimator.ofPropertyValuesHolder(optionsContainer.getChildAt(i), invisibleAnim, translationYAnim);
			dropDownOptionAnim.setDuration(20);
			setOfAnimators.add(dropDownOptionAnim);
			// (count - 1) - i is this animator's index in the list. Index 0 has no predecessor, so
			// it is not chained here.
			if ((optionsContainer.getChildCount() - 1) - i > 0)
				animatorSet.play(setOfAnimators.get((optionsContainer.getChildCount() - 1) - i)).after(setOfAnimators.get((optionsContainer.getChildCount() - 1) - i - 1));
		}
		// After the last row, the options pane slides up by its own height plus mainFabY over 250
		// ms. For example, mainFabY 100 and height 600 end at translationY -700.
		ObjectAnimator blueBackgroundPaneAnim = createCollapseAnimator(optionsContainer, (-1 * mainFabY) - optionsContainer.getHeight());
		blueBackgroundPaneAnim.setDuration(250);
		animatorSet.play(blueBackgroundPaneAnim).after(setOfAnimators.get(setOfAnimators.size() - 1));

		// On Lollipop and later, after the pane slides away, the backdrop shrinks in a circular
		// reveal from the screen diagonal to 0, centred on the window's x,y.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			fabBackgroundFullScreenLayout.setVisibility(View.VISIBLE);
			DisplayMetrics fullScreenMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(fullScreenMetrics);
			float finalRadius = (float) Math.hypot(fullScreenMetrics.widthPixels, fullScreenMetrics.heightPixels);
			Animator anim = ViewAnimationUtils.createCircularReveal(fabBackgroundFullScreenLayout, params.x, params.y, finalRadius, 0F);
			anim.setDuration(250);
			setOfAnimators.add(anim);
			animatorSet.play(anim).after(blueBackgroundPaneAnim);
		}
		// Makes sure the first row animator, which the rest of the chain waits on, is part of the
		// set.
		animatorSet.play(setOfAnimators.get(0));
		animatorSet.start();
		// The layout is reset after a fixed 740 ms. With 7 rows the sequence takes 140 + 250 + 250
		// = 640 ms on Lollipop and later, which fits inside the delay.
		optionsContainer.postDelayed(new Runnable() {
			@Override
			public void run() {
				setVisibilityGoneOnCollapse();
				// Puts the button back at the vertical position saved in collapsedY when the menu
				// expanded.
				params.y = collapsedY;
				// params.x is unchanged, so the clipped icon matches the edge the button is docked
				// on.
				setFabMainLeftRightIcon();
				windowManager.updateViewLayout(mainViewGroup, params);
			}
		}, 740);
	}

	private void setVisibilityGoneOnCollapse() {
		// Hides the expanded weather details block.
		LinearLayout mainDetailsLayout = (LinearLayout) mainViewGroup.findViewById(R.id.fab_details_layout);
		mainDetailsLayout.setVisibility(View.GONE);
		if (mainViewGroup != null) {
			// Passes false so the weather UI shows the collapsed form of any alert.
			QuickMenuWeatherUi.getInstance().showAlertIfApplicable(false, currentWeatherAlertFacade, currentWeatherDataFacade, quickMenuWeatherFacade);
		}
		// Before Lollipop the dimming came from dimAmount rather than the backdrop, so it is reset
		// here. The change reaches the window through the caller's updateViewLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			fabBackgroundFullScreenLayout.setVisibility(View.GONE);
		} else {
			params.dimAmount = 0f;
		}

		//Set Margins for collapsed state of FAB Main
		View leftMargin = mainViewGroup.findViewById(R.id.fab_left_margin);
		View rightMargin = mainViewGroup.findViewById(R.id.fab_right_margin);
		
		if (leftMargin != null && rightMargin != null) {
			// params.y still holds the expanded top offset here, because the caller restores
			// collapsedY only afterwards.
			leftMargin.setY(params.y);
			rightMargin.setY(params.y);
			leftMargin.setVisibility(View.GONE);
			rightMargin.setVisibility(View.GONE);
		}

		//Set optionsContainer visibility to GONE for collapsed state
		optionsContainer.setVisibility(View.GONE);
	}
	
	public void setWeatherFacadeInQuickMenu(boolean isFollowMeOn) {
		LocationManager locationManager = FlagshipApplication.getInstance().getLocationManager();
		WeatherDataManager weatherDataManager = FlagshipApplication.getInstance().getWeatherDataManager();
		FollowMeCurrentWeatherFacade followMeFacade = weatherDataManager.getFollowMeCurrentWeatherFacade();
		// Starts from the facade of the current location.
		CurrentWeatherFacade currentWeatherFacade = weatherDataManager.getCurrentWeatherFacade(locationManager.getCurrentLocation());

		// When locations exist and the fixed list is non-empty, the first fixed location replaces
		// the current one.
		if ((locationManager.hasLocation()) && !locationManager.getFixedLocations().isEmpty()) {
			currentWeatherFacade = weatherDataManager.getCurrentWeatherFacade(locationManager.getFixedLocations().get(0));
		}
		// If isFollowMeOn is true and a follow-me facade exists, that facade takes priority over
		// both choices above.
		currentWeatherDataFacade = (isFollowMeOn && followMeFacade != null) ? followMeFacade.currentWeatherFacade : currentWeatherFacade;
		currentWeatherAlertFacade = currentWeatherDataFacade.getTurboWeatherAlertsFacade();
		// Caches a summary of the chosen facades so that getWeatherFacade can restore it when
		// there is no location.
		saveQuickMenuFacade();
	}

	/**
	 * Slides a view from its resting place to offset in translationY. collapseFab uses it with a
	 * negative offset to move the options pane up out of view.
	 */
	private ObjectAnimator createCollapseAnimator(View view, float offset) {
		return ObjectAnimator.ofFloat(view, "translationY", new float[] { 0, offset });
	}

	/**
	 * Builds one option per entry of the name array, in array order. The index selects the icon
	 * and action in createQuickMenuOptionForId, so the array order must match cases 0 to 6; an
	 * entry past 6 gets a row with no icon or action. optionList is replaced on each call, while
	 * the rows are appended to optionsContainer.
	 */
	private void addButtonsToContainer() {
		final Context context = AbstractTwcApplication.getRootContext();
		optionList = new ArrayList<>();

		String[] optionNameArray = context.getResources().getStringArray(R.array.options_name_array);
		for (int i = 0; i < optionNameArray.length; i++) {
			QuickMenuOption option = createQuickMenuOptionForId(i, optionNameArray[i]);
			optionsContainer.addView(option.getOptionLayout());
			optionList.add(option);
		}
	}

	/**
	 * Returns the list built in initSingleton; it is null before that call.
	 */
	public List<QuickMenuOption> getOptionList() {
		return optionList;
	}

	/**
	 * On Lollipop and later the full-screen backdrop gets its own MATCH_PARENT window, added
	 * before the button window.
	 */
	private void attachMainViewToWindow() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			WindowManager.LayoutParams paramsBackground = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_BLUR_BEHIND | WindowManager.LayoutParams.FLAG_DIM_BEHIND,
					PixelFormat.TRANSLUCENT);
			windowManager.addView(fabBackgroundFullScreenLayout, paramsBackground);
		}
		windowManager.addView(mainViewGroup, params);
	}

	/**
	 * Mirrors attachMainViewToWindow and removes the backdrop only on the versions that added it.
	 * mainViewGroup is not cleared, so isMainViewGroupAttached still returns true afterwards.
	 */
	public void removeMainViewFromWindow() {
		if (mainViewGroup != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				windowManager.removeView(fabBackgroundFullScreenLayout);
			}
			windowManager.removeView(mainViewGroup);
		}
	}

	/**
	 * Showing brings the backdrop back only when the menu is expanded; hiding always hides both
	 * views. Nothing happens before initSingleton.
	 */
	public void setVisible(boolean visible) {
		if (mainViewGroup != null) {
			if (visible) {
				if (expanded) fabBackgroundFullScreenLayout.setVisibility(View.VISIBLE);
				mainViewGroup.setVisibility(View.VISIBLE);
			} else {
				fabBackgroundFullScreenLayout.setVisibility(View.GONE);
				mainViewGroup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the row for one option and wires its click. The launcher intent is created once per
	 * row and reused by every click on that row, and its flags clear the task so the app's main
	 * screen starts fresh.
	 */
	private QuickMenuOption createQuickMenuOptionForId(int id, String optionName) {
		final Context context = AbstractTwcApplication.getRootContext();
		
		QuickMenuOption opt = new QuickMenuOption(context, optionName);
		final PackageManager packageManager = context.getPackageManager();
		// Intent for the app's own launcher activity. Cases that call startActivities place it
		// under the detail screen, so Back leads to it.
		final Intent mainLauncherIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
		ImageView menuIcon = (ImageView) opt.getOptionLayout().findViewById(R.id.menu_icon);
		mainLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// id is the entry's position in options_name_array.
		switch (id) {
		case 0:
			menuIcon.setImageResource(R.drawable.fab_menu_hours_icon);
			opt.getOptionLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each action first fixes the app's current location, so the screen it opens
					// uses the location chosen there.
					setCurrentLocationForOptionClicks();
					// Start Hourly Details Activity
					Intent startHourlyIntent = new Intent();
					addSource(startHourlyIntent, LocalyticsQuickMenuAttributes.FIRST_HOUR.getName());
					startHourlyIntent.setClassName(context.getPackageName(), "com.weather.Weather.app.bounce.Hourly");
					startHourlyIntent.setAction(Intent.ACTION_VIEW);
					// Data and type are set in one call because separate setData and setType calls
					// would each clear the other.
					startHourlyIntent.setDataAndType(Uri.parse("weather://hourly"), "location_type");
					startHourlyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(startHourlyIntent);
					collapseFab();
				}
			});

			break;
		case 1:
			menuIcon.setImageResource(R.drawable.fab_menu_days_icon);
			opt.getOptionLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentLocationForOptionClicks();
					// Start Ten Day Details Activity
					Intent startTenDayIntent = new Intent();
					addSource(startTenDayIntent, LocalyticsQuickMenuAttributes.FIRST_15DAY.getName());
					startTenDayIntent.setClassName(context.getPackageName(), "com.weather.Weather.app.bounce.TenDay");
					startTenDayIntent.setDataAndType(Uri.parse("weather://tenday"), "location_type");
					startTenDayIntent.setAction(Intent.ACTION_VIEW);
					startTenDayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(startTenDayIntent);
					collapseFab();
				}
			});

			break;
		case 2:
			menuIcon.setImageResource(R.drawable.fab_menu_map_icon);
			opt.getOptionLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentLocationForOptionClicks();
					// Start Map Details Activity and Front Screen
					Intent startMapIntent = new Intent();
					startMapIntent.setClassName(context.getPackageName(), "com.weather.Weather.map.interactive.InteractiveMapActivity");
					startMapIntent.setAction(Intent.ACTION_VIEW);
					startMapIntent.putExtra("com.weather.fromFeed", "mainFeed");
					startMapIntent.setDataAndType(Uri.parse("weather://mapDetail"), "location_type");
					// The source extras go on both intents. The launcher intent is shared by every
					// click on this row, so repeated taps overwrite the same extras.
					addSource(mainLauncherIntent, LocalyticsQuickMenuAttributes.FIRST_MAP.getName());
					addSource(startMapIntent, LocalyticsQuickMenuAttributes.FIRST_MAP.getName());
					startMapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// startActivities places the launcher screen beneath the map, so Back returns
					// to it.
					context.startActivities(new Intent[] { mainLauncherIntent, startMapIntent });
					collapseFab();
				}
			});
			break;
		case 3:
			menuIcon.setImageResource(R.drawable.fab_menu_local_video_icon);
			opt.getOptionLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The location that was set is reused here to look up a DMA for US locations.
					SavedLocation curLoc = setCurrentLocationForOptionClicks();
					
					addSource(mainLauncherIntent, LocalyticsQuickMenuAttributes.FIRST_VIDEO.getName());
					// Video opens over the main screen. The launcher starts first, then the player
					// starts with the DMA if one was found, or with a fixed playlist string
					// otherwise.
					context.startActivity(mainLauncherIntent);
					LocalyticsTags.ScreenName previousScreen = LocalyticsTags.ScreenName.FLOATING_NAV;
					LocalyticsAttributeValues.AttributeValue startMethod = LocalyticsAttributeValues.AttributeValue.VIDEO_START_METHOD_FLOATING_NAV;
					final Dma dma = VideoUtil.getDmaForUSLocations(curLoc);
					if (dma != null) {
						VideoActivityStarter.start("QuickMenuHelper", context, null, null, dma, "floatingnav", previousScreen, startMethod, null, true);
					} else {
						VideoActivityStarter.start("QuickMenuHelper", context, null, null, "pl-editor-picks", "floatingnav", previousScreen, startMethod, null, true);						
					}
					collapseFab();
				}
			});
			break;
		case 4:
			menuIcon.setImageResource(R.drawable.fab_menu_share_weather_icon);
			opt.getOptionLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentLocationForOptionClicks();
					// Start Share Weather Activity and Front Screen
					Intent startShareIntent = new Intent();
					addSource(mainLauncherIntent, LocalyticsQuickMenuAttributes.FIRST_WEATHER.getName());
					addSource(startShareIntent, LocalyticsQuickMenuAttributes.FIRST_WEATHER.getName());
					startShareIntent.setClassName(context.getPackageName(), "com.weather.Weather.chat.ChatActivity");
					startShareIntent.setAction(Intent.ACTION_VIEW);
					startShareIntent.setDataAndType(Uri.parse("weather://shareDetail"), "location_type");
					startShareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivities(new Intent[] { mainLauncherIntent, startShareIntent });
					collapseFab();
				}
			});
			break;
		case 5:
			menuIcon.setImageResource(R.drawable.fab_menu_alarm_icon);
			opt.getOptionLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentLocationForOptionClicks();
					// Start Alarm Activity and Front Screen
					Intent startAlarmIntent = new Intent();
					addSource(mainLauncherIntent, LocalyticsQuickMenuAttributes.FIRST_ALARM.getName());
					addSource(startAlarmIntent, LocalyticsQuickMenuAttributes.FIRST_ALARM.getName());
					startAlarmIntent.setClassName(context.getPackageName(), "com.weather.Weather.alarm.AlarmListActivity");
					startAlarmIntent.setAction(Intent.ACTION_VIEW);
					startAlarmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					// A NullPointerException thrown while starting the pair is logged, and the
					// menu still collapses.
					try {
						context.startActivities(new Intent[]{mainLauncherIntent, startAlarmIntent});
					} catch (NullPointerException npe) {
						LogUtil.e("QuickMenuHelper", LoggingMetaTags.TWC_FUI, "Launch Alert List Screen failed with npe. " + npe.getMessage());
					}
					collapseFab();
				}
			});
			break;
		case 6:
			menuIcon.setImageResource(R.drawable.fab_menu_settings_icon);
			// The settings row is styled apart from the others: white background, its own label
			// colour and no divider.
			opt.getOptionLayout().setBackgroundColor(context.getResources().getColor(android.R.color.white));
			TextView settingTextView = (TextView) opt.getOptionLayout().findViewById(R.id.menu_label);
			View settingDivider = opt.getOptionLayout().findViewById(R.id.menu_divider);
			settingDivider.setVisibility(View.GONE);
			settingTextView.setTextColor(context.getResources().getColor(R.color.quick_menu_settings_text_color));
			opt.getOptionLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentLocationForOptionClicks();
					// Start Settings Activity
					Intent startSettingIntent = new Intent(context, QuickMenuSettingsActivity.class);
					addSource(startSettingIntent, LocalyticsQuickMenuAttributes.FIRST_SETTINGS.getName());
					startSettingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(startSettingIntent);
					collapseFab();
				}
			});
			break;
		default:
			break;
		}
		return opt;
	}

	/**
	 * Tags an intent with the floating-nav launch source and with the name of the screen the menu
	 * option stands for.
	 */
	private void addSource(Intent intent, String first) {
		intent.putExtra("BUNDLE_QUICK_MENU_SOURCE", LocalyticsTags.LaunchSourceTag.FLOATING_NAV.getTagName());
		intent.putExtra("BUNDLE_QUICK_MENU_FIRST_SCREEN", first);
	}

	/**
	 * With locations present and USE_LBS off, picks the first fixed location; with USE_LBS on,
	 * picks the follow-me location; with USE_LBS off and no fixed locations, keeps the current
	 * one. With no locations, the manager is asked to set a current location, which is then read
	 * back. The result is set as current with a click-through cause and returned for the video
	 * action.
	 */
	private SavedLocation setCurrentLocationForOptionClicks() {
		SavedLocation currentLocation = FlagshipApplication.getInstance().getLocationManager().getCurrentLocation();
		if (FlagshipApplication.getInstance().getLocationManager().hasLocation()) {
			if (!TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false) && !FlagshipApplication.getInstance().getLocationManager().getFixedLocations().isEmpty()) {
				currentLocation = FlagshipApplication.getInstance().getLocationManager().getFixedLocations().get(0);
			} else if (TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false)) {
				currentLocation = FlagshipApplication.getInstance().getLocationManager().getFollowMeLocation();
			}
		} else {
			FlagshipApplication.getInstance().getLocationManager().setCurrentLocation();
			currentLocation = FlagshipApplication.getInstance().getLocationManager().getCurrentLocation();
		}

		FlagshipApplication.getInstance().getLocationManager().setCurrentLocation(currentLocation, "QuickMenuHelper", CurrentLocationChangeEvent.Cause.CLICK_THRU);

		return currentLocation;
	}

	/**
	 * Picks the clipped icon for the edge the window is on. On a 1080-pixel-wide display, x = 1080
	 * gives the right icon and x = 540 the left, because exactly half the width counts as left.
	 */
	private void setFabMainLeftRightIcon() {
		DisplayMetrics fullScreenMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(fullScreenMetrics);
		if (params.x > fullScreenMetrics.widthPixels / 2) {
			fab.setBackgroundResource(R.drawable.fab_main_right_clipped_icon);
		} else {
			fab.setBackgroundResource(R.drawable.fab_main_left_clipped_icon);
		}
	}

	/**
	 * True once initSingleton has inflated the root; removing the window does not reset it.
	 */
	public boolean isMainViewGroupAttached() {
		if (mainViewGroup != null) return true;
		else
			return false;
	}

	/**
	 * Drag-and-tap handler on the button. It moves the window with the finger, docks the window to
	 * an edge on release, and treats a press shorter than 250 ms as a tap.
	 */
	private class QuickMenuOnTouchListener implements View.OnTouchListener {

		private int initialX;
		private int initialY;
		private float initialTouchX;
		private float initialTouchY;
		private final DisplayMetrics fullScreenMetric;
		private final WindowManager.LayoutParams paramsF;
		long time_start, time_end;

		private QuickMenuOnTouchListener(DisplayMetrics fullScreenMetrics) {
			this.fullScreenMetric = fullScreenMetrics;
			// paramsF is the same object as params, so dragging edits the window layout that
			// expandFab and collapseFab also change.
			paramsF = params;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Records the window origin and the raw touch point that moves are measured from.
			// While the collapsed button is held, the full unclipped icon is shown.
			case MotionEvent.ACTION_DOWN:
				time_start = System.currentTimeMillis();
				initialX = paramsF.x;
				initialY = paramsF.y;
				initialTouchX = event.getRawX();
				initialTouchY = event.getRawY();
				if (!expanded) fab.setBackgroundResource(R.drawable.fab_main_icon);
				break;
			case MotionEvent.ACTION_UP:
				// In landscape, a release is docked by resetPosition using the stored window size.
				// In portrait it is docked by the half-width test: on a 1080-pixel-wide display, a
				// release at x = 600 docks at x = 1080 and one at x = 540 docks at 0.
				if (landscapeMode) {
					resetPosition(paramsF.x);
				} else {
					if (paramsF.x > fullScreenMetric.widthPixels / 2) {
						paramsF.x = fullScreenMetric.widthPixels;
						if (!expanded) fab.setBackgroundResource(R.drawable.fab_main_right_clipped_icon);
					} else {
						paramsF.x = 0;
						if (!expanded) fab.setBackgroundResource(R.drawable.fab_main_left_clipped_icon);
					}
					windowManager.updateViewLayout(mainViewGroup, paramsF);
				}
				// Docking runs before the tap check, so a tap also snaps the window to an edge.
				performActionUpClickAction();
				v.performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				// New position is the start position plus the finger's displacement. For example,
				// start x 0 with the touch going down at raw 20 and now at raw 320 gives x = 300.
				paramsF.x = (int) (event.getRawX() + initialX - initialTouchX);
				paramsF.y = (int) (event.getRawY() + initialY - initialTouchY);
				windowManager.updateViewLayout(mainViewGroup, paramsF);
				break;
			}
			return true;
		}

		/**
		 * A release within 250 ms of the press is a tap: when collapsed it expands the menu, and
		 * when expanded it opens the front screen. Longer presses count as drags and only
		 * reposition the window.
		 */
		private void performActionUpClickAction() {
			time_end = System.currentTimeMillis();
			if (!expanded && (time_end - time_start) < 250) {
				expanded = true;
				// Pushes the current, docked layout before expandFab changes the flags and y.
				windowManager.updateViewLayout(mainViewGroup, params);
				expandFab();
			} else if (expanded && (time_end - time_start) < 250) {
				setHomeFeedClick();
			}
		}

		/**
		 * Starts the launcher screen and then the right-now screen as two separate starts, then
		 * collapses the menu.
		 */
		private void setHomeFeedClick() {
			final Context context = AbstractTwcApplication.getRootContext();
			setCurrentLocationForOptionClicks();
			final PackageManager packageManager = context.getPackageManager();
			final Intent mainLauncherIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
			mainLauncherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Intent startRightNowIntent = new Intent();
			startRightNowIntent.setClassName(context.getPackageName(), "com.weather.Weather.app.bounce.Now");
			startRightNowIntent.setAction(Intent.ACTION_VIEW);
			startRightNowIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			addSource(startRightNowIntent, LocalyticsQuickMenuAttributes.FIRST_FRONT.getName());
			context.startActivity(mainLauncherIntent);
			context.startActivity(startRightNowIntent);
			collapseFab();
		}

		private void expandFab() {
			final Context context = AbstractTwcApplication.getRootContext();

			// Finishing any running sequence first applies its end values, so the new animators
			// start from a settled state.
			if (animatorSet != null) {
				animatorSet.end();
			}
			// Drops FLAG_NOT_FOCUSABLE so the overlay can receive key events, which lets the Back
			// listener below collapse the menu.
			params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			mainViewGroup.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning false leaves the key event unconsumed.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						isBackPressed = true;
						collapseFab();
					}
					return false;
				}
			});

			// Refreshes weather in the same way initSingleton does before the details are shown.
			if (FlagshipApplication.getInstance().getLocationManager().getCurrentLocation() == null) {
				getWeatherFacade();
			} else {
				setWeatherFacadeInQuickMenu(TwcPrefs.getInstance().getBoolean(TwcPrefs.Keys.USE_LBS, false));
			}

			QuickMenuWeatherUi.getInstance().showMainFabViewDetails(currentWeatherDataFacade, quickMenuWeatherFacade);

			//Show weather alerts if applicable
			if (isMainViewGroupAttached()) {
				QuickMenuWeatherUi.getInstance().showAlertIfApplicable(true, currentWeatherAlertFacade, currentWeatherDataFacade, quickMenuWeatherFacade);
			}
			//Set optionsContainer visible
			optionsContainer.setVisibility(View.VISIBLE);

			//Show & Set Margins for expanded state of FAB Main
			View leftMargin = mainViewGroup.findViewById(R.id.fab_left_margin);
			View rightMargin = mainViewGroup.findViewById(R.id.fab_right_margin);
			// params.y is still the collapsed position here; it is changed below.
			leftMargin.setY(params.y);
			rightMargin.setY(params.y);
			leftMargin.setVisibility(View.VISIBLE);
			rightMargin.setVisibility(View.VISIBLE);

			animatorSet = new AnimatorSet();
			List<Animator> setOfAnimators = new ArrayList<>();
			// On Lollipop and later the backdrop grows in a circular reveal from 0 to the screen
			// diagonal, centred on the window's x,y; for 1080×1920 that is about 2203 pixels.
			// Earlier versions dim behind the window with dimAmount 0.75 instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				fabBackgroundFullScreenLayout.setVisibility(View.VISIBLE);
				DisplayMetrics fullScreenMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(fullScreenMetrics);
				float finalRadius = (float) Math.hypot(fullScreenMetrics.widthPixels, fullScreenMetrics.heightPixels);
				Animator anim = ViewAnimationUtils.createCircularReveal(fabBackgroundFullScreenLayout, params.x, params.y, 0, finalRadius);
				anim.setDuration(200);
				setOfAnimators.add(anim);
			} else {
				fabBackgroundFullScreenLayout.setVisibility(View.GONE);
				params.dimAmount = 0.75f;
			}

			//Remember the collapsed position and move to the top for expanded mode
			collapsedY = params.y;
			params.y = context.getResources().getDimensionPixelOffset(R.dimen.fab_expanded_state_top_padding);
			windowManager.updateViewLayout(mainViewGroup, params);
			// The options pane slides from mainFabY minus its height back to 0 over 200 ms. For
			// example, mainFabY 100 and height 600 start it 500 pixels up.
			ObjectAnimator blueBackgroundPaneAnim = createExpandAnimator(optionsContainer, mainFabY - optionsContainer.getHeight());
			blueBackgroundPaneAnim.setDuration(200);
			setOfAnimators.add(blueBackgroundPaneAnim);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// With the reveal at index 0, the pane is at index 1 and row i at i + 2. Without
				// the reveal, the pane is at 0 and row i at i + 1. This keeps the play/after
				// indices in the loop below valid on both versions.
				animatorSet.play(setOfAnimators.get(1)).after(setOfAnimators.get(0));
			}
			// Each row plays after the item before it, so rows drop in from top to bottom at 25 ms
			// each, sliding 53 pixels while becoming visible.
			for (int i = 0; i < optionsContainer.getChildCount(); i++) {
				final PropertyValuesHolder visibleAnim = PropertyValuesHolder.ofInt("visibility", View.INVISIBLE, View.VISIBLE);
				final PropertyValuesHolder translationYAnim = PropertyValuesHolder.ofFloat("translationY", -53f, 0f);
				final Animator dropDownOptionAnim = ObjectAnimator.ofPropertyValuesHolder(optionsContainer.getChildAt(i), visibleAnim, translationYAnim);
				dropDownOptionAnim.setDuration(25);
				setOfAnimators.add(dropDownOptionAnim);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					animatorSet.play(setOfAnimators.get(i + 2)).after(setOfAnimators.get(i + 1));
				} else {
					animatorSet.play(setOfAnimators.get(i + 1)).after(setOfAnimators.get(i));
				}
			}

			// Adds the first animator, the root of the chain, and starts the whole sequence.
			animatorSet.play(setOfAnimators.get(0));
			animatorSet.start();
		}

		/**
		 * Reverse of createCollapseAnimator: slides a view from offset back to its resting place.
		 */
		private ObjectAnimator createExpandAnimator(View view, float offset) {
			return ObjectAnimator.ofFloat(view, "translationY", new float[] { offset, 0 });
		}
	}

	/**
	 * With the alert facade, location and phrase all present, the summary carries the sun alert
	 * count and severity. With only a location it carries 0 alerts and severity -1. With no
	 * location the previous summary is kept and saved again. The summary is serialized with Gson
	 * and stored under FACADE_JSON as a one-element JSON array.
	 */
	private void saveQuickMenuFacade() {
		if (currentWeatherDataFacade != null) {
			String temperature = currentWeatherDataFacade.getCurrentTemp().formatShort();
			String weatherPhraseText = currentWeatherDataFacade.getPhrase();
			SavedLocation location = currentWeatherDataFacade.getSavedLocation();
			if (currentWeatherAlertFacade != null && location != null && weatherPhraseText != null) {
				quickMenuWeatherFacade = new QuickMenuWeatherFacade(temperature, weatherPhraseText, location.getNickname(), currentWeatherDataFacade.getSkyCode(),
						currentWeatherAlertFacade.getSunAlertList().size(), currentWeatherAlertFacade.getSeverity());
			} else {
				if (location != null) {
					quickMenuWeatherFacade = new QuickMenuWeatherFacade(temperature, weatherPhraseText, location.getNickname(), currentWeatherDataFacade.getSkyCode(),
							0, -1);
				}
			}
			//Save Facade
			Prefs<QuickMenuPrefs.Keys> prefs = QuickMenuPrefs.getInstance();
			String json = new Gson().toJson(quickMenuWeatherFacade);
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(json);
			prefs.putString(QuickMenuPrefs.Keys.FACADE_JSON, jsonArray.toString());
		}
	}

	/**
	 * Reads the cached summary back. Each array element is parsed in turn, so the last one wins;
	 * saveQuickMenuFacade writes only one. An empty preference leaves the summary unchanged, and a
	 * JSONException while reading the array is logged.
	 */
	private void getWeatherFacade() {
		String jsonString;
		Prefs<QuickMenuPrefs.Keys> prefs = QuickMenuPrefs.getInstance();
		String facadeJson = prefs.getString(QuickMenuPrefs.Keys.FACADE_JSON, "");
		try {
			if (!facadeJson.isEmpty()) {
				JSONArray jsonArray = new JSONArray(facadeJson);
				for (int n = 0; n < jsonArray.length(); n++) {
					jsonString = jsonArray.getString(n);
					Gson gson = new Gson();
					quickMenuWeatherFacade = gson.fromJson(jsonString, QuickMenuWeatherFacade.class);
				}
			}
		} catch (JSONException e) {
			LogUtil.e("QuickMenuHelper", LoggingMetaTags.TWC_FUI, "Exception when trying to parse JsonArray for Facade " + e);
		}
	}

	/**
	 * Records the display size for resetPosition. If the window is neither at the left edge nor at
	 * or past that width, it is moved to the right edge.
	 */
	public void landscapeOrientation() {
		landscapeMode = true;
		final int w = windowManager.getDefaultDisplay().getWidth();
		final int h = windowManager.getDefaultDisplay().getHeight();

		szWindow.set(w, h);
		final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mainViewGroup.getLayoutParams();
		if (layoutParams.x != 0 && layoutParams.x < szWindow.x) {
			resetPosition(szWindow.x);
		}
	}

	/**
	 * Only clears the flag, so later portrait releases go back to the half-width docking in the
	 * touch listener.
	 */
	public void potraitOrientation() {
		landscapeMode = false;
	}

	/**
	 * Docks the window to the nearer edge by comparing the button's centre with half the stored
	 * width. For example, width 1920, a view 200 wide and x 700 give a centre of 800 ≤ 960, so x
	 * becomes 0. Positions already at 0 or at width minus the view width are left alone.
	 */
	private void resetPosition(int x_cord_now) {

		int w = mainViewGroup.getWidth();
		final WindowManager.LayoutParams mParams = (WindowManager.LayoutParams) mainViewGroup.getLayoutParams();
		if (x_cord_now == 0 || x_cord_now == szWindow.x - w) {
			return;
		}
		if ((x_cord_now + (w / 2)) <= (szWindow.x / 2)) {
			mParams.x = 0;
			if (!expanded) fab.setBackgroundResource(R.drawable.fab_main_left_clipped_icon);
			windowManager.updateViewLayout(mainViewGroup, mParams);
		} else if ((x_cord_now + (w / 2)) > (szWindow.x / 2)) {
			// Right docking uses the full width, the same as the portrait branch of the touch
			// listener.
			mParams.x = szWindow.x;
			if (!expanded) fab.setBackgroundResource(R.drawable.fab_main_right_clipped_icon);
			windowManager.updateViewLayout(mainViewGroup, mParams);
		}
	}
}
