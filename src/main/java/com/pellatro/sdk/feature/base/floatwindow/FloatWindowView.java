/*
 * Draws a floating ball that the user can drag within the screen limits kept by FloatViewLimit.
 * After a drag or an orientation change it snaps to the nearest edge, and a tap opens a
 * full-screen FloatWebView dialog for the float-window page with request parameters in its query.
 * The ball is placed through WindowManager with the LayoutParams given to setParams, so setParams
 * must be called before any touch or edge move, because both read and change those params. The
 * edge move runs in AutoEdgeTask, which steps the params one pixel at a time and pushes each step
 * to WindowManager from onProgressUpdate.
 */
package com.pellatro.sdk.feature.base.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pellatro.obvifen_sdk_lib.R;
import com.pellatro.sdk.config.HttpConfig;
import com.pellatro.sdk.config.TipMessConfig;
import com.pellatro.sdk.feature.base.floatwindow.orientation.FloatViewLimit;
import com.pellatro.sdk.feature.base.floatwindow.orientation.SensorCallback;
import com.pellatro.sdk.utils.NetworkUtils;
import com.pellatro.sdk.utils.RequestParamsUtils;
import com.pellatro.sdk.utils.ToastUtils;
import com.orhanobut.logger.Logger;

import java.util.Map;

/**
 * 悬浮球
 */
public class FloatWindowView extends LinearLayout implements SensorCallback {
    private static final String TAG = "FloatWindowView";
    View floatWindowView = this;
    public static int moveaction;
    private WindowManager windowManager;
    public static int mViewWidth;
    public static int mViewHeight;
    private Handler handler;
    private boolean isOnlyDown = false;
    private FloatViewLimit mFloatViewLimit;
    private View mFloatView;
    private ScrollView mScrollView;
    ImageView mfloatBg;
    /**
     * This field is static, so it holds the context of the most recently built view; openWebEdit
     * casts it to Activity, so the view must be built with an Activity context.
     */
    private static Context mcontext;
    public FloatWindowView(Context context) {
        super(context);
        mcontext = context;
        handler = new Handler();
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        moveaction=1;
        mFloatView = LayoutInflater.from(context).inflate(R.layout.pellatro_float_ball, this).findViewById(R.id.float_layout);
        mfloatBg = findViewById(R.id.float_bg);
        mScrollView = findViewById(R.id.float_scroll);
        // The layout's declared width and height are kept in static fields that every instance
        // shares.
        mViewWidth = mFloatView.getLayoutParams().width;
        mViewHeight = mFloatView.getLayoutParams().height;
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Measuring with unspecified specs gives the background image a measured size before
        // layout, which AutoEdgeTask reads to compute the edge goal.
        mfloatBg.measure(w, h);

        mFloatViewLimit = new FloatViewLimit(context, windowManager, this);
        setOnTouchListener(new FloatingOnTouchListener());
    }

    public void destroyAd() {
        Log.e("wutest", "destroyAd");
    }

    /**
     * Rotates the ball 180° and shows the scroll view for 6 s, then TIMER hides it and rotates
     * back.
     */
    public void showAd(String content) {
        floatAnimation(0, 180);
        mScrollView.setVisibility(VISIBLE);
        Message message = mHandler.obtainMessage(TIMER);
        // Each call queues its own TIMER message, so each of several overlapping calls hides the
        // view and rotates back 6 s after its own start.
        mHandler.sendMessageDelayed(message, 6000);
    }

    private static final int TIMER = 999;

    /**
     * The handler is built when the field is initialised, so its messages run on the looper of the
     * thread that constructs the view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case TIMER:
                    mScrollView.setVisibility(GONE);
                    floatAnimation(180, 0);
                    return true;
            }
            return false;
        }
    });

    public void floatAnimation(int from, int to) {
        Animation rotate = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(500);
        // Keeping the end angle lets the ball stay turned at 180° until the TIMER message rotates
        // it back.
        rotate.setFillAfter(true);
        mfloatBg.startAnimation(rotate);
    }

    FloatWebView mFloatWebView =null;
    public void openWebEdit(String type) {

        // A tap while the web dialog is already showing does nothing.
        if (mFloatWebView !=null && mFloatWebView.isShowing()){
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtils.show(TipMessConfig.PELLATRO_NETWORK_ERROR);
            return;
        }

        Map<String, String> floatParams = RequestParamsUtils.getFloatWindowParams(type);
        final String urlParams = getMapToUrlR(floatParams);
        // The current ball params are saved in MyWindowManager before the ball is dismissed, and
        // the dialog is then built on the UI thread of the view's Activity.
        MyWindowManager.turnWindowParams = mParams;
        MyWindowManager.dismissFloatWindow();

        ((Activity)mcontext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = HttpConfig.PELLATRO_DOMAIN + HttpConfig.PELLATRO_FLOATWIN_INDEX;
                mFloatWebView = new FloatWebView(mcontext, url, urlParams);
                mFloatWebView.show();

                Window dialogWindow = mFloatWebView.getWindow();
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

                // The window attributes are changed after show, so the dialog fills the screen
                // with no padding, anchored at the bottom.
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
        });
    }

    /**
     * Joins the entries as key=value pairs separated by &, skipping any entry with a null key or
     * value, and then drops the trailing &. For example, entries a=1 and b=2 give "a=1&b=2" in the
     * map's iteration order, and an empty map gives an empty string.
     */
    private String getMapToUrlR(Map<String, String> params) {
        String url = "";
        try {
            StringBuffer buffer = new StringBuffer();
            for (Map.Entry<String, String> ele : params.entrySet()) {
                if (ele.getValue() != null && ele.getKey() != null) {
                    buffer.append(ele.getKey());
                    buffer.append("=");
                    buffer.append(ele.getValue());
                    buffer.append("&");
                } else {
                    Logger.e("tag", "elenment is null");
                }
            }
            if (buffer.length() > 0) {
                buffer = buffer.deleteCharAt(buffer.length() - 1);
            }
            url = buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    private class FloatingOnTouchListener implements OnTouchListener {
        private int x;
        private int y;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Every touch event first makes the ball fully opaque and pushes the current params,
            // which also applies the position changed by the previous move event.
            mParams.alpha = 1F;
            windowManager.updateViewLayout(v, mParams);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    isOnlyDown = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // Deltas are measured from the previous event, not from the down point,
                    // because x and y are updated on every move.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // A move in any direction counts as a drag, not a tap on release.
                    if (movedX != 0 || movedY != 0) {
                        isOnlyDown = false;
                    }
                    // The new position goes through FloatViewLimit's getRealX and getRealY before
                    // it is stored.
                    mParams.x = mFloatViewLimit.getRealX(mParams.x + movedX);
                    mParams.y = mFloatViewLimit.getRealY(mParams.y + movedY);
                    Log.e("wutest", "xParams:" + mParams.x + "  yParams:" + mParams.y);

                    break;
                case MotionEvent.ACTION_UP:
                    windowManager.updateViewLayout(v, mParams);
                    // Only a press with no movement counts as a tap, and it opens the web page
                    // with type "1"; a tap and a drag both end with the edge snap.
                    if (isOnlyDown) {
                        isOnlyDown = false;
                        openWebEdit("1");
                        autoMove();
                    } else {
                        autoMove();
                    }
                    break;
            }
            return false;
        }
    }

