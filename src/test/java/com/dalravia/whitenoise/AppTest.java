/*
 * Checks app startup and the list screen: that ThisApplication has initialised xUtils, recorded
 * its thread and a main-looper handler, and started NotificationService; that each source from
 * NoiseManager appears as a row with its titles and images; and that tapping a row opens
 * PlayActivity for that source.
 */
package com.dalravia.whitenoise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravia.whitenoise.activity.MainActivity;
import com.dalravia.whitenoise.activity.PlayActivity;
import com.dalravia.whitenoise.javabean.SourceJavaBean;
import com.dalravia.whitenoise.playback.NoiseManager;
import com.dalravia.whitenoise.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.xutils.x;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startsServiceAndListsEverySource() {
        ThisApplication app = ThisApplication.instance;
        // x.app() returning non-null shows xUtils was initialised with the application during
        // startup.
        assertNotNull(x.app());
        // Robolectric runs the test on the main thread, so the thread id recorded at startup must
        // match this one.
        assertEquals(Process.myTid(), app.threadId);
        assertSame(Looper.getMainLooper(), app.handler.getLooper());
        // The first service the application asked to start must be NotificationService.
        assertEquals(NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Lets adapter work posted during setup finish before rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView_Main_Tabulation);
        List<SourceJavaBean> sources = NoiseManager.getInstance().getSources();
        assertEquals(3, sources.size());
        // Every source must have a bound row at once, so all three fit on the screen without
        // scrolling.
        assertEquals(sources.size(), list.getChildCount());
        for (int i = 0; i < sources.size(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            assertEquals(sources.get(i).getTitlech(), text(row, R.id.textView_MainRecyclerIteam_TitleCH));
            assertEquals(sources.get(i).getTitleen(), text(row, R.id.textView_MainRecyclerIteam_TitleEN));
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.imageView_MainRecyclerIteam_Background)).getDrawable());
            assertNotNull(((ImageView) row.itemView.findViewById(R.id.imageView_MainRecyclerIteam_Icon)).getDrawable());
        }
        // Runs the rest of the activity's lifecycle so its teardown callbacks execute.
        controller.pause().stop().destroy();
    }

    @Test
    public void tappingARowOpensItsSource() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = main.get().findViewById(R.id.recyclerView_Main_Tabulation);
        // Position 2 is the last of the three sources, so the extra and the title checked below
        // belong to it.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        ActivityController<PlayActivity> play = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        assertEquals("棕色噪音", ((TextView) play.get().findViewById(R.id.textView_Play_Name)).getText().toString());
        ImageView playButton = play.get().findViewById(R.id.imageView_Play_PlayOrSuspend);
        // The play button starts out showing R.mipmap.bf, the image PlayActivityTest expects
        // whenever nothing is playing.
        assertEquals(R.mipmap.bf, shadowOf(playButton.getDrawable()).getCreatedFromResId());
        play.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
