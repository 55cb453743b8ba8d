package com.pridalio.android.gamebase.toastiap;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pridalio.android.gamebase.Gamebase;
import com.pridalio.android.gamebase.GamebaseTestSupport;
import com.pridalio.android.toastgb.iap.ToastGbPurchasable;
import com.pridalio.stubs.gateway.IapApis;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GamebasePurchaseTest {
    private GamebaseTestSupport support;
    private IapApis iap;

    @Before
    public void setUp() throws Exception {
        ToastGbPurchasable.reset();
        support = GamebaseTestSupport.start();
        support.app.storeAppIds.put("GG", "gg-store-app");
        iap = IapApis.install(support.server);
    }

    @After
    public void tearDown() throws Exception {
        support.stop();
    }

    @Test
    public void setStoreCodeRefusesAStoreTheLaunchingInfoDoesNotKnow() throws Exception {
        support.initialize();
        Gamebase.Purchase.setStoreCode("ONESTORE");
        assertEquals("GG", Gamebase.Purchase.getStoreCode());
    }
}
