package com.jalvolio.trainrunningstatus;

import android.support.design.widget.TabLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainAppActivityTest extends AppTestCase {
    @Test
    public void opensTheSiteInItsTab() {
        MainAppActivity activity = start();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Train Running Status", tabs.getTabAt(0).getText());
        assertEquals("http://enquiry.indianrail.gov.in/mntes/", shadowOf(currentWebView(activity)).getLastLoadedUrl());
    }
}
