/*
 * Lock-screen view implementing SdkKeyguard. It inflates its layout with a class-loader-aware
 * factory and loads two CyLockerView stages: a background and a card that can be dragged. It shows
 * the clock, the charging text and the missed-call and SMS counts that the host pushes in through
 * callbacks. Touches go to a LockTouchListener given this view. animateOut moves the card off an
 * edge, while animateBack and reset return it to the rest position that onSizeChanged computes
 * from a 720-pixel-wide design. When the host reports a secure keyguard, the wallpaper is blurred
 * on a worker thread, and getBlurBitmap waits for the result.
 */
package com.obvanex.cma.theme.zhcar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.obvanex.cma.theme.extra.TimeLayer;
import com.cyou.cma.cengine.base.stage.CyLockerView;
import com.cyou.cma.cengine.base.stage.StageConfigs;
import com.cyou.cma.cengine.base.stage.StageMetrics;
import com.cyou.cma.clocker.apf.KeyguardCallback;
import com.cyou.cma.clocker.apf.SdkKeyguard;
import com.cyou.cma.clocker.themedepend.util.BlurTask;
import com.cyou.cma.clocker.themedepend.util.ClassLoaderFactory;
import com.cyou.cma.clocker.themedepend.util.HostPackage;
import com.cyou.cma.clocker.themedepend.util.MarginUtils;
import com.cyou.cma.clocker.themedepend.util.ThemeUtils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class CLockScreen extends FrameLayout implements SdkKeyguard {

	final private String stageName = "Car";
	/**
	 * Static, so it holds the package name of the most recently constructed instance.
	 */
	public static String appPackageName;
	Context context = null;
	KeyguardCallback keyguardCallback;
	private boolean layoutLocked = false;

	private CyLockerView bgView = null;
	CyLockerView ccView = null;
	private TimeLayer timeLayer;
	private TextView chargingText;
	private TextView callCountText;
	private View callLayout;
	private TextView smsCountText;
	private View smsLayout;
	int missedCallCount = 0;
	int dragState;
	private ImageView leftAnimView;
	private AnimationDrawable leftAnim;
	boolean cardSlidingOut = false;
	boolean isDragging = false;
	/**
	 * Set in onSizeChanged to a square four card widths across, centred on the card at rest. For a
	 * card 75 wide, it spans cardX - 112.5 to cardX + 187.5.
	 */
	RectF cardBounds = new RectF();
	float lastTouchX;
	float lastTouchY;
	int slideDirection;

	/**
	 * Rest position of the card. animateBack and reset return it here.
	 */
	private float cardX;
	private float cardY;
	private Future blurFuture;

	/**
	 * 拖动视图的各种状态
	 */
	private final int DIRECTION_NONE = 0;
	/**
	 * DOWN is 4, not 3. animateOut adds no animators for any value outside these four, including
	 * DIRECTION_NONE.
	 */
	final int DIRECTION_UP = 1;
	final int DIRECTION_DOWN = 4;
	final int DIRECTION_LEFT = 2;
	final int DIRECTION_RIGHT = 3;
	ImageView callIcon;
	ImageView smsIcon;
	/**
	 * Rest top of the call and SMS layouts, recorded in onSizeChanged and restored by animateBack.
	 */
	private float callLayoutY;
	private float smsLayoutY;

	public CLockScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Overwrites the static field on every construction.
		appPackageName = context.getPackageName();
		LayoutInflater lf = LayoutInflater.from(context);
		// Theme类使用当前packageContext的class loader来解析自己的view
		lf.setFactory(new ClassLoaderFactory(this.getClass().getClassLoader()));
		// Inflated into this view, with the factory above already in place.
		lf.inflate(R.layout.main, this);

		timeLayer = (TimeLayer) findViewById(R.id.locker_weather);
		chargingText = (TextView) findViewById(R.id.locker_charging);
		callLayout = findViewById(R.id.locker_call_layout);
		smsLayout = findViewById(R.id.locker_sms_layout);
		callCountText = (TextView) findViewById(R.id.locker_call_count);
		smsCountText = (TextView) findViewById(R.id.locker_sms_count);
		callIcon = (ImageView) findViewById(R.id.locker_call);
		smsIcon = (ImageView) findViewById(R.id.locker_sms);
		leftAnimView = (ImageView) findViewById(R.id.locker_left_anim);
		// 尝试让当前FrameLayout获取焦点，让其它View不获取焦点。
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		// The image in leftAnimView must be an AnimationDrawable, or this cast throws.
		leftAnim = (AnimationDrawable) leftAnimView.getDrawable();

		bgView = (CyLockerView) findViewById(R.id.car_bg);
		// Each stage config is registered under a name before loadStage asks for that same name.
		StageConfigs.register("car", "stage/car/bg/config.xml");
		bgView.loadStage("car");

		ccView = (CyLockerView) findViewById(R.id.car_cc);
		StageConfigs.register("circle", "stage/car/cc/config.xml");
		ccView.loadStage("circle");

		this.setBackgroundResource(R.drawable.wallpaper);

		// Starts the side animation as soon as the view is built, without waiting for a host call.
		onResume();

		// The touch listener is attached last, once all child views have been found.
		this.setOnTouchListener(touchListener);
	}

	public CLockScreen(Context context) {
		this(context, null);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Created during field initialization, which runs after the superclass constructor but before
	 * the constructor body. The view fields are therefore still null when LockTouchListener
	 * receives this.
	 */
	private View.OnTouchListener touchListener = new LockTouchListener(this);
	
	/**
	 * 恢复位置和callLayout的位置
	 */
	void animateBack() {
	    // Clears the slide state and icon selection, then moves the card back to cardX and cardY
	    // at full opacity over 300 ms. The call and SMS layouts return to their recorded tops at
	    // the default duration.
	    try {
            cardSlidingOut = false;
            callIcon.setSelected(false);
            smsIcon.setSelected(false);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(ObjectAnimator.ofFloat(ccView, "x", cardX), ObjectAnimator.ofFloat(ccView, "y", cardY),
                    ObjectAnimator.ofFloat(ccView, "alpha", 1.0f));
            set.setDuration(300).start();

            ObjectAnimator.ofFloat(callLayout, "y", callLayoutY).start();
            ObjectAnimator.ofFloat(smsLayout, "y", smsLayoutY).start();
        } catch (Exception e) {
        }
	}

	/**
	 * Moves the card towards the edge of the current slide direction while fading it out.
	 */
	void animateOut() {
		AnimatorSet set = new AnimatorSet();
		switch (slideDirection) {
		case DIRECTION_UP:
			set.playTogether(ObjectAnimator.ofFloat(ccView, "y", 0.0f), ObjectAnimator.ofFloat(ccView, "alpha", 0.0f));
			break;
		case DIRECTION_LEFT:
			set.playTogether(ObjectAnimator.ofFloat(ccView, "x", 0.0f), ObjectAnimator.ofFloat(ccView, "alpha", 0.0f));
			break;
		case DIRECTION_RIGHT:
			// The right edge target is this view's width minus the card's width, so the two right
			// edges meet.
			set.playTogether(ObjectAnimator.ofFloat(ccView, "x", getWidth() - ccView.getWidth()),
					ObjectAnimator.ofFloat(ccView, "alpha", 0.0f));
			break;
		case DIRECTION_DOWN:
			// The bottom target likewise lines the card's bottom up with this view's bottom.
			set.playTogether(ObjectAnimator.ofFloat(ccView, "y", getHeight() - ccView.getHeight()),
					ObjectAnimator.ofFloat(ccView, "alpha", 0.0f));
			break;
		default:
			break;
		}
		set.setDuration(200L);
		set.start();
		set.addListener(new SlideOutListener(this));
	}

	@Override
	public void requestLayout() {
		// While layoutLocked is set, layout requests are ignored entirely.
		if (layoutLocked)
			return;
		super.requestLayout();

		// Inflation adds children and calls requestLayout before these fields are assigned. After
		// cleanUp, ccView is null. In both cases the snap-back is skipped.
		if (callIcon == null || smsIcon == null || ccView == null)
			return;
		// Any layout request that reaches this view, including one passed up from a child, also
		// sends the card back to rest.
		animateBack();
	}

	public void onPause() {
		// The card is put back at rest without animation before the side animation stops.
		reset();

		if (leftAnim != null) {
			leftAnim.stop();
		}
	}

	public void onResume() {
		if (leftAnim != null) {
			leftAnim.start();
		}
	}

	public void cleanUp() {
		// Stages are released and the fields are nulled. After this, reset, onSizeChanged and
		// requestLayout skip the card.
		if (bgView != null) {
			bgView.release();
			bgView = null;
		}

		if (ccView != null) {
			ccView.release();
			ccView = null;
		}
	}

	public void reset() {
		cardSlidingOut = false;
		callIcon.setSelected(false);
		smsIcon.setSelected(false);

		if (ccView != null) {
			// AnimatorProxy.NEEDS_PROXY is true on platforms without View.setAlpha, setX and setY.
			// There the proxy applies the same values through a transformation.
			if (AnimatorProxy.NEEDS_PROXY) {
				AnimatorProxy.wrap(ccView).setAlpha(1.0f);
			} else {
				ccView.setAlpha(1.0f);
			}
			if (AnimatorProxy.NEEDS_PROXY) {
				AnimatorProxy.wrap(ccView).setX(cardX);
			} else {
				ccView.setX(cardX);
			}
			if (AnimatorProxy.NEEDS_PROXY) {
				AnimatorProxy.wrap(ccView).setY(cardY);
			} else {
				ccView.setY(cardY);
			}
		}
	}

	@Override
	public void onRefreshBatteryInfo(boolean showBatteryInfo, int batteryLevel) {
		// INVISIBLE keeps the text's space in the layout. The text is still updated while hidden.
		chargingText.setVisibility((showBatteryInfo ? View.VISIBLE : View.INVISIBLE));
		String text = context.getString(R.string.charge_string, batteryLevel);
		// At 100 the full-charge string replaces the percentage string.
		if (batteryLevel == 100) {
			text = context.getString(R.string.charge_full_string);
		}
		chargingText.setText(text);
	}

	@Override
	public void onTimeChanged() {
		timeLayer.refresh();
	}

	@Override
	public void onCityInit(String weatherInfo, String city, String time, int whichOne, String cityTemp) {

	}

	@Override
	public void onCityChanged(String weatherInfo, String city) {

	}

	@Override
	public void onUpdateTemperature(int whichOne, String percent, String battery) {

	}

	@Override
	public void onMissedCallChanged(int missedCall, long date, String name) {
		// Stored for other code in the package. Zero or negative counts hide the badge.
		this.missedCallCount = missedCall;
		callCountText.setVisibility((missedCall > 0 ? View.VISIBLE : View.GONE));
		callCountText.setText(String.valueOf(missedCall));
	}

	@Override
	public void onUnreadSMSChanged(int unreadSMS, long date, String sender) {
		smsCountText.setVisibility((unreadSMS > 0 ? View.VISIBLE : View.GONE));
		smsCountText.setText(String.valueOf(unreadSMS));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Sizes are scaled from a 720-pixel-wide design. For a width of 1080, the scale is 1.5,
		// the card becomes 112 pixels (112.5 truncated) and the icons become 75.
		float scale = w / 720f;
		if (ccView != null) {
			ccView.getLayoutParams().height = (int) (75.0f * scale);
			ccView.getLayoutParams().width = (int) (75.0f * scale);
		}

		if (callIcon != null) {
			callIcon.getLayoutParams().height = (int) (50.0f * scale);
			callIcon.getLayoutParams().width = (int) (50.0f * scale);
		}

		if (smsIcon != null) {
			smsIcon.getLayoutParams().height = (int) (50.0f * scale);
			smsIcon.getLayoutParams().width = (int) (50.0f * scale);
		}

		// 更新ccView
		if (ccView != null) {
			// The design point (361, 828) is scaled to the current width and height. The top
			// margin then puts the card's vertical centre on it.
			int[] centerPoint = StageMetrics.scalePoint(361, 828, w, h);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ccView
					.getLayoutParams();
			if (params != null) {
				params.topMargin = centerPoint[1] - params.height / 2;

				ccView.setLayoutParams(params);
				ccView.requestLayout();
				// Integer division centres the card horizontally. For a width of 1080 and a card
				// of 112, cardX is 484.
				cardX = (this.getWidth() - params.width) / 2;
				cardY = params.topMargin;
				cardBounds.left = (cardX - params.width * 1.5f);
				cardBounds.top = (cardY - params.width * 1.5f);
				cardBounds.right = (cardX + params.width * 2.5f);
				cardBounds.bottom = (cardY + params.width * 2.5f);
			}
		}

		// 更新callLayout
		if (callLayout != null) {
			int[] centerPoint = StageMetrics.scalePoint(155, 836, w, h);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) callLayout
					.getLayoutParams();
			if (params != null) {
				// Places the layout so the icon's centre falls on the scaled design point, less
				// the offset from MarginUtils. The icon sizes set above are used, so this must run
				// after them.
				params.leftMargin = centerPoint[0] - (callIcon.getLayoutParams().width / 2)
						- MarginUtils.getOffset(context);
				params.topMargin = centerPoint[1] - (callIcon.getLayoutParams().height / 2)
						- MarginUtils.getOffset(context);

				callLayoutY = params.topMargin;

				callLayout.setLayoutParams(params);
				callLayout.requestLayout();
			}
		}

		// 更新smsLayout
		if (smsLayout != null) {
			int[] centerPoint = StageMetrics.scalePoint(570, 836, w, h);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smsLayout
					.getLayoutParams();
			if (params != null) {
				params.leftMargin = centerPoint[0] - (smsIcon.getLayoutParams().width / 2)
						- MarginUtils.getOffset(context);
				params.topMargin = centerPoint[1] - (smsIcon.getLayoutParams().height / 2)
						- MarginUtils.getOffset(context);

				smsLayoutY = params.topMargin;

				smsLayout.setLayoutParams(params);
				smsLayout.requestLayout();
			}
		}

		// The card is sent back only when the size actually changed.
		if (ccView != null && (w != oldw || h != oldh)) {
			animateBack();
		}
	}

	@Override
	public void setKeyguardCallback(KeyguardCallback callback) {
		// The host package is recorded before the callback is used.
		HostPackage.set(callback.getPackageName());
		this.keyguardCallback = callback;
		if (keyguardCallback.isStatusBarTransparency()) {
			// With a transparent status bar, the clock is pushed down by the status bar's height.
			timeLayer.setPadding(0, ThemeUtils.getStatusBarHeight(context), 0, 0);
		}
		HostPackage.set(keyguardCallback.getPackageName());
		if (keyguardCallback != null && keyguardCallback.isSecure()) {
			// 提前进行模糊处理
			BitmapDrawable background = (BitmapDrawable) getBackground();
			// Blurring starts here on a new single-thread executor, shut down so that its thread
			// ends with the blur. The background must be a BitmapDrawable, or the cast throws.
			ExecutorService blurExecutor = Executors.newSingleThreadExecutor();
			// The Future is kept so that getBlurBitmap can wait for this blur.
			blurFuture = blurExecutor.submit(new BlurTask(getContext(), background.getBitmap()));
			blurExecutor.shutdown();
		}
	}

	@Override
	public Bitmap getBlurBitmap() {
		// Null when no secure keyguard callback has started a blur.
		if (blurFuture == null) {
			return null;
		}
		try {
			// Blocks until the blur finishes. An interrupt or a failed blur gives null.
			return (Bitmap) blurFuture.get();
		} catch (InterruptedException | ExecutionException e) {
			
		}
		return null;
	}

}
