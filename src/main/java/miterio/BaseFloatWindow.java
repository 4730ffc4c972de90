/*
 * Base for overlay windows that attach a primary or a secondary view to the WindowManager.
 * Subclasses supply the two views, a position and optional size and focus overrides. showView
 * builds the layout parameters and adds the chosen view. dismiss removes the secondary view at
 * once, then removes the primary one, optionally after a fade. Dismissal shares the process-wide
 * 500 ms throttle in ContactHelper, and onDismissed runs once the primary view is taken off
 * screen.
 */
package miterio;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public abstract class BaseFloatWindow {

	public static final String TAG = BaseFloatWindow.class.getSimpleName();

	public int displayMode = 1;
	/**
	 * Cleared by hideSecondaryView; removeSecondaryView leaves it unchanged.
	 */
	public boolean hidden = false;

	public Context context = null;
	public WindowManager windowManager = null;
	private AnimatorSet animatorSet;

	public abstract View getPrimaryView();

	public abstract View getSecondaryView();

	public abstract void onDismissed();

	/**
	 * SdkContext must already hold the application context, because its getSystemService call
	 * supplies the WindowManager used by every show and remove.
	 */
	public BaseFloatWindow(){
		context = SdkContext.getAppContext();
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * The secondary view is removed first and without animation; the primary view then goes
	 * through dismissAnimated with no end action.
	 */
	public void dismiss(boolean animation) {
		if (getSecondaryView() != null) {
			hideSecondaryView();
		}
		if (getPrimaryView() != null) {
			dismissAnimated(animation, null);
		}
	}

	public void dismissAnimated(boolean withAnimation, final Runnable endAction) {
		// Calling isThrottled also records the time of a call that passes, so a dismissal within
		// 500 ms of any other passing isThrottled call in the process is ignored.
		if (ContactHelper.isThrottled()) {
			SdkLogger.logVerbose(TAG, " dismissFloatView isFastClick !!!");
		} else {
            if (withAnimation && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // A second animated dismissal while the fade is running is dropped, so only one
                // listener removes the view.
                if (animatorSet != null && animatorSet.isRunning()) {
                    SdkLogger.logVerbose(TAG, " dismissFloatView isRunning !!!");
                    return;
                }

                if (getPrimaryView() != null) {
                    animatorSet = new AnimatorSet();
                    // Fades alpha to 0 over 200 ms; the view stays attached until the end callback
                    // removes it.
                    animatorSet.play(ObjectAnimator.ofFloat(getPrimaryView(), "alpha", 0.0f));
                    animatorSet.setDuration(200);
                    animatorSet.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                // Attachment is checked again at the end, since the view may have
                                // been removed while fading; onDismissed and endAction run only
                                // when this removal happens.
                                if (getPrimaryView() != null && getPrimaryView().getParent() != null) {
                                    windowManager.removeViewImmediate(getPrimaryView());
                                    onDismissed();
                                    if (endAction != null) {
                                        endAction.run();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animatorSet.start();
                }
            } else {
                // Without animation the view is removed straight away, and endAction is not run.
                try {
                    if (getPrimaryView() != null && getPrimaryView().getParent() != null) {
                        windowManager.removeView(getPrimaryView());
                        onDismissed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

		}
	}

	/**
	 * Returns the x and y offsets for the layout params, or null to leave both at 0.
	 */
	public abstract int[] getPosition();

	protected int getWidth(){
		return   WindowManager.LayoutParams.MATCH_PARENT;
	}

	protected int getHeight(){
		return  WindowManager.LayoutParams.MATCH_PARENT;
	}

	/**
	 * Only decides whether showView adds FLAG_LAYOUT_IN_SCREEN; both cases keep
	 * FLAG_NOT_TOUCH_MODAL and hardware acceleration.
	 */
	protected boolean shouldBeFocusable() {
		return false;
	}

	/**
	 * Does nothing without overlay permission or when the chosen view is null or already attached.
	 * showType 1 picks the primary view; any other value picks the secondary. All exceptions are
	 * swallowed.
	 */
	public void showView(int showType) {
		try {
			if (PermissionUtils.hasOverlayPermission()) {
				View view;
				if (showType == 1) {
					view = getPrimaryView();
				} else {
					view = getSecondaryView();
				}

				// A view that already has a parent is attached, so it is not added a second time.
				if (view != null && view.getParent() == null) {

					WindowManager.LayoutParams params = new WindowManager.LayoutParams();
					params.type = WindowManager.LayoutParams.TYPE_PHONE;
					params.format = PixelFormat.TRANSLUCENT;
					if (shouldBeFocusable()) {
						params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
					} else {
						params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
					}
					params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
					params.dimAmount = 0.5f;

					params.width = getWidth();
					params.height = getHeight();

					params.gravity = Gravity.TOP;
					int[] position = getPosition();
					if (position != null) {
						params.x = position[0];
						params.y = position[1];
					}
					view.setLayoutParams(params);
					SdkLogger.logVerbose(TAG, "showFloatView addView ");
					windowManager.addView(view, params);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses removeViewImmediate, so the view is detached before the call returns.
	 */
	public void hideSecondaryView() {
		if (getSecondaryView() != null && getSecondaryView().getParent() != null) {
			hidden = false;
			windowManager.removeViewImmediate(getSecondaryView());
		}
	}

	public void removeSecondaryView() {
		if (getSecondaryView() != null && getSecondaryView().getParent() != null) {
			windowManager.removeViewImmediate(getSecondaryView());
		}
	}

}