    @Override
    public void changeOrientation() {
        autoMove();
    }

    void autoMove() {
        new Thread() {
            public void run() {
                // The new thread only posts runnableUi to handler, so the direction lookup and
                // task launch run on the thread that built the view.
                handler.post(runnableUi);
            }
        }.start();
    }

    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            FloatViewLimit.Direction direction = mFloatViewLimit.getViewDirection(mParams.x, mParams.y);
            // The task runs on the thread-pool executor rather than the default serial one.
            new AutoEdgeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, direction);
        }
    };

    class AutoEdgeTask extends AsyncTask<FloatViewLimit.Direction, Void, Void> {
        @Override
        protected Void doInBackground(FloatViewLimit.Direction... params) {
            int speed = 1;

            int width = mfloatBg.getMeasuredWidth();
            int height = mfloatBg.getMeasuredHeight();

            Log.e("cbl", "悬浮球宽:" + width);
            Log.e("cbl", "悬浮球高:" + height);
            int goalX = 0;
            int goalY = 0;
            int distance_x = 0;
            int distance_y = 0;

            Log.e("wutest", "directions[0]: " + params[0]);

            // Example: RIGHT with maxX 1080 and a ball 120 wide gives goalX = 1080 - 80 = 1000, so
            // from mParams.x 700 the ball takes 300 one-pixel steps to the right. LEFT with a
            // limit x of 0 gives goalX = -40, leaving a third of the ball's width past the edge.
            switch (params[0]) {
                case LEFT:
                    int viewWidth = 0;
                    Log.e("wutest", "viewWidth: " + viewWidth);
                    Log.e("wutest", "mFloatViewLimit: " + mFloatViewLimit.x);

                    goalX = -width / 3 + mFloatViewLimit.x;
                    distance_x = mParams.x - goalX;
                    break;
                case RIGHT:
                    goalX = mFloatViewLimit.maxX - width * 2 / 3;
                    distance_x = goalX - mParams.x;
                    break;
                case TOP:
                    goalY = -height / 3 + mFloatViewLimit.y;
                    distance_y = mParams.y - goalY;
                    break;
                case BOTTOM:
                    goalY = mFloatViewLimit.maxY - height * 2 / 3;
                    distance_y = goalY - mParams.y;
                    break;
            }

            // The sign of each step comes from comparing the current position with the goal; the
            // axis not chosen keeps a distance of 0, so its loop never runs.
            int ax = 1;
            int ay = 1;
            if (mParams.x < goalX) {
                ax = 1;
            } else {
                ax = -1;
            }

            if (mParams.y < goalY) {
                ay = 1;
            } else {
                ay = -1;
            }

            // A negative distance, from starting beyond the goal, skips the loop, so the ball
            // stays where it is.
            while (distance_x > 0) {
                distance_x = distance_x - speed;
                mParams.x = mParams.x + ax * speed;
                // Each one-pixel step publishes progress, so onProgressUpdate moves the window
                // once per pixel on the UI thread.
                publishProgress();
            }

            while (distance_y > 0) {
                distance_y = distance_y - speed;
                mParams.y = mParams.y + ay * speed;
                publishProgress();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            if (mParams == null) {
                return;
            }
            try {
                // The update is skipped when the view is not shown, and any WindowManager error is
                // caught, so a snap that finishes after the ball is removed does nothing.
                if (floatWindowView != null && floatWindowView.isShown()) {
                    windowManager.updateViewLayout(floatWindowView, mParams);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private WindowManager.LayoutParams mParams;

    public void setParams(WindowManager.LayoutParams params) {
        mParams = params;
    }

    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int TOP = 3;
    private static final int BOTTOM = 4;
}
