/*
 * Flip-style clock view: four pairs of stacked ImageViews show the digits of HH:MM, with an AM/PM
 * image and a weekday and date line. The constructor draws the current time without animation, and
 * refresh() redraws it with animation. updateTime splits the hour and minute into four digits and
 * caches each in a field, so only changed digits are redrawn. It sets the first digit at once and
 * posts the rest to a Handler. The posted updater tasks read the cached fields when they run and
 * call flipDigit, which fades and slides the shown view of a pair out over the other.
 */
package com.obvanex.cma.theme.extra;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvanex.cma.theme.zhcar.R;
import com.cyou.cma.clocker.themedepend.util.ThemeUtils;

import java.util.Calendar;

public class TimeLayer extends FrameLayout {

    /**
     * Length in ms of one flip animation in flipDigit.
     */
    private final int animDuration = 400;
    private final int quickDelay = 100;
    private final int fillDelay = 50;
    /**
     * Stagger in ms between changed digits when refresh animates, passed to updateTime as
     * flipDelay.
     */
    private final int updateDelay = 250;
    private TextView weekDate;
    private ImageView firstTop;
    private ImageView firstBottom;
    ImageView secondTop;
    ImageView secondBottom;
    ImageView thirdTop;
    ImageView thirdBottom;
    ImageView fourthTop;
    ImageView fourthBottom;
    private ImageView ampm;
    private Context context;
    /**
     * Starts at -1, which no real digit equals, so the first updateTime redraws all four digits.
     */
    private int hourTens = -1;
    /**
     * Package-visible so the posted updaters can read the digit at run time rather than at post
     * time.
     */
    int hourUnits = -1;
    int minuteTens = -1;
    int minuteUnits = -1;
    private View dateTimeLayout;
    /**
     * Bound to the looper of the thread that constructs the view, so the posted digit updaters run
     * on that thread.
     */
    private Handler handler = new Handler();

    public TimeLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        View.inflate(this.context, R.layout.time_layer, this);
        dateTimeLayout = findViewById(R.id.date_time_layout);
        weekDate = (TextView) findViewById(R.id.week_date);
        firstTop = (ImageView) findViewById(R.id.first_top);
        firstBottom = (ImageView) findViewById(R.id.first_bottom);
        secondTop = (ImageView) findViewById(R.id.second_top);
        secondBottom = (ImageView) findViewById(R.id.second_bottom);
        thirdTop = (ImageView) findViewById(R.id.third_top);
        thirdBottom = (ImageView) findViewById(R.id.third_bottom);
        fourthTop = (ImageView) findViewById(R.id.fourth_top);
        fourthBottom = (ImageView) findViewById(R.id.fourth_bottom);
        ampm = (ImageView) findViewById(R.id.ampm);

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // First draw: no animation and zero delay. Three digits are still posted to the handler,
        // so they show on a later pass of the message loop rather than during construction.
        updateTime(hour, minute, false, 0);
        updateDate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void updateDate() {
        Calendar ca = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to get 1 for January through 12 for
        // December.
        int month = ca.get(Calendar.MONTH) + 1;
        int day = ca.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = ca.get(Calendar.DAY_OF_WEEK);
        String weekDayName;
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                weekDayName = context.getString(R.string.time_week_sunday);
                break;
            case Calendar.MONDAY:
                weekDayName = context.getString(R.string.time_week_monday);
                break;
            case Calendar.TUESDAY:
                weekDayName = context.getString(R.string.time_week_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekDayName = context.getString(R.string.time_week_wednesday);
                break;
            case Calendar.THURSDAY:
                weekDayName = context.getString(R.string.time_week_thursday);
                break;
            case Calendar.FRIDAY:
                weekDayName = context.getString(R.string.time_week_friday);
                break;
            case Calendar.SATURDAY:
                weekDayName = context.getString(R.string.time_week_saturday);
                break;
            // DAY_OF_WEEK always returns one of the seven cases above, so this branch only covers
            // unexpected values.
            default:
                weekDayName = context.getString(R.string.time_week_sunday);
                break;
        }

        String monthName;
        switch (month) {
            case 1:
                monthName = context.getString(R.string.time_month_one);
                break;
            case 2:
                monthName = context.getString(R.string.time_month_two);
                break;
            case 3:
                monthName = context.getString(R.string.time_month_three);
                break;
            case 4:
                monthName = context.getString(R.string.time_month_four);
                break;
            case 5:
                monthName = context.getString(R.string.time_month_five);
                break;
            case 6:
                monthName = context.getString(R.string.time_month_six);
                break;
            case 7:
                monthName = context.getString(R.string.time_month_seven);
                break;
            case 8:
                monthName = context.getString(R.string.time_month_eight);
                break;
            case 9:
                monthName = context.getString(R.string.time_month_nine);
                break;
            case 10:
                monthName = context.getString(R.string.time_month_ten);
                break;
            case 11:
                monthName = context.getString(R.string.time_month_eleven);
                break;
            // Month 12 is handled here, together with any value outside 1 to 11.
            default:
                monthName = context.getString(R.string.time_month_twelve);
                break;
        }

        // The month name and the day number are passed as format arguments to the date string
        // resource, and the weekday is then put in front with a comma between them.
        String dateString = context.getString(R.string.time_date_description, monthName, day);
        dateString = weekDayName + "," + dateString;
        weekDate.setText(dateString);
    }

