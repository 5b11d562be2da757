package com.belnerio.applegallery.igallery.scan;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ScanHelperTest {

    @Test
    public void everyImageAndVideoPathGoesToTheScanner() {
        ShadowMediaScannerConnection.reset();
        ScanHelper.scan(RuntimeEnvironment.getApplication(),
                Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.png"),
                Arrays.asList("/sdcard/DCIM/c.mp4"));
        assertEquals(new HashSet<String>(Arrays.asList(
                        "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.png", "/sdcard/DCIM/c.mp4")),
                ShadowMediaScannerConnection.getSavedPaths());
    }
}
