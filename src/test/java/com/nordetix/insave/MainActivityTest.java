package com.nordetix.insave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.nordetix.insave.activity.MainActivity;
import com.nordetix.insave.fragment.DownLoadFragment;
import com.nordetix.insave.fragment.MoreFragment;
import com.nordetix.insave.fragment.SaveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsPagerAndDrawer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Download", ((TextView) activity.findViewById(R.id.tv_main_download)).getText().toString());
        assertEquals("Save", ((TextView) activity.findViewById(R.id.tv_main_save)).getText().toString());
        assertEquals("More", ((TextView) activity.findViewById(R.id.tv_main_more)).getText().toString());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_mainactivity_viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof DownLoadFragment);
        assertTrue(adapter.getItem(1) instanceof SaveFragment);
        assertTrue(adapter.getItem(2) instanceof MoreFragment);

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
        assertEquals(6, drawer.getAdapter().getCount());
        assertEquals(activity.getString(R.string.update_text),
                ((TextView) drawer.getAdapter().getView(0, null, drawer)).getText().toString());
        assertEquals(activity.getString(R.string.imagequality_text),
                ((TextView) drawer.getAdapter().getView(5, null, drawer)).getText().toString());
    }
}
