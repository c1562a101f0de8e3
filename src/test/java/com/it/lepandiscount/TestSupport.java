/*
 * Shared test setup: one backend server started once in the static initializer, activity starters,
 * and waits that drive the main looper so asynchronous network replies reach the main thread
 * before assertions run.
 */
package com.it.lepandiscount;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.it.lepandiscount.base.MyApplication;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in once, points the app at it, and waits on the app's callbacks. */
public final class TestSupport {
    /**
     * Static and shared, so any data change or stop and start in one test must be undone for the
     * others.
     */
    public static final BackendServer BACKEND = new BackendServer(0);

    static {
        BACKEND.start();
        // Runs on first use of this class, which every test reaches before starting the app, so
        // the property is set before MainActivity is built.
        System.setProperty("lepan.api.url", BACKEND.getUrl());
    }

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (network answers arrive from OkHttp threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses the wall clock, not the looper clock, because network replies come
        // from real threads.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first runs whatever the app posted, so even an already true condition drains
            // the looper once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                // A real sleep gives OkHttp threads time to post their answers.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the condition and for the refresh layout to rest: its finishing steps are delayed
     * on the looper's clock, so each round moves that clock on.
     */
    public static void settle(SmartRefreshLayout srl, BooleanSupplier condition) {
        waitUntil(() -> {
            // Advancing 50 ms each round lets delayed finishing steps run; any state other than
            // None keeps the wait going.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean() && srl.getState() == RefreshState.None;
        });
    }

    /** Starts the launcher as the host does, with the privacy policy already agreed to. */
    public static MainActivity startAgreed() {
        return startAgreedController().get();
    }

    /** As startAgreed, keeping the controller so the launcher can be paused and brought back. */
    public static ActivityController<MainActivity> startAgreedController() {
        // Written before start, so the launcher reads the agreement when it is created.
        MMKV.mmkvWithID(MyApplication.getInstance().getPackageName()).putString("policy_agree", "1");
        return start();
    }

    public static ActivityController<MainActivity> start() {
        // setup() takes the activity through creation to resumed and visible, and the idle then
        // runs what it posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Row i of the list, created and bound by its adapter. */
    public static View row(RecyclerView list, int i) {
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Uses the adapter's own view type for i so the right layout is inflated; the row is bound
        // but never attached to the list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    public static String text(View view, int id) {
        // Unlike the rights tests' own text helper, this reads the text regardless of visibility.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
