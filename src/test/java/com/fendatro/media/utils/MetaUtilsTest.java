package com.fendatro.media.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MetaUtilsTest {

    @Test
    public void readsTheGameKeysFromTheManifestMetaData() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        ApplicationInfo app = info.applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putInt("FENDATRO_GAME_ID", 1001);
        app.metaData.putBoolean("FENDATRO_EXITDIALOG", true);
        Shadows.shadowOf(ctx.getPackageManager()).installPackage(info);

        assertEquals(1001, MetaUtils.getIntFromMateData(ctx, "FENDATRO_GAME_ID"));
        assertEquals(0, MetaUtils.getIntFromMateData(ctx, "MISSING"));
        assertTrue(MetaUtils.getBooleanFromMateData(ctx, "FENDATRO_EXITDIALOG"));
    }
}
