package org.callatia.ChainGemFree;

import static org.junit.Assert.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.widget.Button;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void welcome() {
        Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
        assertEquals("开始游戏", ((Button) w.findViewById(R.id.play)).getText().toString());
        assertNotNull(w.getSharedPreferences("pack_8", 0).getString("dataString", null));
    }
}
