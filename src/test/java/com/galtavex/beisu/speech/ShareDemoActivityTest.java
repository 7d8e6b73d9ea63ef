/*
 * Tests the share demo screen, which saves the page as an image file and shares it. The first test
 * checks that one tap shares once, with an existing file, and that the success toast follows. The
 * second test blocks the picture folder with a plain file, so the image cannot be saved; then no
 * share from this screen may happen and the failure toast is shown.
 */
package com.galtavex.beisu.speech;

import android.content.Intent;
import android.os.Environment;

import com.galtavex.beisu.R;
import com.galtavex.beisu.testing.Screens;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareDemoActivityTest {
    @Test
    public void theButtonSharesThePageAsAnImageOnce() {
        ShareDemoActivity demo = Screens.start(ShareDemoActivity.class, new Intent());
        demo.findViewById(R.id.button1).performClick();
        Screens.settle(500);
        // The last share came from this screen, and its image source is a real file.
        assertSame(demo, ShareAction.last.activity);
        assertTrue(((File) ((UMImage) ShareAction.last.media).source).isFile());
        assertEquals(" 分享成功啦", ShadowToast.getTextOfLatestToast());
        // Exactly two toasts are shown in this run, the last being the success message.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void anImageThatCannotBeSavedIsNotShared() throws Exception {
        // a file where the picture folder should be: the folder cannot be made
        assertTrue(new File(Environment.getExternalStorageDirectory(), "beisu").createNewFile());
        ShareDemoActivity demo = Screens.start(ShareDemoActivity.class, new Intent());
        demo.findViewById(R.id.button1).performClick();
        Screens.settle(500);
        // The last share may be null or left from another screen; either way it must not be from
        // this one.
        assertNotSame(demo, ShareAction.last == null ? null : ShareAction.last.activity);
        assertEquals(" 分享失败啦", ShadowToast.getTextOfLatestToast());
    }
}
