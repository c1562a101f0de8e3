/*
 * Runs MainActivity under Robolectric with native graphics on a 360x640dp xhdpi screen and checks
 * the first-start policy dialog, the four bottom tabs, switching tabs by hiding and showing
 * fragments, and what survives configuration changes. TestSupport.start returns an
 * ActivityController, while startAgreed returns an activity already past the policy. Fragments are
 * looked up by class among the support fragment manager's fragments, and the dialog by its tag.
 */
package com.it.lepandiscount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.it.lepandiscount.base.BaseFragment;
import com.it.lepandiscount.module.home.fragment.HomeFragment;
import com.it.lepandiscount.module.main.activity.MainActivity;
import com.it.lepandiscount.module.mine.fragment.MineFragment;
import com.it.lepandiscount.module.shopping.fragment.ShoppingFragment;
import com.it.lepandiscount.widget.dialog.PolicyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start: privacy policy, the four tabs, switching them. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    /**
     * Returns null when no fragment carries the tag policy, which is how a start without the
     * dialog is detected.
     */
    private static PolicyDialog policy(MainActivity activity) {
        return (PolicyDialog) activity.getSupportFragmentManager().findFragmentByTag("policy");
    }

    private static List<Fragment> fragments(MainActivity activity) {
        return activity.getSupportFragmentManager().getFragments();
    }

    @Test
    public void firstStartAsksAgreeShowsFourTabsAndIsRemembered() throws Exception {
        MainActivity activity = TestSupport.start().get();
        PolicyDialog dialog = policy(activity);
        assertNotNull(dialog);
        assertTrue(dialog.getDialog().isShowing());
        TabLayout tabs = activity.findViewById(R.id.tab_bottom);
        // Until the user agrees, the bottom bar has no tabs at all.
        assertEquals(0, tabs.getTabCount());

        dialog.getDialog().findViewById(R.id.tv_agree).performClick();
        // Agreeing must lead to the home goods list being filled, which marks the home tab as
        // loaded.
        TestSupport.waitUntil(() -> {
            RecyclerView goods = activity.findViewById(R.id.rlv_goods);
            return goods != null && goods.getAdapter().getItemCount() > 0;
        });
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"首页", "特权", "购物", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            assertNotNull(tabs.getTabAt(i).getIcon());
        }
        // Home is the shown fragment right after agreeing.
        assertFalse(find(activity, HomeFragment.class).isHidden());
        // Writes a PNG of the screen; the target directory must already exist or FileOutputStream
        // throws.
        saveScreen(activity, new File("target/screen-home.png"));

        // A later start doesn't ask again.
        MainActivity second = TestSupport.start().get();
        // The agreement outlives the first activity, so the second finds no policy fragment and
        // builds all four tabs at once.
        assertNull(policy(second));
        assertEquals(4, ((TabLayout) second.findViewById(R.id.tab_bottom)).getTabCount());
    }

    @Test
    public void disagreeLeavesTheApp() {
        MainActivity activity = TestSupport.start().get();
        policy(activity).getDialog().findViewById(R.id.tv_dis_agree).performClick();
        // Disagreeing must finish the activity, not just close the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingATabShowsItsFragmentAndHidesTheOthers() {
        MainActivity activity = TestSupport.startAgreed();
        TabLayout tabs = activity.findViewById(R.id.tab_bottom);
        tabs.getTabAt(2).select();
        TestSupport.waitUntil(() -> true);
        Fragment home = find(activity, HomeFragment.class);
        Fragment shopping = find(activity, ShoppingFragment.class);
        assertTrue(home.isHidden());
        assertFalse(shopping.isHidden());
        // The test expects a tab's fragment to be added only when that tab is first selected, so
        // the never-chosen Mine tab has none.
        assertNull(find(activity, MineFragment.class));

        tabs.getTabAt(0).select();
        TestSupport.waitUntil(() -> true);
        assertFalse(home.isHidden());
        assertTrue(shopping.isHidden());
        // Besides isHidden, the root views must be VISIBLE and GONE, which is what hiding and
        // showing a fragment does to its view.
        assertEquals(View.VISIBLE, home.getView().getVisibility());
        assertEquals(View.GONE, shopping.getView().getVisibility());
    }

    @Test
    public void rotatingKeepsTheLauncherItsDialogAndItsTab() {
        ActivityController<MainActivity> controller = TestSupport.start();
        MainActivity activity = controller.get();
        PolicyDialog dialog = policy(activity);
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // The same activity instance after the change means it was not recreated, so the same
        // dialog must still be showing.
        assertSame(activity, controller.get());
        assertSame(dialog, policy(activity));
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(R.id.tv_agree).performClick();
        TestSupport.waitUntil(() -> true);
        // After agreeing, the dialog fragment is no longer added to the manager.
        assertFalse(dialog.isAdded());
        TabLayout tabs = activity.findViewById(R.id.tab_bottom);
        tabs.getTabAt(2).select();
        // Back to portrait with tab 2 chosen: the selection and the shown fragment must both
        // survive.
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        TestSupport.waitUntil(() -> true);
        assertSame(activity, controller.get());
        for (Fragment fragment : fragments(activity)) {
            if (fragment instanceof BaseFragment) {
                // Among BaseFragment instances only Shopping is shown; other fragments, such as
                // dialogs, are skipped.
                assertEquals(fragment instanceof ShoppingFragment, !fragment.isHidden());
            }
        }
        assertEquals(2, tabs.getSelectedTabPosition());
    }

    /**
     * Returns the first added fragment of the given class, or null when none exists.
     */
    private static Fragment find(MainActivity activity, Class<?> type) {
        for (Fragment fragment : fragments(activity)) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static void saveScreen(MainActivity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws for a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