    /**
     * Maps a digit from 1 to 9 to its image. Any other value, including 0, -1 or 10, gives the
     * zero image.
     */
    static int getDigitDrawable(int digit) {
        int result;
        switch (digit) {
            case 1:
                result = R.drawable.time_num_1;
                break;
            case 2:
                result = R.drawable.time_num_2;
                break;
            case 3:
                result = R.drawable.time_num_3;
                break;
            case 4:
                result = R.drawable.time_num_4;
                break;
            case 5:
                result = R.drawable.time_num_5;
                break;
            case 6:
                result = R.drawable.time_num_6;
                break;
            case 7:
                result = R.drawable.time_num_7;
                break;
            case 8:
                result = R.drawable.time_num_8;
                break;
            case 9:
                result = R.drawable.time_num_9;
                break;
            default:
                result = R.drawable.time_num_0;
                break;
        }
        return result;
    }

    void flipDigit(ImageView currentView, ImageView nextView, int newDigitResId, boolean flip) {
        // the visible view of the pair is the one currently showing the digit
        if (currentView.getVisibility() != View.VISIBLE) {
            // Swap the roles so that currentView is the pair member being shown. For example, if
            // the top view is hidden, the bottom view becomes current and the top view receives
            // the new digit.
            ImageView visibleView = nextView;
            nextView = currentView;
            currentView = visibleView;
        }

        if (!flip) {
            // Without a flip, the shown view is updated in place and the hidden view keeps its old
            // image.
            currentView.setImageBitmap(ThemeUtils.loadBitmap(context, newDigitResId));
        } else {
            // The hidden view gets the new digit first, so it is ready behind the outgoing one.
            nextView.setImageBitmap(ThemeUtils.loadBitmap(context, newDigitResId));

            AnimationSet aset = new AnimationSet(true);
            // Moves the shown view down by its own height (0 to 1.0 of itself) while it fades from
            // opaque to transparent, over animDuration.
            TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
            aset.setInterpolator(new AccelerateDecelerateInterpolator());
            aset.addAnimation(alpha);
            aset.addAnimation(translate);
            // With fill-after off, the view returns to its original position and opacity once the
            // animation ends.
            aset.setFillAfter(false);
            aset.setDuration(animDuration);
            // The listener is given this layer, the newly loaded view and the animated view, to
            // handle the end of the flip.
            aset.setAnimationListener(new FlipAnimationListener(this, nextView, currentView));
            currentView.startAnimation(aset);
        }
    }

    private void updateTime(int hour, int minute, boolean anim, int flipDelay) {
        // The 12/24-hour setting is read on every call, so the background and AM/PM visibility
        // follow a change at the next refresh.
        boolean is24Hour = DateFormat.is24HourFormat(getContext());
        dateTimeLayout.setBackgroundResource(is24Hour ? R.drawable.bg_timelayer24 : R.drawable.bg_timelayer12);
        ampm.setVisibility(is24Hour ? View.GONE : View.VISIBLE);
        if (!is24Hour) {
            Calendar calendar = Calendar.getInstance();
            // AM/PM is taken from a fresh Calendar, not from the hour argument.
            ampm.setImageBitmap(ThemeUtils.loadBitmap(context,
                    calendar.get(Calendar.AM_PM) == Calendar.PM ? R.drawable.time_num_pm : R.drawable.time_num_am));

            // 12-hour conversion: 0 becomes 12, 13 to 23 lose 12, and 1 to 12 stay as they are.
            // For example, 15 gives 3, so hourTens is 0 and hourUnits is 3.
            if (hour == 0) {
                hour += 12;
            } else if (hour > 12) {
                hour -= 12;
            }
        }

        int delay = 0;
        // Split into digits. For example, 12:45 gives 1, 2, 4 and 5.
        int hourTens = hour / 10;
        int hourUnits = hour % 10;
        int minuteTens = minute / 10;
        int minuteUnits = minute % 10;

        if (hourTens != this.hourTens) {
            this.hourTens = hourTens;
            // The hour tens digit is drawn at once. Only the other three go through the handler.
            flipDigit(firstTop, firstBottom, getDigitDrawable(this.hourTens), anim);
            // The delay grows only for changed digits. Going from 09:59 to 10:00 with a 250 ms
            // stagger, the hour tens changes now, then the hour units at 250, the minute tens at
            // 500 and the minute units at 750. Going from 10:01 to 10:02, only the minute units
            // changes, and it is posted at 0.
            delay += flipDelay;
        }
        if (hourUnits != this.hourUnits) {
            // The field is updated before posting, because the updater reads it when it runs. If
            // updateTime runs again before then, the task shows the newer digit.
            this.hourUnits = hourUnits;
            handler.postDelayed(new HourUnitsUpdater(this, anim), delay);
            delay += flipDelay;
        }
        if (minuteTens != this.minuteTens) {
            this.minuteTens = minuteTens;
            handler.postDelayed(new MinuteTensUpdater(this, anim), delay);
            delay += flipDelay;
        }
        if (minuteUnits != this.minuteUnits) {
            this.minuteUnits = minuteUnits;
            handler.postDelayed(new MinuteUnitsUpdater(this, anim), delay);
        }
    }

    public final void refresh() {
        Calendar calendar = Calendar.getInstance();
        // Animated redraw with a 250 ms stagger. The date line is rewritten on every call.
        updateTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true, updateDelay);
        updateDate();
    }
}
