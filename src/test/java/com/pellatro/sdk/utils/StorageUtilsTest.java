/*
 * Checks that text saved with StorageUtils.doSaveFileDir reads back unchanged through
 * doGetFileDir.
 */
package com.pellatro.sdk.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageUtilsTest {

    @Test
    public void aSavedFileReadsBackWholeWhenACharacterCrossesAReadBoundary() {
        Context context = RuntimeEnvironment.getApplication();
        // The one leading "a" puts every following multi-byte character one position off, so
        // across 1000 of them a fixed-size read is likely to split one.
        StringBuilder text = new StringBuilder("a");
        for (int i = 0; i < 500; i++) {
            text.append("奖励");
        }
        StorageUtils.doSaveFileDir(context, text.toString(), "notes.txt");
        assertEquals(text.toString(), StorageUtils.doGetFileDir(context, "notes.txt"));
    }
}
