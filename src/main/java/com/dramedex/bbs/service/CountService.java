/*
 * Runs one countdown at a time on the main thread, posting tick every second until count reaches
 * 0, and then stops itself.
 */
package com.dramedex.bbs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The 60 second wait before a new verification code may be asked for. Started with the extras
 * "decode" and "phone", it keeps them and counts down, sending what=1001 with "N秒后重试" each
 * second and what=1002 at the end to the handler given to setCallbackHandler. A screen that
 * binds to it reads running, count, decode and phone to pick up a countdown already under way.
 */
public class CountService extends Service {

    private static final int SECONDS = 60;

    /**
     * Static, so a screen can set it before the service exists. send copies it to a local first,
     * so a change between the check and the use can't pass on null.
     */
    private static Handler callbackHandler;

    public boolean running;
    public int count;
    public String decode;
    public String phone;

    private final LocalBinder binder = new LocalBinder();
    /**
     * Posts to the main looper, so tick runs on the same thread as the lifecycle methods and these
     * fields need no locking among them.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count--;
            // Counting down from 60, the ticks send 59 down to 1. The 60th tick, 60 seconds after
            // the start, reaches 0 and ends the countdown.
            if (count > 0) {
                send(1001, count + "秒后重试");
                timer.postDelayed(this, 1000);
            } else {
                running = false;
                send(1002, null);
                stopSelf();
            }
        }
    };

    public class LocalBinder extends Binder {
        public CountService getService() {
            return CountService.this;
        }
    }

    public static void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            decode = intent.getStringExtra("decode");
            phone = intent.getStringExtra("phone");
        }
        // Removing a pending tick first means a second start restarts the count at 60, instead of
        // running two chains that would each decrement it.
        timer.removeCallbacks(tick);
        running = true;
        count = SECONDS;
        send(1001, count + "秒后重试");
        timer.postDelayed(tick, 1000);
        // If the system kills the process, the service is not recreated, so the countdown is lost.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        timer.removeCallbacks(tick);
        running = false;
        super.onDestroy();
    }

    private static void send(int what, Object obj) {
        Handler handler = callbackHandler;
        if (handler != null) {
            handler.obtainMessage(what, obj).sendToTarget();
        }
    }
}
